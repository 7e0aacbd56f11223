/*
 * Lists PlaylistElement entries with an icon, the name, a song count line and a tail icon.
 * loadResources caches skin colors and drawables at construction and before each
 * notifyDataSetChanged. A tail click reports the row's position to the optional IndexListener
 * through PlaylistItemClickListener.
 */
package com.dorvira.alsongkpop.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.skin.SkinManager;
import com.dorvira.alsongkpop.ui.listener.IndexListener;
import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.wrapper.PlaylistElement;

import java.util.List;

public final class PlaylistAdapter extends ArrayAdapter<PlaylistElement> {
    /**
     * Field initializers run after the super constructor, so getContext() already returns the
     * context passed in.
     */
    private LayoutInflater     inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    private int firstLineColor;
    private int secondLineColor;
    private Drawable iconDrawable;
    private Drawable tailDrawable;
    
    /**
     * May be null; tail clicks are then ignored.
     */
    IndexListener listener;

    public PlaylistAdapter(Context context, List<PlaylistElement> items, IndexListener listener) {
        // getView inflates its own layout, so it doesn't use the ArrayAdapter layout ids passed
        // here.
        super(context, 0, 0, items);
        this.listener = listener;
        loadResources();
    }
    
    private void loadResources() {
        final SkinManager config = SkinManager.getInstance();
        
        firstLineColor = config.getColor(3);
        secondLineColor = config.getColor(4);
        iconDrawable = config.getDrawable(5);
        tailDrawable = config.getDrawable(26);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        PlaylistHolder holder;
        if (convertView == null) {
            holder = new PlaylistHolder();
            convertView = inflater.inflate(R.layout.playlistitem_first, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.ivIcon);
            holder.firstLine = (TextView) convertView.findViewById(R.id.tvFirstLine);
            holder.secondLine = (TextView) convertView.findViewById(R.id.tvSecondLine);
            holder.tail = (ImageView) convertView.findViewById(R.id.ivTail);
            convertView.setTag(holder);
        } else {
            holder = (PlaylistHolder) convertView.getTag();
        }
        PlaylistElement info = (PlaylistElement)getItem(position);
        holder.firstLine.setText(info.name);
        holder.firstLine.setTextColor(firstLineColor);
        // A negative count hides the second line. Zero or more shows it, formatted into the
        // PlaylistItemSongSize string, so 12 fills its placeholder with 12. Visibility is set in
        // both branches, so a recycled row does not stay hidden.
        if (info.count < 0) {
            holder.secondLine.setVisibility(View.GONE);
        } else {
            holder.secondLine.setVisibility(View.VISIBLE);
            holder.secondLine.setText(String.format(getContext().getString(R.string.PlaylistItemSongSize), info.count));
            holder.secondLine.setTextColor(secondLineColor);
        }
        holder.icon.setImageDrawable(iconDrawable);
        ImageView tail = holder.tail;
        AlsongUtils.setBackground(tail, tailDrawable);
        tail.setClickable(true);
        // A new listener on each bind keeps the captured position in step with the recycled row.
        tail.setOnClickListener(new PlaylistItemClickListener(this, position));
        return convertView;
    }

    @Override
    public final void notifyDataSetChanged() {
        loadResources();
        super.notifyDataSetChanged();
    }
}
