/*
 * Binds MusicElement rows to a check-select layout with album art, title, artist and, for
 * streaming items, a tag badge. Subclasses change only the inflated layout, through getLayoutId;
 * getView does the holder handling and binding for all of them. loadResources caches skin colors
 * in fields at construction and before every notifyDataSetChanged. The row background is fetched
 * from SkinManager on each bind.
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
import com.dorvira.alsongkpop.views.CheckSelectRelativeLayout;
import com.dorvira.alsongkpop.wrapper.MusicElement;

import java.util.List;

public class CheckSelectAdapter extends MusicListAdapter {
        private int firstLineColor;
        private int secondLineColor;
        private Drawable defaultArt;

        public CheckSelectAdapter(Context context, List<MusicElement> items) {
            super(context, items);
            loadResources();
        }

        public final void loadResources() {
            final SkinManager config = SkinManager.getInstance();

            firstLineColor = config.getColor(1);
            secondLineColor = config.getColor(2);
            defaultArt = config.getDrawable(4);
        }

        /**
         * This is called only when a row is inflated. Any layout returned must contain ivAlbumArt,
         * tvFirstLine and tvSecondLine and have a CheckSelectRelativeLayout root, because getView
         * looks these up and casts the root.
         */
        protected int getLayoutId() {
            return R.layout.listitem_checkselect_album_2linetext_vertical;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CheckSelectHolder holder;
            if (convertView == null) {
                holder = new CheckSelectHolder();
                convertView = getInflater().inflate(getLayoutId(), null);
                holder.albumArt = (AlbumArtThumnailView) convertView.findViewById(R.id.ivAlbumArt);
                holder.firstLine = (TextView) convertView.findViewById(R.id.tvFirstLine);
                holder.secondLine = (TextView) convertView.findViewById(R.id.tvSecondLine);
                convertView.setTag(holder);
            } else {
                holder = (CheckSelectHolder) convertView.getTag();
            }
            SkinManager config = SkinManager.getInstance();
            // The background is set on every bind from the skin's current drawable 3, so recycled
            // rows follow skin changes.
            AlsongUtils.setBackground((CheckSelectRelativeLayout) convertView, config.getDrawable(3));

            final MusicElement mElement = getElementAt(position);
            holder.firstLine.setText(mElement.title);
            holder.firstLine.setTextColor(firstLineColor);
            holder.secondLine.setText(AlsongUtils.formatArtist(mElement.artist));
            holder.secondLine.setTextColor(secondLineColor);
            loadAlbumArt(holder.albumArt, mElement);
            Resources r = context.getResources();
            Drawable tag_bugs_drawable = r.getDrawable(R.drawable.playlist_tag_bugs);
            // Rows where isStreaming is true get the playlist_tag_bugs badge; others clear it.
            Drawable drawable = !AlsongUtils.isStreaming(mElement) ? null : tag_bugs_drawable;
            holder.albumArt.setTagDrawable(drawable);

            return convertView;
        }

        /**
         * Tells the list that item ids stay tied to their items across data changes. AbsListView
         * keeps checked item ids only when this is true.
         */
        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public void notifyDataSetChanged() {
            loadResources();
            super.notifyDataSetChanged();
        }
    }
