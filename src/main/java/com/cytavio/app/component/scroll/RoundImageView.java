/*
 * View that draws a bitmap clipped to a rounded rectangle inside its padding, stretched to fill
 * through a shader. Images come from the XML src, a resource id, a Bitmap, or a URI looked up in
 * CacheManager. When UI event 19998 later reports the same URI, handleUIEvent reloads the image
 * from the cache. An image set before layout only sets mReset, and layout builds the shader once
 * mBounds is known.
 */
package com.cytavio.app.component.scroll;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.cytavio.app.XApp;
import com.cytavio.app.XLog;
import com.cytavio.app.cache.CacheManager;
import com.cytavio.app.event.UIEventListener;
import com.cytavio.x2.R;

/**
 * <b>功能描述：</b>圆角控件<br>
 */
public class RoundImageView extends View implements UIEventListener {
    public static final String TAG = "RoundedImageView";

    public static final int DEFAULT_BORDER_WIDTH = 0;
    public static final int DEFAULT_BORDER_COLOR = Color.BLACK;
    public static final ImageView.ScaleType SCALE_TYPE = ImageView.ScaleType.CENTER_CROP;
    public static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;
    public static final int COLORDRAWABLE_DIMENSION = 1;
    public static final int DEFAULT_RADIUS = 0;

    /**
     * Pixel radius used for both the x and y corners; 0 gives square corners.
     */
    private int mCornerRadius = DEFAULT_RADIUS;

    /**
     * Padded content area, recomputed on every layout; the bitmap is mapped onto it.
     */
    private RectF mBounds = new RectF();
    private RectF mBitmapRect = new RectF();
    private BitmapShader mBitmapShader;
    private Matrix mShaderMatrix = new Matrix();
    private Paint mBitmapPaint = new Paint();

    private BitmapDrawable mDrawable;

    /**
     * mLayouted is true from layout until the next requestLayout; mReset marks a shader rebuild
     * waiting for that layout.
     */
    private boolean mLayouted = false;
    private boolean mReset = false;

    /**
     * Current network image key, written inside synchronized setUri and read by handleUIEvent
     * without the lock.
     */
    private volatile String uri;

    public RoundImageView(Context context) {
        super(context);
        init();
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageViewAttr);

        Drawable d = a.getDrawable(R.styleable.RoundedImageViewAttr_src);
        if (d != null && d instanceof BitmapDrawable) {
            setImageDrawable((BitmapDrawable) d);
        } else if (d != null) {
            XLog.d(d.toString());
        }

        // A zero or negative size keeps the default radius of 0.
        int cornerRadius = a.getDimensionPixelSize(R.styleable.RoundedImageViewAttr_radius, 0);
        if (cornerRadius > 0) {
            mCornerRadius = cornerRadius;
        }

        a.recycle();
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        mBitmapPaint.setStyle(Paint.Style.FILL);
        mBitmapPaint.setAntiAlias(true);
        // Each instance registers here once. onDetachedFromWindow removes the listener, and
        // onAttachedToWindow adds it back after a detach.
        XApp.self().getEventController().addUIEventListener(19998, this);
    }

    /**
     * Nothing is drawn until a drawable is set; the shader fills the rounded rect with the mapped
     * bitmap.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (mDrawable != null) {
            canvas.drawRoundRect(mBounds, mCornerRadius, mCornerRadius, mBitmapPaint);
        }
    }

    @Override
    public void layout(int l, int t, int r, int b) {
        super.layout(l, t, r, b);
        // Bounds are set after super.layout so getWidth and getHeight hold the new size; any
        // pending image is then mapped onto them.
        mBounds.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        mLayouted = true;
        if (mReset) {
            reset();
            mReset = false;
        }
    }

    /**
     * Clearing the flag makes any image set before the next layout wait for the new bounds.
     */
    @Override
    public void requestLayout() {
        super.requestLayout();
        mLayouted = false;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    public void setSrc(int drawable_id) {
        // Clearing uri stops a later cache event for the old URI from replacing this image.
        uri = null;
        Drawable d = getContext().getResources().getDrawable(drawable_id);
        if (d != null && d instanceof BitmapDrawable) {
            setImageDrawable((BitmapDrawable) d);
        } else if (d instanceof ColorDrawable) {
            Bitmap bitmap = Bitmap.createBitmap(COLORDRAWABLE_DIMENSION, COLORDRAWABLE_DIMENSION, BITMAP_CONFIG);
            d.setBounds(0, 0, COLORDRAWABLE_DIMENSION, COLORDRAWABLE_DIMENSION);
            d.draw(new Canvas(bitmap));
            setImageBitmap(bitmap);
        }
    }

    //对于网络图片，为了防止重复下载，内部记忆，回收复用
    public synchronized void setUri(String uri) {
        if (!TextUtils.isEmpty(uri) && !uri.equals(this.uri)) {
            XLog.d("----> setUri " + uri);
            this.uri = uri;
            Bitmap bit = CacheManager.getInstance().getImage(this.uri);
            if (bit != null) {
                setImageBitmap(bit);
            }
        }
    }

    /**
     * Starts true because init already registered the listener, so the first attach does not add
     * it a second time.
     */
    private volatile boolean bAttach = true;

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        bAttach = false;
        XApp.self().getEventController().removeUIEventListener(19998, this);
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!bAttach) {
            XApp.self().getEventController().addUIEventListener(19998, this);
        }
        bAttach = true;
    }

    /**
     * Rebuilds the shader now if the view is laid out, otherwise defers it to the next layout.
     */
    public void setImageDrawable(BitmapDrawable drawable) {
        mDrawable = drawable;
        if (mLayouted) {
            reset();
        } else {
            mReset = true;
        }
    }

    public void setImageBitmap(Bitmap bitmap) {
        mDrawable = new BitmapDrawable(bitmap);
        if (mLayouted) {
            reset();
        } else {
            mReset = true;
        }
    }

    /**
     * Needs mDrawable set. The matrix maps the whole bitmap onto mBounds with FILL, so the aspect
     * ratio is not kept: a 200x100 bitmap in 100x100 bounds scales x by 0.5 and y by 1. CLAMP
     * repeats edge pixels outside the bitmap.
     */
    public void reset() {
        Bitmap bm = mDrawable.getBitmap();
        if (bm != null) {
            mBitmapRect.set(0, 0, bm.getWidth(), bm.getHeight());
            mShaderMatrix.set(null);
            mShaderMatrix.setRectToRect(mBitmapRect, mBounds, Matrix.ScaleToFit.FILL);
            mBitmapShader = new BitmapShader(mDrawable.getBitmap(), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            mBitmapShader.setLocalMatrix(mShaderMatrix);
            mBitmapPaint.setShader(mBitmapShader);
            invalidate();
        }
    }

    @Override
    public void invalidate() {
        // Off the main thread it posts instead, so a caller on another thread gets its redraw
        // scheduled on the main thread.
        if (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()) {
            super.invalidate();
        } else {
            super.postInvalidate();
        }
    }

    public int getCornerRadius() {
        return mCornerRadius;
    }

    public void setCornerRadius(int radius) {
        // Redraws only on an actual change; the radius is in pixels.
        if (mCornerRadius != radius) {
            mCornerRadius = radius;
            invalidate();
        }
    }

    @Override
    public void handleUIEvent(Message msg) {
        // Events are ignored while detached; an image is reloaded only when the event's URI equals
        // the current one.
        if (bAttach) {
            switch (msg.what) {
                case 19998: {
                    String uri = (String) msg.obj;
                    if (!TextUtils.isEmpty(this.uri) && !TextUtils.isEmpty(uri) && this.uri.equals(uri)) {
                        Bitmap bit = CacheManager.getInstance().getImage(this.uri);
                        if (bit != null) {
                            setImageBitmap(bit);
                        }
                    }
                }
                break;
            }
        }
    }
}
