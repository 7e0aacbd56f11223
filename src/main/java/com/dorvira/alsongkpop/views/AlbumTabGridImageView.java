/*
 * ImageView forced to be square: after the normal measure pass, the measured height is replaced
 * with the measured width, so each grid cell is as tall as it is wide.
 */
package com.dorvira.alsongkpop.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AlbumTabGridImageView extends ImageView {
	public AlbumTabGridImageView(Context context) {
		super(context);
	}

	public AlbumTabGridImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AlbumTabGridImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth()); // Snap to width
	}
}
