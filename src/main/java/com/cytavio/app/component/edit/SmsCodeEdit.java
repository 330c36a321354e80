/*
 * Single-line EditText for short codes that draws a row of separate rounded boxes with gaps
 * between them. It paints each entered character centred in its own box. The constructor reads
 * styled attributes, caps input at the box count with a length filter, and then prepares three
 * paints. onTextChanged caches the length, requests a redraw and notifies listeners. onDraw lays
 * out the boxes from the view width and draws the first textLength characters of the current text.
 */
package com.cytavio.app.component.edit;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

import com.cytavio.x2.R;

public class SmsCodeEdit extends EditText {

    private int mBlockFillColor;
    private int mBorderColor;
    private float mBorderWidth;
    private float mBorderRadius;
    /**
     * Horizontal gap between adjacent boxes, in pixels.
     */
    private float mPasswordSpace;
    /**
     * Number of boxes and the input cap; defaults to 4.
     */
    private int mPasswordLength;
    private int textLength;
    private Paint mPasswordPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mBlockPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTextMaxListener mOnTextMaxListener;
    private OnTextChangeListener mOnTextChangeListener;

    public SmsCodeEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources resources = getResources();
        int defaultBorderColor = resources.getColor(R.color.gray);
        int defaultFillColor = resources.getColor(R.color.white);
        float defaultBorderWidth = resources.getDimension(R.dimen.dp_1);
        float defaultBorderRadius = resources.getDimension(R.dimen.dp_4);
        float defaultPasswordSpace = resources.getDimension(R.dimen.dp_13);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.SmsCodeEdit,
                0, 0);
        try {
            mBlockFillColor = a.getColor(R.styleable.SmsCodeEdit_blockFillColor,
                    defaultFillColor);
            mBorderColor = a.getColor(R.styleable.SmsCodeEdit_borderColor,
                    defaultBorderColor);
            mBorderWidth = a.getDimension(R.styleable.SmsCodeEdit_borderWidth,
                    defaultBorderWidth);
            mBorderRadius = a.getDimension(R.styleable.SmsCodeEdit_borderRadius,
                    defaultBorderRadius);
            mPasswordSpace = a.getDimension(R.styleable.SmsCodeEdit_passwordSpace,
                    defaultPasswordSpace);
            mPasswordLength = a.getInt(R.styleable.SmsCodeEdit_passwordLength,
                    4);
        } finally {
            a.recycle();
        }
        // A non-negative count becomes a LengthFilter. A negative one clears all filters, so input
        // is unlimited.
        if (mPasswordLength >= 0) {
            setFilters(new InputFilter[]{new InputFilter.LengthFilter(mPasswordLength)});
        } else {
            setFilters(new InputFilter[0]);
        }
        // Must run after the attributes are read, because it copies them into the paints.
        initPaint();
        setSingleLine(true);
    }

    private void initPaint() {
        mBorderPaint.setStrokeWidth(mBorderWidth);
        mBorderPaint.setColor(mBorderColor);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBlockPaint.setStrokeWidth(mBorderWidth);
        mBlockPaint.setColor(mBlockFillColor);
        mBlockPaint.setStyle(Paint.Style.FILL);
        mPasswordPaint.setStyle(Paint.Style.FILL);
        // Text colour and size are copied only here, so later setTextColor or setTextSize calls do
        // not reach the drawn characters.
        mPasswordPaint.setColor(getCurrentTextColor());
        mPasswordPaint.setTextSize(getTextSize());
        mPasswordPaint.setTextAlign(Paint.Align.CENTER);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // Splits what remains after n - 1 gaps evenly across the boxes. For example, width 400
        // with 4 boxes and a gap of 13 gives (400 - 39) / 4 = 90.25. Assumes mPasswordLength is
        // positive.
        float miniWidth = (width - (float) (mPasswordLength - 1) * mPasswordSpace) / (float) mPasswordLength;
        for (int i = 0; i < mPasswordLength; i++) {
            // Box i starts at i * (box + gap), which gives 0, 103.25, 206.5 and 309.75 in the
            // example above.
            float start = (miniWidth + mPasswordSpace) * i;
            RectF rectF = new RectF(start, 0, start + miniWidth, height);
            // The fill is drawn before the stroke so the border sits on top of the block colour.
            canvas.drawRoundRect(rectF, mBorderRadius, mBorderRadius, mBlockPaint);
            canvas.drawRoundRect(rectF, mBorderRadius, mBorderRadius, mBorderPaint);
        }
        float half = miniWidth / 2;
        Paint.FontMetrics fontMetrics = mPasswordPaint.getFontMetrics();
        for (int i = 0; i < textLength; i++) {
            float cx = (miniWidth + mPasswordSpace) * i + half;
            // Moves the baseline down from the centre by (|ascent| - descent) / 2 so the glyph is
            // vertically centred. Note that height / 2 is integer division.
            float cy = height / 2 - fontMetrics.descent
                    + (fontMetrics.descent - fontMetrics.ascent) / 2;
            // Draws the real characters, not masks.
            String pass = String.valueOf(getText().toString().charAt(i));
            canvas.drawText(pass, cx, cy, mPasswordPaint);
        }

    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start,
                                 final int lengthBefore, final int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        textLength = text.length();
        //每次检测都重画下
        invalidate();
        if (textLength == mPasswordLength && mOnTextMaxListener != null) {
            mOnTextMaxListener.onTextMaxed(this, text.toString());
        }
        if (mOnTextChangeListener != null) {
            mOnTextChangeListener.onTextChanged(this, text.toString());
        }
    }

    public int getPasswordLength() {
        return mPasswordLength;
    }

    public void setOnTextMaxListener(OnTextMaxListener onTextMaxListener) {
        this.mOnTextMaxListener = onTextMaxListener;
    }

    public void setOnTextChangeListener(OnTextChangeListener mOnTextChangeListener) {
        this.mOnTextChangeListener = mOnTextChangeListener;
    }
}
