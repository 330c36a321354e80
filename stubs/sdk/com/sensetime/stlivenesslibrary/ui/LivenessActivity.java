/*
 * Stand-in for the SenseTime liveness SDK (com.sensetime.stlivenesslibrary): the SDK is not served
 * by any registry and needs the camera and native code. This activity stands for the camera: the
 * face frames it "sees" are the picture files (names with a ".") a user or a test places in
 * <filesDir>/liveness_frames. It copies them into the EXTRA_RESULT_PATH folder, together with one
 * extension-less result record (livenessResult) listing the requested motions, the sound and output
 * settings and the frames, and returns RESULT_OK. With no frames placed it returns RESULT_CANCELED.
 */
package com.sensetime.stlivenesslibrary.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * The liveness check screen, started for a result.
 */
public class LivenessActivity extends Activity {
    private static final String TAG = "LivenessActivity";

    /**
     * The folder the results are written to.
     */
    public static final String EXTRA_RESULT_PATH = "com.sensetime.liveness.resultPath";

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mDetect = new Runnable() {
        @Override
        public void run() {
            setResult(detect() ? RESULT_OK : RESULT_CANCELED);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView motions = new TextView(this);
        motions.setBackgroundColor(Color.BLACK);
        motions.setTextColor(Color.WHITE);
        motions.setGravity(Gravity.CENTER);
        motions.setText(getIntent().getStringExtra("com.sensetime.liveness.motionSequence"));
        setContentView(motions);
        mHandler.post(mDetect);
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacks(mDetect);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        mHandler.removeCallbacks(mDetect);
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Writes the results; false when there is nothing to see or nowhere to write.
     */
    private boolean detect() {
        String resultPath = getIntent().getStringExtra(EXTRA_RESULT_PATH);
        File[] frames = new File(getFilesDir(), "liveness_frames").listFiles();
        if (resultPath == null || frames == null) {
            return false;
        }
        Arrays.sort(frames);
        File outDir = new File(resultPath);
        outDir.mkdirs();
        File[] old = outDir.listFiles();
        if (old != null) {
            for (File f : old) {
                f.delete();
            }
        }
        StringBuilder record = new StringBuilder();
        record.append("motionSequence=")
                .append(getIntent().getStringExtra("com.sensetime.liveness.motionSequence")).append('\n');
        record.append("soundNotice=").append(getIntent().getBooleanExtra("soundNotice", false)).append('\n');
        record.append("outputType=").append(getIntent().getIntExtra("output_type_config", 0)).append('\n');
        int count = 0;
        try {
            for (File frame : frames) {
                if (frame.isFile() && frame.getName().contains(".")) {
                    copy(frame, new File(outDir, frame.getName()));
                    record.append("frame=").append(frame.getName()).append(' ').append(frame.length()).append('\n');
                    count++;
                }
            }
            if (count == 0) {
                return false;
            }
            OutputStream out = new FileOutputStream(new File(outDir, "livenessResult"));
            try {
                out.write(record.toString().getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Log.w(TAG, "liveness result not written", e);
            return false;
        }
        return true;
    }

    private static void copy(File from, File to) throws IOException {
        InputStream in = new FileInputStream(from);
        try {
            OutputStream out = new FileOutputStream(to);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
