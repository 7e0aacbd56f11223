package com.dorvira.alsongkpop.utils;

/**
 * 서비스 메시지
 * The announcement sent by the ALSong server
 */
public final class ServiceMessage {
    String message = null;
    String startTime = null;
    String endTime = null;
}
