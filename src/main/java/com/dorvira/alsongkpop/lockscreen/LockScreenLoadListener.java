package com.dorvira.alsongkpop.lockscreen;

import android.util.Log;

import com.dorvira.alsongkpop.utils.LyricsListener;
import com.dorvira.alsongkpop.wrapper.MusicElement;

import java.util.List;

/**
 * ************ 가사 로딩완료 처리하기 위한 콜백메소드 모음
 */
final class LockScreenLoadListener implements LyricsListener {

    final LockScreenActivity activity;

    LockScreenLoadListener(LockScreenActivity act) {
        this.activity = act;
    }

    @Override
    public final void onStart() {

    }

    @Override
    public final void onError(MusicElement music, int syncTime) {
        Log.d("ran", this + "onError : " + syncTime);

        //전달받은 인덱스(에러 상태)를 저장
        LockScreenActivity.currentLyricIndex = syncTime;

        //가사 갱신 준비가 되지 않았다면
        if (!activity.paused) {
            activity.paused = true; //갱신 준비 상태로 전환
            activity.handler.removeCallbacks(activity.lyricUpdater); //이전에 예약되있던 가사 실시간 싱크는 제거
            activity.handler.postDelayed(activity.lyricUpdater, 0); //가사 실시간 싱크를 바로 예약
        }
    }

    @Override
    public final void onResult(MusicElement music, String lyric, int syncTime) {
        Log.d("ran", this + "onLoad1 : " + syncTime);
        //로딩이 완료된 싱크 가사 인덱스 수동 조작
        LockScreenActivity.currentLyricIndex = syncTime;

        //가사 갱신 준비가 되지 않았다면
        if (!activity.paused) {
            activity.paused = true; //갱신 준비 상태로 전환
            activity.handler.removeCallbacks(activity.lyricUpdater); //이전에 예약되있던 가사 실시간 싱크는 제거
            activity.handler.postDelayed(activity.lyricUpdater, 0); //가사 실시간 싱크를 바로 예약
        }
    }

    @Override
    public final void onResult(MusicElement music, List syncTimeList, int currentIndex) {
        Log.d("ran", this + "onLoad2 : " + currentIndex);

        //로딩이 완료된 싱크 가사 인덱스, 시간 정보 수동 조작
        LockScreenActivity.currentLyricIndex = currentIndex;
        // The list is kept by reference, not copied.
        LockScreenActivity.lyricLines = syncTimeList;

        //가사 갱신 준비가 되지 않았다면
        if (!activity.paused) {
            activity.paused = true; //갱신 준비 상태로 전환
            activity.handler.removeCallbacks(activity.lyricUpdater); //이전에 예약되있던 가사 실시간 싱크는 제거
            activity.handler.postDelayed(activity.lyricUpdater, 0); //가사 실시간 싱크를 바로 예약
        }
    }

    @Override
    public final void onProgress() {

    }

}
