/*
 * Builds the sectioned folder list. Element rows show the skin's folder icon, the title, a
 * song-count line and a menu tail icon. The ad row reuses a single adView that the constructor
 * inflates and fills once. Any other row is a section header. getView only restyles adView and
 * resets its dismiss controls. FolderAdHideClickListener and then FolderAdDismissClickListener
 * hide adView and save the dismiss time that later constructors check.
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

public final class FolderListAdapter extends BaseMusicAdapter {
    /**
     * May be null, and then every row hides its tail icon; FolderMenuClickListener reads it again
     * at click time.
     */
    IndexListener menuListener;
    private Drawable iconDrawable;
    private Drawable tailDrawable;
    private int countColor;
    private int titleColor;
    /**
     * Assigned only in the constructor; getView binds the ad row only while both this and adView
     * are set.
     */
    private NativeAd nativeAd;
    private boolean showSecondLine;
    /**
     * Package-visible so FolderAdDismissClickListener can hide it; stays null when no ad was set
     * up.
     */
    View adView;

    public FolderListAdapter(Context context, List list, IndexListener onIndexChangedListener, boolean adVisibilityBoolen) {
        super(context, list);
        sectioned = true;
        this.menuListener = onIndexChangedListener;
        this.showSecondLine = true;
        // Must run before the ad setup below, which reads tailDrawable for the ad row's tail icon.
        loadResources();

        // The ad is set up only when no dismissal is still in force, the caller allows ads, and
        // the notifier reports a loaded ad. Dismissing saves the time, so adapters built
        // afterwards skip the ad until that period ends.
        if (AlsongUtils.isDismissExpired(this.context, "adFolderTabDismissTime") && adVisibilityBoolen && AlsongAndroid.getInstance().notifier.adLoaded) {
            // The ad is shared through the application's notifier, and it is null-checked even
            // when adLoaded is set.
            nativeAd = AlsongAndroid.getInstance().notifier.nativeAd;
            if (nativeAd != null) {
                nativeAd.f();
                // Inflated once per adapter, without a parent; getView hands out this same view
                // for the ad row.
                adView = getInflater().inflate(R.layout.listitem_album_2linetext_vertical_tail_ad, null);
                setNativeAd(nativeAd);
                NativeAd ad = nativeAd;
                View view = adView;
                if (view != null) {
                    TextView textView;

                    FolderAdViewHolder foladAdViewHolder = new FolderAdViewHolder();
                    foladAdViewHolder.albumArt = (AlbumArtThumnailView) view.findViewById(R.id.ivAlbumArt);
                    foladAdViewHolder.firstLine = (TextView) view.findViewById(R.id.tvFirstLine);
                    foladAdViewHolder.secondLine = (TextView) view.findViewById(R.id.tvSecondLine);
                    foladAdViewHolder.tailIcon = (ImageView) view.findViewById(R.id.ivTail);

					textView = (TextView) view.findViewById(R.id.btNoShowAgain);
					foladAdViewHolder.noShowAgain = textView;
					// The holder rides in adView's tag so getView can restyle the same child views
					// on every bind.
					view.setTag(foladAdViewHolder);

					// Text and image are filled from the ad only here; later binds only recolor
					// them.
					SkinManager sm = SkinManager.getInstance();
					foladAdViewHolder.firstLine.setText(ad.d());
					foladAdViewHolder.firstLine.setTextColor(sm.getColor(1));
					foladAdViewHolder.secondLine.setText(ad.e());
					foladAdViewHolder.secondLine.setTextColor(sm.getColor(2));
					foladAdViewHolder.noShowAgain.setTextColor(sm.getColor(2));
					foladAdViewHolder.noShowAgain.setBackgroundResource(sm.getResourceId(5));
					NativeAd.a(ad.b(), foladAdViewHolder.albumArt);
					AlsongUtils.setBackground(foladAdViewHolder.tailIcon, tailDrawable);
                    // Registers the whole ad row with the ad, so taps on it are handled by the ad.
                    ad.registerViewForInteraction(view);
                }
            }
        }
    }

    @Override
    protected final String getTitle(MusicElement musicElement) {
        return musicElement.title;
    }

    @Override
    public final void loadResources() {
        // Base resources load first; then the title and count colors, the folder icon and the tail
        // drawable are cached for getView.
        super.loadResources();

		SkinManager sm = SkinManager.getInstance();
		titleColor = sm.getColor(1);
		countColor = sm.getColor(4);
		iconDrawable = sm.getDrawable(6);
		tailDrawable = sm.getDrawable(26);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		IconTailHolder viewHolder;
		MusicElement musicElement;		
		View view = convertView;
		// Copies showSecondLine, which the constructor sets true, so the second line is looked up
		// and filled.
		boolean isSimpleVariant = showSecondLine;
		// ad row
		if (getItemViewType(position) == 2)
		{
			// Without an ad or an ad view the row gets no binding, and convertView is returned as
			// passed.
			if (nativeAd != null && adView != null) {
				FolderAdViewHolder adViewHolder = (FolderAdViewHolder)adView.getTag();
				adViewHolder.firstLine.setTextColor(titleColor);
				adViewHolder.secondLine.setTextColor(countColor);
				adViewHolder.noShowAgain.setTextColor(SkinManager.getInstance().getColor(2));
				adViewHolder.noShowAgain.setBackgroundResource(SkinManager.getInstance().getResourceId(5));
				// Each bind resets the dismiss step: icon shown, message hidden, fresh
				// FolderAdHideClickListener. adView's own visibility is never set here, so once
				// dismissed it stays GONE.
				adViewHolder.tailIcon.setVisibility(View.VISIBLE);
				adViewHolder.noShowAgain.setVisibility(View.GONE);
				adViewHolder.tailIcon.setOnClickListener(new FolderAdHideClickListener(this, adViewHolder));
				view = adView;
			}
		}
		// music element row
		else if (getItemViewType(position) == 0)
		{
			// A holder is built only on a fresh inflate; a recycled view must already carry an
			// IconTailHolder tag.
			if (convertView == null) {
				viewHolder = new IconTailHolder();
				view = getInflater().inflate(R.layout.listitem_icon_text_text_tail, null);
				viewHolder.icon = (ImageView)view.findViewById(R.id.ivIcon);
				viewHolder.firstLine = (TextView)view.findViewById(R.id.tvFirstLine);
				
				if (isSimpleVariant)
					viewHolder.secondLine = (TextView)view.findViewById(R.id.tvSecondLine);
				viewHolder.tail = (ImageView)view.findViewById(R.id.ivTail);
				view.setTag(viewHolder);
			}
			else {
				viewHolder = (IconTailHolder)view.getTag();
			}
			// Only row views that implement Checkable get the skin background drawable.
			if (view instanceof Checkable) {
				SkinManager sm = SkinManager.getInstance();
				AlsongUtils.setBackground(view, sm.getDrawable(3));
			}
			musicElement = ((MusicElementItem)getItemAt(position)).element;
			// Every element row gets the same cached folder icon.
			viewHolder.icon.setImageDrawable(iconDrawable);
			viewHolder.firstLine.setText(musicElement.title);
			viewHolder.firstLine.setTextColor(titleColor);
			if (isSimpleVariant) {
				// The second line is playOrder, boxed for String.format, in the
				// PlaylistItemSongSize string.
				viewHolder.secondLine.setText(String.format(this.context.getString(R.string.PlaylistItemSongSize), Integer.valueOf(musicElement.playOrder)));
				viewHolder.secondLine.setTextColor(countColor);
			}
			ImageView button = viewHolder.tail;
			AlsongUtils.setBackground(button, tailDrawable);
			// A new listener per bind captures this position, so a recycled row reports its
			// current index.
			FolderMenuClickListener l = new FolderMenuClickListener(this, position, button);
			button.setOnClickListener(l);
			button.setVisibility(menuListener == null ? View.GONE : View.VISIBLE);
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
			// e.g. position 0 has none and position 5 has one.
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
