/*
 * A click reruns the viewer's lyric loading; the clicked view itself is ignored.
 */
package com.dorvira.alsongkpop.menus;

import android.view.View;

final class HideClickListener implements View.OnClickListener{

    final AlsongSearchLyricViewer owner;

    HideClickListener(AlsongSearchLyricViewer o){
        owner = o;
    }

    @Override
    public final void onClick(View v){
        owner.loadLyrics();
    }
}
