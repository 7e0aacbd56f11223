/*
 * Stand-in for the device's wallpaper. It replaces Robolectric's WallpaperManager shadow, which names
 * a class Android 15 lacks (android.app.wallpaper.WallpaperDescription) and fails to load, so
 * Android's own WallpaperManager runs; with no wallpaper service that has no picture, while a device
 * always has one: here a plain dark blue one, the size of the screen. Registered in
 * robolectric.properties.
 */
package standin;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WallpaperManager.class)
public class DeviceWallpaper {
	@Implementation
	protected Drawable getDrawable() {
		DisplayMetrics screen = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
		Bitmap wallpaper = Bitmap.createBitmap(screen.widthPixels, screen.heightPixels, Bitmap.Config.ARGB_8888);
		wallpaper.eraseColor(0xFF1A3A5C);
		return new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), wallpaper);
	}
}
