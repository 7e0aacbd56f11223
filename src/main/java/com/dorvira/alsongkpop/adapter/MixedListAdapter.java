/*
 * Binds a sectioned list of track rows, section header rows and an optional native ad row, chosen
 * by getItemViewType: 2 for the ad, 0 for a track and anything else for a header. The constructor
 * builds the ad view once, and only when the ad dismissal has expired, ads are requested and the
 * app reports a loaded ad. getView then reuses that single view for the ad position. Tapping the
 * ad's tail icon goes through AdDismissTailClickListener and AdNoShowAgainClickListener, which
 * hide adView and clear the ad through setNativeAd. Track rows load album art through the base
 * class and attach a ThumbnailClickListener to the tail icon.
 */
package com.dorvira.alsongkpop.adapter;

import android.content.Context;
import android.content.res.Resources;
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

public final class MixedListAdapter extends BaseMusicAdapter {

    private int titleColor;
    private int subtitleColor;
    private Drawable albumBackground;
    private Drawable tailDrawable;

    IndexListener listener;

    //ad
    private NativeAd nativeAd;
    /**
     * The single ad row view, built in the constructor and returned for the ad position on every
     * bind; it is package-visible so the ad click listeners can hide it.
     */
    View adView;

    public MixedListAdapter(Context ctx, List items, IndexListener listener,
                            boolean useAd) {
        super(ctx, items);
        sectioned = true;
        this.listener = listener;
        // Must run before the ad row is built, since the ad tail icon's background uses
        // tailDrawable.
        loadResources();

        // All three conditions must hold; otherwise nativeAd and adView stay null.
        if (AlsongUtils.isDismissExpired(context, "adTitleTabDismissTime") && useAd
                && AlsongAndroid.getInstance().notifier.adLoaded) {
            nativeAd = AlsongAndroid.getInstance().notifier.nativeAd;
            if (nativeAd != null) {
                nativeAd.f();
                adView = getInflater().inflate(
                        R.layout.listitem_album_2linetext_vertical_tail_ad,
                        null);
                setNativeAd(nativeAd);

                //bind the ad row
                if (adView != null) {
                    AlbumTailViewHolder holder = new AlbumTailViewHolder();
                    holder.albumArt = (AlbumArtThumnailView) adView.findViewById(R.id.ivAlbumArt);
                    holder.firstLine = (TextView) adView.findViewById(R.id.tvFirstLine);
                    holder.secondLine = (TextView) adView.findViewById(R.id.tvSecondLine);
                    holder.tailIcon = (ImageView) adView.findViewById(R.id.ivTail);
                    holder.noShowAgain = (TextView) adView.findViewById(R.id.btNoShowAgain);
                    adView.setTag(holder);

                    SkinManager skinManager = SkinManager.getInstance();
                    holder.firstLine.setText(nativeAd.d());
                    holder.firstLine.setTextColor(skinManager.getColor(1));
                    holder.secondLine.setText(nativeAd.e());
                    holder.secondLine.setTextColor(skinManager.getColor(2));
                    holder.noShowAgain.setTextColor(skinManager.getColor(2));
                    holder.noShowAgain.setBackgroundResource(skinManager.getResourceId(5));
                    NativeAd.a(nativeAd.b(), holder.albumArt);
                    AlsongUtils.setBackground(holder.tailIcon, tailDrawable);
                    // Registers the whole ad row with the ad library so the library handles
                    // interaction on it.
                    nativeAd.registerViewForInteraction(adView);
                }
            }
        }
    }

    @Override
    protected String getTitle(MusicElement element) {
        return element.title;
    }

    @Override
    protected void loadResources() {
        super.loadResources();

        SkinManager skinManager = SkinManager.getInstance();
        titleColor = skinManager.getColor(1);
        subtitleColor = skinManager.getColor(2);
        tailDrawable = skinManager.getDrawable(26);
        albumBackground = skinManager.getDrawable(4);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //ad row
        if (getItemViewType(position) == 2) {
            // With no ad, the ad position gets back the convertView it was given, which may be
            // null.
            if (nativeAd == null) {
                return convertView;
            }

            // The holder tag was set in the constructor; colors are applied again on every bind so
            // a skin change reaches the ad row.
            if (adView != null) {
                AlbumTailViewHolder holder = (AlbumTailViewHolder) adView
                        .getTag();

                holder.firstLine.setTextColor(titleColor);
                holder.secondLine.setTextColor(subtitleColor);

                holder.noShowAgain.setTextColor(SkinManager.getInstance()
                        .getColor(2));
                holder.noShowAgain.setBackgroundResource(SkinManager
                        .getInstance().getResourceId(5));

                // Resets the row to its icon state on each bind, undoing the swap a previous tail
                // tap made before the row was redrawn.
                holder.tailIcon.setVisibility(View.VISIBLE);
                holder.noShowAgain.setVisibility(View.GONE);

                holder.tailIcon
                        .setOnClickListener(new AdDismissTailClickListener(this,
                                holder));

                // When adView exists, the ad position gets that prebuilt view instead of a
                // recycled one.
                convertView = adView;
            }
        } else if (getItemViewType(position) == 0) {
            AlbumTailViewHolder holder = null;

            // For a track row, child views are inflated and cached on first use; otherwise the
            // holder is reused from the tag.
            if (convertView == null) {
                holder = new AlbumTailViewHolder();
                convertView = getInflater().inflate(
                        R.layout.listitem_album_2linetext_vertical_tail, null);
                holder.albumArt = (AlbumArtThumnailView) convertView.findViewById(R.id.ivAlbumArt);
                holder.firstLine = (TextView) convertView.findViewById(R.id.tvFirstLine);
                holder.secondLine = (TextView) convertView.findViewById(R.id.tvSecondLine);
                holder.tailIcon = (ImageView) convertView.findViewById(R.id.ivTail);

                convertView.setTag(holder);
            } else {
                holder = (AlbumTailViewHolder) convertView.getTag();
            }

            if (convertView instanceof Checkable) {
                Drawable selector = SkinManager.getInstance()
                        .getDrawable(3);
                AlsongUtils.setBackground(convertView, selector);
            }

            // Track positions must hold a MusicElementItem, or the cast throws.
            final MusicElement element = ((MusicElementItem) this.getItemAt(position)).element;

            holder.firstLine.setText(element.title);
            holder.firstLine.setTextColor(titleColor);

            holder.secondLine.setText(AlsongUtils.formatArtist(element.artist));
            holder.secondLine.setTextColor(subtitleColor);

            //setup tail image
            ImageView tailView = holder.tailIcon;
            AlsongUtils.setBackground(tailView, tailDrawable);

            // A fresh listener is made on each bind and carries the row's current position.
            tailView.setOnClickListener(new ThumbnailClickListener(this, position, tailView));
            tailView.setVisibility(listener == null ? View.GONE : View.VISIBLE);

            //album thumbnail
            loadAlbumArt((ImageView) holder.albumArt, (MusicElement) element);

            //show bugs tag
            Resources res = this.context.getResources();
            Drawable bugsTag = res.getDrawable(R.drawable.playlist_tag_bugs);
            // A null tag drawable clears any tag a recycled row kept from a track for which
            // isStreaming was true.
            holder.albumArt.setTagDrawable(AlsongUtils.isStreaming(element) ? bugsTag : null);

        } else { //section header
            // For a section header row, the view is inflated against parent without attaching,
            // then styled with the base class's section values.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) parent.getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.indexable_listitem_row_section, parent, false);
            }

            AlsongUtils.setBackground(convertView, sectionBackground);

            // Header positions must hold a TextItem.
            TextItem entity = ((TextItem) getItemAt(position));
            // The first header hides its dash line, and later headers show it tinted with the
            // section line color; both branches set visibility, so a recycled header never keeps
            // the other state.
            if (position == 0) {
                convertView.findViewById(R.id.index_section_dash_line).setVisibility(View.GONE);
            } else {
                View dashLine = convertView.findViewById(R.id.index_section_dash_line);
                dashLine.setVisibility(View.VISIBLE);
                dashLine.setBackgroundColor(sectionLineColor);
            }

            final TextView sectionTextView = (TextView) convertView.findViewById(R.id.item_section);
            sectionTextView.setText(entity.text);
            sectionTextView.setTextColor(sectionTextColor);
        }

        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        loadResources();
        super.notifyDataSetChanged();
    }

}
