/*
 * Dialog callback tied to a FragmentTab and the tab view involved. Method a allows mobile data,
 * closes the dialog and then selects that tab view. Method b only closes the dialog.
 */
package com.dorvira.alsongkpop.views;

import android.view.View;
import com.dorvira.alsongkpop.utils.AlsongUtils;

final class TabDialogCallback extends com.afollestad.materialdialogs.h {
    final FragmentTab tab;
    final View view;

    TabDialogCallback(FragmentTab tab, View view) {
        this.tab = tab;
        this.view = view;
    }

    @Override
    public final void a(com.afollestad.materialdialogs.c materialDialog) {
        AlsongUtils.setMobileDataAllowed(tab, true);
        materialDialog.dismiss();
        tab.selectTab(view);
    }

    @Override
    public final void b(com.afollestad.materialdialogs.c materialDialog) {
        materialDialog.dismiss();
    }
}
