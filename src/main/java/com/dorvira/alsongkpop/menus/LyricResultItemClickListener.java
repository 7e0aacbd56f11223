package com.dorvira.alsongkpop.menus;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;

import com.dorvira.alsongkpop.wrapper.LyricEntry;

final class LyricResultItemClickListener implements AdapterView.OnItemClickListener {
    final AlsongSearchLyricResult result;

    LyricResultItemClickListener(AlsongSearchLyricResult result) {
        this.result = result;
    }

    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // The entry comes from the adapter at the tapped position. Its id and the searched
        // item go to the viewer under request code 113.
        LyricEntry entry = (LyricEntry) result.resultList.getAdapter().getItem(position);
        Intent intent = new Intent(result,
                AlsongSearchLyricViewer.class);
        intent.putExtra("id", entry.id);
        intent.putExtra("item", (Parcelable) result.item);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        result.startActivityForResult(intent, 113);
    }
}
