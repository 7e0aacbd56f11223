/*
 * Binds MusicElement rows to a drag-zone layout with album art, title, artist and a badge for
 * streaming items, on top of BaseMusicAdapter. loadResources caches skin colors at construction
 * and before each notifyDataSetChanged. getTitle returns the element's own title, not a name taken
 * from its songId.
 */
package com.dorvira.alsongkpop.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.skin.SkinManager;
import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.views.AlbumArtThumnailView;
import com.dorvira.alsongkpop.wrapper.MusicElement;

import java.util.List;

public final class DragZoneAdapter extends BaseMusicAdapter {
    private int firstLineColor;
    private int secondLineColor;
    private Drawable   defaultArt;

    public DragZoneAdapter(Context context, List playlist) {
        super(context, playlist);
        loadResources();
    }

    @Override
    protected final String getTitle(MusicElement mItem) {
        return mItem.title;
    }

    @Override
    public final void loadResources() {
        final SkinManager config = SkinManager.getInstance();

        firstLineColor = config.getColor(1);
        secondLineColor = config.getColor(2);
        defaultArt = config.getDrawable(4);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        DragZoneHolder holder;
        // Only a new row is inflated and searched. Recycled rows reuse the DragZoneHolder kept in
        // their tag.
        if (convertView == null) {
            holder = new DragZoneHolder();
            convertView = getInflater().inflate(R.layout.listitem_album_2linetext_vertical_dragzone, null);
            holder.albumArt = (AlbumArtThumnailView) convertView.findViewById(R.id.ivAlbumArt);
            holder.firstLine = (TextView) convertView.findViewById(R.id.tvFirstLine);
            holder.secondLine = (TextView) convertView.findViewById(R.id.tvSecondLine);
            convertView.setTag(holder);
        } else {
            holder = (DragZoneHolder) convertView.getTag();
        }

        final MusicElement mElement = getElementAt(position);
        holder.firstLine.setText(mElement.title);
        holder.firstLine.setTextColor(firstLineColor);
        holder.secondLine.setText(AlsongUtils.formatArtist(mElement.artist));
        holder.secondLine.setTextColor(secondLineColor);
        loadAlbumArt(holder.albumArt, mElement);
        Resources r = context.getResources();
        Drawable tag_bugs_drawable = r.getDrawable(R.drawable.playlist_tag_bugs);
        // Every bind sets the badge or clears it with null, so a recycled row never keeps the
        // streaming badge of its previous item.
        Drawable drawable = AlsongUtils.isStreaming(mElement) ? tag_bugs_drawable : null;
        holder.albumArt.setTagDrawable(drawable);
        return convertView;
    }

    @Override
    public final void notifyDataSetChanged() {
        // Skin values are reloaded first, so the rows redrawn by super use the current skin.
        loadResources();
        super.notifyDataSetChanged();
    }
}
