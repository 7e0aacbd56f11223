/*
 * Outcomes of a media scan. SUCCESS arrives through ScanCompleteRunnable and the others through
 * MediaScanTask.onPostExecute.
 */
package com.dorvira.alsongkpop.service;

public enum ScanResult {
    SUCCESS,
    NO_ITEM_FOUND,
    MEDIA_UNMOUNT,
    MEDIA_SCANNER_SERVICE_UNAVAILABLE
}
