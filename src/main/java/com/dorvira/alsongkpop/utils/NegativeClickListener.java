/*
 * Forwards a click on the negative button to the builder's negativeListener, passing the dialog
 * and -2 (DialogInterface.BUTTON_NEGATIVE); the listener field is read at click time.
 */
package com.dorvira.alsongkpop.utils;

import android.view.View;

final class NegativeClickListener implements View.OnClickListener {
    final AlertBuilder builder;
    final AlsongDialog       dialog;    
    NegativeClickListener(AlertBuilder alert, AlsongDialog dialog2) { 
            this.builder = alert;
            this.dialog = dialog2;
    }
    @Override
    public final void onClick(View view) {
            this.builder.negativeListener.onClick(this.dialog, -2);
    }       
}
