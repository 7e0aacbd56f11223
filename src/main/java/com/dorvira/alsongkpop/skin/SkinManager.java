/*
 * Holds one process-wide skin provider and forwards each lookup to it. setSkin swaps providers:
 * the old one is released, then id 1 installs BlackSkinResources and any other id installs
 * ThemeResources, each attached to the supplied context. Until setSkin installs a provider, every
 * getter returns its null or 0 fallback.
 */
package com.dorvira.alsongkpop.skin;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

public final class SkinManager {
	private volatile SkinResources provider;
	private static SkinManager instance;
	
	public volatile boolean ready;
	public volatile int skinId;
	
	private SkinManager() {
		skinId = -1;
	}
	
	public static SkinManager getInstance() {
		if (instance == null) {
			instance = new SkinManager();
		}
		return instance;
	}
	
	public final Drawable getDrawable(int keyCode) {
		Drawable drawable = null;
		if (provider != null)
			drawable = provider.getDrawable(keyCode);
		return drawable;
	}
	
	/**
	 * skinId is reset to -1 before the comparison, so the branch runs for every id except -1,
	 * which leaves no provider installed.
	 */
	public final void setSkin(Context context, int skinId) {
		if (provider != null) {
			provider.release();
			provider = null;
		}
		ready = false;
		this.skinId = -1;
		ready = true;
		if (this.skinId != skinId) {
			this.skinId = skinId;
			switch (skinId) {
			case 1: // black skin
				provider = new BlackSkinResources();
				break;
			default:
				provider = new ThemeResources();
				break;
			}
			if (provider != null) {
				provider.attach(context);
			}
		}
	}
	
	public final int getColor(int keyCode) {
		int color = 0;
		if (provider != null)
			color = provider.getColor(keyCode);
		return color;
	}
	
	public final int getResourceId(int keyCode) {
		int resourceId = 0;
		if (provider != null)
			resourceId = provider.getResourceId(keyCode);
		return resourceId;
	}
	
	public final ColorStateList getColorStateList(int keyCode) {
		ColorStateList colorStateList = null;
		if (provider != null)
			colorStateList = provider.getColorStateList(keyCode);
		return colorStateList;
	}
}
