/*
 * Keeps one zero-length, fill-after animation per view, looked up through a weak map, and stores
 * transform values on it. ViewTranslator sets a field, computes bounds and invalidates the parent.
 * The framework then calls applyTransformation on the next draw, which builds the matrix in
 * applyMatrix. computeBounds reuses the same matrix code to find where the transformed view lands
 * in its parent.
 */
package com.belriza.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * Emulates view transform properties on platforms that lack them by applying
 * a zero-length, fill-after animation to the view.
 */
public final class TransformAnimation extends Animation {
  /**
   * The SDK string is parsed as a number; the value is true below API level 11.
   */
  public static final boolean legacyPlatform = Integer.valueOf(Build.VERSION.SDK).intValue() < Build.VERSION_CODES.HONEYCOMB;

  private final Camera camera = new Camera();
  /**
   * Keyed weakly by view, so an entry does not by itself keep a view alive.
   */
  private static final WeakHashMap animations = new WeakHashMap();
  public final WeakReference viewRef;
  public float alpha = 1.0F;
  private float pivotX;
  private float pivotY;
  public float translationY;
  private float scaleX = 1.0F;
  private float scaleY = 1.0F;
  private float rotationX;
  private float rotationY;
  private float rotationZ;
  /**
   * Stays false in the code shown, so the pivot is always the view's center.
   */
  private boolean hasPivot;
  /**
   * Holds the area before a change; transformedBounds is scratch space for the area after it.
   */
  public final RectF bounds = new RectF();
  public final RectF transformedBounds = new RectF();
  private final Matrix matrix = new Matrix();
  private float translationX;

  private TransformAnimation(View view) {
    setDuration(0L);
    setFillAfter(true);
    // Attaching here makes the view draw with this animation. getOrCreate relies on this when it
    // checks getAnimation.
    view.setAnimation(this);
    this.viewRef = new WeakReference(view);
  }

  public static TransformAnimation getOrCreate(View view) {
    TransformAnimation anim = (TransformAnimation) animations.get(view);
    // A cached instance is reused only while it is still the view's animation. If something
    // replaced it, a fresh one with default values is attached.
    if ((anim == null) || (anim != view.getAnimation())) {
      anim = new TransformAnimation(view);
      animations.put(view, anim);
    }
    return anim;
  }

  private void applyMatrix(Matrix matrix, View view) {
    float width = view.getWidth();
    float height = view.getHeight();

    float px = this.hasPivot ? this.pivotX : width / 2.0F;
    float py = this.hasPivot ? this.pivotY : height / 2.0F;

    float rx = this.rotationX;
    float ry = this.rotationY;
    float rz = this.rotationZ;
    if ((rx != 0.0F) || (ry != 0.0F) || (rz != 0.0F)) {
      Camera camera = this.camera;
      camera.save();
      camera.rotateX(rx);
      camera.rotateY(ry);
      camera.rotateZ(-rz);
      camera.getMatrix(matrix);
      camera.restore();
      // The camera rotates about the origin, so shifting by the pivot before and back after makes
      // the rotation turn about the pivot instead.
      matrix.preTranslate(-px, -py);
      matrix.postTranslate(px, py);
    }

    float sx = this.scaleX;
    float sy = this.scaleY;
    if ((sx != 1.0F) || (sy != 1.0F)) {
      matrix.postScale(sx, sy);
      // Keeps the pivot fixed while scaling. With width 100, pivot 50 and scale 2 the shift is
      // -50, so x 50 maps to 50, 0 maps to -50 and 100 maps to 150.
      matrix.postTranslate(-(px / width) * (sx * width - width), -(py / height) * (sy * height - height));
    }

    // Translation is applied last, after rotation and scale.
    matrix.postTranslate(this.translationX, this.translationY);
  }

  @Override
  protected final void applyTransformation(float interpolatedTime, Transformation t) {
    View view = (View) this.viewRef.get();
    if (view != null) {
      t.setAlpha(this.alpha);
      applyMatrix(t.getMatrix(), view);
    }
  }

  public final void computeBounds(RectF dest, View view) {
    dest.set(0.0F, 0.0F, view.getWidth(), view.getHeight());
    Matrix matrix = this.matrix;
    matrix.reset();
    applyMatrix(matrix, view);
    matrix.mapRect(dest);
    // Mapping happens in the view's local space; the offset moves the result into parent
    // coordinates.
    dest.offset(view.getLeft(), view.getTop());

    // These swaps keep left not above right and top not above bottom, so floor and ceil in the
    // caller round outward.
    if (dest.right < dest.left) {
      float f = dest.right;
      dest.right = dest.left;
      dest.left = f;
    }

    if (dest.bottom < dest.top) {
      float f = dest.top;
      dest.top = dest.bottom;
      dest.bottom = f;
    }
  }
}
