package com.dorvira.alsongkpop.utils.bugs.json;

/**
 * Reply of the login API: on success the session key (coninfo) and the user's id.
 */
public class BugsLoginInfo extends BaseInfo {
	private Result	result;

	public Result getResult() {
		return result;
	}

	public static class Result {
		private String	coninfo;
		private String	user_id;

		public String getConinfo() {
			return coninfo;
		}

		public String getUser_id() {
			return user_id;
		}
	}
}
