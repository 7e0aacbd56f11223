package com.dorvira.alsongkpop.utils;

import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class JniWrapper {
	
	static {
        // A library that fails to load makes this class fail to load, before any native method can
        // be called.
        System.loadLibrary("alsong-lyric");
        System.loadLibrary("alsong-twitter");
        System.loadLibrary("alsong-connection");
    }
	
	private static JniWrapper instance = null; /* 객체가 여러번 할당되는 것을 방지 */
	private String cipherKey = null; /* 암호화에 쓰이는 키방식 */
	private Date expiry = null; /* 키 유효기간 */
	
	public native byte[] getCipher(String date); /* 암호화 방식 */
	public native String requestString(String version, String serverUrl, String data, String cipher); /* 요청을 날림 */
	public native String getUrl(int index); /* 요청을 날리기 위한 URL 정보 */
	public native String getBugsApiKey(); /* 벅스 API서버로 요청 날리기 위한 키 */
	public native String getTwitterApiKey(); /* 트위터 로그인 API */ 
	public native String getTwitterApiSecret(); /* 트위터 로그인시 사용하는 key */
	
	private JniWrapper(){
		
	}
	
	public static JniWrapper getInstance() { /* 메소드로 JniWrapper함수는 객체 할당 */
		if (instance == null) { /* Static메소드로 객체가 여러번 생성되는 것을 방지 */
			instance = new JniWrapper();
		}
		return instance;
	}
    
	/* 요청을 날리기전 1시간에 한번씩 암호화 키를 새로 받아 옴 */
	private synchronized void refreshCipher() {
		Calendar rightNow = Calendar.getInstance(); /* 현재 시간을 기준으로 */
		// Captured before the calendar is moved ahead an hour, so the key string uses the current
		// time, not the expiry.
		Date now = rightNow.getTime();

		if (expiry == null || expiry.compareTo(now) <= 0) { /* 현재 시간에서 1시간 뒤에 만료됨 */
			rightNow.add(Calendar.HOUR_OF_DAY, 1); 
			expiry = rightNow.getTime(); /* expiry 변수를 현재 시간 기준 1시간 뒤로 설정 */

			TimeZone zone = TimeZone.getTimeZone("Greenwich"); /* 요청을 위한 정보 */
			// The time is formatted in GMT whatever the device zone is, as "_" + 8 date digits +
			// "_" + 6 time digits.
			DateFormat dateFormat = new SimpleDateFormat("_yyyyMMdd_HHmmss");  /* Format을 맞춰 현재시간에서 얻은 String을 변환 */
			dateFormat.setTimeZone(zone);
			String cipherData = dateFormat.format(now);
			cipherKey = AlsongUtils.encodeCipher(getCipher(cipherData)); /* 현재 정보에 맞춰 인스턴스 키을 받아옴 */
		}
	}
    
    /* 알송 서버로 데이터를 날림 */
    public final String sendRequest(String version, String serverUrl, String data) {
        // Callers never get null: a null reply or any exception returns "".
        String str = "";        
        try {
        	refreshCipher();
            str = requestString(version, serverUrl, data, cipherKey);
            Log.v("ALSONG", "message received");
            if(null == str)
            	return "";
        } catch (Exception e) {
            e.printStackTrace();
        }

        return str;
    }
    
    public final String getCipherKey() {
    	refreshCipher();
    	return cipherKey;
    }
}
