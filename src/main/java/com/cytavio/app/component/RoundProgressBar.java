/*
 * Draws a circular progress ring with an optional centred percentage, and its progress can be set
 * directly or animated towards a target on a background thread. setProgress clamps the value to
 * max and stores it. It may also post the number to an attached TextView, and it requests a redraw
 * through postInvalidate so it can be called off the UI thread; onDraw turns progress and max into
 * a sweep angle. progressChangeWithAnim records a target, a duration and a new generation, then
 * starts this object as a Runnable. run steps progress towards the target and waits on this
 * object's monitor between steps. setProgress with a changed value, release and detachment each
 * clear the animation flag and wake the waiting thread.
 */
package com.cytavio.app.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.cytavio.app.XLog;
import com.cytavio.app.utils.TemporaryThreadManager;
import com.cytavio.x2.R;

/**
 * 自定义圆形进度条
 */
public class RoundProgressBar extends View implements Runnable {

    /**
     * 画笔对象
     */
    private Paint paint;

    /**
     * 圆环的颜色
     */
    private int roundColor;

    /**
     * 圆环进度的颜色
     */
    private int roundProgressColor;

    /**
     * 中间进度百分比的字符串的颜色
     */
    private int textColor;

    /**
     * 中间进度百分比的字符串的字体
     */
    private float textSize;

    /**
     * 圆环的宽度
     */
    private float roundWidth;

    /**
     * 圆满时的进度
     */
    private int max;

    /**
     * 当前进度
     */
    private volatile int progress;

    /**
     * Value the animation thread moves progress towards; set only by progressChangeWithAnim.
     */
    private volatile int targetProgress;

    /**
     * 是否显示中间的进度
     */
    private boolean textIsDisplayable;

    /**
     * 进度的绘制风格：0 空心圆弧，1 实心扇形
     */
    private int style;

    /**
     * 圆角弧度
     */
    private int corner;

    /**
     * True while an animation thread is stepping; clearing it and calling notifyAll makes that
     * thread leave its loop at the next wake-up.
     */
    private volatile boolean onAnim = false;

    /**
     * Counts calls to progressChangeWithAnim; an animation thread stops once this no longer
     * matches the value it read when it started.
     */
    private volatile int animGeneration;

    /**
     * Per-step wait multiplier: each step waits time_anim * 15 milliseconds, so a duration of 10
     * gives 150 ms per step.
     */
    private int time_anim;

    ;

    /**
     * Optional TextView that shows the numeric progress; it is updated through its post method so
     * the text is set on its UI thread.
     */
    private TextView tx;

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        paint = new Paint();

        TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
                R.styleable.RoundProgressBar);
        if (null != mTypedArray) {


            // 获取自定义属性和默认值
            roundColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundColor, Color.RED);
            roundProgressColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.GREEN);
            textColor = mTypedArray.getColor(R.styleable.RoundProgressBar_textColor, Color.GREEN);
            // The fallbacks 15 and 5 are raw pixels, because getDimension returns pixel values.
            textSize = mTypedArray.getDimension(R.styleable.RoundProgressBar_textSize, 15);
            roundWidth = mTypedArray.getDimension(R.styleable.RoundProgressBar_roundWidth, 5);
            max = mTypedArray.getInteger(R.styleable.RoundProgressBar_max, 100);
            textIsDisplayable = mTypedArray.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
            style = mTypedArray.getInt(R.styleable.RoundProgressBar_style, 0);
            corner = mTypedArray.getInt(R.styleable.RoundProgressBar_corner, 0);
            mTypedArray.recycle();
        }
    }

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        /**
         * 画出圆环的大小
         */
        float degress = progress * 360 / max;
        // Arcs start at 270 degrees, the top of the circle in Android's clockwise angle system, so
        // progress grows clockwise from twelve o'clock. The sweep above is computed in integer
        // arithmetic before it becomes a float, so progress 1 of max 7 gives 360 / 7 = 51 degrees.
        int rotate = 270;

        int centre = getWidth() / 2; //获取圆心的x坐标
        // Half the stroke is subtracted so the ring's outer edge touches the view edge: width 100
        // and roundWidth 10 give centre 50 and radius 45. Only the width is used, so the ring is
        // vertically centred only when the view is square.
        int radius = (int) (centre - roundWidth / 2); //圆环的半径
        paint.setColor(roundColor); //设置圆环的颜色
        paint.setStyle(Paint.Style.STROKE); //设置空心
        paint.setStrokeWidth(roundWidth); //设置圆环的宽度
        paint.setAntiAlias(true);  //消除锯齿
        canvas.drawCircle(centre, centre, radius, paint); //画出圆环

        /**
         * 画出圆环的比例
         */
        if (textIsDisplayable) {
            paint.setStrokeWidth(0);
            paint.setColor(textColor);
            paint.setTextSize(textSize);
            paint.setTypeface(Typeface.DEFAULT_BOLD); //设置字体
            // For example, progress 33 of max 200 gives 0.165 * 100 = 16.5, which is truncated to
            // 16.
            int percent = (int) (((float) progress / (float) max) * 100);  //中间的进度百分比，先转换成float在进行除法运算，不然都为0
            float textWidth = paint.measureText(percent + "%");   //测量字体宽度，我们需要根据字体的宽度设置在圆环中间
            // No text is drawn at 0 percent or when style is 2.
            if (percent != 0 && style != 2) {
                // The baseline sits half a text size below the centre, which roughly centres the
                // digits vertically.
                canvas.drawText(percent + "%", centre - textWidth / 2, centre + textSize / 2, paint); //画出进度百分比
            }
        }

        /**
         * 画出进度条
         */
        paint.setStrokeWidth(roundWidth); //设置圆环的宽度
        paint.setColor(roundProgressColor);  //设置进度的颜色
        RectF oval = new RectF(centre - radius, centre - radius, centre + radius, centre + radius);  //用于定义的圆弧的形状和大小的界限，绕圆中心


        // Style 0 draws a stroked arc and style 1 draws a filled pie slice; any other style draws
        // the ring but no progress.
        switch (style) {
            case 0: {
                /**
                 * 画出圆角弧度
                 */
                double radian = 0;  //圆角弧度
                // Rounded caps are used only when the sweep is more than three times corner and
                // less than a full circle; corner 5 needs a sweep above 15 degrees.
                if (degress > (corner * 3) && degress < 360) {
                    radian = corner;
                }
                paint.setStyle(Paint.Style.STROKE);
                // With caps, the arc starts corner degrees after the top and sweeps degress minus
                // corner, so it ends at 270 + degress.
                canvas.drawArc(oval, (float) (rotate + radian), (float) (degress - radian), false, paint);  //根据进度画圆弧
                if (radian > 0) { //画圆角
                    paint.setStyle(Paint.Style.FILL);
                    // Cap centres are measured clockwise from the top: x = centre + sin * radius
                    // and y = centre - cos * radius, so 90 degrees gives (centre + radius,
                    // centre), the right edge. Each cap is a filled circle with the stroke's half
                    // width.
                    float sin = (float) (centre + Math.sin(Math.toRadians(radian)) * radius);
                    float cos = (float) (centre - Math.cos(Math.toRadians(radian)) * radius);
                    canvas.drawCircle(sin, cos, roundWidth / 2, paint);
                    sin = (float) (centre + Math.sin(Math.toRadians(degress - radian)) * radius);
                    cos = (float) (centre - Math.cos(Math.toRadians(degress - radian)) * radius);
                    canvas.drawCircle(sin, cos, roundWidth / 2, paint);
                }
            }
            break;
            case 1:
                // Unlike style 0, this slice starts at angle 0, the three o'clock position.
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                if (progress != 0)
                    canvas.drawArc(oval, 0, progress * 360 / max, true, paint);
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching wakes any waiting animation thread and clears its flag so it stops stepping.
        release();
    }

    public synchronized int getMax() {
        return max;
    }

    /**
     * 设置进度的最大值
     *
     * @param max
     */
    public synchronized void setMax(int max) {
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        // A max of 0 becomes 100, so onDraw never divides by zero through this setter; a negative
        // max throws.
        this.max = max == 0 ? 100 : max;

    }

    /**
     * 获取进度.需要同步
     *
     * @return
     */
    public synchronized int getProgress() {
        return progress;
    }

    /**
     * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步 刷新界面调用postInvalidate()能在非UI线程刷新
     *
     * @param progress
     */
    public void setProgress(int progress) {
        synchronized (this) {
            if (progress < 0) {
                throw new IllegalArgumentException("progress not less than 0");
            }
            // Values above max are clamped to max; negative values throw before anything changes.
            if (progress > max) {
                progress = max;
            }
            if (progress <= max) {
                // A changed value clears the animation flag and wakes the thread. The animation
                // thread writes progress itself before calling here, so its own calls see no
                // change and do not stop it.
                if (this.progress != progress) {
                    onAnim = false;
                    synchronized (this) {
                        notifyAll();
                    }
                }
                this.progress = progress;
                if (tx != null) {
                    // The posted task reads the field when it runs, so it shows the latest
                    // progress, not the value at the time of posting.
                    tx.post(new Runnable() {

                        @Override
                        public void run() {
                            setTxtProgress(RoundProgressBar.this.progress);
                        }
                    });
                }
                postInvalidate();
            }

        }
    }

    public void release() {
        onAnim = false;
        synchronized (this) {
            notifyAll();
        }
    }

    /**
     * 带动画的切换进度
     *
     * @param progress
     */
    public synchronized void progressChangeWithAnim(TextView tx, int progress, int duration) {
        // While an earlier animation is still running, its target is applied at once, which jumps
        // progress there and wakes the old thread.
        if (onAnim) {
            XLog.d("progressChangeWithAnim " + targetProgress + " :" + progress + "> " + this.progress);
            setProgress(targetProgress);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        this.tx = tx;
        // The earlier thread sees the new generation at its next check and ends without its final
        // write to progress.
        animGeneration++;
        this.targetProgress = progress;
        this.time_anim = duration;
        XLog.d("progressChangeWithAnim:" + progress);
        // When progress already equals the target, no thread is started and only the attached text
        // is refreshed.
        if (targetProgress != this.progress) {
            TemporaryThreadManager.get().start(this);
        } else {
            if (this.tx != null) {
                tx.post(new Runnable() {

                    @Override
                    public void run() {
                        setTxtProgress(RoundProgressBar.this.progress);
                    }
                });
            }
        }

    }


    public int getCricleColor() {
        return roundColor;
    }

    public void setCricleColor(int cricleColor) {
        this.roundColor = cricleColor;
    }

    public int getCricleProgressColor() {
        return roundProgressColor;
    }

    public void setCricleProgressColor(int cricleProgressColor) {
        this.roundProgressColor = cricleProgressColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getRoundWidth() {
        return roundWidth;
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

    @Override
    public void run() {
        // The generation is captured once, so this thread can tell later whether a newer animation
        // has replaced it.
        final int generation = animGeneration;
        onAnim = true;
        // The change is fixed at the start, and each step adds i * change * 15 / 1000 to the
        // current progress. i resets whenever that moves progress, so the step is the smallest
        // multiple that is nonzero in integers. From 0 to 200 that is 3 per step. A change of 50
        // gives 0 at i = 1 and 1 at i = 2, so progress grows by 1 about every two waits.
        int change = targetProgress - progress;
        int new_progress;


        for (int i = 0; i <= 1000; i++) {
            new_progress = progress + i * change * 15 / 1000;
            synchronized (this) {
                try {
                    wait(time_anim * 15);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (!onAnim || generation != animGeneration) {
                break;
            }
            if (new_progress != progress) {
                i = 0;
            }
            // The loop stops before passing or reaching the target, and the block after the loop
            // sets the exact target value.
            if ((change > 0 && new_progress > targetProgress) ||
                    (change < 0 && new_progress < targetProgress) ||
                    (new_progress == targetProgress)) {
                break;
            }
            synchronized (this) {
                // Checked again under the lock, because a new progressChangeWithAnim call may have
                // started between the wait and here.
                if (generation != animGeneration) {
                    break;
                }
                progress = new_progress;
                setProgress(progress);
            }
        }
        synchronized (this) {
            // When the loop ends for any reason and this thread is still the latest generation,
            // progress is set to the target and the flag is cleared. A superseded thread skips
            // this so it cannot overwrite the newer animation.
            if (generation == animGeneration) {
                progress = targetProgress;
                setProgress(progress);
                onAnim = false;
            }
        }

    }

    /**
     * Positive values are shown as the plain integer; zero is shown as "0.00".
     */
    private void setTxtProgress(int progress) {
        if (tx != null) {
            if (progress > 0) {
                tx.setText(String.valueOf(progress));
            } else {
                tx.setText("0.00");
            }
        }
    }

}
