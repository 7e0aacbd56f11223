/*
 * Runnable that, while the activity is not stopped, writes the current date and time into the
 * activity's date and clock views and then reposts itself on the activity's handler so the next
 * run falls at the start of the next minute. The clock view is looked up lazily, and one Calendar
 * is reused across runs.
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

final class AlbumArtClockUpdater implements Runnable {
    final AlbumArtOfLockScreenActivity activity;
    private Locale locale;
    private String dateFormat;
    private String timeFormat;
    private Calendar calendar;

    public AlbumArtClockUpdater(AlbumArtOfLockScreenActivity act) {
        this.activity = act;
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
        if (!activity.activityStopped) {
            String timeDateText;
            if (activity.clockText == null) {
                activity.clockText = (TextView) activity.findViewById(R.id.LockScreenAlbumArtDigitalClock);
            }

            calendar.setTimeInMillis(System.currentTimeMillis());

            //시계 날짜 정보 업데이트
            timeDateText = (String) DateFormat.format(dateFormat, calendar);
            activity.dateText.setText(timeDateText);

            //시계 시간 정보 업데이트
            final SimpleDateFormat sdf = new SimpleDateFormat(timeFormat, locale);
            // Time is formatted with Locale.ENGLISH so the marker is AM or PM, which the span
            // below expects to follow the first space.
            timeDateText = sdf.format(calendar.getTime());

            //시간 정보에서 " AM", " PM" 부분의 글씨 크기를 작게 변경하여 적용
            final Spannable span = new SpannableString(timeDateText);
            // Shrinks everything from the first space to the end to 40% size: in "3:07 PM" the
            // space is at index 4, so " PM" is scaled.
            span.setSpan(new RelativeSizeSpan(0.4f), timeDateText.indexOf(' '), timeDateText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            activity.clockText.setText(span);
            activity.clockText.invalidate();
            activity.dateText.invalidate();

            //다음 갱신 예약
            long delay = ((60L - calendar.get(Calendar.SECOND)) * 1000L - calendar.get(Calendar.MILLISECOND));
            if (delay < 0) {
                delay = 100;
            }
            // Waits until the next whole minute: at 10:15:42.300 the delay is (60 - 42) * 1000 -
            // 300 = 17700 ms. removeCallbacks runs first so that only one post stays pending even
            // when run is also called from elsewhere.
            activity.handler.removeCallbacks(this);
            activity.handler.postDelayed(this, delay);
        }
    }
}
