/*
 * Hard-coded drawable resource ids for the VVave popup, info, notification and update icons. As
 * fixed constants they must equal the ids in the app's resource table.
 */
package com.dorvira.vvave;

public final class VVaveDrawableIds {
	public static final int bt_vvave_popup = 2130837635;
	public static final int ic_vvave_info = 2130837911;
	public static final int ic_vvave_noti_ad = 2130837912;
	public static final int ic_vvave_noti_etc = 2130837913;
	public static final int ic_vvave_noti_event = 2130837914;
	public static final int ic_vvave_noti_notice = 2130837915;
	public static final int ic_vvave_noti_promotion = 2130837916;
	public static final int ic_vvave_noti_update = 2130837917;
	public static final int ic_vvave_update = 2130837918;
	
}
