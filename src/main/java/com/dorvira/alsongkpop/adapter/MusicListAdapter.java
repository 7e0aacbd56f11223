/*
 * Base adapter over a raw items list and an optional listItems list of ListItem rows. getCount,
 * getItem and getElementAt choose between them by whether listItems is set. getItemAt always reads
 * listItems. loadAlbumArt serves a cached bitmap or queues a thumbnail-sized AlbumArtRequest,
 * keeping the pending request in the image view's tag. removeItem and clearItems change only items
 * before notifying observers.
 */
package com.dorvira.alsongkpop.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.image.AlbumArtManager;
import com.dorvira.alsongkpop.image.AlbumArtRequest;
import com.dorvira.alsongkpop.skin.SkinManager;
import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.wrapper.MusicElement;

import java.util.List;

/**
 * Base list adapter over a raw item list with an optional filtered view of it. When listItems
 * is null, rows come straight from items. Otherwise positions index listItems, whose entries
 * are ListItem rows.
 */
public abstract class MusicListAdapter extends BaseAdapter {
	/**
	 * Null means positions index items directly; otherwise they index these ListItem rows.
	 */
	public List listItems;
	public List items;
	public boolean released;
	Context context;
	private String unknownText;
	private String unknownViewText;

	public MusicListAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
		// Starts with no filtered rows, so getCount and getItem read items.
		listItems = null;
		Resources resources = context.getResources();
		// Pixel sizes passed with every album art request, taken from dimension resources.
		thumbnailWidth = resources.getDimensionPixelSize(R.dimen.size_default_list_thumnail_width);
		thumbnailHeight = resources.getDimensionPixelSize(R.dimen.size_default_list_thumnail_height);
		unknownText = this.context.getResources().getString(R.string.msg_unknown);
		unknownViewText = this.context.getResources().getString(R.string.msg_unknown_for_view);
	}
	
	private int thumbnailWidth;
	private int thumbnailHeight;

	/**
	 * Needs listItems to be set, because positions here index the filtered rows, not items.
	 */
	public final ListItem getItemAt(int position) {
		return (ListItem) listItems.get(position);
	}
	
	public final void clearItems() {
		// Only the raw list is emptied; listItems keeps whatever entries it holds.
		items.clear();
		notifyDataSetChanged();
	}
	
	final void bindThumbnail(ImageView imageView, int defaultResourceId, Bitmap bitmap)
	{
		// Forced visible first, since a recycled view may have been hidden. With neither a bitmap
		// nor a nonzero resource id, the image keeps what it showed but still fades in.
		imageView.setVisibility(View.VISIBLE);
		if (bitmap != null)
		{
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setImageBitmap(bitmap);
		}
		else if (defaultResourceId != 0)
		{
			imageView.setScaleType(ImageView.ScaleType.CENTER);
			imageView.setImageResource(defaultResourceId);
		}
		// An 800 ms fade from transparent to opaque that slows toward the end.
		int duration = 800;

		Animation aniAlphaTo = new AlphaAnimation(0.0f, 1.0f);
		aniAlphaTo.setInterpolator(new DecelerateInterpolator());
		aniAlphaTo.setDuration(duration);
		
		final AnimationSet animationSet = new AnimationSet(false);
		animationSet.addAnimation(aniAlphaTo);
		animationSet.setRepeatCount(1);
		imageView.setAnimation(animationSet);
		animationSet.setAnimationListener(new EmptyAnimationListener(this));
	}
	
	protected final void loadAlbumArt(ImageView imageView, MusicElement musicElement)
	{		
		SkinManager skinManager = SkinManager.getInstance();
		// Cancels a request still pending on this view from an earlier bind. This method puts only
		// an AlbumArtRequest or null in the tag, so the cast holds for views bound here.
		AlbumArtRequest previousRequest = (AlbumArtRequest) imageView.getTag();
		if (previousRequest != null)
		{
			AlbumArtManager.instance.cancel(previousRequest);
		}
		ImageViewArtCallback callback = new ImageViewArtCallback(this, imageView, skinManager);
		
		// try the memory cache first
		AlbumArtManager albumArtManager = AlbumArtManager.instance;
		AlbumArtRequest albumArtRequestForMemoryCache = AlsongUtils.getAlbumArtKey(musicElement);
		Bitmap bitmap = albumArtManager.getCachedBitmap(albumArtRequestForMemoryCache);
		
		if (bitmap != null)
		{
			// Clearing the tag marks that nothing is pending, so the next bind cancels nothing.
			imageView.setTag(null);
			imageView.setImageBitmap(bitmap);
		}
		else
		{
			// otherwise load it asynchronously, or show the skin's default image if no request can be made
			AlbumArtRequest request = AlsongUtils.loadAlbumArt(context, musicElement, thumbnailWidth, thumbnailHeight, true, callback);
			
			if (request != null)
			{
				// Kept in the tag so the next bind of this view can cancel it.
				imageView.setTag(request);
				albumArtManager.enqueue(request);
			}
			else
			{
				imageView.setTag(null);
				imageView.setImageDrawable(skinManager.getDrawable(34));
			}
		}
	}	

	public final void removeItem(MusicElement item) {
		items.remove(item);
		notifyDataSetChanged();
	}
	
	public final LayoutInflater getInflater()
	{
		// Fetched from the context on every call, not cached.
		return (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public final MusicElement getElementAt(int position)
	{
		MusicElement musicElement = null;
		// An empty listItems counts as no filter here, unlike in getCount. E.g. with listItems
		// [header, song A], position 0 yields null and position 1 yields A.
		if (listItems == null || listItems.isEmpty())
		{
			musicElement = (MusicElement)items.get(position);
		}
		else
		{
			ListItem item = (ListItem)listItems.get(position);
			if (item.getViewType() == 0)
			{
				MusicElementItem musicElementItem = (MusicElementItem)item;
				musicElement = musicElementItem.element;
			}
		}
		return musicElement;
	}

	@Override
	public int getCount() {
		// E.g. 5 items with no filter gives 5; listItems with 2 headers and 5 songs gives 7.
		if (listItems == null)
		{
			return items.size();
		}
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		// Type-1 rows carry no element and yield null. Without a filter, rows come from items.
		if (listItems == null)
		{
			return items.get(position);
		}
		if (((ListItem)listItems.get(position)).getViewType() == 1)
		{
			return null;
		}
		// Any row type other than 1 is read as a MusicElementItem.
		return ((MusicElementItem)listItems.get(position)).element;
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions and shift when rows change, which is why hasStableIds reports
		// false.
		return position;
	}
	
	@Override
	public boolean hasStableIds()
	{
		return false;
	}
}
