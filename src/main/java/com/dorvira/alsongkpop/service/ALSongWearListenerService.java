/*
 * Turns messages from a paired wearable into broadcasts for the rest of the app. onMessageReceived
 * maps each known message path to one action, and unknown paths are dropped. Album-art and
 * lyrics-seek requests also carry two ints read from an 8-byte payload.
 */
package com.dorvira.alsongkpop.service;

import android.content.Intent;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;

import java.nio.ByteBuffer;

public class ALSongWearListenerService extends WearableListenerService {
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public final void onMessageReceived(MessageEvent messageEvent) {
		super.onMessageReceived(messageEvent);
		String path = messageEvent.getPath();
		if (path.equals("/wear/play_pause")) {
			sendBroadcast(new Intent("com.dorvira.alsongkpop.ALSONG_CONTROLLER_PLAYPAUSE"));
		} else if (path.equals("/wear/prev")) {
			sendBroadcast(new Intent("com.dorvira.alsongkpop.ALSONG_CONTROLLER_PREV"));
		} else if (path.equals("/wear/next")) {
			sendBroadcast(new Intent("com.dorvira.alsongkpop.ALSONG_CONTROLLER_NEXT"));
		} else if (path.equals("/wear/album_art/request")) {
			byte[] data = messageEvent.getData();
			// The payload holds two big-endian ints, ByteBuffer's default order, and a null
			// payload or any other length sends nothing. Example: bytes 00 00 01 40 00 00 00 07
			// give screen_size 320 and id 7.
			if (data != null && data.length == 8) {
				ByteBuffer buffer = ByteBuffer.wrap(data);
				int screenSize = buffer.getInt(), id = buffer.getInt();
				Intent intent = new Intent("com.dorvira.alsongkpop.ALSONG_WEAR_REQUEST_ALBUM_ART");
				intent.putExtra("screen_size", screenSize);
				intent.putExtra("id", id);
				sendBroadcast(intent);
			}
		} else if (path.equals("/lyrics/on")) {
			sendBroadcast(new Intent("com.dorvira.alsongkpop.ALSONG_WEAR_LYRICS_ON"));
		} else if (path.equals("/lyrics/off")) {
			sendBroadcast(new Intent("com.dorvira.alsongkpop.ALSONG_WEAR_LYRICS_OFF"));
		} else if (path.equals("/lyrics/seek")) {
			byte[] data = messageEvent.getData();
			// Same layout as the album-art request: position first, then id.
			if (data != null && data.length == 8) {
				ByteBuffer buffer = ByteBuffer.wrap(data);
				int seek = buffer.getInt(), id = buffer.getInt();
				Intent intent = new Intent("com.dorvira.alsongkpop.ALSONG_WEAR_LYRICS_SEEK");
				intent.putExtra("position", seek);
				intent.putExtra("id", id);
				sendBroadcast(intent);
			}
		}
	}
	
	/**
	 * After the superclass handling, every call broadcasts ALSONG_WEAR_CLEAR_DATA; the argument is
	 * not read here.
	 */
	@Override
	public final void a(com.google.android.gms.wearable.n dataEvents) {
		super.a(dataEvents);
		sendBroadcast(new Intent("com.dorvira.alsongkpop.ALSONG_WEAR_CLEAR_DATA"));
	}
	
}
