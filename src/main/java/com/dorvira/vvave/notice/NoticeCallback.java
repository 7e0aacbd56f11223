package com.dorvira.vvave.notice;

/**
 * The screen that shows the notice of a NoticeInfo.
 */
public interface NoticeCallback {
}
