/*
 * Receives the player service's binder and hands it to the application object, clearing it again
 * when the service disconnects.
 */
package com.dorvira.alsongkpop;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dorvira.alsongkpop.service.AlsongServiceBinder;
import com.dorvira.alsongkpop.utils.LogUtil;

final class AlsongServiceConnection
    implements ServiceConnection {
  final AlsongAndroid app;

  AlsongServiceConnection(AlsongAndroid app) {
    this.app = app;
  }

  @Override
  public final void onServiceConnected(ComponentName componentName, IBinder service) {
    LogUtil.info("serviceConnected");
    // Assumes the bound service returns an AlsongServiceBinder; another binder type would throw
    // ClassCastException here.
    app.playerService = ((AlsongServiceBinder) service);
  }

  @Override
  public final void onServiceDisconnected(ComponentName componentName) {
    LogUtil.info("serviceDisconnected");
    // Clearing makes the app's player methods fall back to their defaults. The binding remains, so
    // the framework calls onServiceConnected again if the service restarts.
    app.playerService = null;
  }
}
