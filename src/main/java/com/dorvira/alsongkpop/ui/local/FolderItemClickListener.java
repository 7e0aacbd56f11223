/*
 * Opens the track list of a tapped folder, starting TabFolderSecondActivity as a child inside the
 * parent AbstractNavigateGroup.
 */
package com.dorvira.alsongkpop.ui.local;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dorvira.alsongkpop.wrapper.MusicElement;

final class FolderItemClickListener implements AdapterView.OnItemClickListener {
    final TabFolderActivity activity;

    FolderItemClickListener(TabFolderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
        Intent intent = new Intent((AbstractNavigateGroup)activity.getParent(), TabFolderSecondActivity.class);
        MusicElement music = (MusicElement)adapterview.getItemAtPosition(i);
        // Rows without a MusicElement open nothing.
        if (music != null) {

            // A folder row's songId is its path; TabFolderSecondActivity reads this key extra into
            // folderPath when the action is folder_action.
            intent.putExtra("key", music.songId);
            intent.setAction("folder_action");
            ((AbstractNavigateGroup)activity.getParent()).startChildActivity("tab_folder_second_activity", intent);
        }
    }
}
