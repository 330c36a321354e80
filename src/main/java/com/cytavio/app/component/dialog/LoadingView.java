/*
 * Same overlay behaviour as LoadingHintView but built from the loading_view layout: invisible and
 * touch-absorbing until showView, hidden again by hideView or by UI event 19906 while attached.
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

public class LoadingView extends FrameLayout implements UIEventListener {
    private View mViewLoading;
    private Animation animation;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    /**
     * The clickable flag makes the visible overlay consume touches; the rotation animation is
     * loaded once and reattached on each show.
     */
    private void init() {
        animation = AnimationUtils.loadAnimation(getContext(), R.anim.loading_rotate);
        setClickable(true);
        setVisibility(INVISIBLE);
        inflate(getContext(), R.layout.loading_view, this);
        mViewLoading = findViewById(R.id.iv_loading);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Unlike LoadingHintView there is no try/catch here, so an exception from the event
        // controller propagates out of attach or detach. Removal on detach keeps a detached view
        // from being hidden by later events.
        XApp.self().getEventController().addUIEventListener(19906, this);
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        XApp.self().getEventController().removeUIEventListener(19906, this);
    }

    @Override
    public void handleUIEvent(Message msg) {
        switch (msg.what) {
            case 19906:
                hideView();
                break;
        }
    }


    /**
     * Clearing the animation stops the rotation so an invisible view does not keep animating.
     */
    public void hideView() {
        setVisibility(INVISIBLE);
        mViewLoading.clearAnimation();

    }

    public void showView() {
        this.setVisibility(VISIBLE);
        mViewLoading.setAnimation(animation);
    }

    public boolean isVisible() {
        // Reports only VISIBLE as visible; INVISIBLE and GONE both count as not visible.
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
