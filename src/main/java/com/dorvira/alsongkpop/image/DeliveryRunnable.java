/*
 * Posted by LoadThread to the manager's handler, so the request's callback runs on the handler's
 * thread with the result bitmap, which can be null.
 */
package com.dorvira.alsongkpop.image;

import android.graphics.Bitmap;

final class DeliveryRunnable implements Runnable {
	final AlbumArtManager manager;
	private Bitmap bitmap;
	private AlbumArtRequest request;
	
	/* Constructor */
	public DeliveryRunnable(AlbumArtManager manager, Bitmap bitmap, AlbumArtRequest request) {
		this.manager = manager;
		this.bitmap = bitmap;
		this.request = request;
	}
	
	@Override
	public final void run() {
		Bitmap bm = bitmap;
		AlbumArtRequest r = request;
		r.getCallback().onAlbumArtLoaded(r, bm);
	}
}
