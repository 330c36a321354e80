/*
 * Custom title bar that inflates its own layout into itself, reads optional XML attributes for the
 * title, button images, visibility flags and colors, and applies them once during construction.
 * The constructor must run initView before initData, because initData writes into the child views
 * that initView looks up. By default the left buttons finish the hosting Activity through this
 * class's own click handler. Public setters let callers replace listeners, change the title or
 * background, and show or hide buttons afterwards.
 */
package com.cytavio.app.component;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytavio.x2.R;

public class ActionBar extends RelativeLayout implements View.OnClickListener {

    /* 默认 */
    public static final int LEFT_BUTTON_ID = 1;
    public static final int RIGHT_BUTTON_ID = 2;

    /* 非法值 */
    private static final int NO_RES_ID = 0;

    /* 显示布局 */
    private RelativeLayout root;

    private ImageView btn_left, btn_right,btn_left_2;
    private TextView tv_title;
    private View bottom_line;

    /* 属性 */
    private int id_img_left;
    private int id_img_right;
    private String title;
    private boolean isLeftBtnShow;
    private boolean isRightBtnShow;
    private boolean isBottomLineShow;

    private int titleColor;
    private int backgroundColor;

    public ActionBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView();
        initData(context, attrs, defStyle);

    }

    private void initView() {
        // With a non-null root, View.inflate attaches the layout's children to this bar and
        // returns this same view. So root is the ActionBar itself, and the cast to RelativeLayout
        // always holds.
        root = (RelativeLayout) View.inflate(getContext(), R.layout.action_bar, this);

        tv_title = (TextView) root.findViewById(R.id.tv_title);
        btn_left = (ImageView) root.findViewById(R.id.btn_left);
        btn_left_2 = (ImageView) root.findViewById(R.id.btn_left_2);
        btn_right = (ImageView) root.findViewById(R.id.btn_right);
        bottom_line = root.findViewById(R.id.bottom_line);

        // All three buttons start with this class as their listener. setLeftBtnClickListener and
        // setRightBtnClickListener replace it, so a caller's listener removes the built-in finish
        // behaviour for that button.
        btn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);
        btn_left_2.setOnClickListener(this);

    }

    private void initData(Context context, AttributeSet attrs, int defStyle) {
        /* load resource from xml attribute */
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ActionBar, defStyle, 0);

        title = ta.getString(R.styleable.ActionBar_title);
        id_img_left = ta.getResourceId(R.styleable.ActionBar_left_btn_bg, R.drawable.arrow_backward);
        // The right image defaults to NO_RES_ID, so the right button stays hidden unless the XML
        // sets show_right_btn to true and also supplies right_btn_bg. The left button, by
        // contrast, shows arrow_backward when nothing is set.
        id_img_right = ta.getResourceId(R.styleable.ActionBar_right_btn_bg, NO_RES_ID);
        isLeftBtnShow = ta.getBoolean(R.styleable.ActionBar_show_left_btn, true);
        isRightBtnShow = ta.getBoolean(R.styleable.ActionBar_show_right_btn, false);

        isBottomLineShow = ta.getBoolean(R.styleable.ActionBar_show_bottom_line,true);

        titleColor = ta.getColor(R.styleable.ActionBar_title_color, -1);
        backgroundColor = ta.getColor(R.styleable.ActionBar_background_color,
                getResources().getColor(R.color.main_color));

        /* TypedArray使用后，必须立刻手动释放由这个对象管理的内存 */
        ta.recycle();

        /* 执行显示 */
        tv_title.setText(title);
        // The button needs both the flag and a non-zero resource id. For example, show_left_btn
        // true with left_btn_bg missing still shows arrow_backward, while show_left_btn false
        // hides the button with GONE, so it takes no space.
        if (isLeftBtnShow && id_img_left != NO_RES_ID) {/* 显示标题栏左边按钮 */
            btn_left.setVisibility(VISIBLE);
            btn_left.setImageResource(id_img_left);
        } else {
            btn_left.setVisibility(GONE);
        }

        if (isRightBtnShow && id_img_right != NO_RES_ID) {
            btn_right.setVisibility(VISIBLE);
            btn_right.setImageResource(id_img_right);
        } else {
            btn_right.setVisibility(GONE);
        }

        tv_title.setTextColor(this.titleColor);
        root.setBackgroundColor(this.backgroundColor);
        bottom_line.setVisibility(isBottomLineShow ? VISIBLE : GONE);

    }

    @Override
    /* 左侧按钮点击时关闭所在的activity */
    public void onClick(View v) {
        /* 处理期间暂时禁止点击 */
        v.setClickable(false);

        // Only the two left buttons act here, and each finishes the context when it is an
        // Activity. btn_right falls through to default and does nothing.
        switch (v.getId()) {
            case R.id.btn_left:
                Context context = getContext();
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
                break;
            case R.id.btn_left_2:
                Context ct = getContext();
                if (ct instanceof Activity) {
                    ((Activity) ct).finish();
                }
                break;
            default:
                break;
        }

        v.setClickable(true);
    }

    public void showLeftBtn(boolean status) {
        // Hiding uses INVISIBLE, which keeps the button's space, unlike the GONE applied during
        // construction.
        btn_left.setVisibility(status ? VISIBLE : View.INVISIBLE);
    }

    public void showRightBtn(boolean status) {
        btn_right.setVisibility(status ? VISIBLE : View.INVISIBLE);
    }

    /* public OnClickListener：Interface definition for a callback to be invoked when a view is clicked. */
    public void setLeftBtnClickListener(View.OnClickListener clickListener) {
        // This guard re-runs initView if the left button view has not been looked up yet.
        if (btn_left == null) {
            initView();
        }

        btn_left.setOnClickListener(clickListener);
    }

    /* public OnClickListener：Interface definition for a callback to be invoked when a view is clicked. */
    public void setRightBtnClickListener(View.OnClickListener clickListener) {
        btn_right.setOnClickListener(clickListener);
    }

    /* 此方法由用户set */
    public void setTitle(CharSequence title) {
        tv_title.setText(title);
    }

    /* 此方法由用户set */
    public void setBGColor(int color) {
        root.setBackgroundColor(color);
    }

    /**
     * Expects one of View's visibility constants. btn_left_2 has no XML attribute, so this is the
     * only place in this class that sets its visibility.
     */
    public void setCloseBtnVisibility(int visibility) {
        btn_left_2.setVisibility(visibility);
    }
}
