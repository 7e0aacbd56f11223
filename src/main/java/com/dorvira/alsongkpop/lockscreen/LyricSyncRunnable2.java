/*
 * Keeps the lock screen's six lyric text views in step with playback by reading the activity's
 * lyric list and the player position, then rewriting the views whenever the current lyric line
 * changes. Each run finds the current line with UserThemeOfLockScreenActivity.findLyricIndex,
 * draws it in the synced colour and fills the views below it with sub-texts of the following
 * lines, or with album details when no lyrics are shown. Layout depends on activity.lyricMode:
 * mode 0 uses all six views, and any other mode uses the top three. While the player is not
 * paused, the runnable reposts itself on activity.handler every 500 ms and sets
 * activity.lyricUpdatePending to record whether a repost is queued.
 */
package com.dorvira.alsongkpop.lockscreen;

import android.util.Log;
import android.util.Pair;

import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.utils.LyricLineSource;
import com.dorvira.alsongkpop.wrapper.MusicElement;

import java.util.ArrayList;

/**
 * Holds no view state of its own. It reads and writes the activity's package-visible fields
 * directly: lyricLines, paused, lyricMode, app, handler, lyricUpdatePending and lyricText1 to
 * lyricText6. Android allows setText and setTextColor only on the thread that created the views,
 * so activity.handler has to deliver this runnable to that thread.
 */
final class LyricSyncRunnable2 implements Runnable
{
	/**
	 * Index of the lyric line drawn last. run compares each new index with it and rewrites the
	 * views only when the two differ. It starts at -2 and is set back to -2 on the no-lyrics path,
	 * so the next run with lyrics redraws unless findLyricIndex also returns -2.
	 */
	int lastIndex;
	/**
	 * Activity whose fields and views this runnable reads and updates. It is fixed at construction
	 * and shared with the activity, so any change the activity makes to its lyric list or mode
	 * shows up on the next run.
	 */
	final UserThemeOfLockScreenActivity activity;
	
	/**
	 * Reusable buffer of android.util.Pair entries: first is a sub-text of an upcoming lyric line
	 * and second is that sub-text's boxed highlighted flag. It is cleared and refilled before each
	 * redraw that needs it, and is read back with casts to CharSequence and Boolean because the
	 * list and pairs are raw types.
	 */
	private ArrayList lines;
	
	public LyricSyncRunnable2(UserThemeOfLockScreenActivity activity)
	{
		super();
		this.activity = activity;
		// Sentinel that makes the first run compare unequal to a real line index, so the views get
		// their first layout straight away.
		this.lastIndex = -2;
		this.lines = new ArrayList();
	}
	
	/**
	 * The raw ArrayList and Pair types make the add calls unchecked, which is the reason for this
	 * suppression.
	 */
	@SuppressWarnings( { "unchecked", "unused" })
	@Override
	public final void run() 
	{
		// The log runs before the emptiness check, so a non-null but empty lyric list on an
		// unpaused activity still logs even though the empty path follows.
		if ((activity.lyricLines != null) && (activity.paused == false)) {
			Log.d("ran", this + "SyncLyricHandle()");
		}

		// No lyrics to show: clear the lines and fall back to the album info
		if ((activity.lyricLines == null) || (activity.paused == true) || (activity.lyricLines.size() <= 0)) {
			activity.lyricText1.setText("");
			activity.lyricText2.setText("");
			activity.lyricText3.setText("");
			activity.lyricText4.setText("");
			activity.lyricText5.setText("");
			activity.lyricText6.setText("");

			activity.lyricText1.setTextColor(activity.getResources().getColor(R.color.lockscreen_lyric_normal_text));
			activity.lyricText2.setTextColor(activity.getResources().getColor(R.color.lockscreen_lyric_normal_text));
			activity.lyricText3.setTextColor(activity.getResources().getColor(R.color.lockscreen_lyric_normal_text));
			activity.lyricText4.setTextColor(activity.getResources().getColor(R.color.lockscreen_lyric_normal_text));
			activity.lyricText5.setTextColor(activity.getResources().getColor(R.color.lockscreen_lyric_normal_text));
			activity.lyricText6.setTextColor(activity.getResources().getColor(R.color.lockscreen_lyric_normal_text));
			
			// Album details replace the lyrics only when the static currentLyricIndex is above 0.
			// Otherwise all six views stay blank and in the normal colour.
			if (UserThemeOfLockScreenActivity.currentLyricIndex > 0) {
				MusicElement element = activity.app.getCurrentMusic();
				if (element != null) {
					String album = element.getAlbum();
					if ((album != null) && (album.length() > 0)) {
						// The album name goes in lyricText1 and the track/year text in lyricText2.
						// When the album is null or empty, lyricText2 stays blank even if a track
						// number or year exists.
						activity.lyricText1.setText(album);
						
						// Builds lyricText2 from the track number and year. Example: trackNo
						// "2005" with year "2010" gives "5 / 2010". trackNo "7" with no year gives
						// "7". No track number with year "2010" gives "2010".
						String trackNo = element.getTrackNo();
						String year = element.getYear();
						String trackInfo = "";
						int trackNumber;
						if ((trackNo != null) && (trackNo.length() > 0)) {
							
							trackNumber = -1;
							// A track number that is not an integer leaves trackNumber at -1. That
							// value fails the > 1000 test, so the raw string is shown as it
							// stands, for example "7/12".
							try { trackNumber = Integer.parseInt(trackNo); } catch (NumberFormatException ignored) {}
							
							if (trackNumber > 1000) {
								// Numbers above 1000 keep only their last three digits. For
								// example 2005 % 1000 = 5, so "2005" shows as "5", and 1012 shows
								// as "12".
								trackInfo = String.format("%d", new Object[] { Integer.valueOf(trackNumber % 1000) });
							}
							else trackInfo = trackNo;
							
							// Exactly 1000 gives an empty track part, because 1000 is not above
							// 1000 and would otherwise be shown raw. A year still gets appended,
							// so "1000" with year "2010" yields " / 2010".
							if (trackNumber == 1000) {
								trackInfo = "";
							}

							if ((year != null) && (year.length() > 0)) {
								trackInfo = trackInfo + " / " + year;
							}
						}
						else if ((year != null) && (year.length() > 0)) {
							trackInfo = year;
						}

						activity.lyricText2.setText(trackInfo);
					}
				}
			}
			
			// Clearing the pending flag and returning here means this run does not repost itself,
			// so the 500 ms polling stops on this path. Resetting lastIndex to -2 makes the next
			// run that finds lyrics redraw fully.
			activity.lyricUpdatePending = false;
			this.lastIndex = -2;
			return;
		}
		
		int index = UserThemeOfLockScreenActivity.findLyricIndex(activity.app.getCurrentPosition());
		// When the index matches the previous run, nothing below is redrawn and updateScroll is
		// not called again. While one line stays current, each 500 ms run only stores the index
		// and reschedules.
		if (index != this.lastIndex) {
			// lyricMode 0 is the six-view layout. The current line's sub-texts take the top views
			// and sub-texts of up to four following lines fill whatever views remain.
			if (activity.lyricMode == 0) {
				if (index >= 0) {
					// The line's time window runs from its own time to the next line's time, or to
					// the song duration for the last line. For example, lines at 12000 and 15500
					// give the first line a window of 12000 to 15500, and updateScroll uses that
					// window below.
					long startTime = ((LyricLineSource)activity.lyricLines.get(index)).getTime();
					long endTime = activity.app.getDuration();
					if (activity.lyricLines.size() > index + 1) {
						endTime = ((LyricLineSource)activity.lyricLines.get(index + 1)).getTime();
					}
					// Cleared first so entries from the previous line do not stay in front of the
					// new ones.
					this.lines.clear();
					
					// Flattens the sub-texts of the next four lines, at most, into the buffer in
					// order. For example, following lines with counts 2, 1, 2 and 1 give six
					// entries, and the buffer is shorter near the end of the list.
					if (activity.lyricLines.size() > index + 1) {
						for (int j=0; j < ((LyricLineSource)activity.lyricLines.get(index + 1)).getCount(); j++) {
							Pair aPair = new Pair(((LyricLineSource)activity.lyricLines.get(index + 1)).getSubText(j), ((LyricLineSource)activity.lyricLines.get(index + 1)).isHighlighted(j));
							this.lines.add(aPair);
						}
					}
					if (activity.lyricLines.size() > index + 2) {
						for (int j=0; j < ((LyricLineSource)activity.lyricLines.get(index + 2)).getCount(); j++) {
							Pair aPair = new Pair(((LyricLineSource)activity.lyricLines.get(index + 2)).getSubText(j), ((LyricLineSource)activity.lyricLines.get(index + 2)).isHighlighted(j));
							this.lines.add(aPair);
						}
					}
					if (activity.lyricLines.size() > index + 3) {
						for (int j=0; j < ((LyricLineSource)activity.lyricLines.get(index + 3)).getCount(); j++) {
							Pair aPair = new Pair(((LyricLineSource)activity.lyricLines.get(index + 3)).getSubText(j), ((LyricLineSource)activity.lyricLines.get(index + 3)).isHighlighted(j));
							this.lines.add(aPair);
						}
					}
					if (activity.lyricLines.size() > index + 4) {
						for (int j=0; j < ((LyricLineSource)activity.lyricLines.get(index + 4)).getCount(); j++) {
							Pair aPair = new Pair(((LyricLineSource)activity.lyricLines.get(index + 4)).getSubText(j), ((LyricLineSource)activity.lyricLines.get(index + 4)).isHighlighted(j));
							this.lines.add(aPair);
						}
					}

					// Sub-text 0 of the current line always goes in lyricText1 in the synced
					// colour. The cases below add its other sub-texts underneath.
					activity.lyricText1.setText(((LyricLineSource)activity.lyricLines.get(index)).getSubText(0));
					activity.lyricText1.setTextColor(activity.getResources().getColor(R.color.lockscreen_lyric_sync_text));

					// Every lower view is reset to the normal colour before the switch. The
					// branches below only set the synced or pronunciation colour where needed, so
					// without this reset a colour from the previous line would stay on a view.
					activity.lyricText2.setTextColor(activity.getResources().getColor(R.color.lockscreen_lyric_normal_text));
					activity.lyricText3.setTextColor(activity.getResources().getColor(R.color.lockscreen_lyric_normal_text));
					activity.lyricText4.setTextColor(activity.getResources().getColor(R.color.lockscreen_lyric_normal_text));
					activity.lyricText5.setTextColor(activity.getResources().getColor(R.color.lockscreen_lyric_normal_text));
					activity.lyricText6.setTextColor(activity.getResources().getColor(R.color.lockscreen_lyric_normal_text));

					// Views are blanked before the switch, so any view that a branch does not
					// assign stays empty instead of showing the previous line's text.
					activity.lyricText2.setText("");
					activity.lyricText3.setText("");
					activity.lyricText4.setText("");
					activity.lyricText5.setText("");
					activity.lyricText6.setText("");

					// The number of sub-texts in the current line decides how many top views it
					// takes: 2 to 6 fill that many views, and any other count uses only
					// lyricText1. Buffer entries fill the views below in order.
					switch (((LyricLineSource)activity.lyricLines.get(index)).getCount()) {
					case 2:
						activity.lyricText2.setText(((LyricLineSource)activity.lyricLines.get(index)).getSubText(1));
						activity.lyricText2.setTextColor(activity.getResources().getColor(R.color.lockscreen_lyric_sync_text));

						// The current line fills two views, leaving four. Each branch shows as
						// many entries as it has: 4 or more entries fill four views, exactly 3
						// fill three, 2 fill two and 1 fills one.
						if (lines.size() > 3) {
							activity.lyricText3.setText((CharSequence)((Pair)lines.get(0)).first);
							activity.lyricText4.setText((CharSequence)((Pair)lines.get(1)).first);
							activity.lyricText5.setText((CharSequence)((Pair)lines.get(2)).first);
							activity.lyricText6.setText((CharSequence)((Pair)lines.get(3)).first);
							// A highlighted entry is drawn in the pronunciation colour. Entries
							// that are not highlighted keep the normal colour set at the reset
							// above.
							if (((Boolean)((Pair)lines.get(0)).second).booleanValue() == true) {
								activity.lyricText3.setTextColor(activity.getResources().getColor(R.color.lockscreen_pronunciation_normal_text));
							}
							if (((Boolean)((Pair)lines.get(1)).second).booleanValue() == true) {
								activity.lyricText4.setTextColor(activity.getResources().getColor(R.color.lockscreen_pronunciation_normal_text));
							}
							if (((Boolean)((Pair)lines.get(2)).second).booleanValue() == true) {
								activity.lyricText5.setTextColor(activity.getResources().getColor(R.color.lockscreen_pronunciation_normal_text));
							}
							if (((Boolean)((Pair)lines.get(3)).second).booleanValue() == true)
								activity.lyricText6.setTextColor(activity.getResources().getColor(R.color.lockscreen_pronunciation_normal_text));
						}
						else
						{
							if (lines.size() > 2) {
								activity.lyricText3.setText((CharSequence)((Pair)lines.get(0)).first);
								activity.lyricText4.setText((CharSequence)((Pair)lines.get(1)).first);
								activity.lyricText5.setText((CharSequence)((Pair)lines.get(2)).first);
								activity.lyricText6.setText("");
								if (((Boolean)((Pair)lines.get(0)).second).booleanValue() == true)
									activity.lyricText3.setTextColor(activity.getResources().getColor(R.color.lockscreen_pronunciation_normal_text));
								if (((Boolean)((Pair)lines.get(1)).second).booleanValue() == true)
									activity.lyricText4.setTextColor(activity.getResources().getColor(R.color.lockscreen_pronunciation_normal_text));
								if (((Boolean)((Pair)lines.get(2)).second).booleanValue() == true) {
									activity.lyricText5.setTextColor(activity.getResources().getColor(R.color.lockscreen_pronunciation_normal_text));
								}
							}
							else
							{
								if (lines.size() > 1) {
									activity.lyricText3.setText((CharSequence)((Pair)lines.get(0)).first);
									activity.lyricText4.setText((CharSequence)((Pair)lines.get(1)).first);
									activity.lyricText5.setText("");
									activity.lyricText6.setText("");
									if (((Boolean)((Pair)lines.get(0)).second).booleanValue() == true)
										activity.lyricText3.setTextColor(activity.getResources().getColor(R.color.lockscreen_pronunciation_normal_text));
									if (((Boolean)((Pair)lines.get(1)).second).booleanValue() == true)
										activity.lyricText4.setTextColor(activity.getResources().getColor(R.color.lockscreen_pronunciation_normal_text));
								}
								else {
									if (lines.size() > 0) {
										activity.lyricText3.setText((CharSequence)((Pair)lines.get(0)).first);
										activity.lyricText4.setText("");
										activity.lyricText5.setText("");
										activity.lyricText6.setText("");
										if (((Boolean)((Pair)lines.get(0)).second).booleanValue() == true)
											activity.lyricText3.setTextColor(activity.getResources().getColor(R.color.lockscreen_pronunciation_normal_text));
									}
								}
							}
						}

						// Only the views holding the current line get the time window and
						// position. Preview views below them are not scrolled.
						activity.lyricText1.updateScroll(startTime, endTime, activity.app.getCurrentPosition());
						activity.lyricText2.updateScroll(startTime, endTime, activity.app.getCurrentPosition());

						break;
					// Three sub-texts take the top three views, and all three are synced. Upcoming
					// entries start at lyricText4.
					case 3:
						// Sub-texts 1 and 2 of the current line go in lyricText2 and lyricText3.
						// getSubText is called only for indices below the count this case matched.
						activity.lyricText2.setText(((LyricLineSource)activity.lyricLines.get(index)).getSubText(1));
						activity.lyricText2.setTextColor(activity.getResources().getColor(R.color.lockscreen_lyric_sync_text));
						activity.lyricText3.setText(((LyricLineSource)activity.lyricLines.get(index)).getSubText(2));
						activity.lyricText3.setTextColor(activity.getResources().getColor(R.color.lockscreen_lyric_sync_text));

						// Each branch shows as many entries as it has: 3 or more entries fill
						// all three remaining views, 2 fill two and 1 fills one.
						if (lines.size() > 2) {
							activity.lyricText4.setText((CharSequence)((Pair)lines.get(0)).first);
							activity.lyricText5.setText((CharSequence)((Pair)lines.get(1)).first);
							activity.lyricText6.setText((CharSequence)((Pair)lines.get(2)).first);
							if (((Boolean)((Pair)lines.get(0)).second).booleanValue() == true)
								activity.lyricText4.setTextColor(activity.getResources().getColor(R.color.lockscreen_pronunciation_normal_text));
							if (((Boolean)((Pair)lines.get(1)).second).booleanValue() == true)
								activity.lyricText5.setTextColor(activity.getResources().getColor(R.color.lockscreen_pronunciation_normal_text));
							if (((Boolean)((Pair)lines.get(2)).second).booleanValue() == true)
								activity.lyricText6.setTextColor(activity.getResources().getColor(R.color.lockscreen_pronunciation_normal_text));
						}
						else
						{
							if (lines.size() > 1) {
								activity.lyricText4.setText((CharSequence)((Pair)lines.get(0)).first);
								activity.lyricText5.setText((CharSequence)((Pair)lines.get(1)).first);
								activity.lyricText6.setText("");
								if (((Boolean)((Pair)lines.get(0)).second).booleanValue() == true)
									activity.lyricText4.setTextColor(activity.getResources().getColor(R.color.lockscreen_pronunciation_normal_text));
								if (((Boolean)((Pair)lines.get(1)).second).booleanValue() == true)
									activity.lyricText5.setTextColor(activity.getResources().getColor(R.color.lockscreen_pronunciation_normal_text));
							}
							else
							{
								if (lines.size() > 0) {
									activity.lyricText4.setText((CharSequence)((Pair)lines.get(0)).first);
									activity.lyricText5.setText("");
									activity.lyricText6.setText("");
									if (((Boolean)((Pair)lines.get(0)).second).booleanValue() == true) {
										activity.lyricText4.setTextColor(activity.getResources().getColor(R.color.lockscreen_pronunciation_normal_text));
									}
								}
							}
						}

						activity.lyricText1.updateScroll(startTime, endTime, activity.app.getCurrentPosition());
						activity.lyricText2.updateScroll(startTime, endTime, activity.app.getCurrentPosition());
						activity.lyricText3.updateScroll(startTime, endTime, activity.app.getCurrentPosition());
						break;

					// With four sub-texts shown, only lyricText5 and lyricText6 are left for the
					// buffer. An empty buffer leaves both blank from the clearing above.
					case 4:
						activity.lyricText2.setText(((LyricLineSource)activity.lyricLines.get(index)).getSubText(1));
						activity.lyricText2.setTextColor(activity.getResources().getColor(R.color.lockscreen_lyric_sync_text));
						activity.lyricText3.setText(((LyricLineSource)activity.lyricLines.get(index)).getSubText(2));
						activity.lyricText3.setTextColor(activity.getResources().getColor(R.color.lockscreen_lyric_sync_text));
						activity.lyricText4.setText(((LyricLineSource)activity.lyricLines.get(index)).getSubText(3));
						activity.lyricText4.setTextColor(activity.getResources().getColor(R.color.lockscreen_lyric_sync_text));

						if (lines.size() > 1) {
							activity.lyricText5.setText((CharSequence)((Pair)lines.get(0)).first);
							activity.lyricText6.setText((CharSequence)((Pair)lines.get(1)).first);
							if (((Boolean)((Pair)lines.get(0)).second).booleanValue() == true)
								activity.lyricText5.setTextColor(activity.getResources().getColor(R.color.lockscreen_pronunciation_normal_text));
							if (((Boolean)((Pair)lines.get(1)).second).booleanValue() == true)
								activity.lyricText6.setTextColor(activity.getResources().getColor(R.color.lockscreen_pronunciation_normal_text));
						}
						else
						{
							if (lines.size() > 0) {
								activity.lyricText5.setText((CharSequence)((Pair)lines.get(0)).first);
								activity.lyricText6.setText("");
								if (((Boolean)((Pair)lines.get(0)).second).booleanValue() == true) {
									activity.lyricText5.setTextColor(activity.getResources().getColor(R.color.lockscreen_pronunciation_normal_text));
								}
							}
						}

						// All four views of the current line get the same window and position, so
						// they share one start time and one end time.
						activity.lyricText1.updateScroll(startTime, endTime, activity.app.getCurrentPosition());
						activity.lyricText2.updateScroll(startTime, endTime, activity.app.getCurrentPosition());
						activity.lyricText3.updateScroll(startTime, endTime, activity.app.getCurrentPosition());
						activity.lyricText4.updateScroll(startTime, endTime, activity.app.getCurrentPosition());
						break;

					// Five sub-texts leave only lyricText6. It shows the first upcoming entry when
					// the buffer holds at least one.
					case 5:
						activity.lyricText2.setText(((LyricLineSource)activity.lyricLines.get(index)).getSubText(1));
						activity.lyricText2.setTextColor(activity.getResources().getColor(R.color.lockscreen_lyric_sync_text));
						activity.lyricText3.setText(((LyricLineSource)activity.lyricLines.get(index)).getSubText(2));
						activity.lyricText3.setTextColor(activity.getResources().getColor(R.color.lockscreen_lyric_sync_text));
						activity.lyricText4.setText(((LyricLineSource)activity.lyricLines.get(index)).getSubText(3));
						activity.lyricText4.setTextColor(activity.getResources().getColor(R.color.lockscreen_lyric_sync_text));
						activity.lyricText5.setText(((LyricLineSource)activity.lyricLines.get(index)).getSubText(4));
						activity.lyricText5.setTextColor(activity.getResources().getColor(R.color.lockscreen_lyric_sync_text));

						// An empty buffer, for example on the last lyric line, leaves lyricText6
						// blank from the clearing above.
						if (lines.size() > 0) {
							activity.lyricText6.setText((CharSequence)((Pair)lines.get(0)).first);
							if (((Boolean)((Pair)lines.get(0)).second).booleanValue() == true)
								activity.lyricText6.setTextColor(activity.getResources().getColor(R.color.lockscreen_pronunciation_normal_text));
						}

						activity.lyricText1.updateScroll(startTime, endTime, activity.app.getCurrentPosition());
						activity.lyricText2.updateScroll(startTime, endTime, activity.app.getCurrentPosition());
						activity.lyricText3.updateScroll(startTime, endTime, activity.app.getCurrentPosition());
						activity.lyricText4.updateScroll(startTime, endTime, activity.app.getCurrentPosition());
						activity.lyricText5.updateScroll(startTime, endTime, activity.app.getCurrentPosition());
						break;

					// Six sub-texts fill every view, so the buffer is built but not read in this
					// case, and all six views are synced.
					case 6:
						activity.lyricText2.setText(((LyricLineSource)activity.lyricLines.get(index)).getSubText(1));
						activity.lyricText2.setTextColor(activity.getResources().getColor(R.color.lockscreen_lyric_sync_text));
						activity.lyricText3.setText(((LyricLineSource)activity.lyricLines.get(index)).getSubText(2));
						activity.lyricText3.setTextColor(activity.getResources().getColor(R.color.lockscreen_lyric_sync_text));
						activity.lyricText4.setText(((LyricLineSource)activity.lyricLines.get(index)).getSubText(3));
						activity.lyricText4.setTextColor(activity.getResources().getColor(R.color.lockscreen_lyric_sync_text));
						activity.lyricText5.setText(((LyricLineSource)activity.lyricLines.get(index)).getSubText(4));
						activity.lyricText5.setTextColor(activity.getResources().getColor(R.color.lockscreen_lyric_sync_text));
						activity.lyricText6.setText(((LyricLineSource)activity.lyricLines.get(index)).getSubText(5));
						activity.lyricText6.setTextColor(activity.getResources().getColor(R.color.lockscreen_lyric_sync_text));

						activity.lyricText1.updateScroll(startTime, endTime, activity.app.getCurrentPosition());
						activity.lyricText2.updateScroll(startTime, endTime, activity.app.getCurrentPosition());
						activity.lyricText3.updateScroll(startTime, endTime, activity.app.getCurrentPosition());
						activity.lyricText4.updateScroll(startTime, endTime, activity.app.getCurrentPosition());
						activity.lyricText5.updateScroll(startTime, endTime, activity.app.getCurrentPosition());
						activity.lyricText6.updateScroll(startTime, endTime, activity.app.getCurrentPosition());
						break;

					// Any other count, including one, shows only sub-text 0 in lyricText1.
					// Upcoming entries start at lyricText2, and only lyricText1 is synced.
					default:
						// Up to five buffer entries fit in lyricText2 to lyricText6, and later
						// entries are not shown. For example, if the next lines have counts 3 and
						// 3, the buffer holds six entries and the sixth is dropped.
						if (lines.size() > 4) {
							activity.lyricText2.setText((CharSequence)((Pair)lines.get(0)).first);
							activity.lyricText3.setText((CharSequence)((Pair)lines.get(1)).first);
							activity.lyricText4.setText((CharSequence)((Pair)lines.get(2)).first);
							activity.lyricText5.setText((CharSequence)((Pair)lines.get(3)).first);
							activity.lyricText6.setText((CharSequence)((Pair)lines.get(4)).first);
							if (((Boolean)((Pair)lines.get(0)).second).booleanValue() == true) {
								activity.lyricText2.setTextColor(activity.getResources().getColor(R.color.lockscreen_pronunciation_normal_text));
							}
							if (((Boolean)((Pair)lines.get(1)).second).booleanValue() == true) {
								activity.lyricText3.setTextColor(activity.getResources().getColor(R.color.lockscreen_pronunciation_normal_text));
							}
							if (((Boolean)((Pair)lines.get(2)).second).booleanValue() == true) {
								activity.lyricText4.setTextColor(activity.getResources().getColor(R.color.lockscreen_pronunciation_normal_text));
							}
							if (((Boolean)((Pair)lines.get(3)).second).booleanValue() == true) {
								activity.lyricText5.setTextColor(activity.getResources().getColor(R.color.lockscreen_pronunciation_normal_text));
							}
							if (((Boolean)((Pair)lines.get(4)).second).booleanValue() == true)
								activity.lyricText6.setTextColor(activity.getResources().getColor(R.color.lockscreen_pronunciation_normal_text));
						}
						else
						{
							if (lines.size() > 3) {
								activity.lyricText2.setText((CharSequence)((Pair)lines.get(0)).first);
								activity.lyricText3.setText((CharSequence)((Pair)lines.get(1)).first);
								activity.lyricText4.setText((CharSequence)((Pair)lines.get(2)).first);
								activity.lyricText5.setText((CharSequence)((Pair)lines.get(3)).first);
								activity.lyricText6.setText("");
								if (((Boolean)((Pair)lines.get(0)).second).booleanValue() == true) {
									activity.lyricText2.setTextColor(activity.getResources().getColor(R.color.lockscreen_pronunciation_normal_text));
								}
								if (((Boolean)((Pair)lines.get(1)).second).booleanValue() == true) {
									activity.lyricText3.setTextColor(activity.getResources().getColor(R.color.lockscreen_pronunciation_normal_text));
								}
								if (((Boolean)((Pair)lines.get(2)).second).booleanValue() == true) {
									activity.lyricText4.setTextColor(activity.getResources().getColor(R.color.lockscreen_pronunciation_normal_text));
								}
								if (((Boolean)((Pair)lines.get(3)).second).booleanValue() == true)
									activity.lyricText5.setTextColor(activity.getResources().getColor(R.color.lockscreen_pronunciation_normal_text));
							}
							else
							{
								if (lines.size() > 2) {
									activity.lyricText2.setText((CharSequence)((Pair)lines.get(0)).first);
									activity.lyricText3.setText((CharSequence)((Pair)lines.get(1)).first);
									activity.lyricText4.setText((CharSequence)((Pair)lines.get(2)).first);
									activity.lyricText5.setText("");
									activity.lyricText6.setText("");
									if (((Boolean)((Pair)lines.get(0)).second).booleanValue() == true) {
										activity.lyricText2.setTextColor(activity.getResources().getColor(R.color.lockscreen_pronunciation_normal_text));
									}
									if (((Boolean)((Pair)lines.get(1)).second).booleanValue() == true) {
										activity.lyricText3.setTextColor(activity.getResources().getColor(R.color.lockscreen_pronunciation_normal_text));
									}
									if (((Boolean)((Pair)lines.get(2)).second).booleanValue() == true)
										activity.lyricText4.setTextColor(activity.getResources().getColor(R.color.lockscreen_pronunciation_normal_text));
								}
								else
								{
									if (lines.size() > 1) {
										activity.lyricText2.setText((CharSequence)((Pair)lines.get(0)).first);
										activity.lyricText3.setText((CharSequence)((Pair)lines.get(1)).first);
										activity.lyricText4.setText("");
										activity.lyricText5.setText("");
										activity.lyricText6.setText("");
										if (((Boolean)((Pair)lines.get(0)).second).booleanValue() == true)
											activity.lyricText2.setTextColor(activity.getResources().getColor(R.color.lockscreen_pronunciation_normal_text));
										if (((Boolean)((Pair)lines.get(1)).second).booleanValue() == true)
											activity.lyricText3.setTextColor(activity.getResources().getColor(R.color.lockscreen_pronunciation_normal_text));
									}
									else
									{
										if (lines.size() > 0) {
											activity.lyricText2.setText((CharSequence)((Pair)lines.get(0)).first);
											activity.lyricText3.setText("");
											activity.lyricText4.setText("");
											activity.lyricText5.setText("");
											activity.lyricText6.setText("");
											if (((Boolean)((Pair)lines.get(0)).second).booleanValue() == true) {
												activity.lyricText2.setTextColor(activity.getResources().getColor(R.color.lockscreen_pronunciation_normal_text));
											}
										}
									}
								}
							}
						}

						// Only lyricText1 is scrolled here, because it is the only view holding
						// the current line.
						activity.lyricText1.updateScroll(startTime, endTime, activity.app.getCurrentPosition());
					}
				}
				else {
					activity.lyricText1.setText(((LyricLineSource)activity.lyricLines.get(0)).getSubText(0));
					activity.lyricText1.setTextColor(activity.getResources().getColor(R.color.lockscreen_lyric_normal_text));

					activity.lyricText2.setTextColor(activity.getResources().getColor(R.color.lockscreen_lyric_normal_text));
					activity.lyricText3.setTextColor(activity.getResources().getColor(R.color.lockscreen_lyric_normal_text));
					activity.lyricText4.setTextColor(activity.getResources().getColor(R.color.lockscreen_lyric_normal_text));
					activity.lyricText5.setTextColor(activity.getResources().getColor(R.color.lockscreen_lyric_normal_text));
					activity.lyricText6.setTextColor(activity.getResources().getColor(R.color.lockscreen_lyric_normal_text));
					this.lines.clear();

					if (activity.lyricLines.size() > 1) {
						for (int j=0; j < ((LyricLineSource)activity.lyricLines.get(1)).getCount(); j++) {
							Pair aPair = new Pair(((LyricLineSource)activity.lyricLines.get(1)).getSubText(j), ((LyricLineSource)activity.lyricLines.get(1)).isHighlighted(j));
							this.lines.add(aPair);
						}
					}
					if (activity.lyricLines.size() > 2) {
						for (int j=0; j < ((LyricLineSource)activity.lyricLines.get(2)).getCount(); j++) {
							Pair aPair = new Pair(((LyricLineSource)activity.lyricLines.get(2)).getSubText(j), ((LyricLineSource)activity.lyricLines.get(2)).isHighlighted(j));
							this.lines.add(aPair);
						}
					}
					if (activity.lyricLines.size() > 3) {
						for (int j=0; j < ((LyricLineSource)activity.lyricLines.get(3)).getCount(); j++) {
							Pair aPair = new Pair(((LyricLineSource)activity.lyricLines.get(3)).getSubText(j), ((LyricLineSource)activity.lyricLines.get(3)).isHighlighted(j));
							this.lines.add(aPair);
						}
					}
					if (activity.lyricLines.size() > 4) {
						for (int j=0; j < ((LyricLineSource)activity.lyricLines.get(4)).getCount(); j++) {
							Pair aPair = new Pair(((LyricLineSource)activity.lyricLines.get(4)).getSubText(j), ((LyricLineSource)activity.lyricLines.get(4)).isHighlighted(j));
							this.lines.add(aPair);
						}
					}

					switch (((LyricLineSource)activity.lyricLines.get(0)).getCount()) {
					case 2:
						activity.lyricText2.setText(((LyricLineSource)activity.lyricLines.get(0)).getSubText(1));
						if (lines.size() > 3) {
							activity.lyricText3.setText((CharSequence)((Pair)lines.get(0)).first);
							activity.lyricText4.setText((CharSequence)((Pair)lines.get(1)).first);
							activity.lyricText5.setText((CharSequence)((Pair)lines.get(2)).first);
							activity.lyricText6.setText((CharSequence)((Pair)lines.get(3)).first);
							if (((Boolean)((Pair)lines.get(0)).second).booleanValue() == true)
								activity.lyricText3.setTextColor(activity.getResources().getColor(R.color.lockscreen_pronunciation_normal_text));
							if (((Boolean)((Pair)lines.get(1)).second).booleanValue() == true)
								activity.lyricText4.setTextColor(activity.getResources().getColor(R.color.lockscreen_pronunciation_normal_text));
							if (((Boolean)((Pair)lines.get(2)).second).booleanValue() == true)
								activity.lyricText5.setTextColor(activity.getResources().getColor(R.color.lockscreen_pronunciation_normal_text));
							if (((Boolean)((Pair)lines.get(3)).second).booleanValue() == true)
								activity.lyricText6.setTextColor(activity.getResources().getColor(R.color.lockscreen_pronunciation_normal_text));
						}
						else
						{
							if (lines.size() > 2) {
								activity.lyricText3.setText((CharSequence)((Pair)lines.get(0)).first);
								activity.lyricText4.setText((CharSequence)((Pair)lines.get(1)).first);
								activity.lyricText5.setText((CharSequence)((Pair)lines.get(2)).first);
								activity.lyricText6.setText("");
								if (((Boolean)((Pair)lines.get(0)).second).booleanValue() == true)
									activity.lyricText3.setTextColor(activity.getResources().getColor(R.color.lockscreen_pronunciation_normal_text));
								if (((Boolean)((Pair)lines.get(1)).second).booleanValue() == true)
									activity.lyricText4.setTextColor(activity.getResources().getColor(R.color.lockscreen_pronunciation_normal_text));
								if (((Boolean)((Pair)lines.get(2)).second).booleanValue() == true) {
									activity.lyricText5.setTextColor(activity.getResources().getColor(R.color.lockscreen_pronunciation_normal_text));
								}
							}
							else
							{
								if (lines.size() > 1) {
									activity.lyricText3.setText((CharSequence)((Pair)lines.get(0)).first);
									activity.lyricText4.setText((CharSequence)((Pair)lines.get(1)).first);
									activity.lyricText5.setText("");
									activity.lyricText6.setText("");
									if (((Boolean)((Pair)lines.get(0)).second).booleanValue() == true)
										activity.lyricText3.setTextColor(activity.getResources().getColor(R.color.lockscreen_pronunciation_normal_text));
									if (((Boolean)((Pair)lines.get(1)).second).booleanValue() == true)
										activity.lyricText4.setTextColor(activity.getResources().getColor(R.color.lockscreen_pronunciation_normal_text));
								}
								else {
									if (lines.size() > 0) {
										activity.lyricText3.setText((CharSequence)((Pair)lines.get(0)).first);
										activity.lyricText4.setText("");
										activity.lyricText5.setText("");
										activity.lyricText6.setText("");
										if (((Boolean)((Pair)lines.get(0)).second).booleanValue() == true)
											activity.lyricText3.setTextColor(activity.getResources().getColor(R.color.lockscreen_pronunciation_normal_text));
									}
								}
							}
						}
						break;
					case 3:
						activity.lyricText2.setText(((LyricLineSource)activity.lyricLines.get(0)).getSubText(1));
						activity.lyricText3.setText(((LyricLineSource)activity.lyricLines.get(0)).getSubText(2));

						if (lines.size() > 2) {
							activity.lyricText4.setText((CharSequence)((Pair)lines.get(0)).first);
							activity.lyricText5.setText((CharSequence)((Pair)lines.get(1)).first);
							activity.lyricText6.setText((CharSequence)((Pair)lines.get(2)).first);
							if (((Boolean)((Pair)lines.get(0)).second).booleanValue() == true)
								activity.lyricText4.setTextColor(activity.getResources().getColor(R.color.lockscreen_pronunciation_normal_text));
							if (((Boolean)((Pair)lines.get(1)).second).booleanValue() == true)
								activity.lyricText5.setTextColor(activity.getResources().getColor(R.color.lockscreen_pronunciation_normal_text));
							if (((Boolean)((Pair)lines.get(2)).second).booleanValue() == true)
								activity.lyricText6.setTextColor(activity.getResources().getColor(R.color.lockscreen_pronunciation_normal_text));
						} else if (lines.size() > 1) {
							activity.lyricText4.setText((CharSequence)((Pair)lines.get(0)).first);
							activity.lyricText5.setText((CharSequence)((Pair)lines.get(1)).first);
							activity.lyricText6.setText("");
							if (((Boolean)((Pair)lines.get(0)).second).booleanValue() == true)
								activity.lyricText4.setTextColor(activity.getResources().getColor(R.color.lockscreen_pronunciation_normal_text));
							if (((Boolean)((Pair)lines.get(1)).second).booleanValue() == true)
								activity.lyricText5.setTextColor(activity.getResources().getColor(R.color.lockscreen_pronunciation_normal_text));
						} else if (lines.size() > 0) {
							activity.lyricText4.setText((CharSequence)((Pair)lines.get(0)).first);
							activity.lyricText5.setText("");
							activity.lyricText6.setText("");
							if (((Boolean)((Pair)lines.get(0)).second).booleanValue() == true) {
								activity.lyricText4.setTextColor(activity.getResources().getColor(R.color.lockscreen_pronunciation_normal_text));
							}
						}

						break;
					// In this case and case 5, buffer entries are placed without checking their
					// highlighted flag, and the views are not cleared beforehand.
					case 4:
						activity.lyricText2.setText(((LyricLineSource)activity.lyricLines.get(0)).getSubText(1));
						activity.lyricText3.setText(((LyricLineSource)activity.lyricLines.get(0)).getSubText(2));
						activity.lyricText4.setText(((LyricLineSource)activity.lyricLines.get(0)).getSubText(3));

						if (lines.size() > 1) {
							activity.lyricText5.setText((CharSequence)((Pair)lines.get(0)).first);
							activity.lyricText6.setText((CharSequence)((Pair)lines.get(1)).first);
						}
						else if (lines.size() > 0) {
							activity.lyricText5.setText((CharSequence)((Pair)lines.get(0)).first);
							activity.lyricText6.setText("");
						}

						break;
					case 5:
						activity.lyricText2.setText(((LyricLineSource)activity.lyricLines.get(0)).getSubText(1));
						activity.lyricText3.setText(((LyricLineSource)activity.lyricLines.get(0)).getSubText(2));
						activity.lyricText4.setText(((LyricLineSource)activity.lyricLines.get(0)).getSubText(3));
						activity.lyricText5.setText(((LyricLineSource)activity.lyricLines.get(0)).getSubText(4));

						if (lines.size() > 0)
							activity.lyricText6.setText((CharSequence)((Pair)lines.get(0)).first);
						break;
					case 6:
						activity.lyricText2.setText(((LyricLineSource)activity.lyricLines.get(0)).getSubText(1));
						activity.lyricText3.setText(((LyricLineSource)activity.lyricLines.get(0)).getSubText(2));
						activity.lyricText4.setText(((LyricLineSource)activity.lyricLines.get(0)).getSubText(3));
						activity.lyricText5.setText(((LyricLineSource)activity.lyricLines.get(0)).getSubText(4));
						activity.lyricText6.setText(((LyricLineSource)activity.lyricLines.get(0)).getSubText(5));
						break;
					// Unlike the cases above, every branch here assigns all of lyricText2 to
					// lyricText6, and an empty buffer blanks them.
					default:
						if (lines.size() > 4) {
							activity.lyricText2.setText((CharSequence)((Pair)lines.get(0)).first);
							activity.lyricText3.setText((CharSequence)((Pair)lines.get(1)).first);
							activity.lyricText4.setText((CharSequence)((Pair)lines.get(2)).first);
							activity.lyricText5.setText((CharSequence)((Pair)lines.get(3)).first);
							activity.lyricText6.setText((CharSequence)((Pair)lines.get(4)).first);
						} else if (lines.size() > 3) {
							activity.lyricText2.setText((CharSequence)((Pair)lines.get(0)).first);
							activity.lyricText3.setText((CharSequence)((Pair)lines.get(1)).first);
							activity.lyricText4.setText((CharSequence)((Pair)lines.get(2)).first);
							activity.lyricText5.setText((CharSequence)((Pair)lines.get(3)).first);
							activity.lyricText6.setText("");
						} else if (lines.size() > 2) {
							activity.lyricText2.setText((CharSequence)((Pair)lines.get(0)).first);
							activity.lyricText3.setText((CharSequence)((Pair)lines.get(1)).first);
							activity.lyricText4.setText((CharSequence)((Pair)lines.get(2)).first);
							activity.lyricText5.setText("");
							activity.lyricText6.setText("");
						} else if (lines.size() > 1) {
							activity.lyricText2.setText((CharSequence)((Pair)lines.get(0)).first);
							activity.lyricText3.setText((CharSequence)((Pair)lines.get(1)).first);
							activity.lyricText4.setText("");
							activity.lyricText5.setText("");
							activity.lyricText6.setText("");
						} else if (lines.size() > 0) {
							activity.lyricText2.setText((CharSequence)((Pair)lines.get(0)).first);
							activity.lyricText3.setText("");
							activity.lyricText4.setText("");
							activity.lyricText5.setText("");
							activity.lyricText6.setText("");
						} else {
							activity.lyricText2.setText("");
							activity.lyricText3.setText("");
							activity.lyricText4.setText("");
							activity.lyricText5.setText("");
							activity.lyricText6.setText("");
						}
					}
					// The views end in the normal colour whatever the switch set, so pronunciation
					// colours from cases 2 and 3 do not remain in this preview.
					activity.lyricText1.setTextColor(activity.getResources().getColor(R.color.lockscreen_lyric_normal_text));
					activity.lyricText2.setTextColor(activity.getResources().getColor(R.color.lockscreen_lyric_normal_text));
					activity.lyricText3.setTextColor(activity.getResources().getColor(R.color.lockscreen_lyric_normal_text));
					activity.lyricText4.setTextColor(activity.getResources().getColor(R.color.lockscreen_lyric_normal_text));
					activity.lyricText5.setTextColor(activity.getResources().getColor(R.color.lockscreen_lyric_normal_text));
					activity.lyricText6.setTextColor(activity.getResources().getColor(R.color.lockscreen_lyric_normal_text));
				}
			}
			else
			{
				// Any non-zero lyricMode uses only lyricText1, lyricText2 and lyricText3.
				// lyricText4, lyricText5 and lyricText6 are left as they are.
				if (index >= 0) {
					// Same window as in mode 0: from the current line's time to the next line's
					// time, or to the song duration for the last line.
					long startTime = ((LyricLineSource)activity.lyricLines.get(index)).getTime();
					long endTime = activity.app.getDuration();
					if (activity.lyricLines.size() > index + 1) {
						endTime = ((LyricLineSource)activity.lyricLines.get(index + 1)).getTime();
					}
					
					// Only lyricText1 to lyricText3 are written in this mode. Sub-text 0 of the
					// current line always goes in lyricText1 in the synced colour.
					activity.lyricText1.setText(((LyricLineSource)activity.lyricLines.get(index)).getSubText(0));
					activity.lyricText1.setTextColor(activity.getResources().getColor(R.color.lockscreen_lyric_sync_text));
					
					switch (((LyricLineSource)activity.lyricLines.get(index)).getCount()) {
					// Two sub-texts take the top two views. lyricText3 previews the first sub-text
					// of the next line and is not synced.
					case 2:
						// lyricText2 is synced as part of the current line. On the last line
						// lyricText3 is blanked because there is no next line to preview.
						activity.lyricText2.setText(((LyricLineSource)activity.lyricLines.get(index)).getSubText(1));
						activity.lyricText2.setTextColor(activity.getResources().getColor(R.color.lockscreen_lyric_sync_text));

						if (activity.lyricLines.size() > index + 1)
							activity.lyricText3.setText(((LyricLineSource)activity.lyricLines.get(index + 1)).getSubText(0));
						else {
							activity.lyricText3.setText("");
						}
						activity.lyricText3.setTextColor(activity.getResources().getColor(R.color.lockscreen_lyric_normal_text));

						activity.lyricText1.updateScroll(startTime, endTime, activity.app.getCurrentPosition());
						activity.lyricText2.updateScroll(startTime, endTime, activity.app.getCurrentPosition());
						break;
					case 3:
						// Three sub-texts exactly fill the three views, so no following line is
						// previewed.
						activity.lyricText2.setText(((LyricLineSource)activity.lyricLines.get(index)).getSubText(1));
						activity.lyricText2.setTextColor(activity.getResources().getColor(R.color.lockscreen_lyric_sync_text));
						activity.lyricText3.setText(((LyricLineSource)activity.lyricLines.get(index)).getSubText(2));
						activity.lyricText3.setTextColor(activity.getResources().getColor(R.color.lockscreen_lyric_sync_text));
						
						activity.lyricText1.updateScroll(startTime, endTime, activity.app.getCurrentPosition());
						activity.lyricText2.updateScroll(startTime, endTime, activity.app.getCurrentPosition());
						activity.lyricText3.updateScroll(startTime, endTime, activity.app.getCurrentPosition());
						break;

					default:
						if (activity.lyricLines.size() > index + 2) {
							activity.lyricText2.setText(((LyricLineSource)activity.lyricLines.get(index + 1)).getSubText(0));
							activity.lyricText2.setTextColor(activity.getResources().getColor(R.color.lockscreen_lyric_normal_text));
							activity.lyricText3.setText(((LyricLineSource)activity.lyricLines.get(index + 2)).getSubText(0));
							activity.lyricText3.setTextColor(activity.getResources().getColor(R.color.lockscreen_lyric_normal_text));
						} else if (activity.lyricLines.size() > index + 1) {
							activity.lyricText2.setText(((LyricLineSource)activity.lyricLines.get(index + 1)).getSubText(0));
							activity.lyricText2.setTextColor(activity.getResources().getColor(R.color.lockscreen_lyric_normal_text));
							activity.lyricText3.setText("");
						}
						else {
							activity.lyricText2.setText("");
							activity.lyricText3.setText("");
						}

						// Only lyricText1 holds the current line here, so it is the only view
						// scrolled.
						activity.lyricText1.updateScroll(startTime, endTime, activity.app.getCurrentPosition());
					}
				}
				else
				{
					activity.lyricText1.setText(((LyricLineSource)activity.lyricLines.get(0)).getSubText(0));
					
					switch (((LyricLineSource)activity.lyricLines.get(0)).getCount()) {
					case 2:
						activity.lyricText2.setText(((LyricLineSource)activity.lyricLines.get(0)).getSubText(1));
						if (activity.lyricLines.size() > 1) {
							activity.lyricText3.setText(((LyricLineSource)activity.lyricLines.get(1)).getSubText(0));
						}
						else {
							activity.lyricText3.setText("");
						}
						break;
					case 3:
						activity.lyricText2.setText(((LyricLineSource)activity.lyricLines.get(0)).getSubText(1));
						activity.lyricText3.setText(((LyricLineSource)activity.lyricLines.get(0)).getSubText(2));
						break;

					default:
						if (activity.lyricLines.size() > 2) {
							activity.lyricText2.setText(((LyricLineSource)activity.lyricLines.get(1)).getSubText(0));
							activity.lyricText3.setText(((LyricLineSource)activity.lyricLines.get(2)).getSubText(0));
						} else if (activity.lyricLines.size() > 1) {
							activity.lyricText2.setText(((LyricLineSource)activity.lyricLines.get(1)).getSubText(0));
							activity.lyricText3.setText("");
						}
						else {
							activity.lyricText2.setText("");
							activity.lyricText3.setText("");
						}
					}
					// All three views end in the normal colour, so before the first timed line
					// nothing looks synced.
					activity.lyricText1.setTextColor(activity.getResources().getColor(R.color.lockscreen_lyric_normal_text));
					activity.lyricText2.setTextColor(activity.getResources().getColor(R.color.lockscreen_lyric_normal_text));
					activity.lyricText3.setTextColor(activity.getResources().getColor(R.color.lockscreen_lyric_normal_text));
				}
			}
		}

		// Stored only after drawing, so the next run with the same index skips the redraw.
		this.lastIndex = index;

		// Keep polling every 500 ms until playback stops
		if (activity.app.isPaused() == true) {
			// A paused player ends the polling: the flag is cleared and no repost is queued, so
			// something else has to post this runnable again to resume updates.
			activity.lyricUpdatePending = false;
		} else {
			activity.lyricUpdatePending = true;
			// Removing any queued copy before posting keeps at most one pending instance of this
			// runnable on the handler, even when it is posted from elsewhere as well.
			activity.handler.removeCallbacks(this);
			activity.handler.postDelayed(this, 500L);
		}
	}
}
