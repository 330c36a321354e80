/*
 * Two-pass identity-card scan screen that reads the front of the card, then the back, and returns
 * the result. A front detection fills the personal fields of id_card and puts image extras into
 * dataIntent. It then shows the back-side prompt, switches the recognizer to BACK and resumes
 * scanning. A back detection adds authority and validity, puts the IDCard into the intent, sets
 * result code 1 and finishes. Both fields live across the two callbacks, so a back scan without a
 * front scan returns null personal fields.
 */
package com.sensetime.stlivenesslibrary.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import com.sensetime.card.Card;
import com.sensetime.idcard.IDCardActivity;
import com.sensetime.idcard.IDCardRecognizer;
import com.sensetime.stlivenesslibrary.data.IDCard;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class MyIDCardActivity extends IDCardActivity {
    /**
     * Takes the parent class's simple name, so these log lines appear under "IDCardActivity".
     */
    private static final String TAG = IDCardActivity.class.getSimpleName();

    public static final String SC_ID="screenshotsID";
    public static final String SC_NAME="screenshotsName";

    /**
     * Filled over both callbacks and returned as one Serializable extra.
     */
    private IDCard id_card=new IDCard();

    private Intent dataIntent = new Intent();

    // MyIDCardActivity 中回调从 IDCardActivity 继承
    @Override
    public void onCardDetected(Card card, Bitmap cardBitmap, Bitmap rectifiedBitmap, Bitmap faceBitmap) {
        // 暂停扫描
        pauseScanning();

        com.sensetime.idcard.IDCard.Side side = ((com.sensetime.idcard.IDCard)card).getSide();
        if (side == com.sensetime.idcard.IDCard.Side.FRONT) {
            Log.i(TAG,((com.sensetime.idcard.IDCard)card).getFrontalInfo());

            id_card.name=((com.sensetime.idcard.IDCard) card).getStrName();
            id_card.sex=((com.sensetime.idcard.IDCard) card).getStrSex();
            id_card.nation=((com.sensetime.idcard.IDCard) card).getStrNation();
            id_card.year=((com.sensetime.idcard.IDCard) card).getStrYear();
            id_card.month=((com.sensetime.idcard.IDCard) card).getStrMonth();
            id_card.day=((com.sensetime.idcard.IDCard) card).getStrDay();
            id_card.address=((com.sensetime.idcard.IDCard) card).getStrAddress();
            id_card.id=((com.sensetime.idcard.IDCard) card).getStrID();

            // Image data from the recognized front, kept under the public SC_NAME and SC_ID keys
            // for the caller to read.
            dataIntent.putExtra(SC_NAME,((com.sensetime.idcard.IDCard) card).getImgName());
            dataIntent.putExtra(SC_ID,((com.sensetime.idcard.IDCard) card).getImgID());


            onTextUpdate("扫描成功", Color.WHITE);
            // Shows "scan succeeded" now and the back-side prompt 1000 ms later. The later call
            // runs on the Timer's own thread, not on the UI thread.
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    onTextUpdate("请将身份证反面放入扫描框内",Color.rgb(241, 83, 83));
                }
            };
            Timer timer = new Timer();
            timer.schedule(task, 1000);


            // 调用方要求时附带矫正后的正面图像（JPEG）
            if (getIntent() != null && getIntent().getBooleanExtra("com.sensetime.card.rectifiedImageFront", false)) {
                ByteArrayOutputStream rectifiedByteOutputStream = new ByteArrayOutputStream();
                // Quality 80 on the 0–100 JPEG scale. The same encoding is used for the back image
                // under its own extra key.
                rectifiedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, rectifiedByteOutputStream);
                dataIntent.putExtra("com.sensetime.card.rectifiedImageFront", rectifiedByteOutputStream.toByteArray());
                try {
                    rectifiedByteOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Switching the mode before resuming makes the next detection the back side; without
            // it the front could be read again.
            setRecognizeMode(IDCardRecognizer.Mode.BACK);
            resumeScanning();
        } else if (side == com.sensetime.idcard.IDCard.Side.BACK) {
            Log.i(TAG,((com.sensetime.idcard.IDCard)card).getBackSideInfo());

            id_card.authority=((com.sensetime.idcard.IDCard) card).getStrAuthority();
            id_card.validity=((com.sensetime.idcard.IDCard) card).getStrValidity();

            // 调用方要求时附带矫正后的反面图像（JPEG）
            if (getIntent() != null && getIntent().getBooleanExtra("com.sensetime.card.rectifiedImage", false)) {
                ByteArrayOutputStream rectifiedByteOutputStream = new ByteArrayOutputStream();
                rectifiedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, rectifiedByteOutputStream);
                dataIntent.putExtra("com.sensetime.card.rectifiedImage", rectifiedByteOutputStream.toByteArray());
                try {
                    rectifiedByteOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Stores the same IDCard instance that both passes filled.
            dataIntent.putExtra("com.sensetime.card.scanResult",id_card);//增加自己实名的数据相应类

            // The result code is 1, not Activity.RESULT_OK (-1), so callers must test for 1.
            setResult(1,dataIntent);
            finish();
        }
    }
}
