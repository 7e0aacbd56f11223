package com.dorvira.alsongkpop.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.dorvira.alsongkpop.skin.SkinManager;
import com.dorvira.alsongkpop.utils.FirstCharUtil;
import com.dorvira.alsongkpop.wrapper.MusicElement;
import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Music adapter whose rows are ListItems built from items: one MusicElementItem per element, a
 * TextItem header before each run of elements sharing a first character of getTitle when
 * sectioned, and a SpacerItem ad row at the top while a native ad is set. The rows are rebuilt on
 * every notifyDataSetChanged.
 */
public abstract class BaseMusicAdapter extends MusicListAdapter {
	public boolean sectioned;
	public List<Object[]> sectionIndex;
	public HashMap<String, Integer> sectionOffsets;
	public View header;
	public boolean showThumbnail;
	public boolean tailImageVisible;
	public boolean showLabels;
	public boolean dragEnabled;
	NativeAd listAd;
	protected Drawable sectionBackground;
	protected int sectionLineColor;
	protected int sectionTextColor;

	public BaseMusicAdapter(Context context, List items) {
		super(context, items);
		sectionIndex = new ArrayList<Object[]>();
		sectionOffsets = new HashMap<String, Integer>();
		showThumbnail = true;
		tailImageVisible = true;
		showLabels = true;
		dragEnabled = true;
	}

	/**
	 * The text whose first character names the section an element belongs to.
	 */
	protected abstract String getTitle(MusicElement element);

	protected void loadResources() {
		SkinManager manager = SkinManager.getInstance();
		sectionBackground = manager.getDrawable(22);
		sectionLineColor = manager.getColor(32);
		sectionTextColor = manager.getColor(17);
	}

	/**
	 * A null ad removes the ad row.
	 */
	public final void setNativeAd(NativeAd ad) {
		listAd = ad;
		notifyDataSetChanged();
	}

	private void buildRows() {
		ArrayList rows = new ArrayList();
		List<Object[]> index = new ArrayList<Object[]>();
		HashMap<String, Integer> offsets = new HashMap<String, Integer>();
		if (listAd != null)
			rows.add(new SpacerItem());
		String section = null;
		for (int i = 0; i < items.size(); i++) {
			MusicElement element = (MusicElement) items.get(i);
			if (sectioned) {
				String label = String.valueOf(FirstCharUtil.getFirstChar(getTitle(element)));
				if (!label.equals(section)) {
					section = label;
					// The offset is the header row's position in the list.
					offsets.put(label, Integer.valueOf(rows.size()));
					index.add(new Object[] { label, Integer.valueOf(rows.size()) });
					rows.add(new TextItem(label));
				}
			}
			rows.add(new MusicElementItem(element));
		}
		listItems = rows;
		sectionIndex = index;
		sectionOffsets = offsets;
	}

	@Override
	public int getCount() {
		if (listItems == null)
			buildRows();
		return listItems.size();
	}

	@Override
	public int getItemViewType(int position) {
		return ((ListItem) listItems.get(position)).getViewType();
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public void notifyDataSetChanged() {
		buildRows();
		super.notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetInvalidated() {
		buildRows();
		super.notifyDataSetInvalidated();
	}
}
