/*
 * Dialog callback for AlsongSearchLyricPage whose a() only dismisses the dialog passed to it and
 * changes no activity state.
 */
package com.dorvira.alsongkpop.menus;

final class LyricDialogDismissCallback extends com.afollestad.materialdialogs.h
{
    final AlsongSearchLyricPage activity;

    @Override
    public final void a(com.afollestad.materialdialogs.c dialog)
    {
        dialog.dismiss();
    }

    LyricDialogDismissCallback(AlsongSearchLyricPage alsongsearchlyricpage)
    {
        super();
        activity = alsongsearchlyricpage;
    }
}
