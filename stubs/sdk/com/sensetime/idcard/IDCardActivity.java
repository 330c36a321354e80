/*
 * Stand-in for the SenseTime ID-card scanner SDK (com.sensetime.idcard): the SDK is not served by
 * any registry and needs the camera and native code. This activity stands for the camera: what it
 * "sees" is a card description a user or a test places, either as JSON text in the intent extra
 * "com.sensetime.card.cardInfo" or in the file <filesDir>/idcard/card.json, with the pictures
 * <filesDir>/idcard/front.jpg and back.jpg (or the paths under "front"/"back" in the JSON; relative
 * paths are taken inside <filesDir>/idcard). JSON keys: name, sex, nation, year, month, day,
 * address, id, authority, validity, and optional imgName / imgID as [left, top, right, bottom].
 * While scanning, a side is "detected" once its picture is there. If nothing was placed the plain
 * view stays up, and back returns result 0.
 */
package com.sensetime.idcard;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensetime.card.Card;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The scanner screen. Subclasses get each detected side in onCardDetected (on the UI thread) and
 * finish with their own result.
 */
public class IDCardActivity extends Activity {
    private static final String TAG = "IDCardActivity";
    private static final String EXTRA_CARD_INFO = "com.sensetime.card.cardInfo";

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private TextView mTipView;
    private File mCardDir;
    private JSONObject mCardInfo;
    private IDCardRecognizer.Mode mMode = IDCardRecognizer.Mode.FRONT;
    private boolean mScanning = true;

    private final Runnable mScan = new Runnable() {
        @Override
        public void run() {
            scan();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        mTipView = new TextView(this);
        mTipView.setTextColor(Color.WHITE);
        mTipView.setText(getIntent().getStringExtra("com.sensetime.card.scanTips"));
        root.addView(mTipView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        int backDrawable = getIntent().getIntExtra("com.sensetime.card.backDrawable", 0);
        if (backDrawable != 0) {
            ImageView back = new ImageView(this);
            back.setImageResource(backDrawable);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            root.addView(back, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));
        }
        setContentView(root);

        mCardDir = new File(getFilesDir(), "idcard");
        mCardInfo = readCardInfo();
        mHandler.post(mScan);
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacks(mScan);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        setResult(0);
        finish();
    }

    /**
     * Called on the UI thread for each detected side; scanning goes on unless paused.
     */
    public void onCardDetected(Card card, Bitmap cardBitmap, Bitmap rectifiedBitmap, Bitmap faceBitmap) {
    }

    public void pauseScanning() {
        mScanning = false;
        mHandler.removeCallbacks(mScan);
    }

    public void resumeScanning() {
        mScanning = true;
        mHandler.post(mScan);
    }

    public void setRecognizeMode(IDCardRecognizer.Mode mode) {
        mMode = mode;
    }

    /**
     * Shows a tip; may be called from any thread.
     */
    public void onTextUpdate(final String text, final int color) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mTipView.setText(text);
                mTipView.setTextColor(color);
            }
        });
    }

    private void scan() {
        if (!mScanning || isFinishing() || mCardInfo == null) {
            return;
        }
        boolean front = mMode == IDCardRecognizer.Mode.FRONT;
        File picture = pictureFile(front ? "front" : "back");
        Bitmap bitmap = BitmapFactory.decodeFile(picture.getPath());
        if (bitmap == null) {
            Log.i(TAG, "nothing to see at " + picture);
            return;
        }
        IDCard card = new IDCard(front ? IDCard.Side.FRONT : IDCard.Side.BACK);
        if (front) {
            card.name = mCardInfo.optString("name", null);
            card.sex = mCardInfo.optString("sex", null);
            card.nation = mCardInfo.optString("nation", null);
            card.year = mCardInfo.optString("year", null);
            card.month = mCardInfo.optString("month", null);
            card.day = mCardInfo.optString("day", null);
            card.address = mCardInfo.optString("address", null);
            card.id = mCardInfo.optString("id", null);
            card.imgName = rect(mCardInfo.optJSONArray("imgName"));
            card.imgID = rect(mCardInfo.optJSONArray("imgID"));
        } else {
            card.authority = mCardInfo.optString("authority", null);
            card.validity = mCardInfo.optString("validity", null);
        }
        onCardDetected(card, bitmap, bitmap, null);
    }

    private File pictureFile(String side) {
        File file = new File(mCardInfo.optString(side, side + ".jpg"));
        if (!file.isAbsolute()) {
            file = new File(mCardDir, file.getPath());
        }
        return file;
    }

    private static Rect rect(JSONArray a) {
        if (a == null || a.length() < 4) {
            return null;
        }
        return new Rect(a.optInt(0), a.optInt(1), a.optInt(2), a.optInt(3));
    }

    /**
     * The description from the extra, else from card.json; null when neither is there.
     */
    private JSONObject readCardInfo() {
        String text = getIntent().getStringExtra(EXTRA_CARD_INFO);
        File file = new File(mCardDir, "card.json");
        try {
            if (text == null && file.isFile()) {
                text = readText(file);
            }
            return text == null ? null : new JSONObject(text);
        } catch (IOException e) {
            Log.w(TAG, "card description unreadable", e);
        } catch (JSONException e) {
            Log.w(TAG, "card description unreadable", e);
        }
        return null;
    }

    private static String readText(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
