package com.dorvira.alsongkpop.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * 정렬 팝업(material dialog)을 위한 {@link com.afollestad.materialdialogs.j#a(com.afollestad.materialdialogs.c, View, int)}.
 */
final class MaterialItemClickListener implements com.afollestad.materialdialogs.j {
    /**
     * Wrapper that lets an existing list click listener handle item choices in the sort dialog.
     */
    final AdapterView.OnItemClickListener listener;

    /**
     * 기존 ListView 정렬 dialog 의 position 처리를 위한 listener
     *
     * @param listener List 에서 position 에 따른 정렬 처리를 위한 listener.
     */
    MaterialItemClickListener(AdapterView.OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void a(com.afollestad.materialdialogs.c dlg, View drawer, int which) {
        // The chosen index is passed as both the position and the id.
        listener.onItemClick(dlg.getListView(), drawer, which, which);
    }
}
