/*
 * LRU cache of bitmaps sized in bytes, so the maxSize passed in is a byte budget. Entries evicted
 * for space are recycled, while entries replaced by put or removed explicitly are left alone.
 */
package com.dorvira.alsongkpop.image;

import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.util.LruCache;

/* bitmap cache */
public class BitmapLruCache extends LruCache {
	public BitmapLruCache(int maxSize) {
		super(maxSize);
	}

	/* default : call "recycle" if evicted */
	protected void recycleBitmap(boolean evicted, Bitmap oldValue) {
		if (evicted) { oldValue.recycle(); }
	}
	
	@Override
	protected void entryRemoved(boolean evicted, Object key, Object oldValue, Object newValue) {
		recycleBitmap(evicted, (Bitmap) oldValue);
	}
	
	@Override
	protected int sizeOf(Object key, Object value) {
        final Bitmap bitmap = (Bitmap) value;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                // getByteCount exists only from API 12 onward.
                return bitmap.getByteCount();
        }
        else {                 
                // Earlier versions estimate the size as width times height times bytes per pixel.
                // For example, a 100x100 RGB_565 bitmap counts as 20,000 bytes.
                int bytes = bitmap.getWidth() * bitmap.getHeight();
                Bitmap.Config config = bitmap.getConfig();
                if (config != null) {
                	switch (config) {
                	case ALPHA_8:
                		bytes *= 1;
                		break;
                	case ARGB_4444:
                	case RGB_565:
                		bytes *= 2;
                		break;
                	default:
                		bytes *= 4;
                		break;
                	}
                } else { bytes *= 4; }
                return bytes;
        }
	}
}
