/*
 * Refreshes a lock-screen activity's date and time labels, then reposts itself on that activity's
 * handler so the next run falls at the start of the following minute. It shares the activity's
 * suspended flag, its two text views and its handler. While the flag is set, run neither updates
 * nor reposts, so the minute cycle stops until something posts this runnable again.
 */
package com.dorvira.alsongkpop.lockscreen;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

import com.dorvira.alsongkpop.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

final class DigitalClockUpdater implements Runnable {
    private Calendar calendar;
    private String datePattern;
    private Locale locale;
    private String timeFormatPattern;

    final UserThemeOfLockScreenActivity activity;

    public DigitalClockUpdater(UserThemeOfLockScreenActivity activity) {
        this.activity = activity;
        this.timeFormatPattern = "h:mm aa";
        this.datePattern = "EEEE, MMMM dd";
        this.locale = Locale.ENGLISH;
        UserThemeOfLockScreenActivity.prepareDigitalClock(activity);
        if (calendar == null) {
            this.calendar = Calendar.getInstance();
        }
    }

    @Override
    public final void run() {
        // Returning here without reposting is what ends the minute loop.
        if (!this.activity.suspended) {
            // The clock view is looked up on the first run that needs it and then kept on the
            // activity.
            if (this.activity.digitalClock == null) {
                this.activity.digitalClock = ((TextView) this.activity.findViewById(R.id.LockScreenUserThemeDigitalClock));
            }
            this.calendar.setTimeInMillis(System.currentTimeMillis());
            String dateText = (String) DateFormat.format(this.datePattern, this.calendar);
            this.activity.digitalDate.setText(dateText);
            // With the English locale this pattern gives text such as "9:05 PM", so the space
            // found below sits just before the AM/PM marker.
            String timeText = new SimpleDateFormat(this.timeFormatPattern, this.locale).format(this.calendar.getTime());
            Spannable spannable = new SpannableString(timeText);
            // Shrinks the AM/PM marker that follows the space
            spannable.setSpan(new RelativeSizeSpan(0.4F), timeText.indexOf(' '), timeText.length(), 33);
            this.activity.digitalClock.setText(spannable);
            this.activity.digitalClock.invalidate();
            this.activity.digitalDate.invalidate();
            // Delay until the start of the next minute
            long l = 60L - this.calendar.get(13);
            l = l * 1000L - this.calendar.get(14);
            if (l < 0L) {
                l = 100L;
            }
            // Removing first leaves at most one pending copy of this runnable, even if it was also
            // posted elsewhere.
            this.activity.handler.removeCallbacks(this);
            this.activity.handler.postDelayed(this, l);
        }
    }
}
