/*
 * Holds the parsed reply of the track info call: the part inherited from BaseInfo plus a Result
 * whose fields carry one track's ids, names, lyric timing, length, release date, image addresses
 * and three flags. Every getter returns its field unchanged, so an unset String comes back null
 * and an unset boolean false.
 */
package com.dorvira.alsongkpop.utils.bugs.json;

import java.util.HashMap;

/**
 * Reply of the track info API: one track's details.
 */
public class BugsTrackInfo extends BaseInfo {
	private Result	result;

	public Result getResult() {
		return result;
	}

	public static class Result {
		private String					track_id;
		private String					track_no;
		private String					artist_nm;
		private String					artist_id;
		private String					album_title;
		private String					album_id;
		private String					time_lyrics;
		private String					len;
		private String					release_ymd;
		/**
		 * getImg_urls returns this same map, not a copy, so a caller's changes to it show here
		 * too.
		 */
		private HashMap<String, String>	img_urls;
		private boolean					adult;
		private boolean					is_pps;
		private boolean					is_str_premium;

		public String getTrack_id() {
			return track_id;
		}

		public String getTrack_no() {
			return track_no;
		}

		public String getArtist_nm() {
			return artist_nm;
		}

		public String getArtist_id() {
			return artist_id;
		}

		public String getAlbum_title() {
			return album_title;
		}

		public String getAlbum_id() {
			return album_id;
		}

		public String getTime_lyrics() {
			return time_lyrics;
		}

		public String getLen() {
			return len;
		}

		public String getRelease_ymd() {
			return release_ymd;
		}

		public HashMap<String, String> getImg_urls() {
			return img_urls;
		}

		public boolean isAdult() {
			return adult;
		}

		public boolean isIs_pps() {
			return is_pps;
		}

		public boolean isIs_str_premium() {
			return is_str_premium;
		}
	}
}
