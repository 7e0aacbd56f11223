/*
 * Closes the lyric viewer on click by calling its finish, with no other state change.
 */
package com.dorvira.alsongkpop.menus;

import android.view.View;

final class FinishClickListener2 implements View.OnClickListener {

    final AlsongSearchLyricViewer owner;

    FinishClickListener2(AlsongSearchLyricViewer owner){
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.finish();
    }
}
