/*
 * A dialog-style view that inflates a layout, fills the optional title, content and button views
 * from a DialogInfo, and reports button clicks as app events. One constructor picks among four
 * built-in layouts; the other takes a layout from a subclass or caller. Each click sends an event
 * carrying info.popType so listeners can tell dialogs apart, and by default then finishes the
 * hosting Activity. With a null info nothing is inflated, and the setters and click handling do
 * nothing.
 */
package com.cytavio.app.component.dialog;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cytavio.app.XApp;
import com.cytavio.x2.R;

import java.io.Serializable;

public class XinDialog extends FrameLayout implements View.OnClickListener {
    private DialogInfo info;

    // 标题
    private TextView tv_title;
    // 内容
    private TextView tv_content;
    // 正面
    private TextView btn_positive;
    // 反面
    private TextView btn_negative;


    /**
     * Layout choice depends on whether title and negative are empty: title "Notice" with negative
     * null gives the titled one-button layout, while an empty title with negative "Cancel" gives
     * the untitled two-button layout.
     */
    public XinDialog(Context context, DialogInfo info) {
        super(context);
        this.info = info;
        if (null != this.info) {
            if (TextUtils.isEmpty(info.title)) {
                if (TextUtils.isEmpty(info.negative)) {
                    inflate(getContext(), R.layout.dialog_no_title_one_btn, this);
                } else {
                    inflate(getContext(), R.layout.dialog_no_title_two_btn, this);
                }
            } else {
                if (TextUtils.isEmpty(info.negative)) {
                    inflate(getContext(), R.layout.dialog_contains_title_one_btn, this);
                } else {
                    inflate(getContext(), R.layout.dialog_contains_title_two_btn, this);
                }
            }
            initView();
        }
    }

    public XinDialog(Context context, @LayoutRes int layoutId, DialogInfo info) {
        super(context);
        this.info = info;
        if (null != this.info) {
            inflate(getContext(), layoutId, this);
            initView();
        }
    }

    /**
     * Every view is optional and null-checked, since layouts differ in which ids they contain.
     * Button labels are overwritten only when info supplies non-empty text, otherwise the layout's
     * own text stays; the click listener is attached either way.
     */
    private void initView() {
        tv_title = (TextView) findViewById(R.id.title);
        if (null != tv_title) {
            tv_title.setText(this.info.title);
        }
        tv_content = (TextView) findViewById(R.id.content);
        if (null != tv_content) {
            tv_content.setText(this.info.content);
        }

        btn_positive = (TextView) findViewById(R.id.ensure);
        if (null != btn_positive) {
            // 如果有值，那么修改
            if (!TextUtils.isEmpty(info.positive)) {
                btn_positive.setText(info.positive);
            }
            // 注意: 监听点击
            btn_positive.setOnClickListener(this);
        }

        btn_negative = (TextView) findViewById(R.id.cancel);
        if (null != btn_negative) {
            // 如果有值，那么修改
            if (!TextUtils.isEmpty(info.negative)) {
                btn_negative.setText(info.negative);
            }
            // 注意: 监听点击
            btn_negative.setOnClickListener(this);
        }
    }

    /**
     * unit is a TypedValue unit constant, as for TextView.setTextSize.
     */
    public void setContentTextSize(int unit, float size) {
        if (null != tv_content) {
            tv_content.setTextSize(unit, size);
        }
    }

    /**
     * Colors the positive (ensure) button.
     */
    public void setRightTextColor(@ColorInt int color) {
        if (null != btn_positive) {
            btn_positive.setTextColor(color);
        }
    }

    /**
     * Colors the negative (cancel) button.
     */
    public void setLeftTextColor(@ColorInt int color) {
        if (null != btn_negative) {
            btn_negative.setTextColor(color);
        }
    }

    @Override
    public void onClick(View view) {
        if (null != info) {
            switch (view.getId()) {
                case R.id.ensure:
                    XApp.sendEvent(19900, Integer.valueOf(info.popType));
                    if (info.isPClickClose && getContext() instanceof Activity) {
                        Activity activity = (Activity) getContext();
                        activity.finish();
                    }
                    break;
                case R.id.cancel:
                    XApp.sendEvent(19901, Integer.valueOf(info.popType));
                    if (info.isNClickClose && getContext() instanceof Activity) {
                        Activity activity = (Activity) getContext();
                        activity.finish();
                    }
                    break;
            }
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
        /**
         * Extra payload for subclasses; InstallmentDetailDialog reads its breakdown from here.
         */
        public Serializable serializableData;
        /**
         * Default true: a click on either button finishes the hosting Activity unless turned off.
         */
        public boolean isPClickClose = true;
        public boolean isNClickClose = true;
        public boolean isCloseOnBack = false;
        public boolean isCloseOnTouchOutside = false;
        public int popType = 0;
    }
}
