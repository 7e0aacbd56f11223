/*
 * Closes the reorder screen on click while holding the lock on its element list, so finishing
 * waits for any other code holding that lock.
 */
package com.dorvira.alsongkpop.menus;

import android.view.View;

final class CancelClickListener implements View.OnClickListener{

    final ChangeOrderInPlaylist owner;

    CancelClickListener(ChangeOrderInPlaylist owner){
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        synchronized(owner.elements) {
            owner.finish();
        }
    }

}
