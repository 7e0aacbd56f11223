/*
 * Renders each PlaylistElement of SelectPlaylistForAdd's list as a playlistitem_first row showing
 * an icon, the playlist name and its song count, each styled from the current SkinManager skin.
 * Rows are read from the same list handed to the ArrayAdapter superclass, so changes to that list
 * appear once notifyDataSetChanged is called.
 */
package com.dorvira.alsongkpop.menus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.skin.SkinManager;
import com.dorvira.alsongkpop.wrapper.PlaylistElement;

import java.util.ArrayList;

public final class PlaylistAdapter extends ArrayAdapter
{
    final SelectPlaylistForAdd activity;
    /**
     * The same list object that was passed to super, so the row count from ArrayAdapter and the
     * lookups in getView stay in step.
     */
    ArrayList items;

    public PlaylistAdapter(SelectPlaylistForAdd selectplaylistforadd, Context context, ArrayList arraylist)
    {
        super(context, R.layout.playlistitem_first, arraylist);
        activity = selectplaylistforadd;
        items = arraylist;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        View view1;
        // A recycled row is reused as it is. The icon, both texts and both colours are set again
        // below, so nothing from its previous position remains.
        if(view == null)
            view1 = ((LayoutInflater)getContext().getSystemService("layout_inflater")).inflate(R.layout.playlistitem_first, null);
        else
            view1 = view;
        PlaylistElement playlistelement = (PlaylistElement)items.get(i);
        // The skin indexes 5, 3 and 4 pick the icon and the two text colours and are passed to
        // SkinManager as they are.
        SkinManager theme = SkinManager.getInstance();
        ((ImageView)view1.findViewById(R.id.ivIcon)).setImageDrawable(theme.getDrawable(5));
        TextView textview = (TextView)view1.findViewById(R.id.tvFirstLine);
        textview.setText(playlistelement.name);
        textview.setTextColor(theme.getColor(3));
        TextView textview1 = (TextView)view1.findViewById(R.id.tvSecondLine);
        // Fills the count into the PlaylistItemSongSize format, so count 12 puts 12 into that
        // text.
        textview1.setText(String.format(activity.getString(R.string.PlaylistItemSongSize), new Object[] {
            Integer.valueOf(playlistelement.count)
        }));
        textview1.setTextColor(theme.getColor(4));
        return view1;
    }
}
