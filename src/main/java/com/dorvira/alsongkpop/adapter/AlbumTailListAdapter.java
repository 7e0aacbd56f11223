/*
 * Binds MusicElement rows to a layout with album art, title, artist and a clickable tail icon.
 * Skin colors and drawables are read from SkinManager into fields at construction and again before
 * every notifyDataSetChanged, so getView draws with the current skin. Rows are recycled through
 * AlbumTailHolder. Each bind attaches a new AlbumTailClickListener that carries that row's
 * position and reports to the IndexListener passed in.
 */
package com.dorvira.alsongkpop.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.skin.SkinManager;
import com.dorvira.alsongkpop.ui.listener.IndexListener;
import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.views.AlbumArtThumnailView;
import com.dorvira.alsongkpop.wrapper.MusicElement;

import java.util.List;

public final class AlbumTailListAdapter extends MusicListAdapter {

    private int firstLineColor;
    
    private int secondLineColor;
    private Drawable tailDrawable;
    private Drawable defaultArt;
    
    /**
     * AlbumTailClickListener reads this at click time and calls it without a null check, so it
     * must be set before any tail is clicked.
     */
    IndexListener listener;

    public AlbumTailListAdapter(Context context, List<MusicElement> items, IndexListener listener) {
        super(context, items);
        this.listener = listener;
        loadResources();
    }
    
    private void loadResources() {
        final SkinManager config = SkinManager.getInstance();
        
        firstLineColor = config.getColor(1);
        secondLineColor = config.getColor(2);
        tailDrawable = config.getDrawable(26);
        defaultArt = config.getDrawable(4);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        AlbumTailHolder holder;
        // Only a new row is inflated and searched with findViewById. The holder stored as its tag
        // lets recycled rows skip those lookups.
        if (convertView == null) {
            holder = new AlbumTailHolder();
            convertView = getInflater().inflate(
                    R.layout.listitem_album_2linetext_vertical_tail, null);
            holder.albumArt = (AlbumArtThumnailView) convertView.findViewById(R.id.ivAlbumArt);
            holder.firstLine = (TextView) convertView.findViewById(R.id.tvFirstLine);
            holder.secondLine = (TextView) convertView.findViewById(R.id.tvSecondLine);
            holder.tail = (ImageView) convertView.findViewById(R.id.ivTail);
            convertView.setTag(holder);
        } else {
            holder = (AlbumTailHolder) convertView.getTag();
        }

        final MusicElement mElement = getElementAt(position);
        holder.firstLine.setText(mElement.title);
        holder.firstLine.setTextColor(firstLineColor);
        holder.secondLine.setText(AlsongUtils.formatArtist(mElement.artist));
        holder.secondLine.setTextColor(secondLineColor);
        
        ImageView tail = holder.tail;
        AlsongUtils.setBackground(holder.tail, tailDrawable);
        // A new listener replaces the one bound for the row's previous position, so a recycled row
        // reports its current position.
        tail.setOnClickListener(new AlbumTailClickListener(this, position, tail));
        loadAlbumArt(holder.albumArt, mElement);
        
        Resources r = context.getResources();
        Drawable tag_bugs_drawable = r.getDrawable(R.drawable.playlist_tag_bugs);
        // Rows where isStreaming is true get the playlist_tag_bugs badge. Others clear it, so
        // recycled rows lose an old badge.
        Drawable drawable = AlsongUtils.isStreaming(mElement) ? tag_bugs_drawable : null;
        holder.albumArt.setTagDrawable(drawable);
        
        return convertView;
    }

    @Override
    public final void notifyDataSetChanged() {
        // Skin values are reloaded before super, so the redraw that super triggers uses them.
        loadResources();
        super.notifyDataSetChanged();
    }
}
