/*
 * A touch listener that passes every event to a GestureDetector. It calls onSwipeUp, which does
 * nothing unless overridden, on a fling that is mostly vertical, moves upward more than 100 pixels
 * and is faster than 100 pixels per second.
 */
package models;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports a swipe over a view. Callers override the direction they need.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {

    private static final int SWIPE_THRESHOLD = 100;
    private static final int SWIPE_VELOCITY_THRESHOLD = 100;
    private final GestureDetector gestureDetector;

    public OnSwipeTouchListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureListener());
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    public void onSwipeUp() {
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true on the down event keeps the gesture going, so the detector gets the
            // later events it needs to report a fling.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            float diffY = e2.getY() - e1.getY();
            float diffX = e2.getX() - e1.getX();
            // Screen y grows downward, so an upward swipe has a negative diffY. For example, y
            // from 500 to 350 gives diffY=-150; with diffX=20 and velocityY=-800, all three checks
            // pass.
            if (Math.abs(diffY) > Math.abs(diffX) && -diffY > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                onSwipeUp();
                return true;
            }
            return false;
        }
    }
}
