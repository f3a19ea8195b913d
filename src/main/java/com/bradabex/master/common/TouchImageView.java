/*
 * Makes an image zoom with a pinch. A ScaleGestureDetector feeds each gesture step's factor into
 * setZoom. setZoom multiplies it onto the current zoom, clamps the result to 1..4, and applies it
 * as the view's X and Y scale.
 */
package com.bradabex.master.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image that a pinch zooms, between 1x and 4x.
 */
public class TouchImageView extends AppCompatImageView {
    private final ScaleGestureDetector scaleDetector;
    private float zoom = 1;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Each factor is relative to the previous step, so it is multiplied in: zoom 2
                // times a factor of 1.1 gives 2.2.
                setZoom(zoom * detector.getScaleFactor());
                return true;
            }
        });
    }

    public void setZoom(float scale) {
        // Clamps to the allowed range; for example, 5 becomes 4 and 0.5 becomes 1.
        zoom = Math.max(1, Math.min(4, scale));
        setScaleX(zoom);
        setScaleY(zoom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Returning true claims every touch, so the detector keeps receiving the rest of the
        // gesture.
        return true;
    }
}
