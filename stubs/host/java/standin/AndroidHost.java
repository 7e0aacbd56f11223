/*
 * Stand-in for the part of Android that starts an app: it mounts the external storage and puts the
 * media store stand-in in place, gives the device an ANDROID_ID,
 * sends the launcher intent, brings up each activity the app asks for as Android would, runs the
 * main looper while the app works, and shows what each screen holds (its texts and a screenshot).
 * Robolectric plays the rest of Android; with robolectric.bindRealServices it also creates the
 * services the app binds.
 */
package standin;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.ComponentCaller;
import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import static org.robolectric.Shadows.shadowOf;

public final class AndroidHost {
	private final Application app = RuntimeEnvironment.getApplication();

	public AndroidHost() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStoreProvider.AUTHORITY);
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c0e71b2d486");
		ShadowMediaPlayer.setMediaInfoProvider(new StreamedMedia());
	}

	/** The intent a home screen sends to start the app: its MAIN/LAUNCHER activity. */
	public Intent launcherIntent() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
		return intent.setClassName(app, info.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	/**
	 * Starts the activity the intent names and every activity it goes on to start, until the one
	 * named by last is up or none is started within the time given; each one brought up is handed
	 * to the listener once the main looper is idle. Returns the last one brought up.
	 */
	public Activity launch(Intent intent, Class<? extends Activity> last, long timeoutMillis, Consumer<Activity> listener) throws Exception {
		Activity activity = null;
		while (intent != null) {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			activity = Robolectric.buildActivity(type, intent).setup().get();
			if (type == last) {
				settle(timeoutMillis / 5);
				listener.accept(activity);
				break;
			}
			idle();
			listener.accept(activity);
			intent = waitForNextActivity(timeoutMillis);
		}
		return activity;
	}

	/** Runs the main looper, and lets background work post back to it, until the app starts an activity. */
	private Intent waitForNextActivity(long timeoutMillis) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (System.currentTimeMillis() < end) {
			idle();
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null)
				return next;
			Thread.sleep(20);
		}
		return null;
	}

	/**
	 * Brings up the activity the app has just started over the requester's window, which Android
	 * pauses (with the activity group or tab shell the requester runs in).
	 */
	public <T extends Activity> T startNext(Class<T> type, Activity requester) {
		Intent next = shadowOf(app).getNextStartedActivity();
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(topOf(requester));
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/**
	 * Android's part once an activity started for a result has finished: its result goes to the
	 * requester (through the activity group it runs in, which hands it to that child), and the
	 * requester's window comes back to the front.
	 */
	public void returnResult(Activity finished, Activity requester) {
		Activity receiver = requester.getParent() != null ? requester.getParent() : requester;
		ShadowActivity result = Shadow.extract(finished);
		((ShadowActivity) Shadow.extract(receiver)).receiveResult(finished.getIntent(), result.getResultCode(), result.getResultIntent());
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(topOf(requester));
		idle();
	}

	/**
	 * Android's part once an activity that a tab's activity (or one of its fragments) started for a
	 * result has finished: the result goes through the tab shell to that tab's activity, by its id
	 * in the shell, and the shell's window comes back to the front.
	 */
	public void returnResultToTab(Activity finished, Activity tab) {
		ShadowActivity.IntentForResult request;
		do
			request = shadowOf(app).getNextStartedActivityForResult();
		while (!request.intent.filterEquals(finished.getIntent()));
		ShadowActivity result = Shadow.extract(finished);
		ReflectionHelpers.callInstanceMethod(Activity.class, tab.getParent(), "dispatchActivityResult",
				ReflectionHelpers.ClassParameter.from(String.class, ReflectionHelpers.getField(tab, "mEmbeddedID")),
				ReflectionHelpers.ClassParameter.from(int.class, request.requestCode), ReflectionHelpers.ClassParameter.from(int.class, result.getResultCode()),
				ReflectionHelpers.ClassParameter.from(Intent.class, result.getResultIntent()),
				ReflectionHelpers.ClassParameter.from(ComponentCaller.class, null), ReflectionHelpers.ClassParameter.from(String.class, "result"));
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(topOf(tab));
		idle();
	}

	/**
	 * Android's part once the activity brought up over another has finished: the one beneath
	 * (with the activity group or tab shell it runs in) comes back to the front.
	 */
	public void backTo(Activity activity) {
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(topOf(activity));
		idle();
	}

	private static Activity topOf(Activity activity) {
		while (activity.getParent() != null)
			activity = activity.getParent();
		return activity;
	}

	/**
	 * Android's part for a system broadcast: each receiver the manifest names for it gets it
	 * (Robolectric's own delivery does not match the filters' data schemes).
	 */
	public void receive(Intent broadcast) throws Exception {
		for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(broadcast, 0))
			((BroadcastReceiver) Class.forName(receiver.activityInfo.name).getDeclaredConstructor().newInstance()).onReceive(app, broadcast);
		idle();
	}

	/**
	 * Android's media scanner going over the storage, as after a mount: the app is told when it
	 * starts and ends, and in between the media store is brought up to the files.
	 */
	public void mediaScan() throws Exception {
		Uri storage = Uri.fromFile(Environment.getExternalStorageDirectory());
		receive(new Intent(Intent.ACTION_MEDIA_SCANNER_STARTED, storage));
		MediaStore.scanVolume(app.getContentResolver(), MediaStore.VOLUME_EXTERNAL);
		receive(new Intent(Intent.ACTION_MEDIA_SCANNER_FINISHED, storage));
	}

	/** Runs the main looper for a while, so that the work the app has started in the background can post back. */
	public void settle(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		do {
			idle();
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
		idle();
	}

	/** Runs the main looper until the condition holds (work queued behind slower background work may take seconds), at most the given time. */
	public void settleUntil(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
			settle(50);
	}

	public void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Android's part for startService (Robolectric only records the intents): each intent the app
	 * has sent to the running service's class goes to its onStartCommand; others are dropped.
	 */
	public void startCommands(Service service) {
		idle();
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; )
			if (intent.getComponent().getClassName().equals(service.getClass().getName()))
				service.onStartCommand(intent, 0, 0);
		idle();
	}

	/**
	 * Android's part for the home key: each activity given that is still started (Robolectric keeps
	 * finished and covered ones started) is paused if in front, then stopped.
	 */
	public void home(List<Activity> activities) {
		for (Activity activity : activities) {
			if (activity.isResumed())
				InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
			ReflectionHelpers.callInstanceMethod(Activity.class, activity, "performStop",
					ReflectionHelpers.ClassParameter.from(boolean.class, false), ReflectionHelpers.ClassParameter.from(String.class, "home"));
		}
		idle();
	}

	/**
	 * Android's part when Wi-Fi is switched on and connects, or is switched off: the Wi-Fi radio's
	 * state and the network the connectivity service reports (mobile data stays connected).
	 */
	public void wifi(boolean connected) {
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(connectivity).setActiveNetworkInfo(connected ? wifi : connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE));
		((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(connected);
	}

	/**
	 * Android's part when the screen goes off (power key or timeout): the device is no longer
	 * interactive, the keyguard locks, and SCREEN_OFF goes to the receivers registered for it.
	 */
	public void screenOff() {
		shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
		shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
	}

	/** Android's part for the running tasks: the front task has the activity on its top. */
	public void inFront(Activity activity) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = activity.getComponentName();
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
	}

	/** The texts the activity's window shows, in layout order. */
	public static List<String> textsShown(Activity activity) {
		List<String> texts = new ArrayList<>();
		collectTexts(activity.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collectTexts(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
	}

	/** Draws the activity's window into a PNG file. */
	public static void screenshot(Activity activity, File file) throws IOException {
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
