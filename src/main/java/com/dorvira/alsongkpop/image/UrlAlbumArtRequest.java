/*
 * Loads an image by URL. It first looks in the disk cache folder; otherwise it downloads the image
 * with 5-second connect and read timeouts and writes a PNG copy to disk, named after the URL's
 * hash code. A download is kept only when the counted bytes equal the Content-Length, so a
 * truncated body yields null. On a caught failure, any bitmap already built is recycled and null
 * is returned. The input stream is closed in a finally block.
 */
package com.dorvira.alsongkpop.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public final class UrlAlbumArtRequest extends BaseAlbumArtRequest {
	private Context context;
	private String url;
	
	public UrlAlbumArtRequest(Context context, String url, int width, int height, boolean exactSize, AlbumArtCallback callback) {
		super(callback, width, height);
		this.exactSize = exactSize;
		this.context = context;
		this.url = url;
	}
	
	public UrlAlbumArtRequest(Context context, String url, AlbumArtCallback callback) {
		super(callback);
		this.context = context;
		this.url = url;
	}

	@Override
	public final Bitmap decode(int width, int height) {
	    Bitmap bitmap = null;
	    
	    InputStream in = null;
      
	    AlbumArtFileCache.getInstance();
	    
	    try {
	    	/* if in cache => return bitmap */
	    	bitmap = FileCache(context, url);
	    	if (bitmap != null) {
	    		return bitmap;
	    	}
	    	
	    	/* download from url */
	    	URL urlInput = new URL(url);
	    	URLConnection uc = urlInput.openConnection();
	    	uc.setConnectTimeout(5000);
	    	uc.setReadTimeout(5000);
	        in = new CountingInputStream(this, uc.getInputStream());
	        // This is -1 when the server sends no length. In that case bytesRead can never equal
	        // it, and the bitmap is dropped below.
	        int totalLength = uc.getContentLength();
	        bitmap = BitmapFactory.decodeStream(in);
	        
	        if (bitmap != null) {
	        	/* input stream reading is not completed */
	        	long bytesRead = ((CountingInputStream) in).getBytesRead();
	        	// The decoder may stop before the end of the body, so the rest is skipped to let
	        	// the count reach the full length. For example, with a length of 5000 and 4900
	        	// bytes read, 100 bytes are skipped to reach 5000. A short skip leaves a mismatch.
	        	if (bytesRead < totalLength) {
	        		in.skip(totalLength - bytesRead);
	        	}
	        	
	        	/* downloading is failed */
	        	if (((CountingInputStream) in).getBytesRead() != totalLength) {
	        		if (!bitmap.isRecycled()) {
	        			bitmap.recycle();
	        		}
	        		bitmap = null;
	        		return bitmap;
	        	}
	        	
	        	/* store to file-cache unless already stored & return bitmap, and delete file if it failed */
	        	boolean success = false;
	        	// This creates the folder if it is absent. A null result means there is no
	        	// external cache, and the bitmap is returned without being stored.
	        	File file = AlbumArtFileCache.getCacheDir(context, true);
	        	if (file != null) {       	

	        		// The name matches the one FileCache searches for.
	        		file = new File(file + File.separator + url.hashCode());
	        		// An existing file is kept unchanged and is not rewritten.
	        		if (!file.exists()) {
			        	FileOutputStream fos = null;
			        	try {
			        		fos = new FileOutputStream(file);
			        		success = bitmap.compress(Bitmap.CompressFormat.PNG, 0 /* ignored for PNG */, fos);
			        	} catch (IOException e) {
			        	} finally {
			        		if (fos != null) {
			        			try {
			        				fos.close();
				        			// A failed compress leaves a partial file, which is deleted so
				        			// a later lookup cannot decode it.
				        			if (!success) {
				        				file.delete();
			        				}
								} catch (IOException e) {
								}
			        		}
			        	}
	        		}

	        	}
	        }
	        
	    } catch (MalformedURLException e) {
	    	if (bitmap != null) {
	    		if (!bitmap.isRecycled()) {
	    			bitmap.recycle();
	    		}
	    		bitmap = null;
	    	}
	    } catch (IOException e) {			
	    	if (bitmap != null) {
	    		if (!bitmap.isRecycled()) {
	    			bitmap.recycle();
	    		}
	    		bitmap = null;
	    	}
	    } catch (OutOfMemoryError oome) {
	    	if (bitmap != null) {
	    		if (!bitmap.isRecycled()) {
	    			bitmap.recycle();
	    		}
	    		bitmap = null;
	    	}
	    } finally {
	        if (in != null) {
	        	try {
					in.close();
				} catch (IOException e) {
				}
	        }
	    }

	    return bitmap;
	}
	
	/* look up the bitmap in file-cache and update its lastModified time */
	private static Bitmap FileCache(Context context, String url) {
		Bitmap bitmap = null;

		File file = AlbumArtFileCache.getCacheDir(context, false);
		if (file != null) {
			File[] files = file.listFiles();
	    	long now = System.currentTimeMillis();
	    	String fileName = String.valueOf(url.hashCode());
		    for (File f : files) {
		    	if (f.getName().equals(fileName)) {
		    		/* update lastModified time */
		    		f.setLastModified(now);
		        	bitmap = BitmapFactory.decodeFile(f.getPath());
		            return bitmap;
		    	}
		    }		
		}
		
		return null;
	}

	@Override
	public final Object getKey() {
		// The URL string is the cache key, so entries match by string equality.
		return url;
	}
}
