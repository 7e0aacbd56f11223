/*
 * Supplies one fixed set of skin values: each getter switches on a small integer slot id and
 * returns either a value built in code or one looked up from the app's Resources. The slot numbers
 * are separate for each getter, so the same number can name unrelated values in getColor,
 * getResourceId, getDrawable and getColorStateList. The only shared state is the Resources
 * reference, set by attach and cleared by release. Lookups that read that reference need attach to
 * have been called first, while cases that build colors in code work at any time.
 */
package com.dorvira.alsongkpop.skin;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.dorvira.alsongkpop.R;

/**
 * Its only state is the resources field, so one instance can go through repeated attach and
 * release cycles.
 */
public final class ThemeResources implements SkinResources {
	/**
	 * Null before attach and after release. In that window any case that calls into it throws
	 * NullPointerException, while cases using Color constants, Color.rgb or new ColorDrawable
	 * still return normally.
	 */
	private Resources resources;

	@Override
	public final void release() {
		// Drops this object's reference to the Resources; a later attach restores the
		// resource-backed lookups.
		resources = null;
	}

	@Override
	public final void attach(Context context) {
		// Each attach replaces the previous Resources, so later lookups follow the most recently
		// attached Context and its configuration.
		resources = context.getResources();
	}

	@Override
	public final int getColor(int id) {
		// Starts as black so the ids grouped below with an empty case return black, while ids with
		// no case at all reach default and get Color.TRANSPARENT. For example getColor(5) returns
		// Color.BLACK but getColor(16) returns 0.
		int color = Color.BLACK;

		switch (id) {
			case 0:
				color = Color.rgb(45, 54, 71);
				break;
			case 1:
				// Resource-backed cases read the color at call time from the attached Context's
				// resources instead of fixing it here.
				color = resources.getColor(R.color.listTitle);
				break;
			case 2:
				color = Color.rgb(157, 164, 168);
				break;
			case 3:
				color = resources.getColor(R.color.listTitle);
				break;
			case 4:
				color = Color.rgb(157, 164, 168);
				break;
			// these ids keep the initial black
			case 5:
			case 43:
			case 44:
			case 47:
			case 48:
				break;
			case 6:
				color = Color.rgb(157, 164, 168);
				break;
			case 7:
				color = Color.rgb(131, 131, 131);
				break;
			case 8:
				color = Color.rgb(143, 143, 143);
				break;
			case 9:
				color = -7829368;
				break;
			case 10:
				color = Color.rgb(50, 56, 59);
				break;
			case 11:
				color = Color.rgb(71, 83, 98);
				break;
			case 12:
				color = Color.rgb(131, 140, 152);
				break;
			case 13:
				color = Color.rgb(45, 54, 71);
				break;
			case 14:
				color = Color.rgb(250, 250, 250);
				break;
			case 15:
				color = Color.WHITE;
				break;
			case 17:
				color = resources.getColor(R.color.local_list_item_section);
				break;
			case 18:
				color = Color.rgb(236, 236, 236);
				break;
			case 19:
				color = resources.getColor(R.color.common_background);
				break;
			case 20:
				color = resources.getColor(R.color.sideindexbar_background);
				break;
			case 21:
				color = resources.getColor(R.color.sideindexbar_section);
				break;
			case 22:
				color = resources.getColor(R.color.player_status_text);
				break;
			case 23:
				color = resources.getColor(R.color.player_status_title);
				break;
			case 24:
				color = Color.WHITE;
				break;
			case 28:
				color = Color.WHITE;
				break;
			case 29:
				color = Color.rgb(6, 6, 6);
				break;
			case 30:
				color = resources.getColor(R.color.album_defalt_backgroud);
				break;
			case 31:
				color = Color.rgb(143, 143, 143);
				break;
			case 32:
				color = resources.getColor(R.color.item_separator);
				break;
			case 33:
				// The same resource is what getColorStateList returns for ids 33 and 45; this
				// plain int lookup yields a single color rather than the per-state list.
				color = resources.getColor(R.color.btn_white_skin_click_selector);
				break;
			case 34:
				color = resources.getColor(R.color.album_defalt_backgroud);
				break;
			case 35:
				color = Color.WHITE;
				break;
			case 36:
				color = resources.getColor(R.color.item_separator);
				break;
			case 37:
				color = Color.rgb(157, 164, 168);
				break;
			case 38:
				color = Color.rgb(9, 15, 18);
				break;
			case 39:
				color = Color.rgb(245, 245, 245);
				break;
			case 40:
				color = resources.getColor(R.color.common_background);
				break;
			case 42:
				color = Color.rgb(88, 88, 88);
				break;
			case 46:
				color = resources.getColor(R.color.common_background);
				break;
			case 49:
				color = resources.getColor(R.color.listTitle);
				break;
			case 50:
				color = Color.rgb(90, 90, 90);
				break;
			// transparent before Honeycomb, otherwise the common background like id 60
			case 52:
				// The break sits inside the if, so from SDK 11 on control falls through into case
				// 60, which has the next break. Adding a break after the if, or moving case 60
				// away from case 52, would change what id 52 returns.
				if (Build.VERSION.SDK_INT < 11) {
					color = 0;
					break;
				}
			case 60:
				color = resources.getColor(R.color.common_background);
				break;
			case 53:
				color = resources.getColor(R.color.material_listitem_title);
				break;
			case 54:
				color = resources.getColor(R.color.listTitle);
				break;
			case 56:
				color = resources.getColor(R.color.material_dialog_edittext);
				break;
			case 57:
				color = resources.getColor(R.color.setting_background);
				break;
			case 59:
				color = Color.rgb(169, 169, 169);
				break;
			default:
				// Reached by the unlisted ids 16, 25 to 27, 41, 45, 51, 55 and 58, by anything
				// above 60 and by negative ids.
				color = Color.TRANSPARENT;
				break;
		}
		return color;
	}

	@Override
	public final int getResourceId(int id) {
		// Zero is returned for every id without a case, and Android never assigns 0 as a resource
		// id, so callers can test the result against 0 before using it.
		int returnValue = 0;
		
		switch(id) {
		case 0:
			returnValue = R.drawable.default_albumart_gridview;
			break;
		case 1:
			returnValue = R.drawable.default_albumart_large;
			break;
		case 2:
			returnValue = R.drawable.btn_white_black_selector;
			break;
		case 3:
			// The returned ids span drawable, string and color resources, so the caller must know
			// for each slot which Resources getter fits: here id 3 names a string and id 4 a
			// color.
			returnValue = R.string.dialog_background_border;
			break;
		case 4:
			returnValue = R.color.player_button_text_color;
			break;
		case 5:
			returnValue = R.drawable.btn_ad_white_black_selector;
			break;
		case 16:
			returnValue = R.drawable.bg_subbar_seperator;
			break;
		case 71:
			returnValue = R.drawable.bg_dialog_item_selector;
			break;
		default:
			break;
		}
		return returnValue;
	}

	@SuppressWarnings("deprecation")
	@Override
	public final Drawable getDrawable(int id) {
		// Ids without a case leave this null: 23, 29, 30, 33, 37, 61 and 71, plus any id below 0
		// or above 73. Id 71 is a getResourceId slot, not a drawable slot here.
		Drawable drawable = null;
		
		switch (id) {
		case 0:
			// Plain colors are built as a new ColorDrawable on every call, so each caller gets its
			// own instance and these ids need no resources lookup.
			drawable = new ColorDrawable(Color.rgb(250, 250, 250));
			break;
		case 1:
			// The single-argument getDrawable is the deprecated overload, hence the
			// SuppressWarnings on the method; it resolves the drawable without a Theme.
			drawable = resources.getDrawable(R.drawable.bg_graybar_selector);
			break;
		case 2:
			drawable = resources.getDrawable(R.drawable.icon_graybar_add);
			break;
		case 3:
			drawable = resources.getDrawable(R.drawable.list_select_general_background);
			break;
		case 4:
			drawable = resources.getDrawable(R.drawable.line_albumart);
			break;
		case 5:
			drawable = resources.getDrawable(R.drawable.icon_playlist_image);
			break;
		case 6:
			drawable = resources.getDrawable(R.drawable.ico_folder);
			break;
		case 7:
			drawable = resources.getDrawable(R.drawable.icon_playlist_arrow);
			break;
		case 8:
			drawable = resources.getDrawable(R.drawable.icon_graybar_edit);
			break;
		case 9:
			drawable = resources.getDrawable(R.drawable.icon_graybar_alldelete);
			break;
		case 10:
			drawable = resources.getDrawable(R.drawable.img_line);
			break;
		case 11:
			drawable = resources.getDrawable(R.drawable.btn_name_edit_selector);
			break;
		case 12:
			drawable = resources.getDrawable(R.drawable.btn_dragzone);
			break;
		case 13:
			drawable = resources.getDrawable(R.drawable.img_error);
			break;
		case 14:
			drawable = resources.getDrawable(R.drawable.btn_linepopup_selector);
			break;
		case 15:
			drawable = resources.getDrawable(R.drawable.bg_loading_title_black);
			break;
		case 16:
			drawable = resources.getDrawable(R.drawable.im_top_logo_black);
			break;
		case 17:
			drawable = resources.getDrawable(R.drawable.icon_loading);
			break;
		case 18:
			drawable = resources.getDrawable(R.drawable.bar_no_playlist);
			break;
		case 19:
			drawable = resources.getDrawable(R.drawable.background_no_playlist);
			break;
		case 20:
			drawable = new ColorDrawable(Color.WHITE);
			break;
		case 21:
			drawable = resources.getDrawable(R.drawable.bg_graybar);
			break;
		case 22:
			drawable = new ColorDrawable(Color.rgb(236, 236, 236));
			break;
		case 24:
			drawable = new ColorDrawable(Color.rgb(241, 241, 241));
			break;
		case 25:
			drawable = resources.getDrawable(R.drawable.btn_white_selector);
			break;
		case 26:
			drawable = resources.getDrawable(R.drawable.btn_item_info);
			break;
		case 27:
			drawable = resources.getDrawable(R.drawable.btn_floating_add_white_selector);
			break;
		case 28:
			drawable = resources.getDrawable(R.drawable.ico_playing);
			break;
		case 31:
			drawable = resources.getDrawable(R.drawable.icon_local_no_music);
			break;
		case 32:
			drawable = resources.getDrawable(R.drawable.btn_graybar_add_selector);
			break;
		case 34:
			drawable = resources.getDrawable(R.drawable.default_album_thumbnail);
			break;
		case 35:
			drawable = resources.getDrawable(R.drawable.topbar_btn_play_selector);
			break;
		case 36:
			drawable = resources.getDrawable(R.drawable.topbar_btn_stop_selector);
			break;
		case 38:
			drawable = resources.getDrawable(R.drawable.btn_prev_selector);
			break;
		case 39:
			drawable = resources.getDrawable(R.drawable.btn_play_selector);
			break;
		case 40:
			drawable = resources.getDrawable(R.drawable.btn_pause_selector);
			break;
		case 41:
			drawable = resources.getDrawable(R.drawable.btn_next_selector);
			break;
		case 42:
			drawable = resources.getDrawable(R.drawable.icon_repeat_on);
			break;
		case 43:
			drawable = resources.getDrawable(R.drawable.icon_repeat_once);
			break;
		case 44:
			drawable = resources.getDrawable(R.drawable.icon_repeat_off);
			break;
		case 45:
			drawable = resources.getDrawable(R.drawable.icon_random_on);
			break;
		case 46:
			drawable = resources.getDrawable(R.drawable.icon_random_off);
			break;
		case 47:
			drawable = resources.getDrawable(R.drawable.img_volume);
			break;
		case 48:
			drawable = resources.getDrawable(R.drawable.img_mute);
			break;
		case 49:
			drawable = resources.getDrawable(R.drawable.btn_player);
			break;
		case 50:
			drawable = resources.getDrawable(R.drawable.bg_drawer_item);
			break;
		case 51:
			drawable = resources.getDrawable(R.drawable.ico_mymusic);
			break;
		case 52:
			drawable = resources.getDrawable(R.drawable.ico_playlist);
			break;
		case 53:
			drawable = resources.getDrawable(R.drawable.ico_bugs);
			break;
		case 54:
			drawable = resources.getDrawable(R.drawable.ico_setting);
			break;
		case 55:
			drawable = new ColorDrawable(Color.WHITE);
			break;
		case 56:
			drawable = resources.getDrawable(R.drawable.bg_album);
			break;
		case 57:
			drawable = new ColorDrawable(Color.WHITE);
			break;
		case 58:
			drawable = new ColorDrawable(Color.rgb(238, 238, 238));
			break;
		case 59:
			drawable = new ColorDrawable(Color.rgb(238, 238, 238));
			break;
		case 60:
			drawable = resources.getDrawable(R.drawable.btn_edit_common_bottom);
			break;
		case 62:
			drawable = resources.getDrawable(R.drawable.btn_check);
			break;
		case 63:
			drawable = resources.getDrawable(R.drawable.btn_edit_bottom);
			break;
		case 64:
			drawable = resources.getDrawable(R.drawable.btn_left_edit_bottom);
			break;
		case 65:
			drawable = resources.getDrawable(R.drawable.bg_albumart_flexible_bolder);
			break;
		case 66:
			drawable = resources.getDrawable(R.drawable.btn_right_edit_bottom);
			break;
		case 67:
			drawable = resources.getDrawable(R.drawable.btn_playlist_edit_item_add_selector);
			break;
		case 68:
			drawable = resources.getDrawable(R.drawable.btn_playlist_edit_item_delete_selector);
			break;
		case 69:
			drawable = new ColorDrawable(Color.WHITE);
			break;
		case 70:
			drawable = resources.getDrawable(R.drawable.volumebar_customize);
			break;
		case 72:
			drawable = resources.getDrawable(R.drawable.ico_empty_search);
			break;
		case 73:
			// Ids 34 and 73 load the same default_album_thumbnail resource. Likewise ids 20, 55,
			// 57 and 69 each yield a new white ColorDrawable.
			drawable = resources.getDrawable(R.drawable.default_album_thumbnail);
			break;
		default:
			break;
		}
		
		return drawable;
	}

	@Override
	public final ColorStateList getColorStateList(int id) {
		// Null is returned for every id other than 0, 33, 45, 51, 54, 55 and 58. The pairs 0 and
		// 58, 33 and 45, and 54 and 55 each share one resource.
		ColorStateList returnResult = null;

		switch(id) {
		case 0:
			returnResult = resources.getColorStateList(R.color.link_selector);
			break;
		case 33:
			returnResult = resources.getColorStateList(R.color.btn_white_skin_click_selector);
			break;
		case 45:
			returnResult = resources.getColorStateList(R.color.btn_white_skin_click_selector);
			break;
		case 51:
			returnResult = resources.getColorStateList(R.color.lyric_viewer_line_text);
			break;
		case 54:
			// Slots are per method: getColor(54) gives listTitle while this returns
			// playlist_edit_add_delete_color_selector, so a slot number means nothing outside the
			// getter it is passed to.
			returnResult = resources.getColorStateList(R.color.playlist_edit_add_delete_color_selector);
			break;
		case 55:
			returnResult = resources.getColorStateList(R.color.playlist_edit_add_delete_color_selector);
			break;
		case 58:
			returnResult = resources.getColorStateList(R.color.link_selector);
			break;
		default:
			break;
		}
		
		return returnResult;
	}
}
