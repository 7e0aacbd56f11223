/*
 * Keeps the lock screen's lyric rows in step with playback. It runs as a Runnable that posts
 * itself again on the activity's handler every 500 ms while the player is not paused. Each run
 * reads the playback position from the activity's app object and maps it to a line through the
 * static LockScreenActivity.findLyricIndex. It redraws only when that index differs from the one
 * drawn on the previous run. The text rows lyricText1 to lyricText6 and the static lyricLines list
 * belong to the activity and are shared with it; this task writes the rows and its own two fields.
 * With no lyrics, or an inactive activity, it blanks the rows, may show title details, and stops
 * posting itself.
 */
package com.dorvira.alsongkpop.lockscreen;

import android.util.Log;
import android.util.Pair;

import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.utils.LyricLineSource;
import com.dorvira.alsongkpop.wrapper.MusicElement;

import java.util.ArrayList;

/**
 * One instance is reused across ticks because lastLineIndex and pendingWords must survive between
 * calls. lastLineIndex lets run skip all view work while playback stays inside the same line.
 * pendingWords is a scratch list that is refilled on every redraw.
 */
final class LyricSyncTask implements Runnable {

	/**
	 * Every view, the app object, the handler and the flags this task reads or writes are reached
	 * through this reference. It is set once, in the constructor.
	 */
	final LockScreenActivity lockScreenActivity; // container activity
	/**
	 * Set back to -2 whenever the no-lyrics path runs. That way the next run with lyrics always
	 * redraws, even if findLyricIndex returns the same value it did before.
	 */
	int lastLineIndex; // line index shown on the previous run
	/**
	 * A flat list of android.util.Pair entries, each holding one sub-text and the Boolean from
	 * isHighlighted for it, gathered from up to four lines after the anchor line. Rows left free
	 * by the anchor line's own parts are filled from the front of this list, so entries beyond the
	 * free rows are never shown. The list uses raw types, which is why every read needs casts.
	 */
	private ArrayList pendingWords;

	/**
	 * Only stores the activity and sets up the per-instance state. Nothing is drawn until run is
	 * called.
	 */
	public LyricSyncTask(final LockScreenActivity activity) {
		this.lockScreenActivity = activity;
		// Starts at -2 so the first run compares unequal to the index from findLyricIndex and
		// draws. Negative indexes are handled as "before the first line", so -2 cannot be mistaken
		// for a real line.
		this.lastLineIndex = -2;
		this.pendingWords = new ArrayList();
	}

	@Override
	public final void run() {
		// Logs once per tick while a lyric list exists and the activity is active. An empty list
		// still logs here, because only the check below tests the size.
		if (LockScreenActivity.lyricLines != null
				&& !this.lockScreenActivity.inactive) {
			Log.d("ran", this + "SyncLyricHandle()");
		}
		// Any one of these three conditions sends the run to the fallback screen. The null test
		// comes first, so size() is never called on a null list.
		if (LockScreenActivity.lyricLines == null
				|| this.lockScreenActivity.inactive
				|| LockScreenActivity.lyricLines.size() <= 0) {
			// Rows 1 to 3 are always cleared and set to the normal color. Rows 4 to 6 are handled
			// only when pronunciationMode is set; otherwise they keep whatever text and color they
			// had.
			this.lockScreenActivity.lyricText1.setText("");
			this.lockScreenActivity.lyricText2.setText("");
			this.lockScreenActivity.lyricText3.setText("");
			this.lockScreenActivity.lyricText1.setTextColor(this.lockScreenActivity
					.getResources().getColor(
							R.color.lockscreen_lyric_normal_text));
			this.lockScreenActivity.lyricText2.setTextColor(this.lockScreenActivity
					.getResources().getColor(
							R.color.lockscreen_lyric_normal_text));
			this.lockScreenActivity.lyricText3.setTextColor(this.lockScreenActivity
					.getResources().getColor(
							R.color.lockscreen_lyric_normal_text));
			if (this.lockScreenActivity.pronunciationMode) {
				this.lockScreenActivity.lyricText4.setText("");
				this.lockScreenActivity.lyricText5.setText("");
				this.lockScreenActivity.lyricText6.setText("");
				this.lockScreenActivity.lyricText4.setTextColor(this.lockScreenActivity
						.getResources().getColor(
								R.color.lockscreen_lyric_normal_text));
				this.lockScreenActivity.lyricText5.setTextColor(this.lockScreenActivity
						.getResources().getColor(
								R.color.lockscreen_lyric_normal_text));
				this.lockScreenActivity.lyricText6.setTextColor(this.lockScreenActivity
						.getResources().getColor(
								R.color.lockscreen_lyric_normal_text));
			}
			// Title and track details appear only when currentLyricIndex, a static field on the
			// activity, is above zero. With zero or a negative value, rows 1 and 2 stay empty.
			if (LockScreenActivity.currentLyricIndex > 0) {
				// The null check below covers a null result. With no music element, the rows stay
				// blank.
				MusicElement musicElement = this.lockScreenActivity.app
						.getCurrentMusic();
				String tempText;
				// Starts at -1, so a missing or unparsable track string stays below both
				// thresholds tested below, and the raw string is shown unchanged.
				int noOfAlbum = -1;
				if (musicElement != null) {
					tempText = musicElement.title;
					// Row 2 is written only inside this test. With an empty or null title, row 2
					// stays blank even when a track number or year exists.
					if (tempText != null && tempText.length() > 0) {
						this.lockScreenActivity.lyricText1.setText(tempText);
						// tempText is reused here: from this point it holds the track string
						// instead of the title.
						tempText = musicElement.getTrackNo();
						String year = musicElement.getYear();
						// Builds row 2 from the track string and the year in three cases. Track
						// and year both present gives the adjusted track, " / ", then the year.
						// Only a year gives the year alone. Neither gives an empty row.
						if (tempText != null && tempText.length() > 0) {
							try {
								// A string that is not a plain integer throws; the exception is
								// swallowed, noOfAlbum stays at -1, and tempText keeps the raw
								// text.
								noOfAlbum = Integer.parseInt(tempText);
							} catch (NumberFormatException e) {
							}
							// Values above 1000 keep only their remainder modulo 1000: 2005
							// becomes "5", 1012 becomes "12" and 3000 becomes "0". Values below
							// 1000 are left exactly as typed, so "007" stays "007", because only
							// tempText is shown and it is not replaced.
							if (noOfAlbum > 1000) {
								tempText = String
										.format("%d", noOfAlbum % 1000);
							}
							// Exactly 1000 blanks the track part. With a year present, the row
							// then starts with the " / " separator followed by the year.
							if (noOfAlbum == 1000) {
								tempText = "";
							}
							// The year is appended after the adjusted track part. For example,
							// track "2005" with a year gives "5 / " plus the year.
							if (year != null && year.length() > 0) {
								tempText += " / " + year;
							}
						} else if (year != null && year.length() > 0) {
							tempText = year;
						} else {
							tempText = "";
						}
						// Row 3 is not written on this path apart from the clearing above.
						this.lockScreenActivity.lyricText2.setText(tempText);
					}
				}
			}
			// This path never posts the task again, so the tick loop ends here; the task runs
			// again only if something posts or calls it. paused is left false. lastLineIndex goes
			// back to -2 so that the first run after lyrics arrive draws unconditionally.
			this.lockScreenActivity.paused = false;
			this.lastLineIndex = -2;
			return;
		}
		// findLyricIndex maps the playback position to an index into lyricLines. A negative
		// result is treated as "before the first line" by the branches below.
		final int currentIndex = LockScreenActivity.findLyricIndex(this.lockScreenActivity.app
				.getCurrentPosition()); // index of the current line in lyricLines
		// Everything inside this test, including every updateScroll call, happens only when
		// playback moves to a different index. On ticks within the same line no view is touched,
		// and the run goes straight to rescheduling.
		if (currentIndex != this.lastLineIndex) {
			// A lyricMode of 0 uses all six rows and fills the rows the current line does not need
			// with parts of the following lines. Any other value uses only rows 1 to 3.
			if (this.lockScreenActivity.lyricMode == 0) {
				long currentTime;
				long currentTimeNext;
				// get(currentIndex) assumes findLyricIndex returns an index below
				// lyricLines.size(). currentTime is this line's start time and currentTimeNext is
				// the next line's start. Example: a line at 12000 followed by one at 15500 gives
				// the pair (12000, 15500), which is later passed to updateScroll with the current
				// position.
				if (currentIndex >= 0) {
					currentTime = ((LyricLineSource) LockScreenActivity.lyricLines.get(currentIndex))
							.getTime();
					// The duration from getDuration is the default for the last line, which has no
					// next line. The size check below replaces it whenever a next line exists.
					currentTimeNext = this.lockScreenActivity.app.getDuration();
					// This size check keeps get within bounds. Every later read of currentIndex
					// plus k sits behind a matching size check, so a line near the end of the list
					// reads only lines that exist.
					if (LockScreenActivity.lyricLines.size() > (currentIndex + 1)) {
						currentTimeNext = ((LyricLineSource) LockScreenActivity.lyricLines.get(
								currentIndex + 1)).getTime();
					}
					// Cleared first so parts gathered for an earlier line never appear in this
					// redraw. The same list object is reused for every redraw.
					this.pendingWords.clear();
					// The four blocks below append every part of lines currentIndex+1 to
					// currentIndex+4, in line order and part order. Example: following lines with
					// 2, 1 and 3 parts give six pairs, the first two coming from currentIndex+1.
					if (LockScreenActivity.lyricLines.size() > (currentIndex + 1)) { // add lyric+pronunciation part of line below
						for (int i = 0; i < ((LyricLineSource) LockScreenActivity.lyricLines.get(
								currentIndex + 1)).getCount(); ++i) {
							this.pendingWords
									.add(new Pair(
											((LyricLineSource) LockScreenActivity.lyricLines.get(
													currentIndex + 1)).getSubText(i),
											((LyricLineSource) LockScreenActivity.lyricLines.get(
													currentIndex + 1)).isHighlighted(i)));
						}
					}
					if (LockScreenActivity.lyricLines.size() > (currentIndex + 2)) { // 2 lines below
						for (int i = 0; i < ((LyricLineSource) LockScreenActivity.lyricLines.get(
								currentIndex + 2)).getCount(); ++i) {
							this.pendingWords
									.add(new Pair(
											((LyricLineSource) LockScreenActivity.lyricLines.get(
													currentIndex + 2)).getSubText(i),
											((LyricLineSource) LockScreenActivity.lyricLines.get(
													currentIndex + 2)).isHighlighted(i)));
						}
					}
					if (LockScreenActivity.lyricLines.size() > (currentIndex + 3)) { // 3 lines below
						for (int i = 0; i < ((LyricLineSource) LockScreenActivity.lyricLines.get(
								currentIndex + 3)).getCount(); ++i) {
							this.pendingWords
									.add(new Pair(
											((LyricLineSource) LockScreenActivity.lyricLines.get(
													currentIndex + 3)).getSubText(i),
											((LyricLineSource) LockScreenActivity.lyricLines.get(
													currentIndex + 3)).isHighlighted(i)));
						}
					}
					if (LockScreenActivity.lyricLines.size() > (currentIndex + 4)) { // 4 lines below
						for (int i = 0; i < ((LyricLineSource) LockScreenActivity.lyricLines.get(
								currentIndex + 4)).getCount(); ++i) {
							this.pendingWords
									.add(new Pair(
											((LyricLineSource) LockScreenActivity.lyricLines.get(
													currentIndex + 4)).getSubText(i),
											((LyricLineSource) LockScreenActivity.lyricLines.get(
													currentIndex + 4)).isHighlighted(i)));
						}
					}
					// Row 1 always shows part 0 of the current line in the sync color, whatever
					// the part count.
					this.lockScreenActivity.lyricText1.setText(((LyricLineSource) LockScreenActivity.lyricLines.get(
							currentIndex)).getSubText(0));
					this.lockScreenActivity.lyricText1
							.setTextColor(this.lockScreenActivity.getResources()
									.getColor(
											R.color.lockscreen_lyric_sync_text));
					// Rows 2 to 6 go back to the normal color before the switch. A row can still
					// carry a sync or pronunciation color from the previous line, and the switch
					// sets colors only on the rows it marks.
					this.lockScreenActivity.lyricText2
							.setTextColor(this.lockScreenActivity.getResources()
									.getColor(
											R.color.lockscreen_lyric_normal_text));
					this.lockScreenActivity.lyricText3
							.setTextColor(this.lockScreenActivity.getResources()
									.getColor(
											R.color.lockscreen_lyric_normal_text));
					this.lockScreenActivity.lyricText4
							.setTextColor(this.lockScreenActivity.getResources()
									.getColor(
											R.color.lockscreen_lyric_normal_text));
					this.lockScreenActivity.lyricText5
							.setTextColor(this.lockScreenActivity.getResources()
									.getColor(
											R.color.lockscreen_lyric_normal_text));
					this.lockScreenActivity.lyricText6
							.setTextColor(this.lockScreenActivity.getResources()
									.getColor(
											R.color.lockscreen_lyric_normal_text));
					// Rows 2 to 6 are blanked before the switch so that any row a case leaves
					// unwritten shows nothing instead of the previous line's text. An example is
					// row 6 in case 5 when pendingWords is empty.
					this.lockScreenActivity.lyricText2.setText("");
					this.lockScreenActivity.lyricText3.setText("");
					this.lockScreenActivity.lyricText4.setText("");
					this.lockScreenActivity.lyricText5.setText("");
					this.lockScreenActivity.lyricText6.setText("");
					// Branches on how many parts the current line has. For a count n from 2 to 6,
					// rows 1 to n hold the current line in the sync color and rows n+1 to 6 take
					// pendingWords entries starting at index 0. Any other count, including 1 and
					// anything above 6, goes to default, which shows only part 0 of the current
					// line.
					switch (((LyricLineSource) LockScreenActivity.lyricLines.get(currentIndex)).getCount()) {
					// Rows 3 to 6 are free for following lines. The chain below tests the largest
					// size first, so each branch reads only indexes its own test has covered.
					// Example: three entries fill rows 3 to 5 and row 6 is blanked.
					case 2:
						this.lockScreenActivity.lyricText2.setText(((LyricLineSource) LockScreenActivity.lyricLines.get(
								currentIndex)).getSubText(1));
						this.lockScreenActivity.lyricText2
								.setTextColor(this.lockScreenActivity
										.getResources()
										.getColor(
												R.color.lockscreen_lyric_sync_text));
						// With more than three entries, the first four fill rows 3 to 6 and any
						// further entries are not shown. A list of six shows entries 0 to 3.
						if (this.pendingWords.size() > 3) {
							this.lockScreenActivity.lyricText3
									.setText((CharSequence) ((Pair) this.pendingWords
											.get(0)).first);
							this.lockScreenActivity.lyricText4
									.setText((CharSequence) ((Pair) this.pendingWords
											.get(1)).first);
							this.lockScreenActivity.lyricText5
									.setText((CharSequence) ((Pair) this.pendingWords
											.get(2)).first);
							this.lockScreenActivity.lyricText6
									.setText((CharSequence) ((Pair) this.pendingWords
											.get(3)).first);
							// An entry whose Boolean is true switches its row to the pronunciation
							// color. A false value leaves the normal color set before the switch.
							if (((Boolean) ((Pair) this.pendingWords.get(0)).second)
									.booleanValue()) { //  Boolean pair value, true for pron
								this.lockScreenActivity.lyricText3
										.setTextColor(this.lockScreenActivity
												.getResources()
												.getColor(
														R.color.lockscreen_pronunciation_normal_text));
							}
							if (((Boolean) ((Pair) this.pendingWords.get(1)).second)
									.booleanValue()) {
								this.lockScreenActivity.lyricText4
										.setTextColor(this.lockScreenActivity
												.getResources()
												.getColor(
														R.color.lockscreen_pronunciation_normal_text));
							}
							if (((Boolean) ((Pair) this.pendingWords.get(2)).second)
									.booleanValue()) {
								this.lockScreenActivity.lyricText5
										.setTextColor(this.lockScreenActivity
												.getResources()
												.getColor(
														R.color.lockscreen_pronunciation_normal_text));
							}
							if (((Boolean) ((Pair) this.pendingWords.get(3)).second)
									.booleanValue()) {
								this.lockScreenActivity.lyricText6
										.setTextColor(this.lockScreenActivity
												.getResources()
												.getColor(
														R.color.lockscreen_pronunciation_normal_text));
							}
						} else if (this.pendingWords.size() > 2) {
							this.lockScreenActivity.lyricText3
									.setText((CharSequence) ((Pair) this.pendingWords
											.get(0)).first);
							this.lockScreenActivity.lyricText4
									.setText((CharSequence) ((Pair) this.pendingWords
											.get(1)).first);
							this.lockScreenActivity.lyricText5
									.setText((CharSequence) ((Pair) this.pendingWords
											.get(2)).first);
							this.lockScreenActivity.lyricText6.setText("");
							if (((Boolean) ((Pair) this.pendingWords.get(0)).second)
									.booleanValue()) {
								this.lockScreenActivity.lyricText3
										.setTextColor(this.lockScreenActivity
												.getResources()
												.getColor(
														R.color.lockscreen_pronunciation_normal_text));
							}
							if (((Boolean) ((Pair) this.pendingWords.get(1)).second)
									.booleanValue()) {
								this.lockScreenActivity.lyricText4
										.setTextColor(this.lockScreenActivity
												.getResources()
												.getColor(
														R.color.lockscreen_pronunciation_normal_text));
							}
							if (((Boolean) ((Pair) this.pendingWords.get(2)).second)
									.booleanValue()) {
								this.lockScreenActivity.lyricText5
										.setTextColor(this.lockScreenActivity
												.getResources()
												.getColor(
														R.color.lockscreen_pronunciation_normal_text));
							}
						} else if (this.pendingWords.size() > 1) {
							this.lockScreenActivity.lyricText3
									.setText((CharSequence) ((Pair) this.pendingWords
											.get(0)).first);
							this.lockScreenActivity.lyricText4
									.setText((CharSequence) ((Pair) this.pendingWords
											.get(1)).first);
							this.lockScreenActivity.lyricText5.setText("");
							this.lockScreenActivity.lyricText6.setText("");
							if (((Boolean) ((Pair) this.pendingWords.get(0)).second)
									.booleanValue()) {
								this.lockScreenActivity.lyricText3
										.setTextColor(this.lockScreenActivity
												.getResources()
												.getColor(
														R.color.lockscreen_pronunciation_normal_text));
							}
							if (((Boolean) ((Pair) this.pendingWords.get(1)).second)
									.booleanValue()) {
								this.lockScreenActivity.lyricText4
										.setTextColor(this.lockScreenActivity
												.getResources()
												.getColor(
														R.color.lockscreen_pronunciation_normal_text));
							}
						} else if (this.pendingWords.size() > 0) {
							this.lockScreenActivity.lyricText3
									.setText((CharSequence) ((Pair) this.pendingWords
											.get(0)).first);
							this.lockScreenActivity.lyricText4.setText("");
							this.lockScreenActivity.lyricText5.setText("");
							this.lockScreenActivity.lyricText6.setText("");
							if (((Boolean) ((Pair) this.pendingWords.get(0)).second)
									.booleanValue()) {
								this.lockScreenActivity.lyricText3
										.setTextColor(this.lockScreenActivity
												.getResources()
												.getColor(
														R.color.lockscreen_pronunciation_normal_text));
							}
						}
						// Only rows that hold parts of the current line get updateScroll, each
						// with the same start, next start and current position. Rows showing later
						// lines are not scrolled. getCurrentPosition is read again for each call
						// rather than reusing the value given to findLyricIndex.
						this.lockScreenActivity.lyricText1.updateScroll(currentTime,
								currentTimeNext,
								this.lockScreenActivity.app.getCurrentPosition());
						this.lockScreenActivity.lyricText2.updateScroll(currentTime,
								currentTimeNext,
								this.lockScreenActivity.app.getCurrentPosition());
						break;
					// Rows 2 and 3 take parts 1 and 2 in the sync color, which leaves rows 4 to 6
					// for up to three pendingWords entries.
					case 3:
						this.lockScreenActivity.lyricText2.setText(((LyricLineSource) LockScreenActivity.lyricLines.get(
								currentIndex)).getSubText(1));
						this.lockScreenActivity.lyricText2
								.setTextColor(this.lockScreenActivity
										.getResources()
										.getColor(
												R.color.lockscreen_lyric_sync_text));
						this.lockScreenActivity.lyricText3.setText(((LyricLineSource) LockScreenActivity.lyricLines.get(
								currentIndex)).getSubText(2));
						this.lockScreenActivity.lyricText3
								.setTextColor(this.lockScreenActivity
										.getResources()
										.getColor(
												R.color.lockscreen_lyric_sync_text));
						// Three or more entries fill rows 4 to 6 and the rest are dropped. With
						// fewer entries, each branch blanks the rows it cannot fill.
						if (this.pendingWords.size() > 2) {
							this.lockScreenActivity.lyricText4
									.setText((CharSequence) ((Pair) this.pendingWords
											.get(0)).first);
							this.lockScreenActivity.lyricText5
									.setText((CharSequence) ((Pair) this.pendingWords
											.get(1)).first);
							this.lockScreenActivity.lyricText6
									.setText((CharSequence) ((Pair) this.pendingWords
											.get(2)).first);
							if (((Boolean) ((Pair) this.pendingWords.get(0)).second)
									.booleanValue()) {
								this.lockScreenActivity.lyricText4
										.setTextColor(this.lockScreenActivity
												.getResources()
												.getColor(
														R.color.lockscreen_pronunciation_normal_text));
							}
							if (((Boolean) ((Pair) this.pendingWords.get(1)).second)
									.booleanValue()) {
								this.lockScreenActivity.lyricText5
										.setTextColor(this.lockScreenActivity
												.getResources()
												.getColor(
														R.color.lockscreen_pronunciation_normal_text));
							}
							if (((Boolean) ((Pair) this.pendingWords.get(2)).second)
									.booleanValue()) {
								this.lockScreenActivity.lyricText6
										.setTextColor(this.lockScreenActivity
												.getResources()
												.getColor(
														R.color.lockscreen_pronunciation_normal_text));
							}
						} else if (this.pendingWords.size() > 1) {
							this.lockScreenActivity.lyricText4
									.setText((CharSequence) ((Pair) this.pendingWords
											.get(0)).first);
							this.lockScreenActivity.lyricText5
									.setText((CharSequence) ((Pair) this.pendingWords
											.get(1)).first);
							this.lockScreenActivity.lyricText6.setText("");
							if (((Boolean) ((Pair) this.pendingWords.get(0)).second)
									.booleanValue()) {
								this.lockScreenActivity.lyricText4
										.setTextColor(this.lockScreenActivity
												.getResources()
												.getColor(
														R.color.lockscreen_pronunciation_normal_text));
							}
							if (((Boolean) ((Pair) this.pendingWords.get(1)).second)
									.booleanValue()) {
								this.lockScreenActivity.lyricText5
										.setTextColor(this.lockScreenActivity
												.getResources()
												.getColor(
														R.color.lockscreen_pronunciation_normal_text));
							}
						} else if (this.pendingWords.size() > 0) {
							this.lockScreenActivity.lyricText4
									.setText((CharSequence) ((Pair) this.pendingWords
											.get(0)).first);
							this.lockScreenActivity.lyricText5.setText("");
							this.lockScreenActivity.lyricText6.setText("");
							if (((Boolean) ((Pair) this.pendingWords.get(0)).second)
									.booleanValue()) {
								this.lockScreenActivity.lyricText4
										.setTextColor(this.lockScreenActivity
												.getResources()
												.getColor(
														R.color.lockscreen_pronunciation_normal_text));
							}
						}
						// Three calls here, because rows 1 to 3 all carry the current line.
						this.lockScreenActivity.lyricText1.updateScroll(currentTime,
								currentTimeNext,
								this.lockScreenActivity.app.getCurrentPosition());
						this.lockScreenActivity.lyricText2.updateScroll(currentTime,
								currentTimeNext,
								this.lockScreenActivity.app.getCurrentPosition());
						this.lockScreenActivity.lyricText3.updateScroll(currentTime,
								currentTimeNext,
								this.lockScreenActivity.app.getCurrentPosition());
						break;
					// Rows 2 to 4 carry parts 1 to 3, so only rows 5 and 6 are free. More than one
					// entry fills both rows; a single entry fills row 5 and blanks row 6.
					case 4:
						this.lockScreenActivity.lyricText2.setText(((LyricLineSource) LockScreenActivity.lyricLines.get(
								currentIndex)).getSubText(1));
						this.lockScreenActivity.lyricText2
								.setTextColor(this.lockScreenActivity
										.getResources()
										.getColor(
												R.color.lockscreen_lyric_sync_text));
						this.lockScreenActivity.lyricText3.setText(((LyricLineSource) LockScreenActivity.lyricLines.get(
								currentIndex)).getSubText(2));
						this.lockScreenActivity.lyricText3
								.setTextColor(this.lockScreenActivity
										.getResources()
										.getColor(
												R.color.lockscreen_lyric_sync_text));
						this.lockScreenActivity.lyricText4.setText(((LyricLineSource) LockScreenActivity.lyricLines.get(
								currentIndex)).getSubText(3));
						this.lockScreenActivity.lyricText4
								.setTextColor(this.lockScreenActivity
										.getResources()
										.getColor(
												R.color.lockscreen_lyric_sync_text));
						if (this.pendingWords.size() > 1) {
							this.lockScreenActivity.lyricText5
									.setText((CharSequence) ((Pair) this.pendingWords
											.get(0)).first);
							this.lockScreenActivity.lyricText6
									.setText((CharSequence) ((Pair) this.pendingWords
											.get(1)).first);
							if (((Boolean) ((Pair) this.pendingWords.get(0)).second)
									.booleanValue()) {
								this.lockScreenActivity.lyricText5
										.setTextColor(this.lockScreenActivity
												.getResources()
												.getColor(
														R.color.lockscreen_pronunciation_normal_text));
							}
							if (((Boolean) ((Pair) this.pendingWords.get(1)).second)
									.booleanValue()) {
								this.lockScreenActivity.lyricText6
										.setTextColor(this.lockScreenActivity
												.getResources()
												.getColor(
														R.color.lockscreen_pronunciation_normal_text));
							}
						} else if (this.pendingWords.size() > 0) {
							this.lockScreenActivity.lyricText5
									.setText((CharSequence) ((Pair) this.pendingWords
											.get(0)).first);
							this.lockScreenActivity.lyricText6.setText("");
							if (((Boolean) ((Pair) this.pendingWords.get(0)).second)
									.booleanValue()) {
								this.lockScreenActivity.lyricText5
										.setTextColor(this.lockScreenActivity
												.getResources()
												.getColor(
														R.color.lockscreen_pronunciation_normal_text));
							}
						}
						this.lockScreenActivity.lyricText1.updateScroll(currentTime,
								currentTimeNext,
								this.lockScreenActivity.app.getCurrentPosition());
						this.lockScreenActivity.lyricText2.updateScroll(currentTime,
								currentTimeNext,
								this.lockScreenActivity.app.getCurrentPosition());
						this.lockScreenActivity.lyricText3.updateScroll(currentTime,
								currentTimeNext,
								this.lockScreenActivity.app.getCurrentPosition());
						this.lockScreenActivity.lyricText4.updateScroll(currentTime,
								currentTimeNext,
								this.lockScreenActivity.app.getCurrentPosition());
						break;
					// Parts 1 to 4 fill rows 2 to 5. Row 6 gets entry 0 when the list is not
					// empty; otherwise it stays blank from the clearing before the switch.
					case 5:
						this.lockScreenActivity.lyricText2.setText(((LyricLineSource) LockScreenActivity.lyricLines.get(
								currentIndex)).getSubText(1));
						this.lockScreenActivity.lyricText2
								.setTextColor(this.lockScreenActivity
										.getResources()
										.getColor(
												R.color.lockscreen_lyric_sync_text));
						this.lockScreenActivity.lyricText3.setText(((LyricLineSource) LockScreenActivity.lyricLines.get(
								currentIndex)).getSubText(2));
						this.lockScreenActivity.lyricText3
								.setTextColor(this.lockScreenActivity
										.getResources()
										.getColor(
												R.color.lockscreen_lyric_sync_text));
						this.lockScreenActivity.lyricText4.setText(((LyricLineSource) LockScreenActivity.lyricLines.get(
								currentIndex)).getSubText(3));
						this.lockScreenActivity.lyricText4
								.setTextColor(this.lockScreenActivity
										.getResources()
										.getColor(
												R.color.lockscreen_lyric_sync_text));
						this.lockScreenActivity.lyricText5.setText(((LyricLineSource) LockScreenActivity.lyricLines.get(
								currentIndex)).getSubText(4));
						this.lockScreenActivity.lyricText5
								.setTextColor(this.lockScreenActivity
										.getResources()
										.getColor(
												R.color.lockscreen_lyric_sync_text));
						if (this.pendingWords.size() > 0) {
							this.lockScreenActivity.lyricText6
									.setText((CharSequence) ((Pair) this.pendingWords
											.get(0)).first);
							if (((Boolean) ((Pair) this.pendingWords.get(0)).second)
									.booleanValue()) {
								this.lockScreenActivity.lyricText6
										.setTextColor(this.lockScreenActivity
												.getResources()
												.getColor(
														R.color.lockscreen_pronunciation_normal_text));
							}
						}
						// Five rows carry the current line, so there are five updateScroll calls.
						this.lockScreenActivity.lyricText1.updateScroll(currentTime,
								currentTimeNext,
								this.lockScreenActivity.app.getCurrentPosition());
						this.lockScreenActivity.lyricText2.updateScroll(currentTime,
								currentTimeNext,
								this.lockScreenActivity.app.getCurrentPosition());
						this.lockScreenActivity.lyricText3.updateScroll(currentTime,
								currentTimeNext,
								this.lockScreenActivity.app.getCurrentPosition());
						this.lockScreenActivity.lyricText4.updateScroll(currentTime,
								currentTimeNext,
								this.lockScreenActivity.app.getCurrentPosition());
						this.lockScreenActivity.lyricText5.updateScroll(currentTime,
								currentTimeNext,
								this.lockScreenActivity.app.getCurrentPosition());
						break;
					// All six rows hold the current line, and pendingWords is not read here even
					// though it was filled above.
					case 6:
						this.lockScreenActivity.lyricText2.setText(((LyricLineSource) LockScreenActivity.lyricLines.get(
								currentIndex)).getSubText(1));
						this.lockScreenActivity.lyricText2
								.setTextColor(this.lockScreenActivity
										.getResources()
										.getColor(
												R.color.lockscreen_lyric_sync_text));
						this.lockScreenActivity.lyricText3.setText(((LyricLineSource) LockScreenActivity.lyricLines.get(
								currentIndex)).getSubText(2));
						this.lockScreenActivity.lyricText3
								.setTextColor(this.lockScreenActivity
										.getResources()
										.getColor(
												R.color.lockscreen_lyric_sync_text));
						this.lockScreenActivity.lyricText4.setText(((LyricLineSource) LockScreenActivity.lyricLines.get(
								currentIndex)).getSubText(3));
						this.lockScreenActivity.lyricText4
								.setTextColor(this.lockScreenActivity
										.getResources()
										.getColor(
												R.color.lockscreen_lyric_sync_text));
						this.lockScreenActivity.lyricText5.setText(((LyricLineSource) LockScreenActivity.lyricLines.get(
								currentIndex)).getSubText(4));
						this.lockScreenActivity.lyricText5
								.setTextColor(this.lockScreenActivity
										.getResources()
										.getColor(
												R.color.lockscreen_lyric_sync_text));
						this.lockScreenActivity.lyricText6.setText(((LyricLineSource) LockScreenActivity.lyricLines.get(
								currentIndex)).getSubText(5));
						this.lockScreenActivity.lyricText6
								.setTextColor(this.lockScreenActivity
										.getResources()
										.getColor(
												R.color.lockscreen_lyric_sync_text));
						this.lockScreenActivity.lyricText1.updateScroll(currentTime,
								currentTimeNext,
								this.lockScreenActivity.app.getCurrentPosition());
						this.lockScreenActivity.lyricText2.updateScroll(currentTime,
								currentTimeNext,
								this.lockScreenActivity.app.getCurrentPosition());
						this.lockScreenActivity.lyricText3.updateScroll(currentTime,
								currentTimeNext,
								this.lockScreenActivity.app.getCurrentPosition());
						this.lockScreenActivity.lyricText4.updateScroll(currentTime,
								currentTimeNext,
								this.lockScreenActivity.app.getCurrentPosition());
						this.lockScreenActivity.lyricText5.updateScroll(currentTime,
								currentTimeNext,
								this.lockScreenActivity.app.getCurrentPosition());
						this.lockScreenActivity.lyricText6.updateScroll(currentTime,
								currentTimeNext,
								this.lockScreenActivity.app.getCurrentPosition());
						break;
					// Reached for a count of 1 or any count outside 2 to 6. Only getSubText(0) of
					// the current line is shown, so with more than six parts the others are not
					// drawn. Rows 2 to 6 take up to five pendingWords entries.
					default:
						// Five or more entries fill all five free rows. Each smaller size fills
						// from row 2 downward and blanks the remaining rows. Example: two entries
						// go to rows 2 and 3, and rows 4 to 6 are emptied.
						if (this.pendingWords.size() > 4) {
							this.lockScreenActivity.lyricText2
									.setText((CharSequence) ((Pair) this.pendingWords
											.get(0)).first);
							this.lockScreenActivity.lyricText3
									.setText((CharSequence) ((Pair) this.pendingWords
											.get(1)).first);
							this.lockScreenActivity.lyricText4
									.setText((CharSequence) ((Pair) this.pendingWords
											.get(2)).first);
							this.lockScreenActivity.lyricText5
									.setText((CharSequence) ((Pair) this.pendingWords
											.get(3)).first);
							this.lockScreenActivity.lyricText6
									.setText((CharSequence) ((Pair) this.pendingWords
											.get(4)).first);
							if (((Boolean) ((Pair) this.pendingWords.get(0)).second)
									.booleanValue()) {
								this.lockScreenActivity.lyricText2
										.setTextColor(this.lockScreenActivity
												.getResources()
												.getColor(
														R.color.lockscreen_pronunciation_normal_text));
							}
							if (((Boolean) ((Pair) this.pendingWords.get(1)).second)
									.booleanValue()) {
								this.lockScreenActivity.lyricText3
										.setTextColor(this.lockScreenActivity
												.getResources()
												.getColor(
														R.color.lockscreen_pronunciation_normal_text));
							}
							if (((Boolean) ((Pair) this.pendingWords.get(2)).second)
									.booleanValue()) {
								this.lockScreenActivity.lyricText4
										.setTextColor(this.lockScreenActivity
												.getResources()
												.getColor(
														R.color.lockscreen_pronunciation_normal_text));
							}
							if (((Boolean) ((Pair) this.pendingWords.get(3)).second)
									.booleanValue()) {
								this.lockScreenActivity.lyricText5
										.setTextColor(this.lockScreenActivity
												.getResources()
												.getColor(
														R.color.lockscreen_pronunciation_normal_text));
							}
							if (((Boolean) ((Pair) this.pendingWords.get(4)).second)
									.booleanValue()) {
								this.lockScreenActivity.lyricText6
										.setTextColor(this.lockScreenActivity
												.getResources()
												.getColor(
														R.color.lockscreen_pronunciation_normal_text));
							}
						} else if (this.pendingWords.size() > 3) {
							this.lockScreenActivity.lyricText2
									.setText((CharSequence) ((Pair) this.pendingWords
											.get(0)).first);
							this.lockScreenActivity.lyricText3
									.setText((CharSequence) ((Pair) this.pendingWords
											.get(1)).first);
							this.lockScreenActivity.lyricText4
									.setText((CharSequence) ((Pair) this.pendingWords
											.get(2)).first);
							this.lockScreenActivity.lyricText5
									.setText((CharSequence) ((Pair) this.pendingWords
											.get(3)).first);
							this.lockScreenActivity.lyricText6.setText("");
							if (((Boolean) ((Pair) this.pendingWords.get(0)).second)
									.booleanValue()) {
								this.lockScreenActivity.lyricText2
										.setTextColor(this.lockScreenActivity
												.getResources()
												.getColor(
														R.color.lockscreen_pronunciation_normal_text));
							}
							if (((Boolean) ((Pair) this.pendingWords.get(1)).second)
									.booleanValue()) {
								this.lockScreenActivity.lyricText3
										.setTextColor(this.lockScreenActivity
												.getResources()
												.getColor(
														R.color.lockscreen_pronunciation_normal_text));
							}
							if (((Boolean) ((Pair) this.pendingWords.get(2)).second)
									.booleanValue()) {
								this.lockScreenActivity.lyricText4
										.setTextColor(this.lockScreenActivity
												.getResources()
												.getColor(
														R.color.lockscreen_pronunciation_normal_text));
							}
							if (((Boolean) ((Pair) this.pendingWords.get(3)).second)
									.booleanValue()) {
								this.lockScreenActivity.lyricText5
										.setTextColor(this.lockScreenActivity
												.getResources()
												.getColor(
														R.color.lockscreen_pronunciation_normal_text));
							}
						} else if (this.pendingWords.size() > 2) {
							this.lockScreenActivity.lyricText2
									.setText((CharSequence) ((Pair) this.pendingWords
											.get(0)).first);
							this.lockScreenActivity.lyricText3
									.setText((CharSequence) ((Pair) this.pendingWords
											.get(1)).first);
							this.lockScreenActivity.lyricText4
									.setText((CharSequence) ((Pair) this.pendingWords
											.get(2)).first);
							this.lockScreenActivity.lyricText5.setText("");
							this.lockScreenActivity.lyricText6.setText("");
							if (((Boolean) ((Pair) this.pendingWords.get(0)).second)
									.booleanValue()) {
								this.lockScreenActivity.lyricText2
										.setTextColor(this.lockScreenActivity
												.getResources()
												.getColor(
														R.color.lockscreen_pronunciation_normal_text));
							}
							if (((Boolean) ((Pair) this.pendingWords.get(1)).second)
									.booleanValue()) {
								this.lockScreenActivity.lyricText3
										.setTextColor(this.lockScreenActivity
												.getResources()
												.getColor(
														R.color.lockscreen_pronunciation_normal_text));
							}
							if (((Boolean) ((Pair) this.pendingWords.get(2)).second)
									.booleanValue()) {
								this.lockScreenActivity.lyricText4
										.setTextColor(this.lockScreenActivity
												.getResources()
												.getColor(
														R.color.lockscreen_pronunciation_normal_text));
							}
						} else if (this.pendingWords.size() > 1) {
							this.lockScreenActivity.lyricText2
									.setText((CharSequence) ((Pair) this.pendingWords
											.get(0)).first);
							this.lockScreenActivity.lyricText3
									.setText((CharSequence) ((Pair) this.pendingWords
											.get(1)).first);
							this.lockScreenActivity.lyricText4.setText("");
							this.lockScreenActivity.lyricText5.setText("");
							this.lockScreenActivity.lyricText6.setText("");
							if (((Boolean) ((Pair) this.pendingWords.get(0)).second)
									.booleanValue()) {
								this.lockScreenActivity.lyricText2
										.setTextColor(this.lockScreenActivity
												.getResources()
												.getColor(
														R.color.lockscreen_pronunciation_normal_text));
							}
							if (((Boolean) ((Pair) this.pendingWords.get(1)).second)
									.booleanValue()) {
								this.lockScreenActivity.lyricText3
										.setTextColor(this.lockScreenActivity
												.getResources()
												.getColor(
														R.color.lockscreen_pronunciation_normal_text));
							}
						} else if (this.pendingWords.size() > 0) {
							this.lockScreenActivity.lyricText2
									.setText((CharSequence) ((Pair) this.pendingWords
											.get(0)).first);
							this.lockScreenActivity.lyricText3.setText("");
							this.lockScreenActivity.lyricText4.setText("");
							this.lockScreenActivity.lyricText5.setText("");
							this.lockScreenActivity.lyricText6.setText("");
							if (((Boolean) ((Pair) this.pendingWords.get(0)).second)
									.booleanValue()) {
								this.lockScreenActivity.lyricText2
										.setTextColor(this.lockScreenActivity
												.getResources()
												.getColor(
														R.color.lockscreen_pronunciation_normal_text));
							}
						}
						// Only row 1 belongs to the current line in this case, so only row 1
						// scrolls.
						this.lockScreenActivity.lyricText1.updateScroll(currentTime,
								currentTimeNext,
								this.lockScreenActivity.app.getCurrentPosition());
						break;
					}
				} else {
					this.lockScreenActivity.lyricText1.setText(((LyricLineSource) LockScreenActivity.lyricLines.get(0))
							.getSubText(0));
					// Colors are reset before the switch, as in the synced branch.
					this.lockScreenActivity.lyricText1
							.setTextColor(this.lockScreenActivity
									.getResources()
									.getColor(
											R.color.lockscreen_lyric_normal_text));
					this.lockScreenActivity.lyricText2
							.setTextColor(this.lockScreenActivity
									.getResources()
									.getColor(
											R.color.lockscreen_lyric_normal_text));
					this.lockScreenActivity.lyricText3
							.setTextColor(this.lockScreenActivity
									.getResources()
									.getColor(
											R.color.lockscreen_lyric_normal_text));
					this.lockScreenActivity.lyricText4
							.setTextColor(this.lockScreenActivity
									.getResources()
									.getColor(
											R.color.lockscreen_lyric_normal_text));
					this.lockScreenActivity.lyricText5
							.setTextColor(this.lockScreenActivity
									.getResources()
									.getColor(
											R.color.lockscreen_lyric_normal_text));
					this.lockScreenActivity.lyricText6
							.setTextColor(this.lockScreenActivity
									.getResources()
									.getColor(
											R.color.lockscreen_lyric_normal_text));

					this.pendingWords.clear();
					if (LockScreenActivity.lyricLines.size() > 1) {
						for (int i = 0; i < ((LyricLineSource) LockScreenActivity.lyricLines.get(1))
								.getCount(); ++i) {
							this.pendingWords
									.add(new Pair(
											((LyricLineSource) LockScreenActivity.lyricLines.get(1)).getSubText(i),
											((LyricLineSource) LockScreenActivity.lyricLines.get(1)).isHighlighted(i)));
						}
					}
					if (LockScreenActivity.lyricLines.size() > 2) {
						for (int i = 0; i < ((LyricLineSource) LockScreenActivity.lyricLines.get(2))
								.getCount(); ++i) {
							this.pendingWords
									.add(new Pair(
											((LyricLineSource) LockScreenActivity.lyricLines.get(2)).getSubText(i),
											((LyricLineSource) LockScreenActivity.lyricLines.get(2)).isHighlighted(i)));
						}
					}
					if (LockScreenActivity.lyricLines.size() > 3) {
						for (int i = 0; i < ((LyricLineSource) LockScreenActivity.lyricLines.get(3))
								.getCount(); ++i) {
							this.pendingWords
									.add(new Pair(
											((LyricLineSource) LockScreenActivity.lyricLines.get(3)).getSubText(i),
											((LyricLineSource) LockScreenActivity.lyricLines.get(3)).isHighlighted(i)));
						}
					}
					if (LockScreenActivity.lyricLines.size() > 4) {
						for (int i = 0; i < ((LyricLineSource) LockScreenActivity.lyricLines.get(4))
								.getCount(); ++i) {
							this.pendingWords
									.add(new Pair(
											((LyricLineSource) LockScreenActivity.lyricLines.get(4)).getSubText(i),
											((LyricLineSource) LockScreenActivity.lyricLines.get(4)).isHighlighted(i)));
						}
					}
					switch (((LyricLineSource) LockScreenActivity.lyricLines.get(0)).getCount()) {
					case 2:
						this.lockScreenActivity.lyricText2.setText(((LyricLineSource) LockScreenActivity.lyricLines.get(0))
								.getSubText(1));
						if (this.pendingWords.size() > 3) {
							this.lockScreenActivity.lyricText3
									.setText((CharSequence) ((Pair) this.pendingWords
											.get(0)).first);
							this.lockScreenActivity.lyricText4
									.setText((CharSequence) ((Pair) this.pendingWords
											.get(1)).first);
							this.lockScreenActivity.lyricText5
									.setText((CharSequence) ((Pair) this.pendingWords
											.get(2)).first);
							this.lockScreenActivity.lyricText6
									.setText((CharSequence) ((Pair) this.pendingWords
											.get(3)).first);
							if (((Boolean) ((Pair) this.pendingWords.get(0)).second)
									.booleanValue()) {
								this.lockScreenActivity.lyricText3
										.setTextColor(this.lockScreenActivity
												.getResources()
												.getColor(
														R.color.lockscreen_pronunciation_normal_text));
							}
							if (((Boolean) ((Pair) this.pendingWords.get(1)).second)
									.booleanValue()) {
								this.lockScreenActivity.lyricText4
										.setTextColor(this.lockScreenActivity
												.getResources()
												.getColor(
														R.color.lockscreen_pronunciation_normal_text));
							}
							if (((Boolean) ((Pair) this.pendingWords.get(2)).second)
									.booleanValue()) {
								this.lockScreenActivity.lyricText5
										.setTextColor(this.lockScreenActivity
												.getResources()
												.getColor(
														R.color.lockscreen_pronunciation_normal_text));
							}
							if (((Boolean) ((Pair) this.pendingWords.get(3)).second)
									.booleanValue()) {
								this.lockScreenActivity.lyricText6
										.setTextColor(this.lockScreenActivity
												.getResources()
												.getColor(
														R.color.lockscreen_pronunciation_normal_text));
							}
						} else if (this.pendingWords.size() > 2) {
							this.lockScreenActivity.lyricText3
									.setText((CharSequence) ((Pair) this.pendingWords
											.get(0)).first);
							this.lockScreenActivity.lyricText4
									.setText((CharSequence) ((Pair) this.pendingWords
											.get(1)).first);
							this.lockScreenActivity.lyricText5
									.setText((CharSequence) ((Pair) this.pendingWords
											.get(2)).first);
							this.lockScreenActivity.lyricText6.setText("");
							if (((Boolean) ((Pair) this.pendingWords.get(0)).second)
									.booleanValue()) {
								this.lockScreenActivity.lyricText3
										.setTextColor(this.lockScreenActivity
												.getResources()
												.getColor(
														R.color.lockscreen_pronunciation_normal_text));
							}
							if (((Boolean) ((Pair) this.pendingWords.get(1)).second)
									.booleanValue()) {
								this.lockScreenActivity.lyricText4
										.setTextColor(this.lockScreenActivity
												.getResources()
												.getColor(
														R.color.lockscreen_pronunciation_normal_text));
							}
							if (((Boolean) ((Pair) this.pendingWords.get(2)).second)
									.booleanValue()) {
								this.lockScreenActivity.lyricText5
										.setTextColor(this.lockScreenActivity
												.getResources()
												.getColor(
														R.color.lockscreen_pronunciation_normal_text));
							}
						} else if (this.pendingWords.size() > 1) {
							this.lockScreenActivity.lyricText3
									.setText((CharSequence) ((Pair) this.pendingWords
											.get(0)).first);
							this.lockScreenActivity.lyricText4
									.setText((CharSequence) ((Pair) this.pendingWords
											.get(1)).first);
							this.lockScreenActivity.lyricText5.setText("");
							this.lockScreenActivity.lyricText6.setText("");
							if (((Boolean) ((Pair) this.pendingWords.get(0)).second)
									.booleanValue()) {
								this.lockScreenActivity.lyricText3
										.setTextColor(this.lockScreenActivity
												.getResources()
												.getColor(
														R.color.lockscreen_pronunciation_normal_text));
							}
							if (((Boolean) ((Pair) this.pendingWords.get(1)).second)
									.booleanValue()) {
								this.lockScreenActivity.lyricText4
										.setTextColor(this.lockScreenActivity
												.getResources()
												.getColor(
														R.color.lockscreen_pronunciation_normal_text));
							}
						} else if (this.pendingWords.size() > 0) {
							this.lockScreenActivity.lyricText3
									.setText((CharSequence) ((Pair) this.pendingWords
											.get(0)).first);
							this.lockScreenActivity.lyricText4.setText("");
							this.lockScreenActivity.lyricText5.setText("");
							this.lockScreenActivity.lyricText6.setText("");
							if (((Boolean) ((Pair) this.pendingWords.get(0)).second)
									.booleanValue()) {
								this.lockScreenActivity.lyricText3
										.setTextColor(this.lockScreenActivity
												.getResources()
												.getColor(
														R.color.lockscreen_pronunciation_normal_text));
							}
						}
						break;
					case 3:
						this.lockScreenActivity.lyricText2.setText(((LyricLineSource) LockScreenActivity.lyricLines.get(0))
								.getSubText(1));
						this.lockScreenActivity.lyricText3.setText(((LyricLineSource) LockScreenActivity.lyricLines.get(0))
								.getSubText(2));
						if (this.pendingWords.size() > 2) {
							this.lockScreenActivity.lyricText4
									.setText((CharSequence) ((Pair) this.pendingWords
											.get(0)).first);
							this.lockScreenActivity.lyricText5
									.setText((CharSequence) ((Pair) this.pendingWords
											.get(1)).first);
							this.lockScreenActivity.lyricText6
									.setText((CharSequence) ((Pair) this.pendingWords
											.get(2)).first);
							if (((Boolean) ((Pair) this.pendingWords.get(0)).second)
									.booleanValue()) {
								this.lockScreenActivity.lyricText4
										.setTextColor(this.lockScreenActivity
												.getResources()
												.getColor(
														R.color.lockscreen_pronunciation_normal_text));
							}
							if (((Boolean) ((Pair) this.pendingWords.get(1)).second)
									.booleanValue()) {
								this.lockScreenActivity.lyricText5
										.setTextColor(this.lockScreenActivity
												.getResources()
												.getColor(
														R.color.lockscreen_pronunciation_normal_text));
							}
							if (((Boolean) ((Pair) this.pendingWords.get(2)).second)
									.booleanValue()) {
								this.lockScreenActivity.lyricText6
										.setTextColor(this.lockScreenActivity
												.getResources()
												.getColor(
														R.color.lockscreen_pronunciation_normal_text));
							}
						} else if (this.pendingWords.size() > 1) {
							this.lockScreenActivity.lyricText4
									.setText((CharSequence) ((Pair) this.pendingWords
											.get(0)).first);
							this.lockScreenActivity.lyricText5
									.setText((CharSequence) ((Pair) this.pendingWords
											.get(1)).first);
							this.lockScreenActivity.lyricText6.setText("");
							if (((Boolean) ((Pair) this.pendingWords.get(0)).second)
									.booleanValue()) {
								this.lockScreenActivity.lyricText4
										.setTextColor(this.lockScreenActivity
												.getResources()
												.getColor(
														R.color.lockscreen_pronunciation_normal_text));
							}
							if (((Boolean) ((Pair) this.pendingWords.get(1)).second)
									.booleanValue()) {
								this.lockScreenActivity.lyricText5
										.setTextColor(this.lockScreenActivity
												.getResources()
												.getColor(
														R.color.lockscreen_pronunciation_normal_text));
							}
						} else if (this.pendingWords.size() > 0) {
							this.lockScreenActivity.lyricText4
									.setText((CharSequence) ((Pair) this.pendingWords
											.get(0)).first);
							this.lockScreenActivity.lyricText5.setText("");
							this.lockScreenActivity.lyricText6.setText("");
							if (((Boolean) ((Pair) this.pendingWords.get(0)).second)
									.booleanValue()) {
								this.lockScreenActivity.lyricText4
										.setTextColor(this.lockScreenActivity
												.getResources()
												.getColor(
														R.color.lockscreen_pronunciation_normal_text));
							}
						}
						break;
					case 4:
						this.lockScreenActivity.lyricText2.setText(((LyricLineSource) LockScreenActivity.lyricLines.get(0))
								.getSubText(1));
						this.lockScreenActivity.lyricText3.setText(((LyricLineSource) LockScreenActivity.lyricLines.get(0))
								.getSubText(2));
						this.lockScreenActivity.lyricText4.setText(((LyricLineSource) LockScreenActivity.lyricLines.get(0))
								.getSubText(3));
						// In cases 4, 5 and 6 of this branch only text is set; no pronunciation
						// color is applied.
						if (this.pendingWords.size() > 1) {
							this.lockScreenActivity.lyricText5
									.setText((CharSequence) ((Pair) this.pendingWords
											.get(0)).first);
							this.lockScreenActivity.lyricText6
									.setText((CharSequence) ((Pair) this.pendingWords
											.get(1)).first);
						} else if (this.pendingWords.size() > 0) {
							this.lockScreenActivity.lyricText5
									.setText((CharSequence) ((Pair) this.pendingWords
											.get(0)).first);
							this.lockScreenActivity.lyricText6.setText("");
						}
						break;
					case 5:
						this.lockScreenActivity.lyricText2.setText(((LyricLineSource) LockScreenActivity.lyricLines.get(0))
								.getSubText(1));
						this.lockScreenActivity.lyricText3.setText(((LyricLineSource) LockScreenActivity.lyricLines.get(0))
								.getSubText(2));
						this.lockScreenActivity.lyricText4.setText(((LyricLineSource) LockScreenActivity.lyricLines.get(0))
								.getSubText(3));
						this.lockScreenActivity.lyricText5.setText(((LyricLineSource) LockScreenActivity.lyricLines.get(0))
								.getSubText(4));
						if (this.pendingWords.size() > 0) {
							this.lockScreenActivity.lyricText6
									.setText((CharSequence) ((Pair) this.pendingWords
											.get(0)).first);
						}
						break;
					case 6:
						this.lockScreenActivity.lyricText2.setText(((LyricLineSource) LockScreenActivity.lyricLines.get(0))
								.getSubText(1));
						this.lockScreenActivity.lyricText3.setText(((LyricLineSource) LockScreenActivity.lyricLines.get(0))
								.getSubText(2));
						this.lockScreenActivity.lyricText4.setText(((LyricLineSource) LockScreenActivity.lyricLines.get(0))
								.getSubText(3));
						this.lockScreenActivity.lyricText5.setText(((LyricLineSource) LockScreenActivity.lyricLines.get(0))
								.getSubText(4));
						this.lockScreenActivity.lyricText6.setText(((LyricLineSource) LockScreenActivity.lyricLines.get(0))
								.getSubText(5));
						break;
					default:
						if (this.pendingWords.size() > 4) {
							this.lockScreenActivity.lyricText2
									.setText((CharSequence) ((Pair) this.pendingWords
											.get(0)).first);
							this.lockScreenActivity.lyricText3
									.setText((CharSequence) ((Pair) this.pendingWords
											.get(1)).first);
							this.lockScreenActivity.lyricText4
									.setText((CharSequence) ((Pair) this.pendingWords
											.get(2)).first);
							this.lockScreenActivity.lyricText5
									.setText((CharSequence) ((Pair) this.pendingWords
											.get(3)).first);
							this.lockScreenActivity.lyricText6
									.setText((CharSequence) ((Pair) this.pendingWords
											.get(4)).first);
						} else if (this.pendingWords.size() > 3) {
							this.lockScreenActivity.lyricText2
									.setText((CharSequence) ((Pair) this.pendingWords
											.get(0)).first);
							this.lockScreenActivity.lyricText3
									.setText((CharSequence) ((Pair) this.pendingWords
											.get(1)).first);
							this.lockScreenActivity.lyricText4
									.setText((CharSequence) ((Pair) this.pendingWords
											.get(2)).first);
							this.lockScreenActivity.lyricText5
									.setText((CharSequence) ((Pair) this.pendingWords
											.get(3)).first);
							this.lockScreenActivity.lyricText6.setText("");
						} else if (this.pendingWords.size() > 2) {
							this.lockScreenActivity.lyricText2
									.setText((CharSequence) ((Pair) this.pendingWords
											.get(0)).first);
							this.lockScreenActivity.lyricText3
									.setText((CharSequence) ((Pair) this.pendingWords
											.get(1)).first);
							this.lockScreenActivity.lyricText4
									.setText((CharSequence) ((Pair) this.pendingWords
											.get(2)).first);
							this.lockScreenActivity.lyricText5.setText("");
							this.lockScreenActivity.lyricText6.setText("");
						} else if (this.pendingWords.size() > 1) {
							this.lockScreenActivity.lyricText2
									.setText((CharSequence) ((Pair) this.pendingWords
											.get(0)).first);
							this.lockScreenActivity.lyricText3
									.setText((CharSequence) ((Pair) this.pendingWords
											.get(1)).first);
							this.lockScreenActivity.lyricText4.setText("");
							this.lockScreenActivity.lyricText5.setText("");
							this.lockScreenActivity.lyricText6.setText("");
						} else if (this.pendingWords.size() > 0) {
							this.lockScreenActivity.lyricText2
									.setText((CharSequence) ((Pair) this.pendingWords
											.get(0)).first);
							this.lockScreenActivity.lyricText3.setText("");
							this.lockScreenActivity.lyricText4.setText("");
							this.lockScreenActivity.lyricText5.setText("");
							this.lockScreenActivity.lyricText6.setText("");
						} else {
							this.lockScreenActivity.lyricText2.setText("");
							this.lockScreenActivity.lyricText3.setText("");
							this.lockScreenActivity.lyricText4.setText("");
							this.lockScreenActivity.lyricText5.setText("");
							this.lockScreenActivity.lyricText6.setText("");
						}
						break;
					}
					// After the switch, every row is set to the normal color again. In this branch
					// all six rows therefore end in the normal color whatever the switch set, and
					// no row is marked as synced before the first line starts.
					this.lockScreenActivity.lyricText1
							.setTextColor(this.lockScreenActivity
									.getResources()
									.getColor(
											R.color.lockscreen_lyric_normal_text));
					this.lockScreenActivity.lyricText2
							.setTextColor(this.lockScreenActivity
									.getResources()
									.getColor(
											R.color.lockscreen_lyric_normal_text));
					this.lockScreenActivity.lyricText3
							.setTextColor(this.lockScreenActivity
									.getResources()
									.getColor(
											R.color.lockscreen_lyric_normal_text));
					this.lockScreenActivity.lyricText4
							.setTextColor(this.lockScreenActivity
									.getResources()
									.getColor(
											R.color.lockscreen_lyric_normal_text));
					this.lockScreenActivity.lyricText5
							.setTextColor(this.lockScreenActivity
									.getResources()
									.getColor(
											R.color.lockscreen_lyric_normal_text));
					this.lockScreenActivity.lyricText6
							.setTextColor(this.lockScreenActivity
									.getResources()
									.getColor(
											R.color.lockscreen_lyric_normal_text));
				}
			} else {
				// The three-row layout writes only rows 1 to 3. It neither reads nor fills
				// pendingWords and leaves rows 4 to 6 untouched.
				long currentTime;
				long currentTimeNext;
				if (currentIndex >= 0) {
					currentTime = ((LyricLineSource) LockScreenActivity.lyricLines.get(currentIndex))
							.getTime();
					// Same window as in the six-row branch: the next line's start time, or
					// getDuration for the last line.
					currentTimeNext = this.lockScreenActivity.app.getDuration();
					if (LockScreenActivity.lyricLines.size() > (currentIndex + 1)) {
						currentTimeNext = ((LyricLineSource) LockScreenActivity.lyricLines.get(
								currentIndex + 1)).getTime();
					}
					// Row 1 shows part 0 of the current line in the sync color, as in the six-row
					// branch.
					this.lockScreenActivity.lyricText1.setText(((LyricLineSource) LockScreenActivity.lyricLines.get(
							currentIndex)).getSubText(0));
					this.lockScreenActivity.lyricText1
							.setTextColor(this.lockScreenActivity
									.getResources()
									.getColor(
											R.color.lockscreen_lyric_sync_text));
					// A count of 2 puts both parts in rows 1 and 2 and previews part 0 of the next
					// line in row 3. A count of 3 fills all three rows. Any other count shows only
					// part 0 in row 1 and previews the next two lines.
					switch (((LyricLineSource) LockScreenActivity.lyricLines.get(currentIndex)).getCount()) {
					case 2:
						this.lockScreenActivity.lyricText2.setText(((LyricLineSource) LockScreenActivity.lyricLines.get(
								currentIndex)).getSubText(1));
						this.lockScreenActivity.lyricText2
								.setTextColor(this.lockScreenActivity
										.getResources()
										.getColor(
												R.color.lockscreen_lyric_sync_text));
						// When the current line is the last one, row 3 is blanked rather than left
						// with older text. Its color is set to normal in both cases.
						if (LockScreenActivity.lyricLines.size() > (currentIndex + 1)) {
							this.lockScreenActivity.lyricText3.setText(((LyricLineSource) LockScreenActivity.lyricLines
									.get(currentIndex + 1)).getSubText(0));
						} else {
							this.lockScreenActivity.lyricText3.setText("");
						}
						this.lockScreenActivity.lyricText3
								.setTextColor(this.lockScreenActivity
										.getResources()
										.getColor(
												R.color.lockscreen_lyric_normal_text));
						this.lockScreenActivity.lyricText1.updateScroll(currentTime,
								currentTimeNext,
								this.lockScreenActivity.app.getCurrentPosition());
						this.lockScreenActivity.lyricText2.updateScroll(currentTime,
								currentTimeNext,
								this.lockScreenActivity.app.getCurrentPosition());
						break;
					// Three parts fill every row in the sync color, so no following line is shown.
					case 3:
						this.lockScreenActivity.lyricText2.setText(((LyricLineSource) LockScreenActivity.lyricLines.get(
								currentIndex)).getSubText(1));
						this.lockScreenActivity.lyricText2
								.setTextColor(this.lockScreenActivity
										.getResources()
										.getColor(
												R.color.lockscreen_lyric_sync_text));
						this.lockScreenActivity.lyricText3.setText(((LyricLineSource) LockScreenActivity.lyricLines.get(
								currentIndex)).getSubText(2));
						this.lockScreenActivity.lyricText3
								.setTextColor(this.lockScreenActivity
										.getResources()
										.getColor(
												R.color.lockscreen_lyric_sync_text));
						this.lockScreenActivity.lyricText1.updateScroll(currentTime,
								currentTimeNext,
								this.lockScreenActivity.app.getCurrentPosition());
						this.lockScreenActivity.lyricText2.updateScroll(currentTime,
								currentTimeNext,
								this.lockScreenActivity.app.getCurrentPosition());
						this.lockScreenActivity.lyricText3.updateScroll(currentTime,
								currentTimeNext,
								this.lockScreenActivity.app.getCurrentPosition());
						break;
					// With a count of 1, or any count other than 2 or 3, the current line takes
					// only row 1. Rows 2 and 3 show part 0 of the next two lines in the normal
					// color, then fewer as the list runs out: one following line blanks row 3, and
					// none blanks both rows.
					default:
						if (LockScreenActivity.lyricLines.size() > (currentIndex + 2)) {
							this.lockScreenActivity.lyricText2.setText(((LyricLineSource) LockScreenActivity.lyricLines
									.get(currentIndex + 1)).getSubText(0));
							this.lockScreenActivity.lyricText2
									.setTextColor(this.lockScreenActivity
											.getResources()
											.getColor(
													R.color.lockscreen_lyric_normal_text));
							this.lockScreenActivity.lyricText3.setText(((LyricLineSource) LockScreenActivity.lyricLines
									.get(currentIndex + 2)).getSubText(0));
							this.lockScreenActivity.lyricText3
									.setTextColor(this.lockScreenActivity
											.getResources()
											.getColor(
													R.color.lockscreen_lyric_normal_text));
						} else if (LockScreenActivity.lyricLines.size() > (currentIndex + 1)) {
							this.lockScreenActivity.lyricText2.setText(((LyricLineSource) LockScreenActivity.lyricLines
									.get(currentIndex + 1)).getSubText(0));
							this.lockScreenActivity.lyricText2
									.setTextColor(this.lockScreenActivity
											.getResources()
											.getColor(
													R.color.lockscreen_lyric_normal_text));
							this.lockScreenActivity.lyricText3.setText("");
						} else {
							this.lockScreenActivity.lyricText2.setText("");
							this.lockScreenActivity.lyricText3.setText("");
						}
						// Row 1 alone scrolls, because rows 2 and 3 hold later lines.
						this.lockScreenActivity.lyricText1.updateScroll(currentTime,
								currentTimeNext,
								this.lockScreenActivity.app.getCurrentPosition());
						break;
					}
				} else {
					this.lockScreenActivity.lyricText1.setText(((LyricLineSource) LockScreenActivity.lyricLines.get(0))
							.getSubText(0));

					// Each case either writes or blanks rows 2 and 3, so no older text survives in
					// this branch.
					switch (((LyricLineSource) LockScreenActivity.lyricLines.get(0)).getCount()) {
					case 2:
						this.lockScreenActivity.lyricText2.setText(((LyricLineSource) LockScreenActivity.lyricLines.get(0))
								.getSubText(1));
						if (LockScreenActivity.lyricLines.size() > 1) {
							this.lockScreenActivity.lyricText3
									.setText(((LyricLineSource) LockScreenActivity.lyricLines.get(1)).getSubText(
											0));
						} else {
							this.lockScreenActivity.lyricText3.setText("");
						}
						break;
					case 3:
						this.lockScreenActivity.lyricText2.setText(((LyricLineSource) LockScreenActivity.lyricLines.get(0))
								.getSubText(1));
						this.lockScreenActivity.lyricText3.setText(((LyricLineSource) LockScreenActivity.lyricLines.get(0))
								.getSubText(2));
						break;
					default:
						if (LockScreenActivity.lyricLines.size() > 2) {
							this.lockScreenActivity.lyricText2.setText(((LyricLineSource) LockScreenActivity.lyricLines.get(1))
									.getSubText(0));
							this.lockScreenActivity.lyricText3.setText(((LyricLineSource) LockScreenActivity.lyricLines.get(2))
									.getSubText(0));
						} else if (LockScreenActivity.lyricLines.size() > 1) {
							this.lockScreenActivity.lyricText2.setText(((LyricLineSource) LockScreenActivity.lyricLines.get(1))
									.getSubText(0));
							this.lockScreenActivity.lyricText3.setText("");
						} else {
							this.lockScreenActivity.lyricText2.setText("");
							this.lockScreenActivity.lyricText3.setText("");
						}
						break;
					}
					this.lockScreenActivity.lyricText1
							.setTextColor(this.lockScreenActivity
									.getResources()
									.getColor(
											R.color.lockscreen_lyric_normal_text));
					this.lockScreenActivity.lyricText2
							.setTextColor(this.lockScreenActivity
									.getResources()
									.getColor(
											R.color.lockscreen_lyric_normal_text));
					this.lockScreenActivity.lyricText3
							.setTextColor(this.lockScreenActivity
									.getResources()
									.getColor(
											R.color.lockscreen_lyric_normal_text));
				}
			}
		}
		// Recorded after any redraw so the next tick can skip work while the index stays the same.
		// It also runs when no redraw happened, in which case it stores the same value again.
		this.lastLineIndex = currentIndex;
		// The loop continues only while isPaused returns false. In that case paused is set true,
		// any pending post of this task is removed, and one new post is queued 500 ms later.
		// Copies therefore do not pile up if run was also posted elsewhere, and a line change
		// shows up within about half a second. When isPaused returns true, nothing is posted and
		// the ticks stop.
		if (this.lockScreenActivity.app.isPaused()) {
			// paused ends false on both stop paths, this one and the no-lyrics return, and is true
			// only while a next tick is queued.
			this.lockScreenActivity.paused = false;
		} else {
			this.lockScreenActivity.paused = true;
			this.lockScreenActivity.handler.removeCallbacks(this);
			this.lockScreenActivity.handler.postDelayed(this, 500L);
			return;
		}
	}
}
