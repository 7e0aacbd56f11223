/*
 * Button callbacks for the activity's update dialog. Both callbacks clear the activity's
 * updateDialog reference and dismiss the dialog, and a also opens the app's store listing and
 * finishes the activity.
 */
package com.dorvira.alsongkpop.ui;

import android.content.Intent;
import android.net.Uri;

final class RateDialogCallback
  extends com.afollestad.materialdialogs.h
{
  final AlsongTabActivity activity;

  RateDialogCallback(AlsongTabActivity paramAlsongTabActivity)
  {
    this.activity = paramAlsongTabActivity;
  }
  
  /**
   * Forgets the update dialog, dismisses it, opens this app's store page and finishes the activity.
   */
  @Override
  public final void a(com.afollestad.materialdialogs.c paramc)
  {
    this.activity.updateDialog = null;
    paramc.dismiss();
    Uri uri = Uri.parse("market://details?id=com.dorvira.alsongkpop");
    Intent intent = new Intent("android.intent.action.VIEW", uri);
    this.activity.startActivity(intent);
    this.activity.finish();
  }
  
  /**
   * Only forgets and closes the dialog, leaving the activity running.
   */
  @Override
  public final void b(com.afollestad.materialdialogs.c paramc)
  {
    this.activity.updateDialog = null;
    paramc.dismiss();
  }
}
