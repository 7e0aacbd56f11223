/*
 * Builds the sectioned artist list. Element rows show the artist, a song-count line and a menu
 * tail icon. The ad row reuses a single adView that the constructor inflates and fills once. Any
 * other row is a section header. getView only restyles adView and resets its dismiss controls.
 * AdHideClickListener and then AdDismissClickListener hide adView and save the dismiss time that
 * later constructors check.
 */
package com.dorvira.alsongkpop.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvira.alsongkpop.AlsongAndroid;
import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.skin.SkinManager;
import com.dorvira.alsongkpop.ui.listener.IndexListener;
import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.views.AlbumArtThumnailView;
import com.dorvira.alsongkpop.wrapper.MusicElement;
import com.facebook.ads.NativeAd;

import java.util.List;

public final class ArtistListAdapter extends BaseMusicAdapter {
    /**
     * May be null, and then every row hides its tail icon; ArtistMenuClickListener reads it again
     * at click time.
     */
    IndexListener menuListener;
    private boolean showSecondLine;
    private Drawable tailDrawable;
    private int countColor;
    private int titleColor;
    /**
     * Package-visible so AdDismissClickListener can hide it; stays null when no ad was set up.
     */
    View adView;

    public ArtistListAdapter(Context context, List list, IndexListener menuListener, boolean adVisibilityBoolen) {
        super(context, list);
        sectioned = true;
        this.menuListener = menuListener;
        this.showSecondLine = true;
        // Must run before the ad setup below, which reads tailDrawable for the ad row's tail icon.
        loadResources();

        // The ad is set up only when no dismissal is still in force, the caller allows ads, and
        // the notifier reports a loaded ad. Dismissing saves the time, so adapters built
        // afterwards skip the ad until that period ends.
        if (AlsongUtils.isDismissExpired(this.context, "adArtistTabDismissTime") && adVisibilityBoolen && AlsongAndroid.getInstance().notifier.adLoaded) {
            // The ad is shared through the application's notifier, and it is null-checked even
            // when adLoaded is set.
            listAd = AlsongAndroid.getInstance().notifier.nativeAd;

            if (listAd != null) {
                listAd.f();
                // Inflated once per adapter, without a parent; getView hands out this same view
                // for the ad row.
                adView = getInflater().inflate(R.layout.listitem_album_2linetext_vertical_tail_ad, null);
                setNativeAd(listAd);
                NativeAd ad = listAd;
                View view = adView;
                if (view != null) {
                    TextView textView;

                    ArtistAdViewHolder artistAdViewHolder = new ArtistAdViewHolder();
                    artistAdViewHolder.albumArt = (AlbumArtThumnailView) view.findViewById(R.id.ivAlbumArt);
                    artistAdViewHolder.firstLine = (TextView) view.findViewById(R.id.tvFirstLine);
                    artistAdViewHolder.secondLine = (TextView) view.findViewById(R.id.tvSecondLine);
                    artistAdViewHolder.tailIcon = (ImageView) view.findViewById(R.id.ivTail);

					textView = (TextView) view.findViewById(R.id.btNoShowAgain);
					artistAdViewHolder.noShowAgain = textView;
					// The holder rides in adView's tag so getView can restyle the same child views
					// on every bind.
					view.setTag(artistAdViewHolder);

					// Text and image are filled from the ad only here; later binds only recolor
					// them.
					SkinManager sm = SkinManager.getInstance();
					artistAdViewHolder.firstLine.setText(ad.d());
					artistAdViewHolder.firstLine.setTextColor(sm.getColor(1));
					artistAdViewHolder.secondLine.setText(ad.e());
					artistAdViewHolder.secondLine.setTextColor(sm.getColor(2));
					artistAdViewHolder.noShowAgain.setTextColor(sm.getColor(2));
					artistAdViewHolder.noShowAgain.setBackgroundResource(sm.getResourceId(5));
					NativeAd.a(ad.b(), artistAdViewHolder.albumArt);
					AlsongUtils.setBackground(artistAdViewHolder.tailIcon, tailDrawable);
                    // Registers the whole ad row with the ad, so taps on it are handled by the ad.
                    ad.registerViewForInteraction(view);
                }
            }
        }
    }

    @Override
    protected final String getTitle(MusicElement musicElement) {
        return musicElement.artist;
    }

    @Override
    public final void loadResources() {
        // Base resources load first; then the title and count colors and the tail drawable are
        // cached for getView.
        super.loadResources();
		SkinManager sm = SkinManager.getInstance();
		titleColor = sm.getColor(1);
		countColor = sm.getColor(4);
		tailDrawable = sm.getDrawable(26);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		MusicElement musicElement;
		View view = convertView;
		// Copies showSecondLine, which the constructor sets true, so the subtitle view is looked
		// up and filled.
		boolean isSimpleVariant = showSecondLine;
		
		// ad row
		if (getItemViewType(position) == 2)
		{
			// Without an ad or an ad view the row gets no binding, and convertView is returned as
			// passed.
			if (listAd != null && adView != null) {
				ArtistAdViewHolder viewHolder = (ArtistAdViewHolder)adView.getTag();
				viewHolder.firstLine.setTextColor(titleColor);
				viewHolder.secondLine.setTextColor(countColor);
				viewHolder.noShowAgain.setTextColor(SkinManager.getInstance().getColor(2));
				viewHolder.noShowAgain.setBackgroundResource(SkinManager.getInstance().getResourceId(5));
				// Each bind resets the dismiss step: icon shown, message hidden, fresh
				// AdHideClickListener. adView's own visibility is never set here, so once
				// dismissed it stays GONE.
				viewHolder.tailIcon.setVisibility(View.VISIBLE);
				viewHolder.noShowAgain.setVisibility(View.GONE);
				viewHolder.tailIcon.setOnClickListener(new AdHideClickListener(this, viewHolder));

				view = adView;
			}
		}
		// music element row
		else if (getItemViewType(position) == 0)
		{
			TextTailViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new TextTailViewHolder();
				view = getInflater().inflate(R.layout.listitem_text_text_tail, null);
				viewHolder.title = (TextView)view.findViewById(R.id.tvFirstLine);
				if (isSimpleVariant)
					viewHolder.subtitle = (TextView)view.findViewById(R.id.tvSecondLine);
				viewHolder.tailIcon = (ImageView)view.findViewById(R.id.ivTail);
				view.setTag(viewHolder);
			}
			else {
				viewHolder = (TextTailViewHolder)view.getTag();
			}
			// Only row views that implement Checkable get the skin background drawable.
			if (view instanceof Checkable) {
				SkinManager sm = SkinManager.getInstance();
				AlsongUtils.setBackground(view, sm.getDrawable(3));
			}
			musicElement = ((MusicElementItem)getItemAt(position)).element;
			viewHolder.title.setText(musicElement.artist);
			viewHolder.title.setTextColor(titleColor);
			if (isSimpleVariant) {
				// The second line is playOrder formatted into the PlaylistItemSongSize string.
				viewHolder.subtitle.setText(String.format(context.getString(R.string.PlaylistItemSongSize), musicElement.playOrder));
				viewHolder.subtitle.setTextColor(countColor);
			}
			ImageView imageView = viewHolder.tailIcon;
			AlsongUtils.setBackground(imageView, tailDrawable);
			// A new listener per bind captures this position, so a recycled row never reports the
			// index it had before.
			ArtistMenuClickListener l = new ArtistMenuClickListener(this, position, imageView);
			imageView.setOnClickListener(l);
			imageView.setVisibility(menuListener == null ? View.GONE : View.VISIBLE);
		}
		else
		{
			// A section header is inflated against parent without attaching, or reused when
			// recycled.
			if (convertView == null)
			{
				LayoutInflater li = (LayoutInflater)parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = li.inflate(R.layout.indexable_listitem_row_section, parent, false);
			}
			AlsongUtils.setBackground(view, sectionBackground);
			
			// The top header hides its dash line; each later header shows it in sectionLineColor,
			// e.g. position 0 has no line and position 7 has one.
			if (position == 0) {
				View v = view.findViewById(R.id.index_section_dash_line);
				v.setVisibility(View.GONE);
			}
			else {
				View v = view.findViewById(R.id.index_section_dash_line);
				v.setVisibility(View.VISIBLE);
				v.setBackgroundColor(sectionLineColor);
			}
			// Rows that are neither ads nor elements must be TextItem entries, or this cast
			// throws.
			TextItem it = (TextItem)getItemAt(position);
			TextView textView = (TextView)view.findViewById(R.id.item_section);
			textView.setText(it.text);
			textView.setTextColor(sectionTextColor);
		}
		return view;
	}
	
	@Override
	public final void notifyDataSetChanged()
	{
		// Reloads skin values before notifying, so the rebind that follows uses the current skin.
		loadResources();
		super.notifyDataSetChanged();
	}	
}
