/*
 * A full-size overlay that stays invisible until showView makes it visible and attaches a rotation
 * animation to its inner loading image; hideView reverses both. While attached to a window it
 * listens for UI event 19906 through the app's event controller, and that event hides it, so any
 * sender of the event can dismiss every attached instance.
 */
package com.cytavio.app.component.dialog;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.cytavio.app.XApp;
import com.cytavio.app.event.UIEventListener;
import com.cytavio.x2.R;

import java.io.Serializable;

public class LoadingHintView extends FrameLayout implements UIEventListener {
    private View mViewLoading;
    private Animation animation;

    public LoadingHintView(Context context) {
        this(context, null);
    }

    public LoadingHintView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingHintView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    /**
     * Starts hidden and clickable, so once shown it absorbs touches instead of letting them reach
     * views underneath. The animation is loaded once here and reused on each showView.
     */
    private void init() {
        animation = AnimationUtils.loadAnimation(getContext(), R.anim.loading_rotate);
        setClickable(true);
        setVisibility(INVISIBLE);
        inflate(getContext(), R.layout.loading_hint_view, this);
        mViewLoading = findViewById(R.id.iv_loading);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with removal on detach so a detached view no longer receives
        // events; any exception from the lookup is printed and swallowed so attaching never fails.
        try {
            XApp.self().getEventController().addUIEventListener(19906, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            XApp.self().getEventController().removeUIEventListener(19906, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleUIEvent(Message msg) {
        // Other event codes are ignored.
        switch (msg.what) {
            case 19906:
                hideView();
                break;
        }
    }


    public void hideView() {
        setVisibility(INVISIBLE);
        mViewLoading.clearAnimation();

    }

    public void showView() {
        this.setVisibility(VISIBLE);
        mViewLoading.setAnimation(animation);
    }

    public boolean isVisible() {
        return this.getVisibility() == View.VISIBLE;
    }


    public static class LoadingInfo implements Serializable {
        public String title; // the dialog title;
        public String content;
        public String positive_action;
        public String negative_action;
        public String cancel;
        public Object data;
        public boolean isCloseOnBack = false;
        public boolean isCloseOnTouchOutside = false;
        public int popType = 0;
    }
}
