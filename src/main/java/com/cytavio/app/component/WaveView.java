package com.cytavio.app.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.cytavio.x2.R;

/**
 * <b>功能描述：</b>水波纹<br>
 * Two sine waves filled up to waterLevelRatio of the height: the one behind in blow_wave_color,
 * shifted by a quarter wave, the one in front in above_wave_color. The amplitude is
 * amplitudeRatio of the height and the waves move by waveShiftRatio of one wave length; WaveHelper
 * animates the three ratios. Nothing is drawn until setShowWave(true).
 */
public class WaveView extends View {

    private static final int DEFAULT_ABOVE_WAVE_COLOR = 0x66FFFFFF;
    private static final int DEFAULT_BLOW_WAVE_COLOR = 0x33FFFFFF;
    private static final float DEFAULT_AMPLITUDE_RATIO = 0.05f;

    private final Paint mAbovePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBlowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    private boolean mShowWave;
    private float mWaveShiftRatio;
    private float mWaterLevelRatio;
    private float mAmplitudeRatio = DEFAULT_AMPLITUDE_RATIO;
    /**
     * Length of one wave in px; 0 means the view's width.
     */
    private float mWaveLength;

    /**
     * progress (0-100) gives the starting water level, wave_length the length of one wave.
     */
    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WaveView);
        mAbovePaint.setColor(a.getColor(R.styleable.WaveView_above_wave_color, DEFAULT_ABOVE_WAVE_COLOR));
        mBlowPaint.setColor(a.getColor(R.styleable.WaveView_blow_wave_color, DEFAULT_BLOW_WAVE_COLOR));
        mWaterLevelRatio = a.getInt(R.styleable.WaveView_progress, 0) / 100f;
        mWaveLength = a.getDimension(R.styleable.WaveView_wave_length, 0);
        a.recycle();
        mAbovePaint.setStyle(Paint.Style.FILL);
        mBlowPaint.setStyle(Paint.Style.FILL);
    }

    public void setShowWave(boolean showWave) {
        mShowWave = showWave;
        invalidate();
    }

    public void setWaveShiftRatio(float waveShiftRatio) {
        mWaveShiftRatio = waveShiftRatio;
        invalidate();
    }

    public void setWaterLevelRatio(float waterLevelRatio) {
        mWaterLevelRatio = waterLevelRatio;
        invalidate();
    }

    public void setAmplitudeRatio(float amplitudeRatio) {
        mAmplitudeRatio = amplitudeRatio;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!mShowWave || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        drawWave(canvas, mBlowPaint, mWaveShiftRatio + 0.25f);
        drawWave(canvas, mAbovePaint, mWaveShiftRatio);
    }

    private void drawWave(Canvas canvas, Paint paint, float shift) {
        int width = getWidth();
        int height = getHeight();
        float waveLength = mWaveLength > 0 ? mWaveLength : width;
        float amplitude = mAmplitudeRatio * height;
        float level = height * (1f - mWaterLevelRatio);
        mPath.reset();
        mPath.moveTo(0, height);
        for (int x = 0; x < width + 2; x += 2) {
            int px = Math.min(x, width);
            double angle = 2 * Math.PI * (px / waveLength + shift);
            mPath.lineTo(px, (float) (level + amplitude * Math.sin(angle)));
        }
        mPath.lineTo(width, height);
        mPath.close();
        canvas.drawPath(mPath, paint);
    }
}
