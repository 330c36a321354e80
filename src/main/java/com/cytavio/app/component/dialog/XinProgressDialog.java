/*
 * A progress dialog view that inflates a layout only when given a non-null DialogInfo and, while
 * attached to a window, listens for UI event 19906; receiving it finishes the hosting Activity, if
 * the context is one. Its DialogInfo is its own nested type, separate from XinDialog.DialogInfo
 * and without serializableData.
 */
package com.cytavio.app.component.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.widget.FrameLayout;

import com.cytavio.app.XApp;
import com.cytavio.app.event.UIEventListener;
import com.cytavio.x2.R;

import java.io.Serializable;

public class XinProgressDialog extends FrameLayout implements UIEventListener {
    private DialogInfo info;


    /**
     * Uses the built-in no-progress layout; the other constructor takes any layout resource.
     */
    public XinProgressDialog(Context context, DialogInfo info) {
        super(context);
        this.info = info;
        if (null != this.info) {
            inflate(getContext(), R.layout.progress_dialog_no_progress, this);
            initView();
        }
    }

    public XinProgressDialog(Context context, @LayoutRes int layoutId, DialogInfo info) {
        super(context);
        this.info = info;
        if (null != this.info) {
            inflate(getContext(), layoutId, this);
            initView();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with removal on detach so only attached instances react to the
        // event; exceptions from the controller are not caught.
        XApp.self().getEventController().addUIEventListener(19906, this);
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        XApp.self().getEventController().removeUIEventListener(19906, this);
    }

    private void initView() {

    }

    @Override
    public void handleUIEvent(Message msg) {
        switch (msg.what) {
            case 19906:
                // With a non-Activity context the event is ignored.
                if (getContext() instanceof Activity) {
                    Activity activity = (Activity) getContext();
                    activity.finish();
                }
                break;
        }

    }

    public static class DialogInfo implements Serializable {
        public String title; // 标题
        public String content;  // 内容
        public String positive; // 确定
        public String negative; // 取消
        public String neutral;  // 中立
        public String positive_action;
        public String negative_action;
        public Object data;
        public boolean isPClickClose = true;
        public boolean isNClickClose = true;
        public boolean isCloseOnBack = false;
        public boolean isCloseOnTouchOutside = false;
        public int popType = 0;
    }
}
