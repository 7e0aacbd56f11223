/*
 * Shadows that let Robolectric run Android's own code where its default shadows cut it short, so
 * that the app runs as on a device: tabs and activity groups (TabHost, TabActivity, ActivityGroup
 * and LocalActivityManager) start their child activities, and a child activity knows its parent
 * and, as on the API level the app was written for (22), uses the application's Resources object,
 * so that a locale the app sets on it reaches the screens in the tabs too.
 * The SDK-sandbox check Android 15 makes when an activity is launched asks a package-manager call
 * Robolectric does not have; no app here runs in the SDK sandbox. Registered in
 * robolectric.properties for the tests and the start command.
 */
package standin;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

public final class RealAndroid {
	private RealAndroid() {
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(Activity.class)
	public static class RealParentActivity extends ShadowActivity {
		@RealObject
		private Activity realActivity;

		@Implementation
		protected Activity getParent() {
			return ReflectionHelpers.getField(realActivity, "mParent");
		}

		// As Android's Activity.finish: an activity embedded in a group asks the group to finish it.
		@Implementation
		protected void finish() {
			Activity parent = getParent();
			if (parent != null)
				parent.finishFromChild(realActivity);
			else
				super.finish();
		}

		// Up to API 22 an activity's context had the application's Resources object; Android 15
		// gives one started by an activity group resources of its own, in the device's locale.
		@Implementation
		protected void performCreate(Bundle icicle, PersistableBundle persistentState) {
			if (getParent() != null) {
				ReflectionHelpers.callInstanceMethod(realActivity.getBaseContext(), "setResources",
						ClassParameter.from(Resources.class, realActivity.getApplication().getResources()));
				ReflectionHelpers.setField(realActivity, "mResources", null);
				ReflectionHelpers.setField(realActivity, "mTheme", null);
			}
			reflector(DirectActivity.class, realActivity).performCreate(icicle, persistentState);
		}
	}

	@ForType(value = Activity.class, direct = true)
	interface DirectActivity {
		void performCreate(Bundle icicle, PersistableBundle persistentState);
	}

	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends RealParentActivity {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends RealActivityGroup {
	}

	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSdkSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}
}
