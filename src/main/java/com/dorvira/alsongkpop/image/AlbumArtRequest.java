/*
 * Work item that LoadThread takes from the queue, decodes on a cache miss and then delivers to its
 * callback.
 */
package com.dorvira.alsongkpop.image;

import android.graphics.Bitmap;

public interface AlbumArtRequest {
	public Bitmap decode(int width, int height);
	public Object getKey();
	public int getWidth();
	public int getHeight();
	public boolean isExactSize();
	public AlbumArtCallback getCallback();
}
