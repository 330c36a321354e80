/*
 * Callback interface receiving fling gestures as two MotionEvents plus velocities.
 */
package com.cytavio.app.event;

import android.view.MotionEvent;

public interface OnListMotionEventListener {
	public boolean onFling (MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
}
