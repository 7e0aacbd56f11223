/*
 * Forwards a tap on a navigation-drawer row to the activity's tab selection, using the row
 * position directly as the tab index.
 */
package com.dorvira.alsongkpop.ui;

import android.view.View;
import android.widget.AdapterView;

final class DrawerItemClickListener implements AdapterView.OnItemClickListener {
    final AlsongTabActivity activity;
    private DrawerItemClickListener(AlsongTabActivity activity) {
        this.activity = activity;
    }

    /**
     * The byte argument is ignored, and this constructor only delegates to the private one.
     */
    DrawerItemClickListener(AlsongTabActivity activity, byte b) {
        this(activity);
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int pos, long id) {
        this.activity.selectTab(pos);
    }
}
