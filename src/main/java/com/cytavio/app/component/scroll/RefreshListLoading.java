/*
 * Loading indicator placed at either end of a pullable list. init picks prompt texts, content
 * gravity and the arrow's first visibility by scroll mode, and the state methods then switch which
 * of the arrow, progress bar, result icon, main label and subtitle are visible. A typical cycle is
 * reset, pullToRefresh, releaseToRefresh, refreshing, then refreshSuc, refreshFail or loadFinish.
 * releaseToRefresh reuses the subtitle computed by the last pullToRefresh, which is built from a
 * timestamp read from Settings under the key given to setRefreshTimeKey.
 */
package com.cytavio.app.component.scroll;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytavio.app.Settings;
import com.cytavio.app.component.scroll.XScrollViewBase.ScrollDirection;
import com.cytavio.app.component.scroll.XScrollViewBase.ScrollMode;
import com.cytavio.app.utils.ViewUtils;
import com.cytavio.x2.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * <b>功能描述：</b>列表加载实现<br>
 */
public class RefreshListLoading extends XLoadingLayoutBase {

    /**
     * Pull prompt; init picks a different string for PULL_FROM_START than for the other modes.
     */
    private CharSequence mPullToRefreshText;
    private CharSequence mReleaseToRefreshText;
    private CharSequence mRefreshingText;
    private CharSequence mLoadFinishText;
    /**
     * Arrow image that the flip animation rotates; init and reset hide it in non-start modes.
     */
    private ImageView narrowImage;
    private ProgressBar mProgressBar;
    private RelativeLayout layout;
    /**
     * reset shows this block only for PULL_FROM_START, but refreshing makes it visible in every
     * mode.
     */
    private View leftLy;
    private TextView textView;
    private TextView smallTextView;
    private RotateAnimation mFlipAnimation;
    private RotateAnimation mReverseFlipAnimation;
    /**
     * Settings key holding the last refresh time in milliseconds; while it is null no subtitle is
     * shown.
     */
    private String refreshTimeKey;
    /**
     * Subtitle cached by pullToRefresh and reused by releaseToRefresh, so it is not recomputed
     * while the user drags.
     */
    private String timeString;
    private ImageView resultImg;
    private CharSequence refreshSucText;

    /**
     * A layout built from XML always gets the PULL_FROM_END texts and gravity, whatever its
     * attributes.
     */
    public RefreshListLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, ScrollMode.PULL_FROM_END);
        initAnimation();
    }

    public RefreshListLoading(Context context, ScrollDirection scrollDirection,
                              ScrollMode scrollMode) {
        super(context, scrollDirection, scrollMode);
        // Passes the inherited mScrollMode field rather than the scrollMode argument.
        init(context, mScrollMode);
        initAnimation();
    }

    public void setRefreshTimeKey(String refreshTimeKey) {
        this.refreshTimeKey = refreshTimeKey;
    }


    /**
     * Both rotations pivot on the arrow's center and last 100 ms; fillAfter holds the end angle
     * after the animation ends, until clearAnimation drops it.
     */
    private void initAnimation() {
        mFlipAnimation = new RotateAnimation(0, -180,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mFlipAnimation.setInterpolator(new LinearInterpolator());
        mFlipAnimation.setDuration(100);
        mFlipAnimation.setFillAfter(true);

        mReverseFlipAnimation = new RotateAnimation(-180, 0,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mReverseFlipAnimation.setInterpolator(new LinearInterpolator());
        mReverseFlipAnimation.setDuration(100);
        mReverseFlipAnimation.setFillAfter(true);
    }

    /**
     * Returns to the idle look: arrow and left block show only for PULL_FROM_START, any held flip
     * is cleared so the arrow points back, the label gets the pull prompt, and spinner and result
     * icon hide. The subtitle is left as it was.
     */
    public void reset() {
        if (mScrollMode == ScrollMode.PULL_FROM_START) {
            if (narrowImage != null) {
                narrowImage.setVisibility(View.VISIBLE);
            }
            if (leftLy != null) {
                leftLy.setVisibility(View.VISIBLE);
            }
        } else {
            if (narrowImage != null) {
                narrowImage.setVisibility(View.GONE);
            }
            if (leftLy != null) {
                leftLy.setVisibility(View.GONE);
            }
        }
        if (narrowImage != null) {
            narrowImage.clearAnimation();
        }
        if (textView != null) {
            textView.setText(mPullToRefreshText);
        }
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
        if (resultImg != null) {
            resultImg.setVisibility(View.GONE);
        }
    }

    public void pullToRefresh() {
        narrowImage.setVisibility(View.VISIBLE);
        narrowImage.clearAnimation();
        textView.setVisibility(View.VISIBLE);
        textView.setText(mPullToRefreshText);
        // Recomputed on each call so the elapsed time stays current; null means no key or no
        // stored time, and the subtitle hides.
        timeString = getRefreshTimeTxt();
        if (timeString == null) {
            smallTextView.setVisibility(View.GONE);
        } else {
            smallTextView.setText(timeString);
            smallTextView.setVisibility(View.VISIBLE);
        }
        mProgressBar.setVisibility(View.GONE);
        resultImg.setVisibility(View.GONE);
    }

    public void releaseToRefresh() {
        // Clearing first makes each call play the full turn from 0 to -180 degrees.
        narrowImage.clearAnimation();
        narrowImage.startAnimation(mFlipAnimation);
        textView.setVisibility(View.VISIBLE);
        textView.setText(mReleaseToRefreshText);
        // Uses timeString from the last pullToRefresh; if none ran it is still null and the
        // subtitle hides.
        if (timeString == null) {
            smallTextView.setVisibility(View.GONE);
        } else {
            smallTextView.setText(timeString);
            smallTextView.setVisibility(View.VISIBLE);
        }
    }

    public void refreshing() {
        // Clearing the animation drops the flipped pose that fillAfter holds before the arrow is
        // swapped for the spinner.
        narrowImage.clearAnimation();
        narrowImage.setVisibility(View.GONE);
        resultImg.setVisibility(View.GONE);
        textView.setText(mRefreshingText);
        smallTextView.setVisibility(View.GONE);
        leftLy.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the no-more-data text; leftLy keeps whatever visibility it had.
     */
    public void loadFinish() {
        narrowImage.setVisibility(View.GONE);
        resultImg.setVisibility(View.GONE);
        textView.setText(mLoadFinishText);
        smallTextView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
    }

    public void setWidth(int width) {
        ViewGroup.LayoutParams lp = (ViewGroup.LayoutParams) getLayoutParams();
        lp.width = width;
        requestLayout();
    }

    /**
     * With no layout params yet, only the layout request runs and the height is not stored.
     */
    public void setHeight(int height) {
        ViewGroup.LayoutParams lp = (ViewGroup.LayoutParams) getLayoutParams();
        if (lp != null) {
            lp.height = height;
        }
        requestLayout();
    }

    /**
     * Pull distance is ignored; this layout changes only through its state methods.
     */
    public void onPull(int scrollValue) {
    }

    /**
     * Uses INVISIBLE so the views keep their space, and touches only VISIBLE ones, so GONE views
     * stay GONE; showAllSubViews restores only INVISIBLE ones, so the pair brings back the earlier
     * visibility. leftLy is not touched.
     */
    public void hideAllSubViews() {
        if (narrowImage.getVisibility() == View.VISIBLE) {
            narrowImage.setVisibility(View.INVISIBLE);
        }
        if (resultImg.getVisibility() == View.VISIBLE) {
            resultImg.setVisibility(View.INVISIBLE);
        }
        if (textView.getVisibility() == View.VISIBLE) {
            textView.setVisibility(View.INVISIBLE);
        }
        if (smallTextView.getVisibility() == View.VISIBLE) {
            smallTextView.setVisibility(View.INVISIBLE);
        }
        if (mProgressBar.getVisibility() == View.VISIBLE) {
            mProgressBar.setVisibility(View.INVISIBLE);
        }
    }

    public void showAllSubViews() {
        if (narrowImage.getVisibility() == View.INVISIBLE) {
            narrowImage.setVisibility(View.VISIBLE);
        }
        if (resultImg.getVisibility() == View.INVISIBLE) {
            resultImg.setVisibility(View.VISIBLE);
        }
        if (textView.getVisibility() == View.INVISIBLE) {
            textView.setVisibility(View.VISIBLE);
        }
        if (smallTextView.getVisibility() == View.INVISIBLE) {
            smallTextView.setVisibility(View.VISIBLE);
        }
        if (mProgressBar.getVisibility() == View.INVISIBLE) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Height of the inner content block, not of this frame; 0 before the first layout.
     */
    public int getContentSize() {
        return layout.getHeight();
    }

    /**
     * Loads the texts, inflates refresh_list_loading into this view and looks up the children; the
     * reset at the end needs them all found.
     */
    private void init(Context context, ScrollMode mode) {
        if (mode == ScrollMode.PULL_FROM_START) {
            mPullToRefreshText = context
                    .getString(R.string.refresh_list_loading_pull_from_start);
        } else {
            mPullToRefreshText = context
                    .getString(R.string.refresh_list_loading_pullToRefresh);
        }
        mReleaseToRefreshText = context
                .getString(R.string.refresh_list_loading_releaseToRefresh);
        mRefreshingText = context.getString(R.string.refresh_list_loading_refreshing);
        mLoadFinishText = context.getString(R.string.refresh_list_loading_loadfinish);
        refreshSucText = context.getString(R.string.refresh_suc);
        LayoutInflater.from(context).inflate(
                R.layout.refresh_list_loading, this);
        layout = (RelativeLayout) findViewById(R.id.refresh_list_loading_content);
        leftLy = findViewById(R.id.left_ly);
        mProgressBar = (ProgressBar) findViewById(R.id.refresh_list_loading_progress);
        narrowImage = (ImageView) findViewById(R.id.refresh_image);
        resultImg = (ImageView) findViewById(R.id.result_img);
        textView = (TextView) findViewById(R.id.refresh_text);
        smallTextView = (TextView) findViewById(R.id.small_txt);
        // For PULL_FROM_START the label's minimum width is the width of the release prompt at 15
        // sp, so the label keeps that width when its text changes to a shorter prompt.
        if (mode == ScrollMode.PULL_FROM_START) {
            Paint p = new Paint();
            p.setTextSize(ViewUtils.getSpValueForFont(15));
            int w = (int) p.measureText(mReleaseToRefreshText.toString());
            textView.setMinWidth(w);
        }
        // The content block's params are cast to FrameLayout.LayoutParams, so its parent in the
        // inflated layout must be a FrameLayout; PULL_FROM_START pins it to the bottom edge, other
        // modes to the top edge.
        FrameLayout.LayoutParams lpParams = (FrameLayout.LayoutParams) layout
                .getLayoutParams();
        if (mode == ScrollMode.PULL_FROM_START) {
            lpParams.gravity = Gravity.BOTTOM;
            narrowImage.setVisibility(View.VISIBLE);
        } else {
            lpParams.gravity = Gravity.TOP;
            narrowImage.setVisibility(View.GONE);
        }
        reset();
    }

    /**
     * Shows the success icon and text in place of arrow and spinner, and hides the subtitle.
     */
    @Override
    public void refreshSuc() {
        narrowImage.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
        resultImg.setImageResource(R.drawable.right);
        resultImg.setVisibility(View.VISIBLE);
        textView.setText(refreshSucText);
        smallTextView.setVisibility(View.GONE);
    }

    @Override
    public void refreshFail(String msg) {
        narrowImage.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
        resultImg.setImageResource(R.drawable.shibai);
        resultImg.setVisibility(View.VISIBLE);
        textView.setText(msg);
        smallTextView.setText(R.string.try_later);
        smallTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the subtitle from the stored timestamp, with delta in whole seconds. 45 s gives base
     * plus the now string; 600 s gives base plus 600/60 = 10 and the minute_before string. From
     * 1800 s on, it shows this_day and HH:mm if the calendar day matches, M-d HH:mm if only the
     * year matches, otherwise yy-M-d. A future timestamp gives a negative delta, which falls in
     * the now case.
     */
    private String getRefreshTimeTxt() {
        if (refreshTimeKey == null) {
            return null;
        }
        // 0 is both the fallback and the never-refreshed marker, so it yields no subtitle.
        long time = Settings.get().getLong(refreshTimeKey, 0);
        if (time == 0) {
            return null;
        }
        long now = System.currentTimeMillis();
        String res = null;
        Context context = getContext();
        String baseTxt = context.getString(R.string.last_update);
        Date date = new Date(time);
        Date nowDate = new Date();
        long delta = (now - time) / 1000;
        SimpleDateFormat df = new SimpleDateFormat();
        if (delta < 60) {
            res = baseTxt + context.getString(R.string.now);
        } else if (delta < 1800) {
            res = baseTxt + delta / 60 + context.getString(R.string.minute_before);
        } else if (date.getDate() == nowDate.getDate() && date.getMonth() == nowDate.getMonth()
                && date.getYear() == nowDate.getYear()) {
            df.applyPattern("HH:mm");
            res = baseTxt + context.getString(R.string.this_day) + " " + df.format(date);
        } else if (date.getYear() == nowDate.getYear()) {
            df.applyPattern("M-d HH:mm");
            res = baseTxt + df.format(date);
        } else {
            df.applyPattern("yy-M-d");
            res = baseTxt + df.format(date);
        }

        return res;
    }
}
