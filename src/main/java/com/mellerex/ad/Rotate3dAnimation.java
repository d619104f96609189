package com.mellerex.ad;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * An animation that rotates the view on the Y axis between two specified angles.
 * This animation also adds a translation on the Z axis (depth) to improve the effect.
 */
final class Rotate3dAnimation extends Animation {
    private final float fromDegrees;
    private final float toDegrees;
    private float pivotX;
    private float pivotY;
    private float depth;
    private final boolean reverse;
    private Camera camera;

    /**
     * Creates a new 3D rotation on the Y axis. The rotation is defined by its
     * start angle and its end angle. Both angles are in degrees. The rotation
     * is performed around a center point on the 2D space, defined by a pair of
     * X and Y coordinates, called pivotX and pivotY. The Z axis distance is
     * also controlled by the depth parameter.
     *
     * @param fromDegrees the start angle of the 3D rotation
     * @param toDegrees the end angle of the 3D rotation
     * @param pivotX the X center of the 3D rotation
     * @param pivotY the Y center of the 3D rotation
     * @param depth the depth of the 3D rotation (Z axis)
     * @param reverse true if the translation should be reversed, false otherwise
     */
    public Rotate3dAnimation(float fromDegrees, float toDegrees,
            float pivotX, float pivotY, float depth, boolean reverse) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.depth = depth;
        this.reverse = reverse;
    }

    public final void setCenterAndDepth(float x, float y, float z) {
        this.pivotX = x;
        this.pivotY = y;
        this.depth = z;
    }

    @Override
    protected final void applyTransformation(float interpolatedTime, Transformation transformation) {
        final float fromDegrees = this.fromDegrees;
        float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;

        final float centerX = this.pivotX;
        final float centerY = this.pivotY;
        final Camera camera = this.camera;

        final Matrix matrix = transformation.getMatrix();

        camera.save();
        if (reverse) {
            camera.translate(0.0f, 0.0f, depth * interpolatedTime);
        } else {
            camera.translate(0.0f, 0.0f, depth * (1.0f - interpolatedTime));
        }
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();

        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }

    @Override
    public final void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        camera = new Camera();
    }
}
