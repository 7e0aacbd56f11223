/*
 * Binds album items to list rows that show album art, the album name, the formatted artist and a
 * tail icon styled from the current skin. Rows are recycled through AlbumListViewHolder, and album
 * art is loaded by the base class's loadAlbumArt. Tail taps go through AlbumListTailClickListener
 * to the IndexListener. loadResources caches the skin values and refreshes them before each
 * invalidation.
 */
package com.dorvira.alsongkpop.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.skin.SkinManager;
import com.dorvira.alsongkpop.ui.listener.IndexListener;
import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.wrapper.MusicElement;

import java.util.List;

public final class AlbumListAdapter2 extends BaseMusicAdapter {

    private int titleColor;
    private int subtitleColor;
    private int tailColor;
    private Drawable albumBackground;
    private Drawable tailDrawable;

    /**
     * Starts null and no constructor sets it, so the tail icons stay hidden unless code in this
     * package assigns it.
     */
    IndexListener listener = null;

    private boolean update = false;

    public AlbumListAdapter2(Context ctx, List items) {
        super(ctx, items);
        loadResources();
    }

    @Override
    protected String getTitle(MusicElement element) {
        return element.album;
    }

    @Override
    public void loadResources() {
        SkinManager skinManager = SkinManager.getInstance();
        titleColor = skinManager.getColor(1);
        subtitleColor = skinManager.getColor(2);
        tailColor = skinManager.getColor(4);
        albumBackground = skinManager.getDrawable(4);
        tailDrawable = skinManager.getDrawable(26);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlbumListViewHolder holder = null;
        // With no recycled row, a row is inflated and its child views are stored in a holder tag;
        // otherwise the holder is read back from the tag.
        if (convertView == null) {
            holder = new AlbumListViewHolder();
            convertView = getInflater().inflate(R.layout.listitem_album_2linetext_vertical_tail, null);
            holder.albumArt = (ImageView) convertView.findViewById(R.id.ivAlbumArt);
            holder.firstLine = (TextView) convertView.findViewById(R.id.tvFirstLine);
            holder.secondLine = (TextView) convertView.findViewById(R.id.tvSecondLine);
            holder.tail = (ImageView) convertView.findViewById(R.id.ivTail);
            convertView.setTag(holder);
        } else {
            holder = (AlbumListViewHolder) convertView.getTag();
        }

        // Only rows whose root view implements Checkable get the skin selector background, which
        // is fetched again on each bind.
        if (convertView instanceof Checkable) {
            Drawable selector = SkinManager.getInstance().getDrawable(3);
            AlsongUtils.setBackground(convertView, selector);
        }

        // Every item must be a MusicElementItem, or the cast throws.
        final MusicElement element = ((MusicElementItem) this.getItemAt(position)).element;
        holder.firstLine.setText(element.album);        //album
        holder.firstLine.setTextColor(titleColor);
        holder.secondLine.setText(AlsongUtils.formatArtist(element.artist));        //artist
        holder.secondLine.setTextColor(subtitleColor);

        //album thumbnail
        loadAlbumArt((ImageView) holder.albumArt, (MusicElement) element);

        //setup tail images
        ImageView tailView = holder.tail;
        AlsongUtils.setBackground(tailView, tailDrawable);
        // Each bind creates a listener that holds this row's current position, since recycled rows
        // change position.
        tailView.setOnClickListener(new AlbumListTailClickListener(this, position, tailView));
        tailView.setVisibility(listener == null ? View.GONE : View.VISIBLE);
        return convertView;
    }

    @Override
    public void notifyDataSetInvalidated() {
        loadResources();
        super.notifyDataSetInvalidated();
    }
}
