/*
 * Opens the viewer's prepared wifi dialog on click; that dialog must be built before any click
 * arrives.
 */
package com.dorvira.alsongkpop.menus;

import android.view.View;

final class ShowDialogClickListener implements View.OnClickListener{

    final AlsongSearchLyricViewer owner;

    ShowDialogClickListener(AlsongSearchLyricViewer o){
        owner = o;
    }

    @Override
    public final void onClick(View v){
        owner.wifiDialog.show();
    }
}
