package com.cytavio.app.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cytavio.x2.R;

/**
 * <b>功能描述：</b>圆形头像<br>
 * Draws its drawable centre-cropped into a circle, with an optional fill behind it and a border
 * around it. With civ_border_overlay the image runs under the border.
 */
public class CircleImageView extends ImageView {

    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mShaderMatrix = new Matrix();

    private int mBorderWidth;
    private boolean mBorderOverlay;

    private Drawable mShaderDrawable;
    private Bitmap mBitmap;

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
        mBorderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_civ_border_width, 0);
        mBorderOverlay = a.getBoolean(R.styleable.CircleImageView_civ_border_overlay, false);
        mBorderPaint.setColor(a.getColor(R.styleable.CircleImageView_civ_border_color, Color.BLACK));
        mFillPaint.setColor(a.getColor(R.styleable.CircleImageView_civ_fill_color, Color.TRANSPARENT));
        a.recycle();
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(mBorderWidth);
        mFillPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        float outerRadius = Math.min(width, height) / 2f;
        float innerRadius = mBorderOverlay ? outerRadius : outerRadius - mBorderWidth;
        if (innerRadius <= 0) {
            return;
        }
        if (mFillPaint.getColor() != Color.TRANSPARENT) {
            canvas.drawCircle(cx, cy, innerRadius, mFillPaint);
        }
        Bitmap bitmap = getBitmap();
        if (bitmap != null) {
            // Centre crop: the shorter side of the bitmap fills the diameter.
            float scale = Math.max(2 * innerRadius / bitmap.getWidth(), 2 * innerRadius / bitmap.getHeight());
            mShaderMatrix.setScale(scale, scale);
            mShaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
            mBitmapPaint.getShader().setLocalMatrix(mShaderMatrix);
            canvas.drawCircle(cx, cy, innerRadius, mBitmapPaint);
        }
        if (mBorderWidth > 0) {
            canvas.drawCircle(cx, cy, outerRadius - mBorderWidth / 2f, mBorderPaint);
        }
    }

    /**
     * The bitmap of the current drawable, rebuilt with its shader only when the drawable changes.
     */
    private Bitmap getBitmap() {
        Drawable drawable = getDrawable();
        if (drawable != mShaderDrawable) {
            mShaderDrawable = drawable;
            mBitmap = toBitmap(drawable);
            mBitmapPaint.setShader(mBitmap == null ? null
                    : new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
        return mBitmap;
    }

    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without a size, such as colours, become a 1x1 bitmap.
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
