/*
 * Binds a sectioned list. Song rows show the file name taken from the element's songId path, the
 * artist, album art, a streaming badge and a tail icon; other rows use a section header layout.
 * Type 0 from getItemViewType gets a song row, and any other type gets a header. Tail clicks go
 * through FileTailClickListener to the optional IndexListener, and the tail is hidden when there
 * is none.
 */
package com.dorvira.alsongkpop.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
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

import java.io.File;
import java.util.List;

public final class FileNameTailAdapter extends BaseMusicAdapter {
    private int firstLineColor;
    private int secondLineColor;
    private Drawable defaultArt;
    private Drawable tailIcon;
    /**
     * May be null. The tail is then hidden and clicks are ignored.
     */
    IndexListener listener;

    // FileList 안에 TailIcon 이 들어 있는 형태
    public FileNameTailAdapter(Context context, List playlist, IndexListener listener) {
        super(context, playlist);
        sectioned = true;
        this.listener = listener;
        loadResources();
    }

    /**
     * Returns what follows the last '/' of songId, e.g. "/music/a.mp3" gives "a.mp3". With no '/',
     * lastIndexOf gives -1, so the whole songId comes back. songId must not be null.
     */
    @Override
    protected final String getTitle(MusicElement el) {
        final String songId = el.songId;
        return songId.substring(songId.lastIndexOf('/') + 1);
    }

    @Override
    public final void loadResources() {
        final SkinManager config = SkinManager.getInstance();
        firstLineColor = config.getColor(1);
        secondLineColor = config.getColor(2);
        defaultArt = config.getDrawable(4);
        tailIcon = config.getDrawable(26);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        final int type = getItemViewType(position);
        // Type 0 is a song row. Every other type falls to the header branch, which binds no data.
        if (type == 0) {
            FileTailHolder holder;
            if (convertView == null) {
                holder = new FileTailHolder();
                convertView = getInflater().inflate(R.layout.listitem_album_2linetext_vertical_tail, null);
                holder.albumArt = (AlbumArtThumnailView) convertView.findViewById(R.id.ivAlbumArt);
                holder.firstLine = (TextView) convertView.findViewById(R.id.tvFirstLine);
                holder.secondLine = (TextView) convertView.findViewById(R.id.tvSecondLine);
                holder.tail = (ImageView) convertView.findViewById(R.id.ivTail);
                convertView.setTag(holder);
            } else {
                holder = (FileTailHolder) convertView.getTag();
            }

            // The cast requires the item at a type-0 position to be a MusicElementItem.
            final MusicElement el = ((MusicElementItem) getItemAt(position)).element;
            final File file = new File(el.songId);
            holder.firstLine.setText(file.getName());
            holder.firstLine.setTextColor(firstLineColor);
            holder.secondLine.setText(AlsongUtils.formatArtist(el.artist));
            holder.secondLine.setTextColor(secondLineColor);
            loadAlbumArt(holder.albumArt, el);
            Resources r = context.getResources();
            Drawable tag_bugs_drawable = r.getDrawable(R.drawable.playlist_tag_bugs);
            Drawable drawable = !AlsongUtils.isStreaming(el) ? null : tag_bugs_drawable;
            holder.albumArt.setTagDrawable(drawable);
            ImageView tail = holder.tail;
            AlsongUtils.setBackground(tail, tailIcon);
            tail.setOnClickListener(new FileTailClickListener(this, position, tail));
            // Visibility is set on each bind, so recycled rows follow whether a listener is
            // present.
            tail.setVisibility(listener == null ? View.GONE : View.VISIBLE);
        } else {
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) parent.getContext().
                        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // The header is inflated with the parent for its layout params but not attached;
                // the list attaches the returned view.
                convertView = vi.inflate(R.layout.indexable_listitem_row_section, parent, false);
            }
        }
        return convertView;
    }

    @Override
    public final void notifyDataSetChanged() {
        loadResources();
        super.notifyDataSetChanged();
    }
}
