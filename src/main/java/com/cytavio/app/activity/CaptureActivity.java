package com.cytavio.app.activity;

import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.cytavio.app.XLog;
import com.cytavio.app.component.ViewfinderView;
import com.cytavio.app.link.IntentUtils;
import com.cytavio.app.qr.camera.CameraManager;
import com.cytavio.app.st.STConst;
import com.cytavio.app.utils.PhoneUtil;
import com.cytavio.app.utils.ToastUtil;
import com.cytavio.data.QRCode;
import com.cytavio.x2.R;

import java.io.IOException;

/**
 * Merchant QR scanner. Preview frames are decoded on a worker thread; a decoded text (or one
 * handed over in the extra KEY_QR_TEXT) is checked by IntentUtils.doQRCode and, when it is a
 * signed pay code, opened through QRCode.doAction.
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback,
        ViewfinderView.LaserAnimationListener {
    public static final String KEY_QR_TEXT = "qr_text";
    /**
     * Pause before scanning again after a code that was not accepted.
     */
    private static final long RESTART_DELAY = 2000;
    private static final int MSG_DECODE = 1;
    private static final int MSG_DECODE_SUCCEEDED = 2;
    private static final int MSG_DECODE_FAILED = 3;
    private static final int MSG_RESTART_PREVIEW = 4;

    private SurfaceView mPreview;
    private ViewfinderView mViewfinder;
    private View mLaserArea;
    private View mLaserLine;
    private boolean mHasSurface;
    private boolean mLaserStarted;
    private HandlerThread mDecodeThread;
    private Handler mDecodeHandler;

    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DECODE_SUCCEEDED:
                    handleText((String) msg.obj);
                    break;
                case MSG_DECODE_FAILED:
                case MSG_RESTART_PREVIEW:
                    requestFrame();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture_qrcode);
        mPreview = (SurfaceView) findViewById(R.id.preview_view);
        mViewfinder = (ViewfinderView) findViewById(R.id.viewfinder_view);
        mLaserArea = findViewById(R.id.laser_line_area);
        mLaserLine = findViewById(R.id.qrcode_laser_line);
        mViewfinder.setOnStartLaserAnimationListener(this);

        String text = getIntent().getStringExtra(KEY_QR_TEXT);
        if (!TextUtils.isEmpty(text)) {
            handleText(text);
        }
    }

    @Override
    public long getActivityPageId() {
        return STConst.ST_PAGE_QR;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mDecodeThread = new HandlerThread("qr_decode");
        mDecodeThread.start();
        mDecodeHandler = new Handler(mDecodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_DECODE) {
                    String text = decode((byte[]) msg.obj, msg.arg1, msg.arg2);
                    if (text != null) {
                        mHandler.obtainMessage(MSG_DECODE_SUCCEEDED, text).sendToTarget();
                    } else {
                        mHandler.sendEmptyMessage(MSG_DECODE_FAILED);
                    }
                }
            }
        };
        SurfaceHolder holder = mPreview.getHolder();
        if (mHasSurface) {
            startCamera();
        } else {
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mHandler.removeCallbacksAndMessages(null);
        CameraManager.get().closeDriver();
        mDecodeThread.quit();
        mDecodeThread = null;
        mDecodeHandler = null;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!mHasSurface) {
            mHasSurface = true;
            startCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHasSurface = false;
    }

    private void startCamera() {
        PhoneUtil.checkAndRequestCameraPermission(this, PhoneUtil.REQUEST_CODE_REQUEST_CAMERA_PERMISSION,
                new PhoneUtil.Callback() {
                    @Override
                    public void onPermissionGet() {
                        openCamera();
                    }
                });
    }

    private void openCamera() {
        try {
            CameraManager.get().openDriver(mPreview.getHolder());
            CameraManager.get().startPreview();
            mViewfinder.drawViewfinder();
            requestFrame();
        } catch (IOException e) {
            XLog.d("open camera failed " + e);
            ToastUtil.toastMsg(R.string.toast_error_in_open_camera);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PhoneUtil.REQUEST_CODE_REQUEST_CAMERA_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED && mHasSurface) {
            openCamera();
        }
    }

    private void requestFrame() {
        if (mDecodeHandler != null) {
            CameraManager.get().requestPreviewFrame(mDecodeHandler, MSG_DECODE);
        }
    }

    /**
     * Runs on the decode thread: the luminance plane of the YUV frame is enough for a QR code, in
     * any orientation.
     */
    private static String decode(byte[] data, int width, int height) {
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0,
                    width, height, false);
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            return null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private void handleText(String text) {
        XLog.d("qrcode " + text);
        if (IntentUtils.doQRCode(this, text)) {
            new QRCode(text).doAction(this);
            finish();
        } else {
            mHandler.sendEmptyMessageDelayed(MSG_RESTART_PREVIEW, RESTART_DELAY);
        }
    }

    /**
     * Called on every viewfinder draw; the first call lays the laser line over the frame, posted
     * so the layout change happens outside the draw.
     */
    @Override
    public void onStartAnimation(final Rect frame, final int offset) {
        if (mLaserStarted) {
            return;
        }
        mLaserStarted = true;
        mLaserArea.post(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(frame.width() - 2 * offset,
                        frame.height() - 2 * offset);
                lp.leftMargin = (mViewfinder.getWidth() - frame.width()) / 2 + offset;
                lp.topMargin = frame.top + offset;
                mLaserArea.setLayoutParams(lp);
                mLaserArea.setVisibility(View.VISIBLE);
                TranslateAnimation animation = new TranslateAnimation(0, 0, 0, frame.height() - 2 * offset);
                animation.setDuration(2000);
                animation.setRepeatCount(Animation.INFINITE);
                mLaserLine.startAnimation(animation);
            }
        });
    }
}
