/*
 * Supplies the navigation-drawer rows. The row count comes from the activity's static tab count,
 * and each row gets an icon and a label picked by its position. Icons, text colour and background
 * all come from the activity's theme manager each time a row is bound. A row's position matches a
 * tab index, which DrawerItemClickListener passes on to tab selection.
 */
package com.dorvira.alsongkpop.ui;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.utils.AlsongUtils;

final class DrawerMenuAdapter extends BaseAdapter {
    final AlsongTabActivity activity;
    private DrawerMenuAdapter(AlsongTabActivity activity) {
        this.activity = activity;
    }

    /**
     * The byte argument is unused, and this constructor only delegates to the private constructor.
     */
    DrawerMenuAdapter(AlsongTabActivity activity, byte b) {
        this(activity);
    }

    @Override
    public final int getCount() {
        // The static count is read on every call, so the list size follows tabCount as it stands
        // when the list asks for it.
        return AlsongTabActivity.tabCount;
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return (long) position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view;
        Drawable drawable;
        int textResId = 0;
        // A recycled row view is reused, and only a null convertView is inflated. It is inflated
        // against parent for layout parameters but not attached to it.
        if (convertView == null) {
            view = ((LayoutInflater) this.activity.getSystemService("layout_inflater")).inflate(R.layout.drawer_item, parent, false);
        } else {
            view = convertView;
        }
        // Only positions 0–3, one per tab, pick an icon and a text resource. Each theme index
        // fetched here selects that row's icon.
        switch (position) {
            case 0:
                drawable = this.activity.themeManager.getDrawable(51);
                textResId = R.string.tab_local_music;
                break;
            case 1:
                drawable = this.activity.themeManager.getDrawable(52);
                textResId = R.string.tab_playlist;
                break;
            case 2:
                drawable = this.activity.themeManager.getDrawable(53);
                textResId = R.string.tab_bugs_music;
                break;
            case 3:
                drawable = this.activity.themeManager.getDrawable(54);
                textResId = R.string.tab_setting;
                break;
            default:
                drawable = null;
                break;
        }
        // A row outside positions 0–3 keeps whatever icon its recycled view already had, because
        // no drawable is set for it.
        if (drawable != null) {
            ((ImageView) view.findViewById(R.id.item_icon)).setImageDrawable(drawable);
        }
        TextView textView = (TextView) view.findViewById(R.id.item_text);
        textView.setText(this.activity.getString(textResId));
        textView.setTextColor(this.activity.themeManager.getColor(29));
        // Text colour and background are reapplied on every bind, so a recycled view never keeps
        // values from its previous row.
        AlsongUtils.setBackground(view, this.activity.themeManager.getDrawable(50));
        return view;
    }
}
