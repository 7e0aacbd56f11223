/*
 * Binds track items to rows that show the title, the formatted duration, a play indicator and a
 * tail icon. On each bind it compares the row's trackId with the application's current music. A
 * match gets a bold highlighted title and, while playback is not paused, an animated play icon
 * with the title laid out to its right. applyTitleLayout rebuilds the title's layout rules for
 * either state, and tail taps go through SongListTailClickListener to the IndexListener. Skin
 * values come from loadResources, which also runs before each notifyDataSetChanged.
 */
package com.dorvira.alsongkpop.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvira.alsongkpop.AlsongAndroid;
import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.skin.SkinManager;
import com.dorvira.alsongkpop.ui.listener.IndexListener;
import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.wrapper.MusicElement;

import java.util.List;

public final class SongListAdapter extends BaseMusicAdapter {

    IndexListener listener;
    /**
     * The application object, read on each bind for the current track and the pause state.
     */
    private AlsongAndroid application;
    private int titleColor;
    private int subtitleColor;
    private Drawable tailDrawable;
    private Drawable playIconDrawable;

    public SongListAdapter(Context ctx, List items,
                           IndexListener listener) {
        super(ctx, items);
        this.listener = listener;
        application = ((AlsongAndroid) context.getApplicationContext());
        loadResources();
    }

    /**
     * Replaces the title's layout params on each call, so a recycled row keeps no rules from
     * before. Both states keep the title left of tvSecondLine with a 5 px left margin. When
     * playing, the title sits right of ivPlay; otherwise it aligns to the parent's left and gets
     * the normal title color and typeface.
     */
    private void applyTitleLayout(TextView text, boolean playing) {
        RelativeLayout.LayoutParams layout=
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);

        layout.addRule(RelativeLayout.LEFT_OF, R.id.tvSecondLine);
        if (playing) {
            layout.addRule(RelativeLayout.RIGHT_OF, R.id.ivPlay);
            layout.leftMargin = 5;
            text.setLayoutParams(layout);
        } else {
            layout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            // An anchor id of 0 leaves the RIGHT_OF rule with no anchor.
            layout.addRule(RelativeLayout.RIGHT_OF, 0);
            layout.leftMargin = 5;
            text.setLayoutParams(layout);
            text.setTextColor(titleColor);
            text.setTypeface(null, Typeface.NORMAL);
        }
    }

    @Override
    protected String getTitle(MusicElement element) {
        return element.title;
    }

    @Override
    public void loadResources() {
        SkinManager skinManager = SkinManager.getInstance();

        titleColor = skinManager.getColor(1);
        subtitleColor = skinManager.getColor(2);
        tailDrawable = skinManager.getDrawable(26);
        playIconDrawable = skinManager.getDrawable(28);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        SongListViewHolder holder;
        if (view == null) {
            holder = new SongListViewHolder();
            view = getInflater().inflate(R.layout.listitem_2linetext_horizontal_tail, null);
            holder.playIcon = (ImageView) view.findViewById(R.id.ivPlay);
            holder.firstLine = (TextView) view.findViewById(R.id.tvFirstLine);
            holder.secondLine = (TextView) view.findViewById(R.id.tvSecondLine);
            holder.tail = (ImageView) view.findViewById(R.id.ivTail);
            view.setTag(holder);
        } else {
            holder = (SongListViewHolder) view.getTag();
        }

        // getElementAt comes from the base class.
        MusicElement element = getElementAt(position);

        holder.firstLine.setText(element.title);

        holder.secondLine.setText(MusicElement.formatDurationOrUnknown(element.duration));
        holder.secondLine.setTextColor(subtitleColor);

        //setup tail image
        ImageView tailView = holder.tail;
        AlsongUtils.setBackground(tailView, tailDrawable);

        //check which music is playing
        ImageView playView = holder.playIcon;

        // Tracks match by trackId alone; with no current music, every row takes the non-playing
        // branch.
        if (application.getCurrentMusic() != null
                && element.trackId == application.getCurrentMusic().trackId) {
            //if the very music is playing, change color and font of it
            int color = Color.rgb(0x33, 0xa6, 0xff);

            holder.firstLine.setTypeface(null, Typeface.BOLD);
            holder.firstLine.setTextColor(color);

            // The animated icon is shown only while isPaused() returns false.
            if (!application.isPaused()) {
                AlsongUtils.setBackground(playView, playIconDrawable);
                playView.setBackgroundResource(R.drawable.music_play_animation);
                playView.setVisibility(View.VISIBLE);
                // The cast relies on music_play_animation being an animation-list drawable;
                // start() runs its frames.
                AnimationDrawable frameAnimation = (AnimationDrawable) playView.getBackground();
                frameAnimation.start();
                applyTitleLayout(holder.firstLine, true);
            }
            else {
                playView.setVisibility(View.GONE);
                // applyTitleLayout(false) also resets the title to the normal color and typeface,
                // so a paused current track ends up without the bold highlight set just above.
                applyTitleLayout(holder.firstLine, false);
            }

        } else {
            playView.setVisibility(View.GONE);
            applyTitleLayout(holder.firstLine, false);
        }

        // The selection state picks one of two backgrounds, replacing whatever background a
        // recycled row had.
        if (true == element.selected) {
            view.setBackgroundResource(R.drawable.list_select_black_background);
        } else {
            view.setBackgroundResource(R.drawable.list_select_general_background);
        }

        // A new listener is made on each bind, so the captured position matches the row's current
        // item.
        tailView.setOnClickListener(new SongListTailClickListener(this, position, tailView));

        // The tail icon appears only when an IndexListener was supplied.
        tailView.setVisibility( listener == null ? View.GONE : View.VISIBLE );
        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        loadResources();
        super.notifyDataSetChanged();
    }

}
