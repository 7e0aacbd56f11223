package com.dorvira.alsongkpop.utils.bugs.json;

/**
 * Common head of every streaming API reply: ret_code 0 is success.
 */
public class BaseInfo {
	private int		ret_code;
	private String	ret_detail_msg;

	public int getRet_code() {
		return ret_code;
	}

	public String getRet_detail_msg() {
		return ret_detail_msg;
	}
}
