/*
 * Single-line EditText that draws a row of equal cells and one filled dot per entered character.
 * onDraw does not call super.onDraw, so the characters themselves are not painted by this method.
 * The constructor reads length and colours from styled XML attributes once, and caps input with a
 * length filter. Each text change updates the cached character count, requests a redraw and
 * notifies the listeners. onDraw then uses that count to decide how many dots to paint.
 */
package com.cytavio.app.component.edit;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

import com.cytavio.x2.R;

public class PasswordEdit extends EditText {

    private final int defaultSplitLineWidth = 1;
    private int borderColor;
    private float borderWidth;
    private float borderRadius;
    private int passwordColor;
    private float passwordWidth;
    private float passwordRadius;
    private int passwordLength;
    /**
     * Number of characters currently entered. onTextChanged keeps it up to date, and onDraw reads
     * it to choose how many dots to paint.
     */
    private int textLength;
    private Paint passwordPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTextMaxListener mOnTextMaxListener;
    private OnTextChangeListener mOnTextChangeListener;
    /**
     * Used for XML inflation. Attributes that are not set fall back to resource defaults, and
     * passwordLength defaults to 6.
     */
    public PasswordEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources resources = getResources();
        int defaultBorderColor = resources.getColor(R.color.light_dark);
        float defaultBorderWidth = resources.getDimension(R.dimen.dp_1);
        float defaultBorderRadius = resources.getDimension(R.dimen.dp_6);
        int defaultPasswordColor = resources.getColor(R.color.light_dark);
        float defaultPasswordWidth = resources.getDimension(R.dimen.dp_6);
        float defaultPasswordRadius = resources.getDimension(R.dimen.dp_6);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.PasswordEdit,
                0, 0);
        try {
            borderColor = a.getColor(R.styleable.PasswordEdit_borderColor,
                    defaultBorderColor);
            borderWidth = a.getDimension(R.styleable.PasswordEdit_borderWidth,
                    defaultBorderWidth);
            borderRadius = a.getDimension(R.styleable.PasswordEdit_borderRadius,
                    defaultBorderRadius);
            passwordLength = a.getInt(R.styleable.PasswordEdit_passwordLength,
                    6);
            passwordColor = a.getColor(R.styleable.PasswordEdit_passwordColor,
                    defaultPasswordColor);
            passwordWidth = a.getDimension(R.styleable.PasswordEdit_passwordWidth,
                    defaultPasswordWidth);
            passwordRadius = a.getDimension(R.styleable.PasswordEdit_passwordRadius,
                    defaultPasswordRadius);
        } finally {
            // Recycled in finally so the TypedArray is returned even if one of the reads throws.
            a.recycle();
        }
        // Set up the border and password paints
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(borderColor);
        passwordPaint.setStrokeWidth(passwordWidth);
        passwordPaint.setStyle(Paint.Style.FILL);
        passwordPaint.setColor(passwordColor);
        // A non-negative length caps input through LengthFilter. A negative one clears all
        // filters, which leaves input unlimited.
        if (passwordLength >= 0) {
            setFilters(new InputFilter[]{new InputFilter.LengthFilter(passwordLength)});
        } else {
            setFilters(new InputFilter[0]);
        }
        setSingleLine(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        borderPaint.setColor(borderColor);
        // The stroke width is reset to 1 pixel on every draw, so the borderWidth applied in the
        // constructor does not reach the divider lines.
        borderPaint.setStrokeWidth(1);
        // Draws passwordLength - 1 vertical dividers; the outer edges get no line.
        for (int i = 1; i < passwordLength; i++) {
            float line = (float) (width * i / passwordLength);
            canvas.drawLine(line, 0, line, height, borderPaint);
        }
        float cy = height / 2;
        float half = width / passwordLength/2;
        for (int i = 0; i < textLength; i++) {
            float cx = width * i / passwordLength + half;
            // passwordWidth serves as the circle radius.
            canvas.drawCircle(cx, cy, passwordWidth, passwordPaint);
        }
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start,
                                 final int lengthBefore, final int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        textLength = text.toString().length();
         //每次检测都重画下
        invalidate();
        // Fires on any change that leaves the text exactly at passwordLength, so an edit that
        // keeps the field full fires it again.
        if (textLength == passwordLength && mOnTextMaxListener != null) {
            mOnTextMaxListener.onTextMaxed(this, text.toString());
        }
        if (mOnTextChangeListener != null) {
            mOnTextChangeListener.onTextChanged(this, text.toString());
        }
    }

    public int getPasswordLength() {
        return passwordLength;
    }

    public void setOnTextMaxListener(OnTextMaxListener onTextMaxListener) {
        this.mOnTextMaxListener = onTextMaxListener;
    }

    public void setOnTextChangeListener(OnTextChangeListener mOnTextChangeListener) {
        this.mOnTextChangeListener = mOnTextChangeListener;
    }
}
