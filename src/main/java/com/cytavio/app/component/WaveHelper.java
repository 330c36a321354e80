/*
 * Drives a WaveView through three property animators played together. The wave shift ratio loops
 * from 0 to 1 every second. The water level ratio moves once between the given values with
 * deceleration. The amplitude ratio swings between 0.0001 and 0.05 over 5 seconds, back and forth
 * without end. ObjectAnimator reaches each property through the WaveView setter that matches its
 * name. start only makes the wave visible until updateAnimation has built a set, and each update
 * ends the previous set before building a new one.
 */
package com.cytavio.app.component;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

public class WaveHelper {

    private WaveView mWaveView;
    private AnimatorSet mAnimatorSet;
    /**
     * Kept apart from the set so the water level's playback position can be read and moved.
     */
    private ObjectAnimator mWaterLevelAnim;

    public WaveHelper(WaveView waveView) {
        mWaveView = waveView;
    }

    public void start() {
        mWaveView.setShowWave(true);
        if (mAnimatorSet != null) {
            mAnimatorSet.start();
        }
    }

    public void updateAnimation(float waterLevelStart, float waterLevelEnd, int waterLevelAnimDuration) {
        // Ends the old set first, so two sets never drive the same WaveView properties at once.
        cancel();
        List<Animator> animators = new ArrayList<Animator>();

        // horizontal animation.
        // wave waves infinitely.
        ObjectAnimator waveShiftAnim = ObjectAnimator.ofFloat(mWaveView, "waveShiftRatio", 0f, 1f);
        waveShiftAnim.setRepeatCount(ValueAnimator.INFINITE);
        waveShiftAnim.setDuration(1000);
        waveShiftAnim.setInterpolator(new LinearInterpolator());
        animators.add(waveShiftAnim);

        // vertical animation.
        // water level moves from waterLevelStart to waterLevelEnd, duration given in seconds
        mWaterLevelAnim = ObjectAnimator.ofFloat(mWaveView, "waterLevelRatio", waterLevelStart, waterLevelEnd);
        // Converts seconds to milliseconds; for example, 3 becomes 3000.
        mWaterLevelAnim.setDuration(waterLevelAnimDuration * 1000);
        mWaterLevelAnim.setInterpolator(new DecelerateInterpolator());
        animators.add(mWaterLevelAnim);

        // amplitude animation.
        // wave grows big then grows small, repeatedly
        ObjectAnimator amplitudeAnim = ObjectAnimator.ofFloat(mWaveView, "amplitudeRatio", 0.0001f, 0.05f);
        amplitudeAnim.setRepeatCount(ValueAnimator.INFINITE);
        amplitudeAnim.setRepeatMode(ValueAnimator.REVERSE);
        amplitudeAnim.setDuration(5000);
        amplitudeAnim.setInterpolator(new LinearInterpolator());
        animators.add(amplitudeAnim);

        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playTogether(animators);
        start();
    }

    public void setCurrentWaterLevel(long playTime) {
        // A play time of zero or less is ignored, as is a call made before updateAnimation.
        if (mWaterLevelAnim != null && playTime > 0) {
            mWaterLevelAnim.setCurrentPlayTime(playTime);
        }
    }

    public long getCurrentWaterLevel() {
        // Returns elapsed play time in milliseconds, not a level ratio; it is 0 before the first
        // updateAnimation.
        return mWaterLevelAnim != null ? mWaterLevelAnim.getCurrentPlayTime() : 0;
    }

    public void cancel() {
        if (mAnimatorSet != null) {
            mAnimatorSet.end();
        }
    }
}
