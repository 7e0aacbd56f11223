package com.dorvira.alsongkpop.utils.bugs;

import android.os.Build;
import android.util.Log;
import android.webkit.CookieManager;

import com.dorvira.alsongkpop.utils.JniWrapper;
import com.dorvira.alsongkpop.utils.bugs.json.BaseInfo;
import com.dorvira.alsongkpop.utils.bugs.json.BugsAuth;
import com.dorvira.alsongkpop.utils.bugs.json.BugsLoginInfo;
import com.dorvira.alsongkpop.utils.bugs.json.BugsMovieInfo;
import com.dorvira.alsongkpop.utils.bugs.json.BugsRightInfo;
import com.dorvira.alsongkpop.utils.bugs.json.BugsTrackInfo;
import com.dorvira.alsongkpop.wrapper.MusicElement;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Client of the streaming service API. Every call sends the session key of BugsSession; the
 * answers are JSON objects whose fields map onto the utils.bugs.json classes. A call that fails
 * on the network returns null.
 */
public class BugsApiClient {
	static final String HOST = "music.example";
	static final String API_URL = "http://" + HOST + "/api/";

	public String userAgent;

	private BugsLoginInfo loginInfo;
	private HttpURLConnection connection;

	public BugsApiClient() {
		userAgent = "AlsongKpop (Android " + Build.VERSION.RELEASE + ")";
	}

	public BugsTrackInfo getTrackInfo(String songId) {
		return (BugsTrackInfo) request("GET", "track/info", "track_id=" + encode(songId), BugsTrackInfo.class);
	}

	public BugsRightInfo getRightInfo() {
		return (BugsRightInfo) request("POST", "right", "", BugsRightInfo.class);
	}

	public BugsMovieInfo getMovieInfo2(String movieId) {
		return (BugsMovieInfo) request("GET", "mv/info", "mv_id=" + encode(movieId), BugsMovieInfo.class);
	}

	/**
	 * The address the video view plays; the service checks the session key in it.
	 */
	public String buildMovieUrl(String movieId) {
		return API_URL + "mv/stream?" + baseParams() + "&mv_id=" + encode(movieId);
	}

	public BugsAuth getStreamingAuth() {
		return (BugsAuth) request("POST", "streaming/auth", "", BugsAuth.class);
	}

	/**
	 * Same check as getStreamingAuth, sent as a GET request.
	 */
	public BugsAuth getStreamingAuthGet() {
		return (BugsAuth) request("GET", "streaming/auth", "", BugsAuth.class);
	}

	/**
	 * The address the player streams the track from; the service checks the session key in it.
	 */
	public String getStreamUrl(MusicElement element) {
		return API_URL + "streaming/track?" + baseParams() + "&track_id=" + encode(element.songId);
	}

	/**
	 * Play log: the track and how long it played (or the error id).
	 */
	public void reportPlayEnd(MusicElement element, String played) {
		request("POST", "log/play_end", "track_id=" + encode(element.songId) + "&played=" + encode(played), BaseInfo.class);
	}

	/**
	 * Logs in; on success the session of BugsSession is replaced. The answer is kept for
	 * getLoginInfo, and is null when the network failed or the call was cancelled.
	 */
	public void login(String id, String password) {
		loginInfo = (BugsLoginInfo) request("POST", "login", "user_id=" + encode(id) + "&passwd=" + encode(password), BugsLoginInfo.class);
		if (loginInfo != null && loginInfo.getRet_code() == 0 && loginInfo.getResult() != null) {
			BugsSession.getInstance().login(id, loginInfo.getResult().getConinfo());
		}
	}

	public BugsLoginInfo getLoginInfo() {
		return loginInfo;
	}

	/**
	 * Ends the session on the service (best effort) and forgets it here.
	 */
	public void logout() {
		if (BugsSession.getInstance().hasConinfo()) {
			request("POST", "logout", "", BaseInfo.class);
		}
		BugsSession.getInstance().logout();
		syncCookies();
	}

	/**
	 * Gives the web store pages the same session, as a cookie on the service host.
	 */
	public void syncCookies() {
		try {
			String coninfo = BugsSession.getInstance().getConinfo();
			CookieManager.getInstance().setCookie("http://" + HOST, "coninfo=" + (coninfo == null ? "" : coninfo));
		} catch (RuntimeException e) {
			Log.d("BugsApiClient", e.toString());
		}
	}

	/**
	 * Aborts the request in progress (it returns null) and forgets the last login answer.
	 */
	public synchronized void cancel() {
		loginInfo = null;
		if (connection != null) {
			connection.disconnect();
		}
	}

	/**
	 * Releases the connection in progress, if any.
	 */
	public synchronized void shutdown2() {
		if (connection != null) {
			connection.disconnect();
			connection = null;
		}
	}

	private static String apiKey() {
		try {
			return JniWrapper.getInstance().getBugsApiKey();
		} catch (Throwable e) {
			return null;
		}
	}

	private String baseParams() {
		String key = apiKey();
		String coninfo = BugsSession.getInstance().getConinfo();
		return "api_key=" + encode(key) + "&coninfo=" + encode(coninfo);
	}

	private static String encode(String value) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	private Object request(String method, String path, String params, Class type) {
		String query = baseParams() + (params.length() > 0 ? "&" + params : "");
		HttpURLConnection conn = null;
		try {
			URL url = "GET".equals(method) ? new URL(API_URL + path + "?" + query) : new URL(API_URL + path);
			synchronized (this) {
				conn = (HttpURLConnection) url.openConnection();
				connection = conn;
			}
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod(method);
			conn.setRequestProperty("User-Agent", userAgent);
			if ("POST".equals(method)) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(query.getBytes("UTF-8"));
				out.close();
			}
			InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
			if (in == null) {
				return null;
			}
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			int read;
			while ((read = in.read(chunk)) != -1) {
				buffer.write(chunk, 0, read);
			}
			in.close();
			return fromJson(new JSONObject(buffer.toString("UTF-8")), type);
		} catch (IOException e) {
			Log.d("BugsApiClient", path + ": " + e.toString());
		} catch (JSONException e) {
			Log.d("BugsApiClient", path + ": " + e.toString());
		} catch (ReflectiveOperationException e) {
			Log.d("BugsApiClient", path + ": " + e.toString());
		} finally {
			synchronized (this) {
				if (conn != null) {
					conn.disconnect();
				}
				if (connection == conn) {
					connection = null;
				}
			}
		}
		return null;
	}

	/**
	 * Fills the fields of a new type instance (and of its superclasses) from the members of the
	 * same name; nested objects, string maps, numbers, booleans and strings.
	 */
	private static Object fromJson(JSONObject json, Class type) throws JSONException, ReflectiveOperationException {
		java.lang.reflect.Constructor constructor = type.getDeclaredConstructor();
		constructor.setAccessible(true);
		Object object = constructor.newInstance();
		for (Class c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			Field[] fields = c.getDeclaredFields();
			for (int i = 0; i < fields.length; ++i) {
				Field field = fields[i];
				if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic() || !json.has(field.getName()) || json.isNull(field.getName())) {
					continue;
				}
				field.setAccessible(true);
				Class fieldType = field.getType();
				String name = field.getName();
				if (fieldType == String.class) {
					field.set(object, json.get(name).toString());
				} else if (fieldType == int.class) {
					field.setInt(object, json.getInt(name));
				} else if (fieldType == long.class) {
					field.setLong(object, json.getLong(name));
				} else if (fieldType == boolean.class) {
					field.setBoolean(object, readBoolean(json.get(name)));
				} else if (Map.class.isAssignableFrom(fieldType)) {
					JSONObject members = json.getJSONObject(name);
					HashMap<String, String> map = new HashMap<String, String>();
					Iterator keys = members.keys();
					while (keys.hasNext()) {
						String key = (String) keys.next();
						map.put(key, members.get(key).toString());
					}
					field.set(object, map);
				} else if (!(json.get(name) instanceof JSONArray)) {
					field.set(object, fromJson(json.getJSONObject(name), fieldType));
				}
			}
		}
		return object;
	}

	/**
	 * The service writes flags as true/false, 1/0 or "Y"/"N".
	 */
	private static boolean readBoolean(Object value) {
		if (value instanceof Boolean) {
			return ((Boolean) value).booleanValue();
		}
		if (value instanceof Number) {
			return ((Number) value).intValue() != 0;
		}
		String text = value.toString();
		return "true".equalsIgnoreCase(text) || "Y".equalsIgnoreCase(text) || "1".equals(text);
	}
}
