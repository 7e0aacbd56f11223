/*
 * Loads the album art for an album id from the MediaStore albumart content provider and decodes it
 * subsampled to fit a bound. Decoding makes two passes over one file descriptor: the first reads
 * only the image dimensions, and the second decodes the pixels with the computed inSampleSize.
 * computeSampleSize takes the ceiling of the larger of the two size ratios. For a 1000x800 image
 * and a 300x300 bound, height gives 3 and width gives 4, so 4 is used. BitmapFactory applies
 * sample sizes as powers of two.
 */
package com.dorvira.alsongkpop.image;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;

/* retrieve album art on MediaStore (ALBUM_ART) */
public final class MediaStoreAlbumArtRequest extends BaseAlbumArtRequest {
	/**
	 * The album id is appended to this base URI to address one album's art.
	 */
	private static final Uri albumArtUri = Uri.parse("content://media/external/audio/albumart");
	
	private ContentResolver resolver;
	private AlbumArtKey key;
		
	public MediaStoreAlbumArtRequest(ContentResolver resolver, int songId, int albumId, int width, int height, boolean exactSize, AlbumArtCallback callback) {
		super(callback, width, height);
		this.resolver = resolver;
		this.key = new AlbumArtKey(songId, albumId);
		this.exactSize = exactSize;
	}
	
	/**
	 * Leaves the size at -1 and exactSize false, so decode is bounded by its arguments and the
	 * result is never resized.
	 */
	public MediaStoreAlbumArtRequest(ContentResolver resolver, int songId, int albumId, AlbumArtCallback callback) {
		super(callback);
		this.resolver = resolver;
		this.key = new AlbumArtKey(songId, albumId);
	}

	@Override
	public final Bitmap decode(int width, int height) {
		Bitmap bitmap = null;
		Uri uri = Uri.parse(String.format("content://media/external/audio/media/%d/albumart", key.songId));
		
    	if (resolver != null && uri != null) {
    		ParcelFileDescriptor pfd = null;
    		try {
    			Uri art = ContentUris.withAppendedId(albumArtUri, key.albumId);
    			// A missing art entry throws FileNotFoundException, which is caught below and
    			// yields null.
    			pfd = resolver.openFileDescriptor(art, "r");
    			if (pfd == null) {
    				return null;
    			}
                
    			FileDescriptor fd = pfd.getFileDescriptor();
    	        /* don't put whole bitmap into memory, only get the image dimensions */
    	        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
    	        bitmapOptions.inJustDecodeBounds = true;
    	        // With inJustDecodeBounds set, this call allocates no pixels and only fills
    	        // outWidth and outHeight.
    	        BitmapFactory.decodeFileDescriptor(fd, null, bitmapOptions);
    	        int scale;
    	        int imageWidth = bitmapOptions.outWidth;
    	        int imageHeight = bitmapOptions.outHeight;

    	        // Exact-size requests are bounded by their own size. Other requests use the width
    	        // and height passed in, which LoadThread sets to the manager's maximum.
    	        if (exactSize) {
    	        	scale = AlbumArtManager.computeSampleSize(imageWidth, imageHeight, this.width, this.height);
    	        } else {
    	        	scale = AlbumArtManager.computeSampleSize(imageWidth, imageHeight, width, height);
    	        }

    	        bitmapOptions.inJustDecodeBounds = false;
    	        bitmapOptions.inSampleSize = scale;

    	        bitmap = BitmapFactory.decodeFileDescriptor(fd, null, bitmapOptions);
    		} catch (FileNotFoundException e) {
            } catch (IllegalStateException e) {
            } catch (SQLException e) {
            } finally {
                // The descriptor is closed whether decoding succeeded, failed or returned early.
                if (pfd != null) {
                    try {
						pfd.close();
					} catch (IOException e) {
					}
                }
            }
    	}
    	return bitmap;
	}
	
	@Override
	public final Object getKey() {
		// Keys compare by album id, so songs that share an album hit the same cache entry.
		return key;
	}
}
