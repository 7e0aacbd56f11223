/*
 * Keeps the lock screen's digital clock and date current. On each run, unless the activity is
 * destroyed, it reads the system time into one reused Calendar, sets the date text and the time
 * text, and posts itself again on the activity's handler so the next run lands on the next minute
 * boundary. Once destroyed is true it neither updates nor reposts, which ends the cycle.
 */
package com.dorvira.alsongkpop.lockscreen;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

import com.dorvira.alsongkpop.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * *******  시계/날짜 정보 업데이트용 runnable 클래스 영역  **********
 */
final class LockScreenClockUpdater implements Runnable {

    final LockScreenActivity activity;

    private Locale locale;
    private String dateFormat;
    private String timeFormat;

    private Calendar calendar;

    public LockScreenClockUpdater(LockScreenActivity act) {
        activity = act;
        timeFormat = "h:mm aa";
        dateFormat = "EEEE, MMMM dd";
        locale = Locale.ENGLISH;
        activity.initClockViews();

        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
    }

    @Override
    public final void run() {
        if (!activity.destroyed) {
            String dateTimeString;
            if (activity.digitalClock == null) {
                // digitalClock is looked up here while it is still null; digitalDate is used
                // without such a check.
                activity.digitalClock = (TextView) activity.findViewById(R.id.LockScreenDigitalClock);
            }
            //현재 시스템 시간을 calendar 변수에 전달
            calendar.setTimeInMillis(System.currentTimeMillis());

            //날짜 정보 업데이트
            dateTimeString = (String) DateFormat.format(dateFormat, calendar);
            activity.digitalDate.setText(dateTimeString);

            //시간 정보 업데이트
            final SimpleDateFormat sdf = new SimpleDateFormat(timeFormat, locale);
            dateTimeString = sdf.format(calendar.getTime());

            //표시되는 시간 글꼴 설정. " AM", " PM" 부분의 크기 조종
            final Spannable span = new SpannableString(dateTimeString);
            // The date uses DateFormat with the default locale, while the time uses an English
            // SimpleDateFormat; the 0.4 span then covers the space and the AM/PM marker, for
            // example indices 5 to 8 of "12:45 AM".
            span.setSpan(new RelativeSizeSpan(0.4f), dateTimeString.indexOf(' '), dateTimeString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            activity.digitalClock.setText(span);

            activity.digitalClock.invalidate();
            activity.digitalDate.invalidate();

            //다음 업데이트를 예약처리. 다음 분으로 넘어가는 시각을 계산
            long delay = ((60L - calendar.get(Calendar.SECOND)) * 1000L - calendar.get(Calendar.MILLISECOND));
            if (delay < 0) {
                delay = 100;
            }
            // At 08:59:05.750 the delay is 55 * 1000 - 750 = 54250 ms; any older post is removed
            // first so that only one stays pending.
            activity.handler.removeCallbacks(this);
            activity.handler.postDelayed(this, delay);
        }
    }
}
