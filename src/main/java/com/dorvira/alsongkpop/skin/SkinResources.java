/*
 * Defines the per-skin lookups by integer key; an implementation is attached to a Context before
 * lookups and released when replaced.
 */
package com.dorvira.alsongkpop.skin;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

public interface SkinResources {
	public Drawable getDrawable(int keyCode);
	
	public int getColor(int keyCode);

	public int getResourceId(int keyCode);
	
	public ColorStateList getColorStateList(int keyCode);

	public void release();
	
	public void attach(Context context);
}
