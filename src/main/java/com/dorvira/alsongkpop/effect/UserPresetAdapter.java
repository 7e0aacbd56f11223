/*
 * List adapter for user presets that takes row text from each item's toString through
 * ArrayAdapter, applies skin colors and backgrounds, and shows a tail button that opens the
 * preset's option dialog.
 */
package com.dorvira.alsongkpop.effect;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.skin.SkinManager;
import com.dorvira.alsongkpop.utils.AlsongUtils;

import java.util.List;

final class UserPresetAdapter extends ArrayAdapter {
    final UserEqualizerPrestListFragment fragment;
    private int textColor;
    private Drawable tailIcon;

    public UserPresetAdapter(UserEqualizerPrestListFragment userequalizerpreset, Context context, List list) {
        super(context, R.layout.listitem_1linetext_tail, R.id.tvFirstLine, list);
        this.fragment = userequalizerpreset;
        SkinManager skinmanager = SkinManager.getInstance();
        // Color and icon are fetched once, so every row shares the same drawable instance.
        textColor = skinmanager.getColor(1);
        tailIcon = skinmanager.getDrawable(26);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        AlsongUtils.setBackground(view, SkinManager.getInstance().getDrawable(3));
        TextView textView = (TextView) view.findViewById(R.id.tvFirstLine);
        textView.setTextColor(textColor);
        ImageView imageView = (ImageView) view.findViewById(R.id.ivTail);
        // 0 is View.VISIBLE, the opposite of the built-in preset list.
        imageView.setVisibility(0);
        // A new listener is attached on every bind because recycled rows would otherwise keep the
        // position of the item they showed before.
        imageView.setOnClickListener(new PresetOptionListener(fragment, position));
        AlsongUtils.setBackground(imageView, tailIcon);
        return view;
    }
}
