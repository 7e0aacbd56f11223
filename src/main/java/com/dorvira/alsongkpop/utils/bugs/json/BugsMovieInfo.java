/*
 * Filled by BugsApiClient.fromJson by field name; result stays null when the reply lacks it, and
 * an absent flag reads false.
 */
package com.dorvira.alsongkpop.utils.bugs.json;

/**
 * Reply of the music video info API.
 */
public class BugsMovieInfo extends BaseInfo {
	private Result	result;

	public Result getResult() {
		return result;
	}

	public static class Result {
		/**
		 * Field names must match the JSON members exactly; 1/0 and "Y"/"N" also read as booleans.
		 */
		private boolean	adult;
		private boolean	is_mv_premium;
		private boolean	is_ppv;

		public boolean isAdult() {
			return adult;
		}

		public boolean is_mv_premium() {
			return is_mv_premium;
		}

		public boolean is_ppv() {
			return is_ppv;
		}
	}
}
