/*
 * Toggles every row's check on the delete screen, acting only when the selection bar exists and is
 * not visible.
 */
package com.dorvira.alsongkpop.menus;

import android.view.View;

final class SelectAllClickListener2 implements View.OnClickListener{

    final DeleteSongInPlaylist owner;

    SelectAllClickListener2(DeleteSongInPlaylist owner){
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        if(owner.selectionBar != null && owner.selectionBar.getVisibility() != View.VISIBLE) {
            int count = owner.listView.getCount();
            if(owner.allSelected){
                owner.listView.clearChoices();
            } else {
                for(int i=0;i<count;i++){
                    owner.listView.setItemChecked(i, true);
                }
            }
            // The owner's flag is flipped after the list changes, so the next click reverses this
            // one.
            DeleteSongInPlaylist.setAllChecked(owner, ! owner.allSelected);
        }
    }

}
