/*
 * An LRU bitmap cache that recycles a bitmap only when it is evicted for space, not when it is
 * replaced by a put or removed.
 */
package com.dorvira.alsongkpop.image;

import android.graphics.Bitmap;

/* bitmap cache */
public final class AlbumArtCache extends BitmapLruCache {
	public AlbumArtCache(int maxSize) {
		super(maxSize);
	}

	/* call "recycle" if evicted */
	@Override
	protected final void recycleBitmap(boolean evicted, Bitmap oldValue) {
		if (evicted) { oldValue.recycle(); }
	}
	
	@Override
	protected final void entryRemoved(boolean evicted, Object key, Object oldValue, Object newValue) {
		// Every removal goes through recycleBitmap, so subclasses change only that one hook.
		recycleBitmap(evicted, (Bitmap) oldValue);
	}
}
