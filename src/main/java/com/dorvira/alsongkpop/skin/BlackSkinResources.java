/*
 * Supplies the dark skin's drawables, colors, resource ids and color state lists, each looked up
 * by an integer key through a switch in the matching method. The Resources field is filled by
 * attach(Context) and cleared by release(), so attach must run before any key that reads a
 * resource; keys answered by Color.rgb or a new ColorDrawable work without it. Keys a method does
 * not list fall to its default: null for drawables and state lists, 0 for ids and colors. The same
 * key number selects unrelated things in each method, so a key only has meaning together with the
 * method it is passed to.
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

public final class BlackSkinResources implements SkinResources {
	/**
	 * Set by attach and nulled by release; while it is null, any case that calls into it throws a
	 * NullPointerException.
	 */
	private Resources resources;

	/**
	 * Returns either a drawable loaded from the app's resources or a ColorDrawable built on the
	 * spot. Keys 14, 23, 24, 28 to 30, 33, 37, 61 and 71, and any key below 0 or above 73, reach
	 * the default and return null, so callers must handle null.
	 */
	@Override
	public final Drawable getDrawable(int keyCode) {
		Drawable drawable = null;

		switch (keyCode) {
		case 0:
			// A color resource passed to getDrawable yields a drawable filled with that color.
			drawable = resources.getDrawable(R.color.background_black_skin);
			break;
		case 1:
			drawable = resources
					.getDrawable(R.drawable.bg_add_to_playlist_selector);
			break;
		case 2:
			drawable = resources
					.getDrawable(R.drawable.ico_add_to_playlist_black);
			break;
		case 3:
			drawable = resources
					.getDrawable(R.drawable.list_select_black_background);
			break;
		case 4:
			// Fully transparent, and built directly, so this key works even without attached
			// Resources.
			drawable = new ColorDrawable(Color.TRANSPARENT);
			break;
		case 5:
			drawable = resources.getDrawable(R.drawable.ico_list_black);
			break;
		case 6:
			drawable = resources.getDrawable(R.drawable.ico_folder_black);
			break;
		case 7:
			drawable = resources.getDrawable(R.drawable.btn_list_arrow_black);
			break;
		case 8:
			drawable = resources.getDrawable(R.drawable.ico_edit_black);
			break;
		case 9:
			drawable = resources.getDrawable(R.drawable.ico_alldelete_black);
			break;
		case 10:
			drawable = resources.getDrawable(R.drawable.img_line_black);
			break;
		case 11:
			drawable = resources
					.getDrawable(R.drawable.btn_nameedit_black_selector);
			break;
		case 12:
			drawable = resources.getDrawable(R.drawable.icon_dragger_black);
			break;
		case 13:
			drawable = resources
					.getDrawable(R.drawable.img_error_black_skin);
			break;
		case 15:
			drawable = resources
					.getDrawable(R.drawable.bg_loading_title_black);
			break;
		case 16:
			drawable = resources.getDrawable(R.drawable.im_top_logo_black);
			break;
		case 17:
			drawable = resources.getDrawable(R.drawable.img_loading_black);
			break;
		case 18:
			drawable = resources.getDrawable(R.drawable.bar_no_playlist_black);
			break;
		case 19:
			drawable = resources
					.getDrawable(R.drawable.background_no_playlist_black_skin);
			break;
		case 20:
			drawable = resources
					.getDrawable(R.drawable.bg_playlist_top_bar_black);
			break;
		case 21:
			// RGB: 31 / 32 / 36 -> #1f2024
			drawable = new ColorDrawable(Color.rgb(31, 32, 36));
			break;
		case 22:
			// Opaque, since Color.rgb sets alpha to 255; like the other ColorDrawable cases it
			// never touches resources.
			drawable = new ColorDrawable(Color.rgb(35, 36, 38));
			break;
		case 25:
			drawable = resources
					.getDrawable(R.drawable.btn_white_black_selector);
			break;
		case 26:
			drawable = resources.getDrawable(R.drawable.btn_item_info);
			break;
		case 27:
			drawable = resources
					.getDrawable(R.drawable.btn_floating_add_black_selector);
			break;
		case 31:
			drawable = resources
					.getDrawable(R.drawable.icon_local_no_music_black);
			break;
		case 32:
			drawable = resources
					.getDrawable(R.drawable.btn_graybar_black_skin_add_selector);
			break;
		case 34:
			drawable = resources
					.getDrawable(R.drawable.default_album_thumbnail_black_skin);
			break;
		case 35:
			drawable = resources
					.getDrawable(R.drawable.topbar_btn_play_black_skin_selector);
			break;
		case 36:
			drawable = resources
					.getDrawable(R.drawable.topbar_btn_stop_black_skin_selector);
			break;
		case 38:
			drawable = resources
					.getDrawable(R.drawable.btn_prev_selector_black_skin);
			break;
		case 39:
			drawable = resources
					.getDrawable(R.drawable.btn_play_selector_black_skin);
			break;
		case 40:
			drawable = resources
					.getDrawable(R.drawable.btn_pause_selector_black_skin);
			break;
		case 41:
			drawable = resources
					.getDrawable(R.drawable.btn_next_selector_black_skin);
			break;
		case 42:
			drawable = resources
					.getDrawable(R.drawable.icon_repeat_on_black_skin);
			break;
		case 43:
			drawable = resources
					.getDrawable(R.drawable.icon_repeat_once_black_skin);
			break;
		case 44:
			drawable = resources
					.getDrawable(R.drawable.icon_repeat_off_black_skin);
			break;
		case 45:
			drawable = resources
					.getDrawable(R.drawable.icon_random_on_black_skin);
			break;
		case 46:
			drawable = resources
					.getDrawable(R.drawable.icon_random_off_black_skin);
			break;
		case 47:
			drawable = resources.getDrawable(R.drawable.img_volume_black_skin);
			break;
		case 48:
			drawable = resources.getDrawable(R.drawable.img_mute_black_skin);
			break;
		case 49:
			drawable = resources.getDrawable(R.drawable.btn_player_black_skin);
			break;
		case 50:
			drawable = resources
					.getDrawable(R.drawable.bg_drawer_item_black_skin);
			break;
		case 51:
			drawable = resources
					.getDrawable(R.drawable.ico_mymusic_black_skin);
			break;
		case 52:
			drawable = resources
					.getDrawable(R.drawable.ico_playlist_black_skin);
			break;
		case 53:
			drawable = resources.getDrawable(R.drawable.ico_bugs_black_skin);
			break;
		case 54:
			drawable = resources
					.getDrawable(R.drawable.ico_settingblack_skin);
			break;
		case 55:
			drawable = new ColorDrawable(Color.rgb(52, 57, 61));
			break;
		case 56:
			drawable = resources.getDrawable(R.drawable.bg_album_black_skin);
			break;
		case 57:
			// Keys 57 and 58 give the same color, but each call builds a separate ColorDrawable.
			drawable = new ColorDrawable(Color.rgb(24, 25, 27));
			break;
		case 58:
			drawable = new ColorDrawable(Color.rgb(24, 25, 27));
			break;
		case 59:
			drawable = new ColorDrawable(Color.rgb(43, 48, 52));
			break;
		case 60:
			drawable = resources
					.getDrawable(R.drawable.btn_edit_common_bottom_black_skin);
			break;
		case 62:
			drawable = resources
					.getDrawable(R.drawable.btn_check_black_skin);
			break;
		case 63:
			drawable = resources
					.getDrawable(R.drawable.btn_edit_bottom_black_skin);
			break;
		case 64:
			drawable = resources
					.getDrawable(R.drawable.btn_left_edit_bottom_black_skin);
			break;
		case 65:
			drawable = resources
					.getDrawable(R.drawable.bg_albumart_flexible_bolder_black_skin);
			break;
		case 66:
			drawable = resources
					.getDrawable(R.drawable.btn_right_edit_bottom_black_skin);
			break;
		case 67:
			drawable = resources
					.getDrawable(R.drawable.btn_playlist_edit_item_add_selector_black_skin);
			break;
		case 68:
			drawable = resources
					.getDrawable(R.drawable.btn_playlist_edit_item_delete_selector_black_skin);
			break;
		case 69:
			drawable = new ColorDrawable(Color.rgb(52, 58, 62));
			break;
		case 70:
			drawable = resources
					.getDrawable(R.drawable.volumebar_customize_black_skin);
			break;
		case 72:
			drawable = resources.getDrawable(R.drawable.ico_empty_search_black);
			break;
		case 73:
			drawable = resources
					.getDrawable(R.drawable.default_album_thumbnail2_black_skin);
			break;
		// Unlisted keys leave drawable null.
		default:
			break;
		}

		return drawable;
	}

	/**
	 * Drops the Resources reference; SkinManager calls this before replacing the provider, and
	 * afterwards every key that loads a resource fails until attach runs again.
	 */
	@Override
	public final void release() {
		resources = null;
	}

	/**
	 * Takes the Resources from the given context; SkinManager calls this right after constructing
	 * the provider and before any lookup goes through it.
	 */
	@Override
	public final void attach(Context context) {
		this.resources = context.getResources();
	}

	/**
	 * Returns an ARGB int that is a fixed Color.rgb value, a color resource or a fallback. There
	 * are two fallbacks: keys in the first group keep the initial opaque white, while keys not
	 * listed at all become 0, which is fully transparent, so the two look different on screen.
	 */
	@Override
	public final int getColor(int keyCode) {
		// Opaque white; only the grouped keys below reach the return with this value unchanged,
		// because the default branch overwrites it.
		int color = 0xFFFFFFFF;

		switch (keyCode) {
		// These keys fall through to break and keep the white start value, e.g. getColor(42)
		// returns 0xFFFFFFFF.
		case 0:
		case 1:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 13:
		case 42:
		case 43:
		case 44:
		case 45:
		case 47:
		case 48:
		case 56:
			break;
		case 2:
			color = Color.rgb(150, 162, 171);
			break;
		case 3:
			color = Color.rgb(255, 255, 255);
			break;
		case 4:
			color = Color.rgb(143, 143, 143);
			break;
		case 11:
			color = Color.rgb(170, 172, 177);
			break;
		case 12:
			color = Color.rgb(118, 121, 127);
			break;
		case 14:
			color = Color.rgb(28, 30, 32);
			break;
		case 15:
			color = Color.rgb(52, 58, 62);
			break;
		case 17:
			color = Color.rgb(143, 143, 143);
			break;
		case 18:
			color = Color.rgb(59, 63, 66);
			break;
		case 19:
			color = resources.getColor(R.color.background_black_skin);
			break;
		case 20:
			color = resources.getColor(R.color.background_black_skin);
			break;
		case 21:
			color = Color.rgb(100, 102, 108);
			break;
		case 22:
			color = resources
					.getColor(R.color.player_status_text_black_skin);
			break;
		case 23:
			color = resources
					.getColor(R.color.player_status_title_black_skin);
			break;
		case 24:
			color = Color.rgb(78, 81, 86);
			break;
		case 25:
			color = Color.rgb(24, 25, 27);
			break;
		case 28:
			color = Color.rgb(28, 30, 32);
			break;
		case 29:
			color = Color.rgb(209, 209, 209);
			break;
		case 30:
			color = resources
					.getColor(R.color.album_defalt_backgroud_black_skin);
			break;
		case 31:
			color = Color.rgb(143, 143, 143);
			break;
		case 32:
			color = Color.rgb(59, 63, 66);
			break;
		// Takes only the selector's default color, so no state-dependent colors come through here;
		// getColorStateList(33) returns the whole list from the same resource.
		case 33:
			color = resources.getColorStateList(
					R.color.btn_black_skin_click_selector).getDefaultColor();
			break;
		case 34:
			color = resources
					.getColor(R.color.album_large_defalt_backgroud_black_skin);
			break;
		case 35:
			color = resources.getColor(R.color.background_black_skin);
			break;
		case 36:
			color = Color.rgb(92, 95, 97); // #5c5f61
			break;
		case 37:
			color = Color.rgb(157, 157, 157);
			break;
		case 38:
			color = Color.rgb(209, 209, 209);
			break;
		case 39:
			color = Color.rgb(41, 44, 46);
			break;
		case 40:
			color = resources.getColor(R.color.background_black_skin);
			break;
		case 46:
			color = resources.getColor(R.color.background_black_skin);
			break;
		case 49:
			color = resources.getColor(R.color.listTitleBlackSkin);
			break;
		case 50:
			color = Color.rgb(143, 143, 143);
			break;
		case 52:
			// On API levels below 11 this key yields 0, i.e. transparent; from 11 on it reads the
			// common background color.
			color = Build.VERSION.SDK_INT >= 11 ? resources
					.getColor(R.color.common_background_black_skin) : 0;
			break;
		case 53:
			color = resources
					.getColor(R.color.material_listitem_title_black_skin);
			break;
		case 54:
			color = resources.getColor(R.color.listTitleBlackSkin);
			break;
		case 57:
			color = resources
					.getColor(R.color.common_background_black_skin);
			break;
		case 59:
			color = Color.rgb(204, 204, 204);
			break;
		case 60:
			color = Color.rgb(45, 50, 54);
			break;
		// Any key not listed, such as 16 or 26, returns 0.
		default:
			color = 0;
			break;
		}

		return color;
	}

	/**
	 * Returns a raw resource id rather than a loaded value, and the ids are of mixed kinds:
	 * drawables for most keys, a string for key 3 and a color for key 4, so the caller must
	 * resolve each id with the matching Resources method. Needs no attached Resources, since it
	 * only reads R constants.
	 */
	@Override
	public final int getResourceId(int keyCode) {
		int resourcedId = 0;

		switch (keyCode) {
		case 0:
			resourcedId = (R.drawable.default_albumart_gridview_black_skin);
			break;
		case 1:
			resourcedId = (R.drawable.default_albumart_large_black_skin);
			break;
		case 2:
			resourcedId = (R.drawable.btn_white_black_selector_black_skin);
			break;
		case 3:
			resourcedId = (R.string.dialog_background_border_black_skin);
			break;
		case 4:
			resourcedId = R.color.player_button_text_color_black_skin;
			break;
		case 5:
			resourcedId = R.drawable.btn_ad_white_black_selector_black_skin;
			break;
		case 16:
			resourcedId = (R.drawable.bg_subbar_seperator_black_skin);
			break;
		case 71:
			resourcedId = R.drawable.bg_dialog_item_selector_black_skin;
			break;
		// Any other key returns 0, which Android never assigns as a valid resource id.
		default:
			break;
		}

		return resourcedId;
	}

	/**
	 * Returns a state list loaded from resources for keys 0, 33, 45, 51, 54, 55 and 58, and null
	 * for any other key. The pairs 0 and 58, 33 and 45, and 54 and 55 each load the same resource,
	 * so both keys of a pair give the same colors.
	 */
	@Override
	public final ColorStateList getColorStateList(int keyCode) {
		ColorStateList colorStateList = null;
		switch (keyCode) {
		case 0:
			colorStateList = resources
					.getColorStateList(R.color.link_selector_black);
			break;
		case 33:
			colorStateList = resources
					.getColorStateList(R.color.btn_black_skin_click_selector);
			break;
		case 45:
			colorStateList = resources
					.getColorStateList(R.color.btn_black_skin_click_selector);
			break;
		case 51:
			colorStateList = resources
					.getColorStateList(R.color.lyric_viewer_line_text_black_skin);
			break;
		case 54:
			colorStateList = resources
					.getColorStateList(R.color.playlist_edit_add_delete_color_selector_black_skin);
			break;
		case 55:
			colorStateList = resources
					.getColorStateList(R.color.playlist_edit_add_delete_color_selector_black_skin);
			break;
		case 58:
			colorStateList = resources
					.getColorStateList(R.color.link_selector_black);
			break;
		default:
			break;
		}

		return colorStateList;
	}

}
