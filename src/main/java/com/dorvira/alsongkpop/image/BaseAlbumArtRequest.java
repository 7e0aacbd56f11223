/*
 * Holds the callback, target size and exact-size flag that the concrete requests share. Subclasses
 * set exactSize themselves and supply decode and getKey.
 */
package com.dorvira.alsongkpop.image;

public abstract class BaseAlbumArtRequest implements AlbumArtRequest {	
	private AlbumArtCallback callback;
	int width;
	int height;
	boolean exactSize;
	
	public BaseAlbumArtRequest(AlbumArtCallback callback) {
		// A size of -1 means no resize, because scaleBitmap leaves a bitmap unscaled when either
		// requested dimension is not positive.
		this(callback, -1, -1);
	}
			
	public BaseAlbumArtRequest(AlbumArtCallback callback, int width, int height) {
		// DeliveryRunnable calls the callback without checking it, so a null callback is refused
		// here.
		if (callback == null) {
			throw new IllegalArgumentException("AlbumArtLoadCallback is null");
		}
		this.callback = callback;
		this.width = width;
		this.height = height;
	}

	@Override
	public final AlbumArtCallback getCallback() { return callback; }
	@Override
	public final int getWidth() { return width; }
	@Override
	public final int getHeight() {return height; }
	@Override
	public final boolean isExactSize() {return exactSize; }
}
