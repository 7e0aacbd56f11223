/*
 * List adapter for built-in presets that reuses ArrayAdapter's text binding, where each row shows
 * its item's toString, and restyles every row with skin colors and backgrounds. The tail image is
 * hidden on these rows.
 */
package com.dorvira.alsongkpop.effect;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.skin.SkinManager;
import com.dorvira.alsongkpop.utils.AlsongUtils;

import java.util.List;

final class EqualizerPresetAdapter extends ArrayAdapter {
    final EqualizerPresetListFragment fragment;
    private int textColor;

    public EqualizerPresetAdapter(EqualizerPresetListFragment fragment, Context context, List list) {
        super(context, R.layout.listitem_1linetext_tail, R.id.tvFirstLine, list);
        // The text color is read once here, so a skin change after construction does not reach
        // existing rows.
        textColor = SkinManager.getInstance().getColor(1);
        this.fragment = fragment;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // The base class fills the text view with the item's toString and recycles convertView
        // when given one.
        View view = super.getView(position, convertView, parent);
        AlsongUtils.setBackground(view, SkinManager.getInstance().getDrawable(3));
        TextView textView = (TextView) view.findViewById(R.id.tvFirstLine);
        textView.setTextColor(textColor);
        ImageView imageView = (ImageView) view.findViewById(R.id.ivTail);
        // 8 is View.GONE, so the tail takes no space although its background is still assigned.
        imageView.setVisibility(8);
        AlsongUtils.setBackground(imageView, fragment.getResources().getDrawable(R.drawable.btn_arrow));
        return view;
    }
}
