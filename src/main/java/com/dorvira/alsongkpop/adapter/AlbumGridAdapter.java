/*
 * Binds album items to grid cells that show album art, the album name, the formatted artist and a
 * tail icon, with colors and drawables read from the current skin. getView reuses cells through
 * AlbumGridViewHolder and cancels any art request a recycled cell still holds. It then shows a
 * cached bitmap at once, or queues an AlbumArtRequest whose callback binds the art later. Tail
 * taps go to AlbumGridTailClickListener, which forwards the position to the IndexListener.
 * notifyDataSetInvalidated reloads skin resources before refreshing, so a skin change shows on the
 * next redraw.
 */
package com.dorvira.alsongkpop.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.image.AlbumArtManager;
import com.dorvira.alsongkpop.image.AlbumArtRequest;
import com.dorvira.alsongkpop.skin.SkinManager;
import com.dorvira.alsongkpop.ui.listener.IndexListener;
import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.wrapper.MusicElement;

import java.util.List;

/**
 * List adapter for the album grid view.
 */
public final class AlbumGridAdapter extends BaseMusicAdapter {

    /**
     * Skin values cached by loadResources, so getView does not query SkinManager for each cell.
     */
    private int titleColor;
    private int subtitleColor;
    private int albumBackgroundColor;
    private Drawable albumBackgroundDrawable;
    private Drawable tailDrawable;

    /**
     * Receives tail taps; when it is null, the tail icon is hidden in every cell.
     */
    IndexListener listener;

    private boolean update = false;

    public AlbumGridAdapter(Context ctx, List items,
                            IndexListener listener) {
        super(ctx, items);
        this.listener = listener;
        update = false;
        loadResources();
    }

    @Override
    protected String getTitle(MusicElement element) {
        return element.album;
    }


    /**
     * Refreshes the cached skin values; it runs from the constructor and before each invalidation.
     */
    @Override
    public void loadResources() {
        SkinManager manager = SkinManager.getInstance();
        titleColor = manager.getColor(1);
        subtitleColor = manager.getColor(2);
        tailDrawable = manager.getDrawable(26);
        albumBackgroundDrawable = manager.getDrawable(56);
        albumBackgroundColor = manager.getColor(30);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Context ctx = this.context;
        AlbumGridViewHolder holder;

        // A null convertView means there is no recycled cell, so one is inflated and its child
        // views are cached in a holder stored as the view tag.
        if (convertView == null) {
            holder = new AlbumGridViewHolder();
            convertView = getInflater().inflate(R.layout.griditem_album_2line_vertical_text_tail, null);
            holder.albumArt = (ImageView) convertView.findViewById(R.id.ivAlbumBackground);
            holder.firstLine = (TextView) convertView.findViewById(R.id.tvFirstLine);
            holder.secondLine = (TextView) convertView.findViewById(R.id.tvSecondLine);
            holder.tail = (ImageView) convertView.findViewById(R.id.ivTail);
            convertView.setTag(holder);
        } else {
            holder = (AlbumGridViewHolder) convertView.getTag();
        }

        AlsongUtils.setBackground(convertView, albumBackgroundDrawable);


        // Assumes every item in this adapter is a MusicElementItem; any other item type fails the
        // cast.
        final MusicElement element = ((MusicElementItem) getItemAt(position)).element;
        holder.firstLine.setText(element.album);
        holder.firstLine.setTextColor(titleColor);
        holder.secondLine.setText(AlsongUtils.formatArtist(element.artist));
        holder.secondLine.setTextColor(subtitleColor);

        holder.albumArt.setBackgroundColor(albumBackgroundColor);
        ImageView thumbnailView = holder.albumArt;
        SkinManager skinManager = SkinManager.getInstance();
        {
            // The thumbnail's tag holds the request it is waiting on; cancelling that request
            // keeps an earlier item's art from landing in a reused cell.
            AlbumArtRequest oldRequest = (AlbumArtRequest) thumbnailView
                    .getTag();
            if (oldRequest != null) {
                AlbumArtManager.instance.cancel(oldRequest);
            }

            ThumbnailCallback callback = new ThumbnailCallback(this, thumbnailView,
                    skinManager);
            final AlbumArtManager albumArtMgr = AlbumArtManager.instance;
            Bitmap cachedBitmap = albumArtMgr.getUrlCachedBitmap(AlsongUtils.getAlbumArtKey(element));

            //keep the thumbnail hidden until an image is bound to it
            thumbnailView.setVisibility(View.INVISIBLE);

            // A cached bitmap is bound at once and the tag is cleared, so no pending request stays
            // tied to this view.
            if (cachedBitmap != null) {
                thumbnailView.setTag(null);
                bindThumbnail(thumbnailView, 0, cachedBitmap);
            } else {
                AlbumArtRequest request = AlsongUtils.loadAlbumArt(ctx,
                        element, callback);
                // When loadAlbumArt returns no request, the skin's resource for index 0 is bound
                // with no bitmap.
                if (request != null) {
                    thumbnailView.setTag(request);
                    albumArtMgr.enqueue(request);
                } else {
                    thumbnailView.setTag(null);
                    bindThumbnail(thumbnailView,
                            skinManager.getResourceId(0),
                            null);
                }
            }
        }

        //setup tail image
        ImageView tailView = holder.tail;
        AlsongUtils.setBackground(tailView, tailDrawable);
        // A new listener is made on each bind to capture this position, since the cell may be
        // reused for another item.
        tailView.setOnClickListener(new AlbumGridTailClickListener(this, position, tailView));
        tailView.setVisibility(listener == null ? View.GONE : View.VISIBLE);
        return convertView;
    }

    @Override
    public void notifyDataSetInvalidated() {
        loadResources();
        super.notifyDataSetInvalidated();
    }

}
