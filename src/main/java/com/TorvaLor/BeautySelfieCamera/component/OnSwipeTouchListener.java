/*
 * Feeds touches to a GestureDetector and reports a fling as a left or right swipe when it is
 * mostly horizontal, at least 100 px long and at least 100 px/s fast; subclasses override the two
 * empty callbacks to act on it.
 */
package com.TorvaLor.BeautySelfieCamera.component;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns a horizontal fling into onSwipeLeft or onSwipeRight.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {

    private static final int SWIPE_DISTANCE = 100, SWIPE_VELOCITY = 100;
    private final GestureDetector gestureDetector;

    public OnSwipeTouchListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event lets the detector see the rest of the gesture and so
                // detect the fling.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                float distanceX = e2.getX() - e1.getX();
                // E.g. dx -150, dy 40 and vx -800 pass every test and count as a left swipe; dx 80
                // is too short and returns false.
                if (Math.abs(distanceX) < Math.abs(e2.getY() - e1.getY())
                        || Math.abs(distanceX) < SWIPE_DISTANCE || Math.abs(velocityX) < SWIPE_VELOCITY)
                    return false;
                if (distanceX > 0)
                    onSwipeRight();
                else
                    onSwipeLeft();
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    public void onSwipeLeft() {
    }

    public void onSwipeRight() {
    }
}
