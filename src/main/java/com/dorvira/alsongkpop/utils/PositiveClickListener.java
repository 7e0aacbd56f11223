/*
 * Forwards a click on the positive button to the builder's positiveListener, passing the dialog
 * and -1 (DialogInterface.BUTTON_POSITIVE); the listener field is read at click time.
 */
package com.dorvira.alsongkpop.utils;

import android.view.View;

final class PositiveClickListener implements View.OnClickListener {
    final AlertBuilder builder;
    final AlsongDialog dialog;    
    PositiveClickListener(AlertBuilder alert, AlsongDialog dialog2) { 
            builder = alert;
            dialog = dialog2;
    }
    @Override
    public final void onClick(View view) {
            builder.positiveListener.onClick(dialog, -1);
    }
}
