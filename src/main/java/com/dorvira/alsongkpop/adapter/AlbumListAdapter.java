/*
 * Binds album rows. Each element row shows art via loadAlbumArt, the title, a formatted duration,
 * a tag on streaming items and a tail icon that reports its position to menuListener.
 * loadResources caches skin colors and the tail drawable at construction and again before each
 * data change notification.
 */
package com.dorvira.alsongkpop.adapter;

import android.content.Context;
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

public final class AlbumListAdapter extends BaseMusicAdapter {
    IndexListener menuListener;
    private Drawable tagDrawable;
    private Drawable tailDrawable;
    private int subtitleColor;
    private int titleColor;

    /**
     * menuListener may be null, and then rows hide their tail icon.
     */
    public AlbumListAdapter(Context context, List items, IndexListener menuListener) {
        super(context, items);
        this.menuListener = menuListener;
		loadResources();
	}

	@Override
	protected final String getTitle(MusicElement musicElement) {
		return musicElement.title;
	}

	@Override
	public final void loadResources() {
		SkinManager sm = SkinManager.getInstance();
		titleColor = sm.getColor(1);
		subtitleColor = sm.getColor(2);
		tagDrawable = sm.getDrawable(4);
		tailDrawable = sm.getDrawable(26);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		MusicElement musicElement;
		View view = convertView;
		
		// music element row
		if (getItemViewType(position) == 0)
		{
			// A holder is built only on a fresh inflate; a recycled view must already carry an
			// AlbumViewHolder tag.
			AlbumViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new AlbumViewHolder();
				view = getInflater().inflate(R.layout.listitem_album_2linetext_horizontal_tail, null);
				viewHolder.albumArt = (AlbumArtThumnailView)view.findViewById(R.id.ivAlbumArt);
				viewHolder.firstLine = (TextView)view.findViewById(R.id.tvFirstLine);
				viewHolder.secondLine = (TextView)view.findViewById(R.id.tvSecondLine);
				viewHolder.tailIcon = (ImageView)view.findViewById(R.id.ivTail);
				view.setTag(viewHolder);
			}
			else {
				viewHolder = (AlbumViewHolder)view.getTag();
			}
			musicElement = ((MusicElementItem)getItemAt(position)).element;
			viewHolder.firstLine.setText(musicElement.title);
			viewHolder.firstLine.setTextColor(titleColor);
			viewHolder.secondLine.setText(MusicElement.formatDurationOrUnknown(musicElement.duration));			
			viewHolder.secondLine.setTextColor(subtitleColor);
			// loadAlbumArt keeps its pending request in the art view's tag, apart from the row tag
			// that holds the holder.
			loadAlbumArt(viewHolder.albumArt, musicElement);
			Drawable tagDrawable = context.getResources().getDrawable(R.drawable.playlist_tag_bugs);
			// Null for non-streaming items clears a tag that a recycled view kept from an earlier
			// streaming row.
			viewHolder.albumArt.setTagDrawable(AlsongUtils.isStreaming(musicElement) ? tagDrawable : null);
			ImageView imageView = viewHolder.tailIcon;
			AlsongUtils.setBackground(imageView, tailDrawable);
			// A new listener per bind captures this position, so a recycled row reports its
			// current index.
			AlbumMenuClickListener l = new AlbumMenuClickListener(this, position, imageView);
			imageView.setOnClickListener(l);
			imageView.setVisibility(menuListener == null ? View.GONE : View.VISIBLE);
		}
		// Rows of other types get no binding here, and convertView is returned as given.
		return view;
	}
	
	@Override
	public final void notifyDataSetChanged()
	{
		// Reloads skin values first so the following rebind uses them.
		loadResources();
		super.notifyDataSetChanged();
	}
}
