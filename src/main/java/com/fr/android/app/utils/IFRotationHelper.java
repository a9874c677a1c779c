/*
 * Builds one Rotate3d animation per call and starts it on the given view; the caller chooses the
 * start and end angles for each half. Only the first half has a listener, and its end is what
 * triggers jumpToFirst for TO_MAIN_PAGE. Both halves keep their last frame, so a view turned to 90
 * degrees stays edge-on and unseen until the other half runs.
 */
package com.fr.android.app.utils;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

import com.fr.android.base.IFBaseViewActivity;

/**
 * The turn about the vertical axis between the home page and the main page: the first half turns
 * a view away (to 90 degrees), the last half turns the new one in. The kind says what follows the
 * first half: TO_MAIN_PAGE jumps from the activity to the main page; other kinds (3, the home page
 * turning in) are followed by nothing.
 */
public class IFRotationHelper {

    /**
     * The home page turns away, then the main page opens.
     */
    public static final int TO_MAIN_PAGE = 6;

    private static final long DURATION = 300;

    private static final float DEPTH = 310.0f;

    private final IFBaseViewActivity activity;

    private final int kind;

    public IFRotationHelper(IFBaseViewActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    public void applyFirstRotation(View view, float start, float end) {
        // Width and height are read now, so the view must already be laid out; before layout both
        // are 0 and the turn pivots on the top-left corner.
        Rotate3d rotation = new Rotate3d(start, end, view.getWidth() / 2.0f, view.getHeight() / 2.0f);
        rotation.setInterpolator(new AccelerateInterpolator());
        rotation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The jump waits until the first half ends, so the switch happens while the old
                // view is edge-on.
                if (kind == TO_MAIN_PAGE) {
                    activity.jumpToFirst();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(rotation);
    }

    public void applyLastRotation(View view, float start, float end) {
        Rotate3d rotation = new Rotate3d(start, end, view.getWidth() / 2.0f, view.getHeight() / 2.0f);
        rotation.setInterpolator(new DecelerateInterpolator());
        view.startAnimation(rotation);
    }

    /**
     * Turns a view about the vertical axis through its centre, pushed back as it turns.
     */
    private static class Rotate3d extends Animation {
        private final float fromDegrees;
        private final float toDegrees;
        private final float centerX;
        private final float centerY;
        private Camera camera;

        Rotate3d(float fromDegrees, float toDegrees, float centerX, float centerY) {
            this.fromDegrees = fromDegrees;
            this.toDegrees = toDegrees;
            this.centerX = centerX;
            this.centerY = centerY;
            setDuration(DURATION);
            // Keeps the last frame after the animation ends instead of snapping back to the start
            // angle.
            setFillAfter(true);
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            // The Camera is made here, not in the constructor, so applyTransformation always has
            // one once the animation starts.
            camera = new Camera();
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
            // Depth grows with the angle: 0 at 0 degrees, 155 at 45, 310 at 90, so the view
            // recedes as it turns edge-on.
            float depth = DEPTH * Math.abs(degrees) / 90.0f;
            Matrix matrix = t.getMatrix();
            // save and restore undo this frame's translate and rotate on the camera, so each frame
            // starts from the same camera.
            camera.save();
            camera.translate(0.0f, 0.0f, depth);
            camera.rotateY(degrees);
            camera.getMatrix(matrix);
            camera.restore();
            // Moving the centre to the origin before the camera matrix and back after makes the
            // turn pivot on the centre rather than the top-left corner.
            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);
        }
    }
}
