/*
 * Each frame, applyTransformation interpolates the angle and builds a camera transform that
 * rotates about the chosen axis and shifts along Z. It then scales that transform's perspective
 * terms by screen density and wraps it in translations so the pivot is the given centre. The
 * Camera is created in initialize, which the animation framework calls before any frame; all other
 * state is fixed at construction.
 */
package com.bellalia.microschool.utils;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Rotates a view in 3D about its centre around the X or Y axis (the classroom status card flip).
 */
public class Rotate3dAnimation extends Animation {
    /**
     * Any axis value other than ROTATE_X_AXIS rotates around Y.
     */
    public static final int ROTATE_X_AXIS = 0;
    public static final int ROTATE_Y_AXIS = 1;

    private final float fromDegrees;
    private final float toDegrees;
    private final float centerX;
    private final float centerY;
    private final float depthZ;
    private final int axis;
    private final boolean reverse;
    private final float density;
    private Camera camera;

    /**
     * @param reverse true moves away along Z as the animation runs, false comes back
     */
    public Rotate3dAnimation(Context context, float fromDegrees, float toDegrees, float centerX, float centerY,
                             float depthZ, int axis, boolean reverse) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.centerX = centerX;
        this.centerY = centerY;
        this.depthZ = depthZ;
        this.axis = axis;
        this.reverse = reverse;
        this.density = context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        camera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Linear interpolation: from 0 to 90 degrees at interpolatedTime 0.5 gives 45.
        float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
        Matrix matrix = t.getMatrix();
        // save and restore bracket the camera changes so each frame starts from an untransformed
        // camera instead of adding to the previous frame's rotation.
        camera.save();
        // With depthZ 300 at time 0.25, reverse gives z 75 and grows toward 300; otherwise z is
        // 225 and shrinks to 0 at the end.
        camera.translate(0, 0, reverse ? depthZ * interpolatedTime : depthZ * (1 - interpolatedTime));
        if (axis == ROTATE_X_AXIS) {
            camera.rotateX(degrees);
        } else {
            camera.rotateY(degrees);
        }
        camera.getMatrix(matrix);
        camera.restore();
        // keeps the perspective the same on dense screens
        float[] values = new float[9];
        matrix.getValues(values);
        // Only the two perspective entries are divided; at density 3 they become a third of the
        // camera's values, while the rotation and translation entries are left as they are.
        values[Matrix.MPERSP_0] = values[Matrix.MPERSP_0] / density;
        values[Matrix.MPERSP_1] = values[Matrix.MPERSP_1] / density;
        matrix.setValues(values);
        // preTranslate moves the centre to the origin before the camera transform and
        // postTranslate moves it back afterwards, so the rotation pivots on (centerX, centerY)
        // instead of the view's top-left corner.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
