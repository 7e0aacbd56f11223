/*
 * Binds the now-playing list. Each row shows album art, title, artist, a streaming badge and a
 * play animation icon. The icon is shown and animated only on rows whose trackId matches the
 * application's current music, and only while playback is not paused; every other row hides it.
 * loadResources caches skin values at construction and before each notifyDataSetChanged, which
 * setNowPlaying also calls to redraw the rows.
 */
package com.dorvira.alsongkpop.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvira.alsongkpop.AlsongAndroid;
import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.skin.SkinManager;
import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.views.AlbumArtThumnailView;
import com.dorvira.alsongkpop.views.PlayAnimationView;
import com.dorvira.alsongkpop.wrapper.MusicElement;

import java.util.List;

public final class NowPlayingAdapter extends MusicListAdapter {
    private MusicElement nowPlaying;
    private int firstLineColor;
    private int secondLineColor;
    private Drawable   playingIcon;
    private Drawable   defaultArt;
    
    /**
     * Application object that every bind queries for the current music and the paused state.
     */
    private AlsongAndroid app;

    public NowPlayingAdapter(Context context, List<MusicElement> items) {
        super(context, items);
        loadResources();
        // The cast requires the application context to be AlsongAndroid. context is an inherited
        // field.
        app = (AlsongAndroid) this.context.getApplicationContext();
    }
    
    private void loadResources() {
        final SkinManager config = SkinManager.getInstance();
        
        firstLineColor = config.getColor(1);
        secondLineColor = config.getColor(2);
        defaultArt = config.getDrawable(4);
        playingIcon = config.getDrawable(28);
    }
    
    /**
     * Stores the element and refreshes all rows. getView decides which row shows the play icon
     * from app.getCurrentMusic().
     */
    public final void setNowPlaying(MusicElement nowPlaying) {
        this.nowPlaying = nowPlaying;
        notifyDataSetChanged();
    }
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        NowPlayingHolder holder;
        if (convertView == null) {
            holder = new NowPlayingHolder();
            convertView = getInflater().inflate(
                    R.layout.listitem_album_2linetext_vertical_icon, null);
            holder.albumArt = (AlbumArtThumnailView) convertView.findViewById(R.id.ivAlbumArt);
            holder.firstLine = (TextView) convertView.findViewById(R.id.tvFirstLine);
            holder.secondLine = (TextView) convertView.findViewById(R.id.tvSecondLine);
            holder.playIcon = (PlayAnimationView) convertView.findViewById(R.id.ivIcon);
            convertView.setTag(holder);
        } else {
            holder = (NowPlayingHolder) convertView.getTag();
        }

        final MusicElement mElement = getElementAt(position);
        holder.firstLine.setText(mElement.title);
        holder.firstLine.setTextColor(firstLineColor);
        holder.secondLine.setText(AlsongUtils.formatArtist(mElement.artist));
        holder.secondLine.setTextColor(secondLineColor);
        
        PlayAnimationView playIcon = holder.playIcon;
        MusicElement currentMusic = app.getCurrentMusic();
        
        // Null current music hides the icon. Matching is by trackId, so two entries with the same
        // trackId both get the icon.
        if (currentMusic == null || mElement.trackId != currentMusic.trackId) {
            // Both the played flag and the visibility are reset on each bind, so a recycled row
            // never keeps the icon of its previous item.
            playIcon.setmIsPlayed(false);
            playIcon.setVisibility(View.GONE);
        }else {
            // setmIsPlayed(true) only when isPaused is false. When playback is paused, the
            // current row is cleared like any other.
            if (app.isPaused() == false) {
                playIcon.setmIsPlayed(true);
                playIcon.setVisibility(View.VISIBLE);
            } else {
                playIcon.setmIsPlayed(false);
                playIcon.setVisibility(View.GONE);
            }
        }

        loadAlbumArt(holder.albumArt, mElement);

        Resources r = context.getResources();
        Drawable tag_bugs_drawable = r.getDrawable(R.drawable.playlist_tag_bugs);
        // Rows where isStreaming is true get the playlist_tag_bugs badge. Others clear it, so
        // recycled rows lose an old badge.
        Drawable drawable = AlsongUtils.isStreaming(mElement) ? tag_bugs_drawable : null;
        holder.albumArt.setTagDrawable(drawable);

        return convertView;
    }
    
    @Override
    public final void notifyDataSetChanged() {
        // Reloaded before super, so the redraw uses the current skin.
        loadResources();
        super.notifyDataSetChanged();
    }
}
