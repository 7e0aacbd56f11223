/*
 * Stand-in for the home screen and the system's app-widget service, for the app's home-screen
 * widgets. place() puts a widget of a provider on the home screen as a launcher does: it binds a new
 * widget id to the provider its manifest receiver declares (android.appwidget.provider meta-data),
 * shows the provider XML's initial layout, sends APPWIDGET_ENABLED when it is the provider's first
 * widget, then opens the provider's configure activity for the id, or sends APPWIDGET_UPDATE when
 * it has none. Each of these broadcasts goes to a new instance of the provider, as on Android.
 * tap() sends the PendingIntent the app set on a widget's view (RemoteViews.setOnClickPendingIntent),
 * as the launcher does.
 * Two shadows fill in what Robolectric leaves out (registered in robolectric.properties):
 * BroadcastReceiver.peekService gives the binder of a service the app has bound (Robolectric's
 * gives none), and AppWidgetManager.updateAppWidget(ComponentName, ...) updates every placed widget
 * of the provider (Robolectric's drops it).
 */
package standin;

import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowBroadcastReceiver;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;
import org.xmlpull.v1.XmlPullParser;

import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

public final class HomeScreen {
	private static final String ANDROID = "http://schemas.android.com/apk/res/android";
	private final Application app = RuntimeEnvironment.getApplication();
	private final AppWidgetManager manager = AppWidgetManager.getInstance(app);
	private int nextId = 1;

	/** Places a widget of the provider; returns its id. */
	public int place(Class<? extends AppWidgetProvider> provider) throws Exception {
		ComponentName component = new ComponentName(app, provider);
		XmlResourceParser xml = app.getPackageManager().getReceiverInfo(component, PackageManager.GET_META_DATA)
				.loadXmlMetaData(app.getPackageManager(), AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
		while (xml.next() != XmlPullParser.START_TAG)
			;
		AppWidgetProviderInfo info = new AppWidgetProviderInfo();
		info.provider = component;
		info.initialLayout = xml.getAttributeResourceValue(ANDROID, "initialLayout", 0);
		String configure = xml.getAttributeValue(ANDROID, "configure");
		if (configure != null)
			info.configure = new ComponentName(app.getPackageName(), configure);
		boolean first = manager.getAppWidgetIds(component).length == 0;
		ShadowAppWidgetManager shadow = shadowOf(manager);
		if (first)
			shadow.addInstalledProvider(info);
		int id = nextId++;
		shadow.bindAppWidgetId(id, component);
		manager.updateAppWidget(id, new RemoteViews(app.getPackageName(), info.initialLayout));
		if (first)
			deliver(provider, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
		if (info.configure != null)
			app.startActivity(new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setComponent(info.configure)
					.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		else
			deliver(provider, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { id }));
		return id;
	}

	private void deliver(Class<? extends AppWidgetProvider> provider, Intent intent) {
		ReflectionHelpers.callConstructor(provider).onReceive(app, intent.setComponent(new ComponentName(app, provider)));
	}

	/** What the widget shows now. */
	public View view(int id) {
		return shadowOf(manager).getViewFor(id);
	}

	/** A tap on a view of a widget. */
	public void tap(View view) throws Exception {
		int tag = ReflectionHelpers.getStaticField(Class.forName("com.android.internal.R$id"), "pending_intent_tag");
		((PendingIntent) view.getTag(tag)).send();
	}

	@Implements(BroadcastReceiver.class)
	public static class PeekService extends ShadowBroadcastReceiver {
		@Implementation
		protected IBinder peekService(Context context, Intent service) {
			Object bound = ReflectionHelpers.getField(Shadow.extract(ShadowInstrumentation.getInstrumentation()), "realBoundServices");
			Map<ComponentName, Object> records = ReflectionHelpers.getField(bound, "records");
			Object record = records.get(service.getComponent());
			if (record == null)
				return null;
			Map<Object, IBinder> binders = ReflectionHelpers.getField(record, "binders");
			return binders.isEmpty() ? null : binders.values().iterator().next();
		}
	}

	@Implements(AppWidgetManager.class)
	public static class ProviderUpdate extends ShadowAppWidgetManager {
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}
}
