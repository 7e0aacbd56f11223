/*
 * Shadows that let Robolectric run Android's own code where its default shadows cut it short, so
 * that the app runs as on a device: tabs and activity groups (TabHost, TabActivity, ActivityGroup
 * and LocalActivityManager) start their child activities, and a child activity knows its parent.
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
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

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
