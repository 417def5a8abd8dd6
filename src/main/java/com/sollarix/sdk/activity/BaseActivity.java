/*
 * Keeps a touch-down that lands outside the window from reaching the default touch handling, and
 * gives subclasses the activity as a shared `mContext`.
 */
package com.sollarix.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class BaseActivity extends Activity {

	/**
	 * Set to the activity itself in `onCreate`, so it is only usable after `super.onCreate` has
	 * run in a subclass.
	 */
	protected Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
	}
	
	@Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        // Only the initial press is checked, and only outside presses are consumed. Any other
        // touch goes to `Activity.onTouchEvent`, which can finish an activity touched outside its
        // window.
        if (action == MotionEvent.ACTION_DOWN) {
            if (isOutOfBounds(this, event)) {
                return true;
            }
        }

        return super.onTouchEvent(event);
    }

    private boolean isOutOfBounds(Activity context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = context.getWindow().getDecorView();
        // Coordinates are window-relative, so a press counts as outside only past the slop margin.
        // With width 600 and slop 32, x = 620 is inside and x = 640 is outside.
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }
}
