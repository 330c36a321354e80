/*
 * Paints the overlay above a camera preview. Each onDraw asks the CameraManager singleton for the
 * framing rectangle and draws nothing if there is none. Otherwise it draws a mask around the
 * frame, corner brackets, two tip lines below it and candidate result points, then hands the frame
 * to the laser listener. The frame is centred horizontally from its width alone, while its
 * vertical position comes from frame.top and frame.bottom. Result points collect between draws
 * through addPossibleResultPoint, and each draw also schedules another redraw of the frame area
 * after animationDelay milliseconds. All sizes are density-independent values converted to pixels
 * with the display density.
 */
package com.cytavio.app.component;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.cytavio.app.qr.camera.CameraManager;
import com.cytavio.x2.R;

import java.util.Collection;
import java.util.HashSet;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder rectangle and partial
 * transparency outside it, as well as the laser scanner animation and result points.
 * 
 */
public final class ViewfinderView extends View {
    private static final String TAG = ViewfinderView.class.getSimpleName();

    private static final int OPAQUE = 0xFF;

    /**
     * Delay in milliseconds before the frame area is redrawn again.
     */
    private long animationDelay = 100L;
    private final Paint paint;
    /**
     * With the CLEAR transfer mode, shapes drawn with this paint wipe the covered pixels to fully
     * transparent instead of painting colour.
     */
    private final Paint eraser;
    private final int maskColor;
    private final int resultPointColor;
    private final int frameColor;
    private final int frameCornerColor;
    private final int tipsColor;
    /**
     * Points gathered since the last draw; the previous batch is kept in lastPossibleResultPoints
     * so it can be drawn once more.
     */
    private Collection<ResultPoint> possibleResultPoints;
    private Collection<ResultPoint> lastPossibleResultPoints;
    private LaserAnimationListener listener;

    private String tips1;
    private String tips2;

    private float density;

    // This constructor is used when the class is built from an XML resource.
    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();

        PorterDuffXfermode mBlender = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        eraser = new Paint();
        eraser.setColor(0x00FFFFFF);
        eraser.setAlpha(0);
        eraser.setXfermode(mBlender);
        eraser.setAntiAlias(true);

        Resources resources = getResources();
        maskColor = resources.getColor(R.color.viewfinder_mask);
        resultPointColor = resources.getColor(R.color.possible_result_points);
        frameColor = resources.getColor(R.color.viewfinder_frame);
        frameCornerColor = resources.getColor(R.color.viewfinder_frame_corner);
        tipsColor = resources.getColor(R.color.tips_text);
        tips1 = resources.getString(R.string.tip_qrcode_1);
        tips2 = resources.getString(R.string.tip_qrcode_2);
        possibleResultPoints = new HashSet<ResultPoint>(5);

        // Multiplier from density-independent units to pixels, used by every size getter below.
        density = resources.getDisplayMetrics().density;
    }

    public void setOnStartLaserAnimationListener(LaserAnimationListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // With no framing rect, nothing is drawn and no further redraw is scheduled, because
        // postInvalidateDelayed is reached only through drawPossibleResultPoints.
        Rect frame = CameraManager.get().getFramingRect();
        if (frame == null) {
            return;
        }

        drawMask(canvas, frame);
        drawFrameCorner(canvas, frame);
        drawTips(canvas, frame);
        drawPossibleResultPoints(canvas, frame);
        drawLaserAnimation(frame);
    }

    public void drawViewfinder() {
        // Invalidates the whole view, whereas the periodic redraw covers only the frame area.
        invalidate();
    }

    public void addPossibleResultPoint(ResultPoint point) {
        possibleResultPoints.add(point);
    }

    /************************** private functions ****************************/
    private Point scaleResultPoint(ResultPoint rp) {
        // Maps a point from rotated camera coordinates to view coordinates; for example, a view of
        // 1080x1920, a camera of 720x1280 and a point at (360,640) give (540,960).
        Point viewResolution = new Point(getWidth(), getHeight());
        Point rotatedCameraResolution = CameraManager.get().getRotatedResolution();
        int scaledX = (int) (viewResolution.x * 1f * rp.getX() / rotatedCameraResolution.x);
        int scaledY = (int) (viewResolution.y * 1f * rp.getY() / rotatedCameraResolution.y);
        return new Point(scaledX, scaledY);
    }

    private void drawMask(Canvas canvas, Rect frame) {
        paint.setColor(maskColor);
        // Four bands cover the area above, left of, right of and below the frame. The +1 offsets
        // leave the frame's edge rows and columns unmasked, since drawRect excludes its right and
        // bottom edges.
        canvas.drawRect(0, 0, getWidth(), frame.top, paint);
        canvas.drawRect(0, frame.top, getFrameLeft(frame), frame.bottom + 1, paint);
        canvas.drawRect(getFrameRight(frame) + 1, frame.top, getWidth(), frame.bottom + 1,
                paint);
        canvas.drawRect(0, frame.bottom + 1, getWidth(), getHeight(), paint);
    }

    private void drawFrameBorder(Canvas canvas, Rect frame) {
        // Fills a rounded rectangle grown by the outer offset, then erases the frame-sized rounded
        // rectangle inside it, leaving a coloured ring.
        RectF outterRect = new RectF(getFrameLeft(frame) - getOutterOffset(), frame.top - getOutterOffset(),
                getFrameRight(frame) + getOutterOffset(), frame.bottom + getOutterOffset());
        paint.setAntiAlias(true);
        paint.setColor(frameColor);
        canvas.drawRoundRect(outterRect, getOutterRadius(), getOutterRadius(), paint);

        RectF innerRect = new RectF(getFrameLeft(frame), frame.top,
                getFrameRight(frame), frame.bottom);
        canvas.drawRoundRect(innerRect, getInnerRadius(), getInnerRadius(), eraser);
    }

    /**
     * Each corner is an L built from two rectangles. With density 2 the arm length is 40 and the
     * thickness 10: the top-left arm runs from left to left+40 over top to top+10, and the
     * vertical arm from left to left+10 over top+10 to top+40.
     */
    private void drawFrameCorner(Canvas canvas, Rect frame) {
        paint.setColor(frameCornerColor);
        int innerRectOffset = getInnerOffset();
        int borderWidth = getCornerWidth();
        int borderHeight = getCornerHeight();
        int left = getFrameLeft(frame);
        int right = getFrameRight(frame);
        canvas.drawRect(left + innerRectOffset, frame.top + innerRectOffset,
                left + borderHeight + innerRectOffset, frame.top + borderWidth + innerRectOffset, paint);
        canvas.drawRect(left + innerRectOffset, frame.top + borderWidth + innerRectOffset,
                left + borderWidth + innerRectOffset, frame.top + borderHeight + innerRectOffset, paint);

        canvas.drawRect(right - borderHeight - innerRectOffset, frame.top + innerRectOffset,
                right - innerRectOffset, frame.top + borderWidth + innerRectOffset, paint);
        canvas.drawRect(right - borderWidth - innerRectOffset, frame.top + borderWidth + innerRectOffset,
                right - innerRectOffset, frame.top + borderHeight + innerRectOffset, paint);

        canvas.drawRect(left + innerRectOffset, frame.bottom - borderWidth - innerRectOffset,
                left + borderHeight + innerRectOffset, frame.bottom - innerRectOffset, paint);
        canvas.drawRect(left + innerRectOffset, frame.bottom - borderHeight - innerRectOffset,
                left + borderWidth + innerRectOffset, frame.bottom - borderWidth - innerRectOffset, paint);

        canvas.drawRect(right - borderHeight - innerRectOffset, frame.bottom - borderWidth - innerRectOffset,
                right - innerRectOffset, frame.bottom - innerRectOffset, paint);
        canvas.drawRect(right - borderWidth - innerRectOffset, frame.bottom - borderHeight - innerRectOffset,
                right - innerRectOffset, frame.bottom - borderWidth - innerRectOffset, paint);
    }

    private void drawTips(Canvas canvas, Rect frame) {
        paint.setColor(tipsColor);
        paint.setTextSize(getTipTextSize());
        paint.setAntiAlias(true);

        float textW = paint.measureText(tips1);
        // Each line is centred horizontally as (view width − text width) / 2, and h is the text
        // baseline.
        int w = (int) ((getWidth() - textW) / 2);
        int h = frame.bottom + getTipPaddingTop();
        canvas.drawText(tips1, w, h, paint);

        textW = paint.measureText(tips2);
        w = (int) ((getWidth() - textW) / 2);
        // The second baseline sits one text size plus line padding below the first; with density
        // 2, frame.bottom + 69 + 32.5 + 10 truncates to frame.bottom + 111.
        h = (int) (frame.bottom + getTipPaddingTop() + getTipTextSize() + getTextLinePadding());
        canvas.drawText(tips2, w, h, paint);
    }

    private void drawPossibleResultPoints(Canvas canvas, Rect frame) {
        // Local copies are needed because the field is swapped for a new set below. Points added
        // while drawing therefore land in the next batch, and the batch drawn now becomes the
        // "last" batch.
        Collection<ResultPoint> currentPossible = possibleResultPoints;
        Collection<ResultPoint> currentLast = lastPossibleResultPoints;
        if (currentPossible == null || currentPossible.isEmpty()) {
            // With no new points the last batch is cleared, but currentLast still holds the
            // previous batch and is drawn once more this time.
            lastPossibleResultPoints = null;
        } else {
            possibleResultPoints = new HashSet<ResultPoint>(5);
            lastPossibleResultPoints = currentPossible;
            paint.setAlpha(OPAQUE);
            paint.setColor(resultPointColor);
            for (ResultPoint point : currentPossible) {
                Point p = scaleResultPoint(point);
                // Scaled coordinates are offset from the frame's top-left corner; new points use
                // radius 6.
                canvas.drawCircle(getFrameLeft(frame) + p.x, frame.top + p.y, 6.0f, paint);
            }
        }
        if (currentLast != null) {
            paint.setAlpha(OPAQUE / 2);
            paint.setColor(resultPointColor);
            for (ResultPoint point : currentLast) {
                Point p = scaleResultPoint(point);
                // The previous batch is drawn again with the smaller radius 3.
                canvas.drawCircle(getFrameLeft(frame) + p.x, frame.top + p.y, 3.0f, paint);
            }
        }

        // 只刷新扫描框中的内容，其他地方不刷新
        postInvalidateDelayed(animationDelay, getFrameLeft(frame), frame.top, getFrameRight(frame), frame.bottom);
    }

    private void drawLaserAnimation(Rect frame) {
        if (listener != null) {
            // The inner offset is always 0, so the listener receives the frame edges unchanged.
            listener.onStartAnimation(frame, getInnerOffset());
        }
    }

    private int getCornerHeight() {
        // Adding 0.5 before the int cast rounds the positive pixel value to the nearest integer;
        // for example, density 2 gives 40.5 and therefore 40.
        return (int) (20 * density + 0.5f);
    }

    private int getCornerWidth() {
        return (int) (5 * density + 0.5f);
    }

    private int getInnerRadius() {
        return (int) (5 * density + 0.5f);
    }

    private int getInnerOffset() {
        return 0;
    }

    private int getOutterRadius() {
        return (int) (10 * density + 0.5f);
    }

    private int getOutterOffset() {
        return (int) (10 * density + 0.5f);
    }

    private int getTipPaddingTop() {
        return (int) (34.7f * density + 0.5f);
    }

    private float getTipTextSize() {
        // Kept as a float without rounding, so tip baselines can end up with fractional sums
        // before their casts.
        return 16 * density + 0.5f;
    }

    private int getTextLinePadding() {
        return (int) (5 * density + 0.5f);
    }

    private int getFrameRight(Rect frame) {
        // Uses the frame's width but not its own left and right, centring it in the view; for
        // example, a view width of 1080 and a frame width of 600 give left 240 and right 840.
        return (getWidth() + frame.width()) / 2;
    }

    private int getFrameLeft(Rect frame) {
        return (getWidth() - frame.width()) / 2;
    }

    public interface LaserAnimationListener {
        void onStartAnimation(Rect frame, int offset);
    }
}
