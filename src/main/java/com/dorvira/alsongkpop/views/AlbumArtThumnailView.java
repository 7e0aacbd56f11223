/*
 * ImageView that draws its image and then paints up to two optional overlays on top: a divider
 * strip along the right edge and a tag drawable in the bottom-right corner. Each overlay is
 * supplied through its setter and drawn only when non-null. The setters do not call invalidate, so
 * a new overlay shows on the next draw.
 */
package com.dorvira.alsongkpop.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dorvira.alsongkpop.R;

public class AlbumArtThumnailView extends ImageView {
	private Drawable rightDividerDrawable;
	private int rightDividerWidth;
	private Drawable tagDrawable;

	public AlbumArtThumnailView(Context context) {
		super(context);
		init();
	}

	public AlbumArtThumnailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AlbumArtThumnailView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		if (!isInEditMode()) {
			// Skipped in the layout editor, which leaves the divider width at 0 until
			// setRightDividerWidth is called.
			rightDividerWidth = getContext().getResources().getDimensionPixelSize(R.dimen.width_default_album_art_divider);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		final int width = getWidth();
		final int height = getHeight();

		if (rightDividerDrawable != null) {
			rightDividerDrawable.setBounds(width - rightDividerWidth, 0, width, height);
			rightDividerDrawable.draw(canvas);
		}

		if (tagDrawable != null) {
			// The tag is anchored by its intrinsic size; e.g. a 20x12 tag on a 100x100 view covers
			// x 80..100 and y 88..100.
			tagDrawable.setBounds(width - tagDrawable.getIntrinsicWidth(), height - tagDrawable.getIntrinsicHeight(), width, height);
			tagDrawable.draw(canvas);
		}
	}

	public void setRightDividerDrawable(Drawable rightDividerDrawable) {
		this.rightDividerDrawable = rightDividerDrawable;
	}

	public void setRightDividerWidth(int rightDividerWidth) {
		this.rightDividerWidth = rightDividerWidth;
	}

	public void setTagDrawable(Drawable tagDrawable) {
		this.tagDrawable = tagDrawable;
	}
}
