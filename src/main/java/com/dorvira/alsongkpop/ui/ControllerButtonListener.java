/*
 * Turns each click on the bound view into a broadcast that carries a fixed key-code extra and is
 * sent through the application context.
 */
package com.dorvira.alsongkpop.ui;

import android.content.Intent;
import android.view.View;

final class ControllerButtonListener implements View.OnClickListener {
    final AlsongTabActivity activity;
    ControllerButtonListener(AlsongTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent("com.dorvira.alsongkpop.ALSONG_CONTROLLER_BUTON");
        intent.putExtra("com.estosft.alsongkpop.ALSONG_CONTROLLER_BUTTON.KEYCODE", 3);
        this.activity.getApplicationContext().sendBroadcast(intent);
    }
}
