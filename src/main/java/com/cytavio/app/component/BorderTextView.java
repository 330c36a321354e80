/*
 * Text view that draws a line along any combination of its four edges, on top of the normal text
 * rendering. Construction reads the color, the width and a side bitmask from XML, falling back to
 * the gray color, the dp_1 dimension and all four sides. initType turns the mask into four flags,
 * and initPaint configures one stroke paint that onDraw reuses for every edge.
 */
package com.cytavio.app.component;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cytavio.x2.R;

public class BorderTextView extends TextView {
    private int mBorderColor;
    private float mBorderWidth;
    private int mBorderType;

    private boolean isTopBorderShow = false;
    private boolean isRightBorderShow = false;
    private boolean isBottomBorderShow = false;
    private boolean isLeftBorderShow = false;

    private Paint mBorderPaint;

    public BorderTextView(Context context) {
        this(context, null);
    }

    public BorderTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BorderTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);// 画边框的画笔

        Resources res = getResources();
        int defaultBorderColor = res.getColor(R.color.gray);
        float defaultBorderWidth = res.getDimension(R.dimen.dp_1);

        // recycle sits in the finally block so the TypedArray is released even if reading an
        // attribute throws.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.BorderTextView, 0, 0);

        try {
            mBorderColor = typedArray.getColor(R.styleable.BorderTextView_borderColor, defaultBorderColor);
            mBorderWidth = typedArray.getDimension(R.styleable.BorderTextView_borderWidth, defaultBorderWidth);
            // The border attribute is a bitmask of Border flags. It defaults to TYPE_BORDER_BOTH,
            // which sets all four bits.
            mBorderType = typedArray.getInt(R.styleable.BorderTextView_border, Border.TYPE_BORDER_BOTH);

            initType();
        } finally {
            typedArray.recycle();
        }

        initPaint();
    }

    private void initType() {
        // Each side is on when its bit is set. For example, a mask of 5 (TOP 0x01 | BOTTOM 0x04)
        // gives top and bottom true and left and right false, and TYPE_BORDER_NONE turns all four
        // off.
        isTopBorderShow     = Border.TYPE_BORDER_TOP == (mBorderType & Border.TYPE_BORDER_TOP);
        isRightBorderShow   = Border.TYPE_BORDER_RIGHT == (mBorderType & Border.TYPE_BORDER_RIGHT);
        isBottomBorderShow  = Border.TYPE_BORDER_BOTTOM == (mBorderType & Border.TYPE_BORDER_BOTTOM);
        isLeftBorderShow    = Border.TYPE_BORDER_LEFT == (mBorderType & Border.TYPE_BORDER_LEFT);
    }

    private void initPaint() {
        mBorderPaint.setStrokeWidth(mBorderWidth);
        mBorderPaint.setColor(mBorderColor);
        mBorderPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Borders are drawn after super.onDraw, so they sit on top of the background and text.
        super.onDraw(canvas);

        // mWidth、mHeight是该组件的宽度和高度
        int mWidth = getWidth();
        int mHeight = getHeight();
        if (isTopBorderShow) {
            drawTopBorder(canvas, mWidth);
        }

        if (isRightBorderShow) {
            drawRightBorder(canvas, mWidth, mHeight);
        }

        if (isBottomBorderShow) {
            drawBottomBorder(canvas, mWidth, mHeight);
        }

        if (isLeftBorderShow) {
            drawLeftBorder(canvas, mHeight);
        }
    }

    private void drawTopBorder(Canvas canvas, int mWidth) {
        // Coordinates stop at width-1 and height-1, the last pixel column and row inside the view.
        // On a 100x40 view, the right border runs along x=99 and the bottom border along y=39.
        canvas.drawLine(0, 0, mWidth - 1, 0, mBorderPaint);
    }

    private void drawRightBorder(Canvas canvas, int mWidth, int mHeight) {
        canvas.drawLine(mWidth - 1, 0, mWidth - 1, mHeight - 1, mBorderPaint);
    }

    private void drawBottomBorder(Canvas canvas, int mWidth, int mHeight) {
        canvas.drawLine(0, mHeight - 1, mWidth - 1, mHeight - 1, mBorderPaint);
    }

    private void drawLeftBorder(Canvas canvas, int mHeight) {
        canvas.drawLine(0, 0, 0, mHeight - 1, mBorderPaint);
    }

    public interface Border {
        int TYPE_BORDER_NONE    = 0x00;
        /**
         * Flags combine with OR: TOP|LEFT gives 0x09, and BOTH equals 0x0F.
         */
        int TYPE_BORDER_BOTH    = 0x00 | 0x01 | 0x02 | 0x04 | 0x08;
        int TYPE_BORDER_TOP     = 0x00 | 0x01;
        int TYPE_BORDER_RIGHT   = 0x00 | 0x02;
        int TYPE_BORDER_BOTTOM  = 0x00 | 0x04;
        int TYPE_BORDER_LEFT    = 0x00 | 0x08;
    }
}
