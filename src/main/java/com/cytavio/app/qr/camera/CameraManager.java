package com.cytavio.app.qr.camera;

import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * Owns the back camera for the QR scanner, in portrait. While no camera is open there is no
 * framing rect and no resolution, and the viewfinder draws nothing.
 */
public final class CameraManager {

    private static CameraManager sInstance;

    private Camera mCamera;
    /**
     * Preview size as the camera gives it (landscape).
     */
    private Point mCameraResolution;
    private Rect mFramingRect;

    private CameraManager() {
    }

    public static synchronized CameraManager get() {
        if (sInstance == null) {
            sInstance = new CameraManager();
        }
        return sInstance;
    }

    /**
     * Opens the back camera on first call and shows its preview on holder. IOException when the
     * device has no usable camera.
     */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (mCamera == null) {
            Camera camera;
            try {
                camera = Camera.open();
            } catch (RuntimeException e) {
                throw new IOException("camera unavailable: " + e.getMessage());
            }
            if (camera == null) {
                throw new IOException("no back camera");
            }
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = choosePreviewSize(parameters);
            if (size != null) {
                parameters.setPreviewSize(size.width, size.height);
                camera.setParameters(parameters);
            }
            Camera.Size previewSize = camera.getParameters().getPreviewSize();
            mCameraResolution = new Point(previewSize.width, previewSize.height);
            camera.setDisplayOrientation(90);
            mCamera = camera;
        }
        mCamera.setPreviewDisplay(holder);
    }

    public synchronized void closeDriver() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
            mCameraResolution = null;
            mFramingRect = null;
        }
    }

    public synchronized void startPreview() {
        if (mCamera != null) {
            mCamera.startPreview();
        }
    }

    public synchronized void stopPreview() {
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }

    /**
     * Sends the next preview frame to handler as message what: arg1 and arg2 are the landscape
     * width and height, obj the YUV bytes.
     */
    public synchronized void requestPreviewFrame(final Handler handler, final int what) {
        if (mCamera == null) {
            return;
        }
        final Point resolution = mCameraResolution;
        mCamera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                handler.obtainMessage(what, resolution.x, resolution.y, data).sendToTarget();
            }
        });
    }

    /**
     * The square to aim at, in screen pixels: 5/8 of the screen width, centred. Null while the
     * camera is closed.
     */
    public synchronized Rect getFramingRect() {
        if (mCamera == null) {
            return null;
        }
        if (mFramingRect == null) {
            DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
            int size = metrics.widthPixels * 5 / 8;
            int left = (metrics.widthPixels - size) / 2;
            int top = (metrics.heightPixels - size) / 2;
            mFramingRect = new Rect(left, top, left + size, top + size);
        }
        return mFramingRect;
    }

    /**
     * The preview size turned to portrait; null while the camera is closed.
     */
    public synchronized Point getRotatedResolution() {
        if (mCameraResolution == null) {
            return null;
        }
        return new Point(mCameraResolution.y, mCameraResolution.x);
    }

    /**
     * The largest supported preview size that fits the screen turned to landscape.
     */
    private static Camera.Size choosePreviewSize(Camera.Parameters parameters) {
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes == null) {
            return null;
        }
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        int maxWidth = Math.max(metrics.widthPixels, metrics.heightPixels);
        int maxHeight = Math.min(metrics.widthPixels, metrics.heightPixels);
        Camera.Size best = null;
        for (Camera.Size size : sizes) {
            if (size.width <= maxWidth && size.height <= maxHeight
                    && (best == null || size.width * size.height > best.width * best.height)) {
                best = size;
            }
        }
        return best;
    }
}
