/*
 * An ImageView used as an on/off toggle: it shows one of two drawables for the state and flips the
 * state on each click. setSwitchState changes the state and the image without notifying anyone.
 * Only a click notifies the listener given to setOnSwitchListener, and it passes the new state.
 */
package com.cytavio.app.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.cytavio.x2.R;

@SuppressLint("DrawAllocation")
public class SwitchButton extends ImageView implements View.OnClickListener{

	private int switch_on_Bkg,switch_off_Bkg;
	private boolean isSwitchOn = false;
	private boolean isSwitchListenerOn =false;
	public SwitchButton(Context context) {
		super(context);
		init();
	}
	
	public SwitchButton(Context context,AttributeSet attrs) {
         super(context,attrs);
         init();
	}
	
	
     /**
      * init does not call updateUI, so no toggle image is shown until setSwitchState or the first
      * click.
      */
     private void init(){
    	 setOnClickListener(this);
    	 setSwitchDrawables(R.drawable.toggle_selected, R.drawable.toggle_normal);
     }
     
     /**
      * Only stores the ids; the image changes at the next updateUI call, so a caller that changes
      * drawables needs to call updateUI for them to appear.
      */
     protected void setSwitchDrawables(int SwitchonBkg,int SwitchoffBkg){
    	 this.switch_on_Bkg = SwitchonBkg;
    	 this.switch_off_Bkg = SwitchoffBkg;
     }
	
     
     public void setSwitchState(boolean is_SwitchOn){
    	 this.isSwitchOn = is_SwitchOn;
    	 updateUI();
     }
     
    public boolean getSwitchState(){
    	return this.isSwitchOn;
    }
	 
	 private void updateSwitchState(boolean is_SwitchOn){
		     this.isSwitchOn = is_SwitchOn;
	    	 updateUI();
     }
     
	 public void updateUI(){
		 if(!this.isSwitchOn){
			 setImageResource(this.switch_off_Bkg);
		 }else{
			 setImageResource(this.switch_on_Bkg);
		 }
	 }

	@Override
	public void onClick(View v) {
		// The state flips before the listener runs, so the listener receives the new state.
		updateSwitchState(!getSwitchState());
		if(isSwitchListenerOn){
			onSwitchButtonClickListener.onSwitchButtonClick(this, isSwitchOn);
		}
	}

	public interface onSwitchButtonClickListener{
		public void onSwitchButtonClick(View view , boolean isSwitchOn);
	}

	private onSwitchButtonClickListener onSwitchButtonClickListener;
	
	
	public void setOnSwitchListener(onSwitchButtonClickListener onSwitchButtonClickListener){
		this.onSwitchButtonClickListener = onSwitchButtonClickListener;
		// The flag is true only while a listener is set.
		this.isSwitchListenerOn = onSwitchButtonClickListener != null;
	}
}
