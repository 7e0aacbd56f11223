/*
 * Acts on one track from the album detail screen's popup menu: each row wraps the single
 * MusicElement in a new list so the list-taking playTrack, addToPlaylist and delete callback used
 * for whole groups work on one song, and no background load is needed.
 */
package com.dorvira.alsongkpop.ui.local;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dorvira.alsongkpop.AlsongAndroid;
import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.skin.SkinManager;
import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.wrapper.MusicElement;

import java.util.ArrayList;

final class LocalAlbumSongMenuListener extends SongPopupMenuListener {

    public LocalAlbumSongMenuListener(TabAlbumSecondFlexibleSpaceActivity activity, Context context, String title, int code, MusicElement music) {
        super(activity, title, code, music);
        activity2 = activity;
        this.context = context;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        AlsongAndroid application = (AlsongAndroid)activity2.getApplicationContext();
        // Rows: 0 plays, 1 adds to a playlist, 2 shows song info, 3 confirms deletion; other
        // positions do nothing.
        switch (position) {
            case 0: {
                ArrayList list = new ArrayList<>();
                list.add(music);
                activity2.playTrack(music, list);
                // Recorded only for the play row, after playTrack returns.
                application.sendEventWithLabel("PlayActivity_Root", "PlayActivity_Root_MyMusic", "PopupMenu_Play");
                break;
            }
            case 1: {
                ArrayList list = new ArrayList<>();
                list.add(music);
                activity2.addToPlaylist(list);
                break;
            }
            case 2:
                AlsongUtils.showSongInfo(activity2, music);
                break;
            case 3: {
                ArrayList list = new ArrayList<>();
                list.add(music);
                // The delete row uses the general local-tab message, while the artist and folder
                // menus use tab-specific strings.
                String message = activity2.getString(R.string.msg_delete_music_in_local_tab);
                SkinManager skinManager = SkinManager.getInstance();

                // Builds the dialog from the menu title, that message, the final_alert_pos and
                // final_alert_neg strings, two skin colours and a constant read from a skin string
                // resource; valueOf throws IllegalArgumentException if that string names no
                // constant. The result goes to AddAllToPlaylistCallback with the menu code and the
                // one-track list.
                final com.afollestad.materialdialogs.c dialog = new com.afollestad.materialdialogs.g(context)
                        .a(title)
                        .a()
                        .a(com.afollestad.materialdialogs.v.valueOf(activity2.getString(skinManager.getResourceId(3))))
                        .h(skinManager.getColor(52))
                        .d().e()
                        .b(skinManager.getColor(53))
                        .b(message)
                        .e(R.string.final_alert_pos)
                        .f(R.string.final_alert_neg)
                        .a(new AddAllToPlaylistCallback(activity2, code, list))
                        .h();
                // Styled after building and before show(): the title gets a fixed colour and is
                // kept to one line, ending in an ellipsis when long.
                TextView titleView = (TextView) dialog.a().findViewById(R.id.title);
                titleView.setTextColor(activity2.getResources().getColor(R.color.material_dialog_title));

                titleView.setSingleLine();
                titleView.setEllipsize(TextUtils.TruncateAt.END);

                dialog.show();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Supplies strings, resources and the application object, and receives the play and add
     * requests.
     */
    final TabAlbumSecondFlexibleSpaceActivity activity2;
    /**
     * Context the confirmation dialog is built on, kept apart from the activity.
     */
    private Context context;
}
