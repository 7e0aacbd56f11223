/*
 * Finds and loads an album's cover image from the Android media store. getBitmap asks
 * getAlbumArtUri for a cover Uri and then decodes the full bitmap from it. getAlbumArtUri hands
 * back a Uri only after opening it and checking that its image bounds decode. Both methods write
 * flags into the two static BitmapFactory.Options objects, so those settings carry over between
 * calls. Failures to open, query or decode end in a null result.
 */
package com.dorvira.alsongkpop.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.FileNotFoundException;
import java.io.IOException;

/* Album Art 정보 받아오기 */
public final class AlbumArt {
	
    /**
     * Used only by getAlbumArtUri's bounds probes; its RGB_565 and dither settings are set once in
     * the static block.
     */
    public final static BitmapFactory.Options boundsOptions = new BitmapFactory.Options(); /* Bitmap Factory Option */
    /**
     * Used only by getBitmap, which switches its inJustDecodeBounds between the size pass and the
     * full decode.
     */
    public final static BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
    static {
    	boundsOptions.inPreferredConfig = Bitmap.Config.RGB_565;
    	boundsOptions.inDither = false;
    }
	
	public static final Uri albumArtUri = Uri.parse("content://media/external/audio/albumart");

	/* albumId로 앨범아트 Uri를 찾고 해당 Uri에서 Bitmap 이미지를 가져옴 */
	public static Bitmap getBitmap(Context context, int albumId) {
		Bitmap bm = null;
		if (albumId != -1) {
			ContentResolver res = context.getApplicationContext().getContentResolver();
			// No file path is passed, so an id below -1 never yields a Uri here and the method
			// returns null.
			Uri uri = getAlbumArtUri(context, albumId, null); /* albumart의 Uri 받아오기 */
			if (uri != null) {
				ParcelFileDescriptor fd = null;
				try {
					fd = res.openFileDescriptor(uri, "r"); /* res에 따른 fd */
					decodeOptions.inJustDecodeBounds = true;
					BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(), null, decodeOptions); /* albumArt의 크기를 decode */
					
					// Must be reset, otherwise the next decode would again fill only the size
					// fields and return no bitmap.
					decodeOptions.inJustDecodeBounds = false;
					decodeOptions.inPreferQualityOverSpeed = true;
					bm = BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(), null, decodeOptions);
				} catch (FileNotFoundException e) {
					
				} catch (IllegalStateException e) {
					
				} catch (Exception e){
					
				} finally {
					try {
						if (fd != null)
							fd.close();
					} catch (IOException ex) {
					}
				}

			}

		}

		return bm;
	}

	/**
	 * Ids of 0 or more are probed under albumArtUri. Ids below -1 fall back to looking up the
	 * track by its file path. An id of -1, or a negative id with a null or empty path, gives null.
	 */
	public static Uri getAlbumArtUri(Context context, int albumId, String filePath) {
		if (albumId != -1) {
			ContentResolver res = context.getApplicationContext().getContentResolver();
			
			if(albumId >= 0){ /* 먼저 Albumart에서 검색 */
				Uri uri = ContentUris.withAppendedId(albumArtUri, albumId);
				ParcelFileDescriptor fd = null;

				try {
					fd = res.openFileDescriptor(uri, "r");
					boundsOptions.inJustDecodeBounds = true;
					BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(), null, boundsOptions);
					// BitmapFactory reports -1 sizes when the stream isn't a decodable image, so a
					// Uri that opens but holds no picture is rejected.
					if (boundsOptions.outHeight == -1 || boundsOptions.outWidth == -1) { /* 해당 albumId로 찾은 bitmap 이미지가 없을 경우 null 반환 */
						uri = null;
					}

				} catch (Exception e) {
					e.printStackTrace();
					uri = null;
				} finally {
					if (fd != null) {
						try {
							fd.close();
						} catch (IOException ex) {
						}
					}
				}

				return uri;
				
			}else{
				if(filePath != null && filePath.length() > 0){ /* File Path가 있을 경우 해당 경로에서 검색 */
					
					Cursor c = null;
					Uri uri;
					
					try {
						c = res.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] {
								MediaStore.Audio.Media._ID , MediaStore.Audio.Media.DATA},
								MediaStore.Audio.Media.DATA + "=?", new String[] { filePath }, null);
					} catch (Exception e) {
						return null;
					}
							
					if (c != null) {
						if (c.getCount() == 0 || !c.moveToFirst()) {
							try {
								c.close();
								return null;
							} catch (Exception e) {
								return null;
							}
						}
						
						// Column 0 is _ID from the projection; only the first matching row is
						// used.
						int whichFound = c.getInt(0);
						
						try {
							c.close();
						} catch (Exception e) {
							
						}
						
						uri = Uri.parse("content://media/external/audio/media/" + whichFound + "/albumart");

						ParcelFileDescriptor fd = null;

						try {
							fd = res.openFileDescriptor(uri, "r");
							boundsOptions.inJustDecodeBounds = true;
							BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(), null, boundsOptions);
							if (boundsOptions.outHeight == -1 || boundsOptions.outWidth == -1) {
								uri = null;
							}
							
						} catch (Exception e) {
							e.printStackTrace();
							uri = null;
						} finally {
							if (fd != null) {
								try {
									fd.close();
								} catch (IOException ex) {
								}
							}
						}
						
						return uri;
						
					} else {
						return null;
					}
				}
			}
			
		}
		
		return null;
	}

}
