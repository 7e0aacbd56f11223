/*
 * Fades a view in from transparent while moving it from a set depth back to its normal plane, with
 * the depth transform centred on the view's middle using the width and height given at
 * construction.
 */
package com.dorvira.alsongkpop.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class FlipAnimation extends Animation {
	private Camera camera;

	/**
	 * Starting Z offset shared by all instances: at time 0 the view is offset by 100, at 0.5 by
	 * 50, and at 1 by none.
	 */
	static float depth = 100;

	private float width;
	private float height;

	public FlipAnimation(float width, float height) {
		this.camera = new Camera();
		this.width = width;
		this.height = height;
	}

	@Override
	protected final void applyTransformation(float interpolatedTime, Transformation transformation) {

		super.applyTransformation(interpolatedTime, transformation);
		final Matrix matrix = transformation.getMatrix();

		// Alpha follows the interpolated time directly, so the view is fully opaque only when the
		// animation ends.
		transformation.setAlpha(interpolatedTime);

		camera.save();

		camera.translate(0, 0, depth * (1.0f - interpolatedTime));

		camera.getMatrix(matrix);
		camera.restore();

		// Shifting by half the size before the camera matrix and back after it makes the depth
		// effect pivot on the view's centre rather than its top-left corner.
		matrix.preTranslate(-width / 2, -height / 2);
		matrix.postTranslate(width / 2, height / 2);
	}
}
