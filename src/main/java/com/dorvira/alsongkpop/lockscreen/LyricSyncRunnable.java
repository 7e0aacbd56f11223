/*
 * Drives the lock-screen lyric display from the playback position. Each pass looks up the lyric
 * line for the player's current position. Only when that line differs from the last pass does it
 * rewrite the activity's text rows, putting the current line's parts on top and parts of the
 * following lines below. The lyric list and its lookup are statics on the lock-screen activity,
 * while the rows, mode flags, player and handler are fields of the activity passed in. While
 * lyrics are loaded and the player is not paused, the runnable reposts itself on the activity's
 * handler every 500 ms and sets updateScheduled to true. Every other exit clears updateScheduled,
 * stops the chain and blanks the rows, sometimes showing track title, number and album instead.
 */
package com.dorvira.alsongkpop.lockscreen;

import android.util.Log;
import android.util.Pair;

import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.wrapper.MusicElement;

import java.util.ArrayList;

/**
 * Packs one rendering pass as a Runnable so the activity's handler can run it and it can
 * reschedule itself. Every path writes to Android views, so it has to run on the thread that owns
 * the activity's views.
 */
final class LyricSyncRunnable implements Runnable {
	/**
	 * The activity whose text rows, player, handler and flags every pass reads or writes. It is
	 * set once in the constructor.
	 */
	final AlbumArtOfLockScreenActivity activity;
	/**
	 * Scratch list reused across passes, cleared and refilled before each six-row redraw. It holds
	 * one android.util.Pair per part of the following lines: the part's text first and, as a
	 * Boolean, whether that part is highlighted. The list is raw, so every read casts first to
	 * CharSequence and second to Boolean.
	 */
	private ArrayList pairs;
	/**
	 * Index drawn on the previous pass. The value -2 means nothing has been drawn yet. It is
	 * restored on both paths that blank the rows, so the next pass with lyrics redraws for any
	 * index the lookup returns other than -2.
	 */
	int lastIndex;

	/**
	 * Binds the runnable to a single activity; nothing is drawn until run is called.
	 */
	public LyricSyncRunnable(AlbumArtOfLockScreenActivity activity) {
		this.activity = activity;
		this.lastIndex = -2;
		this.pairs = new ArrayList();
	}

	/**
	 * Picks one of four renderings. Mode 0 uses six rows and any other mode uses three, and each
	 * mode either shows the current line or, when the lookup returns a negative index, previews
	 * the first line. The redraw runs only on an index change, but the reschedule step after it
	 * runs on every pass that has lyrics, so polling goes on while the same line is sung.
	 */
	@Override
	public final void run() {
		// Both conditions must hold for any drawing or rescheduling. A null list or a paused
		// receiver falls to the final else, which blanks the rows and ends the polling chain
		// without posting again.
		if (AlbumArtOfLockScreenActivity.lyricLines != null
				&& !activity.receiverPaused) {
			// Logs every pass, including passes that change nothing, so the log shows the polling
			// rate and the instance that ran.
			Log.d("ran", this + "SyncLyricHandle()");
			// A list that is loaded but empty goes to the no-lyrics branch below, which also stops
			// polling, so an empty lyric file behaves like no lyrics at all.
			if (AlbumArtOfLockScreenActivity.lyricLines.size() > 0) {
				// The lookup uses the position at this moment. Each updateScroll call further down
				// reads the position again, so those calls may see a slightly later time than the
				// one used to choose the line.
				int currentIndex = AlbumArtOfLockScreenActivity.findLyricIndex(activity.app
						.getCurrentPosition());
				if (currentIndex != lastIndex) // 변한 경우에만 처리해준다
				{
					// Mode 0 fills six rows. The current line's parts take rows from lyricText1
					// down in the sync color, and the remaining rows take the parts of up to four
					// following lines in order.
					if (activity.lyricMode == 0) {
						// A negative index sends this mode to the preview branch further down,
						// which shows the first line before its time arrives.
						if (currentIndex >= 0) {
							// The line's time window runs from its own time to the next line's
							// time, or to the track duration when it is the last line. For a line
							// at 12000 followed by one at 15500, the window is 12000 to 15500, and
							// that same pair goes to every updateScroll call for this line.
							long startTime = AlbumArtOfLockScreenActivity.lyricLines
									.get(currentIndex).getTime();
							long finishTime = activity.app.getDuration();
							if (AlbumArtOfLockScreenActivity.lyricLines
									.size() > currentIndex + 1) {
								finishTime = AlbumArtOfLockScreenActivity.lyricLines
										.get(currentIndex + 1).getTime();
							}

							// Flattens the parts of lines currentIndex+1 through currentIndex+4,
							// in order, into pairs, skipping any index past the end of the list.
							// For example, if the two following lines have 2 and 3 parts and the
							// list ends there, pairs holds 5 entries: the first line's two parts,
							// then the second line's three.
							pairs.clear();
							if (AlbumArtOfLockScreenActivity.lyricLines.size() > currentIndex + 1) {
								for (int i = 0; i < AlbumArtOfLockScreenActivity.lyricLines
										.get(currentIndex + 1).getCount(); i++) {
									pairs.add(new Pair(
											AlbumArtOfLockScreenActivity.lyricLines.get(
													currentIndex + 1)
													.getSubText(i),
											AlbumArtOfLockScreenActivity.lyricLines.get(
													currentIndex + 1)
													.isHighlighted(i)));
								}
							}
							if (AlbumArtOfLockScreenActivity.lyricLines.size() > currentIndex + 2) {
								for (int i = 0; i < AlbumArtOfLockScreenActivity.lyricLines
										.get(currentIndex + 2).getCount(); i++) {
									pairs.add(new Pair(
											AlbumArtOfLockScreenActivity.lyricLines.get(
													currentIndex + 2)
													.getSubText(i),
											AlbumArtOfLockScreenActivity.lyricLines.get(
													currentIndex + 2)
													.isHighlighted(i)));
								}
							}
							if (AlbumArtOfLockScreenActivity.lyricLines.size() > currentIndex + 3) {
								for (int i = 0; i < AlbumArtOfLockScreenActivity.lyricLines
										.get(currentIndex + 3).getCount(); i++) {
									pairs.add(new Pair(
											AlbumArtOfLockScreenActivity.lyricLines.get(
													currentIndex + 3)
													.getSubText(i),
											AlbumArtOfLockScreenActivity.lyricLines.get(
													currentIndex + 3)
													.isHighlighted(i)));
								}
							}
							// Four lines ahead is the furthest read. The switch below shows at
							// most five pair entries, which is the most that fit once row 1 is
							// taken by the current line.
							if (AlbumArtOfLockScreenActivity.lyricLines.size() > currentIndex + 4) {
								for (int i = 0; i < AlbumArtOfLockScreenActivity.lyricLines
										.get(currentIndex + 4).getCount(); i++) {
									pairs.add(new Pair(
											AlbumArtOfLockScreenActivity.lyricLines.get(
													currentIndex + 4)
													.getSubText(i),
											AlbumArtOfLockScreenActivity.lyricLines.get(
													currentIndex + 4)
													.isHighlighted(i)));
								}
							}

							// Row 1 gets the current line's first part in the sync color before
							// the switch, so every case below starts with the top row already
							// filled.
							activity.lyricText1.setText(AlbumArtOfLockScreenActivity.lyricLines
									.get(currentIndex).getSubText(0));
							activity.lyricText1
									.setTextColor(activity
											.getResources()
											.getColor(
													R.color.lockscreen_lyric_sync_text));
							// Rows 2 to 6 are reset to the normal color and empty text before the
							// switch. Any row a case leaves alone then shows nothing instead of
							// text or a color kept from the previous line. The cases only recolor
							// rows that need the sync or pronunciation color.
							activity.lyricText2
									.setTextColor(activity
											.getResources()
											.getColor(
													R.color.lockscreen_lyric_normal_text));
							activity.lyricText3
									.setTextColor(activity
											.getResources()
											.getColor(
													R.color.lockscreen_lyric_normal_text));
							activity.lyricText4
									.setTextColor(activity
											.getResources()
											.getColor(
													R.color.lockscreen_lyric_normal_text));
							activity.lyricText5
									.setTextColor(activity
											.getResources()
											.getColor(
													R.color.lockscreen_lyric_normal_text));
							activity.lyricText6
									.setTextColor(activity
											.getResources()
											.getColor(
													R.color.lockscreen_lyric_normal_text));
							activity.lyricText2.setText("");
							activity.lyricText3.setText("");
							activity.lyricText4.setText("");
							activity.lyricText5.setText("");
							activity.lyricText6.setText("");
							// The current line's part count decides how many rows it takes. A
							// count from 2 to 6 takes that many rows from the top in the sync
							// color, and following lines fill what is left. Any other count goes
							// to the default case.
							switch (AlbumArtOfLockScreenActivity.lyricLines.get(
									currentIndex).getCount()) {
							// Two parts take rows 1 and 2, leaving rows 3 to 6 for up to four
							// pairs. Say the next line has parts A and B, and the one after has C
							// and D. Pairs is then [A, B, C, D], and rows 3 to 6 show A, B, C, D.
							case 2:
								activity.lyricText2
										.setText(AlbumArtOfLockScreenActivity.lyricLines
												.get(currentIndex).getSubText(
														1));
								activity.lyricText2
										.setTextColor(activity
												.getResources()
												.getColor(
														R.color.lockscreen_lyric_sync_text));
								// The size tests go from largest down, so exactly one branch fills
								// as many rows as there are pairs and blanks the rest. An empty
								// pairs list matches no branch and leaves rows 3 to 6 as cleared
								// above.
								if (pairs.size() > 3) {
									activity.lyricText3
											.setText((CharSequence) ((Pair) pairs
													.get(0)).first);
									activity.lyricText4
											.setText((CharSequence) ((Pair) pairs
													.get(1)).first);
									activity.lyricText5
											.setText((CharSequence) ((Pair) pairs
													.get(2)).first);
									activity.lyricText6
											.setText((CharSequence) ((Pair) pairs
													.get(3)).first);
									// A highlighted part gets the pronunciation color. A part that
									// is not highlighted keeps the normal color set before the
									// switch, because no else branch recolors it.
									if (((Boolean) ((Pair) pairs.get(0)).second)
											.booleanValue())
										activity.lyricText3
												.setTextColor(activity
														.getResources()
														.getColor(
																R.color.lockscreen_pronunciation_normal_text));
									if (((Boolean) ((Pair) pairs.get(1)).second)
											.booleanValue())
										activity.lyricText4
												.setTextColor(activity
														.getResources()
														.getColor(
																R.color.lockscreen_pronunciation_normal_text));
									if (((Boolean) ((Pair) pairs.get(2)).second)
											.booleanValue())
										activity.lyricText5
												.setTextColor(activity
														.getResources()
														.getColor(
																R.color.lockscreen_pronunciation_normal_text));
									if (((Boolean) ((Pair) pairs.get(3)).second)
											.booleanValue())
										activity.lyricText6
												.setTextColor(activity
														.getResources()
														.getColor(
																R.color.lockscreen_pronunciation_normal_text));
								} else if (pairs.size() > 2) {
									activity.lyricText3
											.setText((CharSequence) ((Pair) pairs
													.get(0)).first);
									activity.lyricText4
											.setText((CharSequence) ((Pair) pairs
													.get(1)).first);
									activity.lyricText5
											.setText((CharSequence) ((Pair) pairs
													.get(2)).first);
									activity.lyricText6.setText("");
									if (((Boolean) ((Pair) pairs.get(0)).second)
											.booleanValue())
										activity.lyricText3
												.setTextColor(activity
														.getResources()
														.getColor(
																R.color.lockscreen_pronunciation_normal_text));
									if (((Boolean) ((Pair) pairs.get(1)).second)
											.booleanValue())
										activity.lyricText4
												.setTextColor(activity
														.getResources()
														.getColor(
																R.color.lockscreen_pronunciation_normal_text));
									if (((Boolean) ((Pair) pairs.get(2)).second)
											.booleanValue())
										activity.lyricText5
												.setTextColor(activity
														.getResources()
														.getColor(
																R.color.lockscreen_pronunciation_normal_text));
								} else if (pairs.size() > 1) {
									activity.lyricText3
											.setText((CharSequence) ((Pair) pairs
													.get(0)).first);
									activity.lyricText4
											.setText((CharSequence) ((Pair) pairs
													.get(1)).first);
									activity.lyricText5.setText("");
									activity.lyricText6.setText("");
									if (((Boolean) ((Pair) pairs.get(0)).second)
											.booleanValue())
										activity.lyricText3
												.setTextColor(activity
														.getResources()
														.getColor(
																R.color.lockscreen_pronunciation_normal_text));
									if (((Boolean) ((Pair) pairs.get(1)).second)
											.booleanValue())
										activity.lyricText4
												.setTextColor(activity
														.getResources()
														.getColor(
																R.color.lockscreen_pronunciation_normal_text));
								} else if (pairs.size() > 0) {
									activity.lyricText3
											.setText((CharSequence) ((Pair) pairs
													.get(0)).first);
									activity.lyricText4.setText("");
									activity.lyricText5.setText("");
									activity.lyricText6.setText("");
									if (((Boolean) ((Pair) pairs.get(0)).second)
											.booleanValue())
										activity.lyricText3
												.setTextColor(activity
														.getResources()
														.getColor(
																R.color.lockscreen_pronunciation_normal_text));
								}
								// Only rows holding the current line's parts are scrolled, each
								// with the same time window. Rows 3 to 6 hold later lines and are
								// not scrolled.
								activity.lyricText1.updateScroll(startTime,
										finishTime,
										activity.app.getCurrentPosition());
								activity.lyricText2.updateScroll(startTime,
										finishTime,
										activity.app.getCurrentPosition());
								break;
							// Three parts take rows 1 to 3 in the sync color, leaving rows 4 to 6
							// for up to three pairs. The largest-first size tests and highlight
							// coloring work as in the two-part case.
							case 3:
								activity.lyricText2
										.setText(AlbumArtOfLockScreenActivity.lyricLines
												.get(currentIndex).getSubText(
														1));
								activity.lyricText2
										.setTextColor(activity
												.getResources()
												.getColor(
														R.color.lockscreen_lyric_sync_text));
								activity.lyricText3
										.setText(AlbumArtOfLockScreenActivity.lyricLines
												.get(currentIndex).getSubText(
														2));
								activity.lyricText3
										.setTextColor(activity
												.getResources()
												.getColor(
														R.color.lockscreen_lyric_sync_text));
								// With three or more pairs, only the first three are used here.
								// Any extra parts from the following lines have no row left.
								if (pairs.size() > 2) {
									activity.lyricText4
											.setText((CharSequence) ((Pair) pairs
													.get(0)).first);
									activity.lyricText5
											.setText((CharSequence) ((Pair) pairs
													.get(1)).first);
									activity.lyricText6
											.setText((CharSequence) ((Pair) pairs
													.get(2)).first);
									if (((Boolean) ((Pair) pairs.get(0)).second)
											.booleanValue())
										activity.lyricText4
												.setTextColor(activity
														.getResources()
														.getColor(
																R.color.lockscreen_pronunciation_normal_text));
									if (((Boolean) ((Pair) pairs.get(1)).second)
											.booleanValue())
										activity.lyricText5
												.setTextColor(activity
														.getResources()
														.getColor(
																R.color.lockscreen_pronunciation_normal_text));
									if (((Boolean) ((Pair) pairs.get(2)).second)
											.booleanValue())
										activity.lyricText6
												.setTextColor(activity
														.getResources()
														.getColor(
																R.color.lockscreen_pronunciation_normal_text));
								} else if (pairs.size() > 1) {
									activity.lyricText4
											.setText((CharSequence) ((Pair) pairs
													.get(0)).first);
									activity.lyricText5
											.setText((CharSequence) ((Pair) pairs
													.get(1)).first);
									activity.lyricText6.setText("");
									if (((Boolean) ((Pair) pairs.get(0)).second)
											.booleanValue())
										activity.lyricText4
												.setTextColor(activity
														.getResources()
														.getColor(
																R.color.lockscreen_pronunciation_normal_text));
									if (((Boolean) ((Pair) pairs.get(1)).second)
											.booleanValue())
										activity.lyricText5
												.setTextColor(activity
														.getResources()
														.getColor(
																R.color.lockscreen_pronunciation_normal_text));
								} else if (pairs.size() > 0) {
									activity.lyricText4
											.setText((CharSequence) ((Pair) pairs
													.get(0)).first);
									activity.lyricText5.setText("");
									activity.lyricText6.setText("");
									if (((Boolean) ((Pair) pairs.get(0)).second)
											.booleanValue())
										activity.lyricText4
												.setTextColor(activity
														.getResources()
														.getColor(
																R.color.lockscreen_pronunciation_normal_text));
								}
								// The three rows holding the current line are scrolled together
								// over the same window.
								activity.lyricText1.updateScroll(startTime,
										finishTime,
										activity.app.getCurrentPosition());
								activity.lyricText2.updateScroll(startTime,
										finishTime,
										activity.app.getCurrentPosition());
								activity.lyricText3.updateScroll(startTime,
										finishTime,
										activity.app.getCurrentPosition());
								break;
							// Four parts take rows 1 to 4, leaving only rows 5 and 6 for at most
							// two pairs.
							case 4:
								activity.lyricText2
										.setText(AlbumArtOfLockScreenActivity.lyricLines
												.get(currentIndex).getSubText(
														1));
								activity.lyricText2
										.setTextColor(activity
												.getResources()
												.getColor(
														R.color.lockscreen_lyric_sync_text));
								activity.lyricText3
										.setText(AlbumArtOfLockScreenActivity.lyricLines
												.get(currentIndex).getSubText(
														2));
								activity.lyricText3
										.setTextColor(activity
												.getResources()
												.getColor(
														R.color.lockscreen_lyric_sync_text));
								activity.lyricText4
										.setText(AlbumArtOfLockScreenActivity.lyricLines
												.get(currentIndex).getSubText(
														3));
								activity.lyricText4
										.setTextColor(activity
												.getResources()
												.getColor(
														R.color.lockscreen_lyric_sync_text));
								// Two or more pairs fill both free rows, and a single pair fills
								// row 5 and blanks row 6. With no pairs, both stay as cleared
								// before the switch.
								if (pairs.size() > 1) {
									activity.lyricText5
											.setText((CharSequence) ((Pair) pairs
													.get(0)).first);
									activity.lyricText6
											.setText((CharSequence) ((Pair) pairs
													.get(1)).first);
									if (((Boolean) ((Pair) pairs.get(0)).second)
											.booleanValue())
										activity.lyricText5
												.setTextColor(activity
														.getResources()
														.getColor(
																R.color.lockscreen_pronunciation_normal_text));
									if (((Boolean) ((Pair) pairs.get(1)).second)
											.booleanValue())
										activity.lyricText6
												.setTextColor(activity
														.getResources()
														.getColor(
																R.color.lockscreen_pronunciation_normal_text));
								} else if (pairs.size() > 0) {
									activity.lyricText5
											.setText((CharSequence) ((Pair) pairs
													.get(0)).first);
									activity.lyricText6.setText("");
									if (((Boolean) ((Pair) pairs.get(0)).second)
											.booleanValue())
										activity.lyricText5
												.setTextColor(activity
														.getResources()
														.getColor(
																R.color.lockscreen_pronunciation_normal_text));
								}
								activity.lyricText1.updateScroll(startTime,
										finishTime,
										activity.app.getCurrentPosition());
								activity.lyricText2.updateScroll(startTime,
										finishTime,
										activity.app.getCurrentPosition());
								activity.lyricText3.updateScroll(startTime,
										finishTime,
										activity.app.getCurrentPosition());
								activity.lyricText4.updateScroll(startTime,
										finishTime,
										activity.app.getCurrentPosition());
								break;
							// Five parts take rows 1 to 5, and row 6 shows only the first pair, if
							// there is one.
							case 5:
								activity.lyricText2
										.setText(AlbumArtOfLockScreenActivity.lyricLines
												.get(currentIndex).getSubText(
														1));
								activity.lyricText2
										.setTextColor(activity
												.getResources()
												.getColor(
														R.color.lockscreen_lyric_sync_text));
								activity.lyricText3
										.setText(AlbumArtOfLockScreenActivity.lyricLines
												.get(currentIndex).getSubText(
														2));
								activity.lyricText3
										.setTextColor(activity
												.getResources()
												.getColor(
														R.color.lockscreen_lyric_sync_text));
								activity.lyricText4
										.setText(AlbumArtOfLockScreenActivity.lyricLines
												.get(currentIndex).getSubText(
														3));
								activity.lyricText4
										.setTextColor(activity
												.getResources()
												.getColor(
														R.color.lockscreen_lyric_sync_text));
								activity.lyricText5
										.setText(AlbumArtOfLockScreenActivity.lyricLines
												.get(currentIndex).getSubText(
														4));
								activity.lyricText5
										.setTextColor(activity
												.getResources()
												.getColor(
														R.color.lockscreen_lyric_sync_text));
								// If pairs is empty, row 6 keeps the empty text and normal color
								// it was given before the switch.
								if (pairs.size() > 0) {
									activity.lyricText6
											.setText((CharSequence) ((Pair) pairs
													.get(0)).first);
									if (((Boolean) ((Pair) pairs.get(0)).second)
											.booleanValue())
										activity.lyricText6
												.setTextColor(activity
														.getResources()
														.getColor(
																R.color.lockscreen_pronunciation_normal_text));
								}
								activity.lyricText1.updateScroll(startTime,
										finishTime,
										activity.app.getCurrentPosition());
								activity.lyricText2.updateScroll(startTime,
										finishTime,
										activity.app.getCurrentPosition());
								activity.lyricText3.updateScroll(startTime,
										finishTime,
										activity.app.getCurrentPosition());
								activity.lyricText4.updateScroll(startTime,
										finishTime,
										activity.app.getCurrentPosition());
								activity.lyricText5.updateScroll(startTime,
										finishTime,
										activity.app.getCurrentPosition());
								break;
							// Six parts take every row, so no row is left for the following lines
							// and all six rows are scrolled.
							case 6:
								activity.lyricText2
										.setText(AlbumArtOfLockScreenActivity.lyricLines
												.get(currentIndex).getSubText(
														1));
								activity.lyricText2
										.setTextColor(activity
												.getResources()
												.getColor(
														R.color.lockscreen_lyric_sync_text));
								activity.lyricText3
										.setText(AlbumArtOfLockScreenActivity.lyricLines
												.get(currentIndex).getSubText(
														2));
								activity.lyricText3
										.setTextColor(activity
												.getResources()
												.getColor(
														R.color.lockscreen_lyric_sync_text));
								activity.lyricText4
										.setText(AlbumArtOfLockScreenActivity.lyricLines
												.get(currentIndex).getSubText(
														3));
								activity.lyricText4
										.setTextColor(activity
												.getResources()
												.getColor(
														R.color.lockscreen_lyric_sync_text));
								activity.lyricText5
										.setText(AlbumArtOfLockScreenActivity.lyricLines
												.get(currentIndex).getSubText(
														4));
								activity.lyricText5
										.setTextColor(activity
												.getResources()
												.getColor(
														R.color.lockscreen_lyric_sync_text));
								activity.lyricText6
										.setText(AlbumArtOfLockScreenActivity.lyricLines
												.get(currentIndex).getSubText(
														5));
								activity.lyricText6
										.setTextColor(activity
												.getResources()
												.getColor(
														R.color.lockscreen_lyric_sync_text));
								activity.lyricText1.updateScroll(startTime,
										finishTime,
										activity.app.getCurrentPosition());
								activity.lyricText2.updateScroll(startTime,
										finishTime,
										activity.app.getCurrentPosition());
								activity.lyricText3.updateScroll(startTime,
										finishTime,
										activity.app.getCurrentPosition());
								activity.lyricText4.updateScroll(startTime,
										finishTime,
										activity.app.getCurrentPosition());
								activity.lyricText5.updateScroll(startTime,
										finishTime,
										activity.app.getCurrentPosition());
								activity.lyricText6.updateScroll(startTime,
										finishTime,
										activity.app.getCurrentPosition());
								break;
							// Reached for any count other than 2 to 6. Row 1 keeps the first part
							// set above and rows 2 to 6 take up to five pairs. For example, a
							// one-part line followed by lines of 1 and 2 parts gives 3 pairs, so
							// rows 2 to 4 are filled and rows 5 and 6 are blanked. With more than
							// six parts, only the first part of the current line is shown.
							default:
								// Each size branch writes all five rows, filling as many as there
								// are pairs and blanking the rest, with highlighted pairs
								// recolored. An empty pairs list matches no branch and relies on
								// the clearing done before the switch.
								if (pairs.size() > 4) {
									activity.lyricText2
											.setText((CharSequence) ((Pair) pairs
													.get(0)).first);
									activity.lyricText3
											.setText((CharSequence) ((Pair) pairs
													.get(1)).first);
									activity.lyricText4
											.setText((CharSequence) ((Pair) pairs
													.get(2)).first);
									activity.lyricText5
											.setText((CharSequence) ((Pair) pairs
													.get(3)).first);
									activity.lyricText6
											.setText((CharSequence) ((Pair) pairs
													.get(4)).first);
									if (((Boolean) ((Pair) pairs.get(0)).second)
											.booleanValue())
										activity.lyricText2
												.setTextColor(activity
														.getResources()
														.getColor(
																R.color.lockscreen_pronunciation_normal_text));
									if (((Boolean) ((Pair) pairs.get(1)).second)
											.booleanValue())
										activity.lyricText3
												.setTextColor(activity
														.getResources()
														.getColor(
																R.color.lockscreen_pronunciation_normal_text));
									if (((Boolean) ((Pair) pairs.get(2)).second)
											.booleanValue())
										activity.lyricText4
												.setTextColor(activity
														.getResources()
														.getColor(
																R.color.lockscreen_pronunciation_normal_text));
									if (((Boolean) ((Pair) pairs.get(3)).second)
											.booleanValue())
										activity.lyricText5
												.setTextColor(activity
														.getResources()
														.getColor(
																R.color.lockscreen_pronunciation_normal_text));
									if (((Boolean) ((Pair) pairs.get(4)).second)
											.booleanValue())
										activity.lyricText6
												.setTextColor(activity
														.getResources()
														.getColor(
																R.color.lockscreen_pronunciation_normal_text));
								} else if (pairs.size() > 3) {
									activity.lyricText2
											.setText((CharSequence) ((Pair) pairs
													.get(0)).first);
									activity.lyricText3
											.setText((CharSequence) ((Pair) pairs
													.get(1)).first);
									activity.lyricText4
											.setText((CharSequence) ((Pair) pairs
													.get(2)).first);
									activity.lyricText5
											.setText((CharSequence) ((Pair) pairs
													.get(3)).first);
									activity.lyricText6.setText("");
									if (((Boolean) ((Pair) pairs.get(0)).second)
											.booleanValue())
										activity.lyricText2
												.setTextColor(activity
														.getResources()
														.getColor(
																R.color.lockscreen_pronunciation_normal_text));
									if (((Boolean) ((Pair) pairs.get(1)).second)
											.booleanValue())
										activity.lyricText3
												.setTextColor(activity
														.getResources()
														.getColor(
																R.color.lockscreen_pronunciation_normal_text));
									if (((Boolean) ((Pair) pairs.get(2)).second)
											.booleanValue())
										activity.lyricText4
												.setTextColor(activity
														.getResources()
														.getColor(
																R.color.lockscreen_pronunciation_normal_text));
									if (((Boolean) ((Pair) pairs.get(3)).second)
											.booleanValue())
										activity.lyricText5
												.setTextColor(activity
														.getResources()
														.getColor(
																R.color.lockscreen_pronunciation_normal_text));
								} else if (pairs.size() > 2) {
									activity.lyricText2
											.setText((CharSequence) ((Pair) pairs
													.get(0)).first);
									activity.lyricText3
											.setText((CharSequence) ((Pair) pairs
													.get(1)).first);
									activity.lyricText4
											.setText((CharSequence) ((Pair) pairs
													.get(2)).first);
									activity.lyricText5.setText("");
									activity.lyricText6.setText("");
									if (((Boolean) ((Pair) pairs.get(0)).second)
											.booleanValue())
										activity.lyricText2
												.setTextColor(activity
														.getResources()
														.getColor(
																R.color.lockscreen_pronunciation_normal_text));
									if (((Boolean) ((Pair) pairs.get(1)).second)
											.booleanValue())
										activity.lyricText3
												.setTextColor(activity
														.getResources()
														.getColor(
																R.color.lockscreen_pronunciation_normal_text));
									if (((Boolean) ((Pair) pairs.get(2)).second)
											.booleanValue())
										activity.lyricText4
												.setTextColor(activity
														.getResources()
														.getColor(
																R.color.lockscreen_pronunciation_normal_text));
								} else if (pairs.size() > 1) {
									activity.lyricText2
											.setText((CharSequence) ((Pair) pairs
													.get(0)).first);
									activity.lyricText3
											.setText((CharSequence) ((Pair) pairs
													.get(1)).first);
									activity.lyricText4.setText("");
									activity.lyricText5.setText("");
									activity.lyricText6.setText("");
									if (((Boolean) ((Pair) pairs.get(0)).second)
											.booleanValue())
										activity.lyricText2
												.setTextColor(activity
														.getResources()
														.getColor(
																R.color.lockscreen_pronunciation_normal_text));
									if (((Boolean) ((Pair) pairs.get(1)).second)
											.booleanValue())
										activity.lyricText3
												.setTextColor(activity
														.getResources()
														.getColor(
																R.color.lockscreen_pronunciation_normal_text));
								} else if (pairs.size() > 0) {
									activity.lyricText2
											.setText((CharSequence) ((Pair) pairs
													.get(0)).first);
									activity.lyricText3.setText("");
									activity.lyricText4.setText("");
									activity.lyricText5.setText("");
									activity.lyricText6.setText("");
									if (((Boolean) ((Pair) pairs.get(0)).second)
											.booleanValue())
										activity.lyricText2
												.setTextColor(activity
														.getResources()
														.getColor(
																R.color.lockscreen_pronunciation_normal_text));
								}
								// Only row 1 holds the current line in this case, so it is the
								// only row scrolled.
								activity.lyricText1.updateScroll(startTime,
										finishTime,
										activity.app.getCurrentPosition());
							}
						} else // 가사가 나오기 전
						{
							activity.lyricText1.setText(AlbumArtOfLockScreenActivity.lyricLines.get(0)
									.getSubText(0));
							activity.lyricText1
									.setTextColor(activity
											.getResources()
											.getColor(
													R.color.lockscreen_lyric_normal_text));
							activity.lyricText2
									.setTextColor(activity
											.getResources()
											.getColor(
													R.color.lockscreen_lyric_normal_text));
							activity.lyricText3
									.setTextColor(activity
											.getResources()
											.getColor(
													R.color.lockscreen_lyric_normal_text));
							activity.lyricText4
									.setTextColor(activity
											.getResources()
											.getColor(
													R.color.lockscreen_lyric_normal_text));
							activity.lyricText5
									.setTextColor(activity
											.getResources()
											.getColor(
													R.color.lockscreen_lyric_normal_text));
							activity.lyricText6
									.setTextColor(activity
											.getResources()
											.getColor(
													R.color.lockscreen_lyric_normal_text));

							pairs.clear();
							if (AlbumArtOfLockScreenActivity.lyricLines.size() > 1) {
								for (int i = 0; i < AlbumArtOfLockScreenActivity.lyricLines
										.get(1).getCount(); i++) {
									pairs.add(new Pair(AlbumArtOfLockScreenActivity.lyricLines
											.get(1).getSubText(i),
											AlbumArtOfLockScreenActivity.lyricLines.get(1)
													.isHighlighted(i)));
								}
							}
							if (AlbumArtOfLockScreenActivity.lyricLines.size() > 2) {
								for (int i = 0; i < AlbumArtOfLockScreenActivity.lyricLines
										.get(2).getCount(); i++) {
									pairs.add(new Pair(AlbumArtOfLockScreenActivity.lyricLines
											.get(2).getSubText(i),
											AlbumArtOfLockScreenActivity.lyricLines.get(2)
													.isHighlighted(i)));
								}
							}
							if (AlbumArtOfLockScreenActivity.lyricLines.size() > 3) {
								for (int i = 0; i < AlbumArtOfLockScreenActivity.lyricLines
										.get(3).getCount(); i++) {
									pairs.add(new Pair(AlbumArtOfLockScreenActivity.lyricLines
											.get(3).getSubText(i),
											AlbumArtOfLockScreenActivity.lyricLines.get(3)
													.isHighlighted(i)));
								}
							}
							if (AlbumArtOfLockScreenActivity.lyricLines.size() > 4) {
								for (int i = 0; i < AlbumArtOfLockScreenActivity.lyricLines
										.get(4).getCount(); i++) {
									pairs.add(new Pair(AlbumArtOfLockScreenActivity.lyricLines
											.get(4).getSubText(i),
											AlbumArtOfLockScreenActivity.lyricLines.get(4)
													.isHighlighted(i)));
								}
							}
							// Same row layout by part count as above. Unlike the current-line
							// branch, rows 2 to 6 were not blanked first, so a row that a case and
							// its size branch both skip keeps its earlier text.
							switch (AlbumArtOfLockScreenActivity.lyricLines.get(0).getCount()) {
							case 2:
								activity.lyricText2.setText(AlbumArtOfLockScreenActivity.lyricLines.get(
										0).getSubText(1));
								if (pairs.size() > 3) {
									activity.lyricText3
											.setText((CharSequence) ((Pair) pairs
													.get(0)).first);
									activity.lyricText4
											.setText((CharSequence) ((Pair) pairs
													.get(1)).first);
									activity.lyricText5
											.setText((CharSequence) ((Pair) pairs
													.get(2)).first);
									activity.lyricText6
											.setText((CharSequence) ((Pair) pairs
													.get(3)).first);
									if (((Boolean) ((Pair) pairs.get(0)).second)
											.booleanValue())
										activity.lyricText3
												.setTextColor(activity
														.getResources()
														.getColor(
																R.color.lockscreen_pronunciation_normal_text));
									if (((Boolean) ((Pair) pairs.get(1)).second)
											.booleanValue())
										activity.lyricText4
												.setTextColor(activity
														.getResources()
														.getColor(
																R.color.lockscreen_pronunciation_normal_text));
									if (((Boolean) ((Pair) pairs.get(2)).second)
											.booleanValue())
										activity.lyricText5
												.setTextColor(activity
														.getResources()
														.getColor(
																R.color.lockscreen_pronunciation_normal_text));
									if (((Boolean) ((Pair) pairs.get(3)).second)
											.booleanValue())
										activity.lyricText6
												.setTextColor(activity
														.getResources()
														.getColor(
																R.color.lockscreen_pronunciation_normal_text));
								} else if (pairs.size() > 2) {
									activity.lyricText3
											.setText((CharSequence) ((Pair) pairs
													.get(0)).first);
									activity.lyricText4
											.setText((CharSequence) ((Pair) pairs
													.get(1)).first);
									activity.lyricText5
											.setText((CharSequence) ((Pair) pairs
													.get(2)).first);
									activity.lyricText6.setText("");
									if (((Boolean) ((Pair) pairs.get(0)).second)
											.booleanValue())
										activity.lyricText3
												.setTextColor(activity
														.getResources()
														.getColor(
																R.color.lockscreen_pronunciation_normal_text));
									if (((Boolean) ((Pair) pairs.get(1)).second)
											.booleanValue())
										activity.lyricText4
												.setTextColor(activity
														.getResources()
														.getColor(
																R.color.lockscreen_pronunciation_normal_text));
									if (((Boolean) ((Pair) pairs.get(2)).second)
											.booleanValue())
										activity.lyricText5
												.setTextColor(activity
														.getResources()
														.getColor(
																R.color.lockscreen_pronunciation_normal_text));
								} else if (pairs.size() > 1) {
									activity.lyricText3
											.setText((CharSequence) ((Pair) pairs
													.get(0)).first);
									activity.lyricText4
											.setText((CharSequence) ((Pair) pairs
													.get(1)).first);
									activity.lyricText5.setText("");
									activity.lyricText6.setText("");
									if (((Boolean) ((Pair) pairs.get(0)).second)
											.booleanValue())
										activity.lyricText3
												.setTextColor(activity
														.getResources()
														.getColor(
																R.color.lockscreen_pronunciation_normal_text));
									if (((Boolean) ((Pair) pairs.get(1)).second)
											.booleanValue())
										activity.lyricText4
												.setTextColor(activity
														.getResources()
														.getColor(
																R.color.lockscreen_pronunciation_normal_text));
								} else if (pairs.size() > 0) {
									activity.lyricText3
											.setText((CharSequence) ((Pair) pairs
													.get(0)).first);
									activity.lyricText4.setText("");
									activity.lyricText5.setText("");
									activity.lyricText6.setText("");
									if (((Boolean) ((Pair) pairs.get(0)).second)
											.booleanValue())
										activity.lyricText3
												.setTextColor(activity
														.getResources()
														.getColor(
																R.color.lockscreen_pronunciation_normal_text));
								}
								break;
							case 3:
								activity.lyricText2.setText(AlbumArtOfLockScreenActivity.lyricLines
										.get(0).getSubText(1));
								activity.lyricText3.setText(AlbumArtOfLockScreenActivity.lyricLines
										.get(0).getSubText(2));
								if (pairs.size() > 2) {
									activity.lyricText4
											.setText((CharSequence) ((Pair) pairs
													.get(0)).first);
									activity.lyricText5
											.setText((CharSequence) ((Pair) pairs
													.get(1)).first);
									activity.lyricText6
											.setText((CharSequence) ((Pair) pairs
													.get(2)).first);
									if (((Boolean) ((Pair) pairs.get(0)).second)
											.booleanValue())
										activity.lyricText4
												.setTextColor(activity
														.getResources()
														.getColor(
																R.color.lockscreen_pronunciation_normal_text));
									if (((Boolean) ((Pair) pairs.get(1)).second)
											.booleanValue())
										activity.lyricText5
												.setTextColor(activity
														.getResources()
														.getColor(
																R.color.lockscreen_pronunciation_normal_text));
									if (((Boolean) ((Pair) pairs.get(2)).second)
											.booleanValue())
										activity.lyricText6
												.setTextColor(activity
														.getResources()
														.getColor(
																R.color.lockscreen_pronunciation_normal_text));
								} else if (pairs.size() > 1) {
									activity.lyricText4
											.setText((CharSequence) ((Pair) pairs
													.get(0)).first);
									activity.lyricText5
											.setText((CharSequence) ((Pair) pairs
													.get(1)).first);
									activity.lyricText6.setText("");
									if (((Boolean) ((Pair) pairs.get(0)).second)
											.booleanValue())
										activity.lyricText4
												.setTextColor(activity
														.getResources()
														.getColor(
																R.color.lockscreen_pronunciation_normal_text));
									if (((Boolean) ((Pair) pairs.get(1)).second)
											.booleanValue())
										activity.lyricText5
												.setTextColor(activity
														.getResources()
														.getColor(
																R.color.lockscreen_pronunciation_normal_text));
								} else if (pairs.size() > 0) {
									activity.lyricText4
											.setText((CharSequence) ((Pair) pairs
													.get(0)).first);
									activity.lyricText5.setText("");
									activity.lyricText6.setText("");
									if (((Boolean) ((Pair) pairs.get(0)).second)
											.booleanValue())
										activity.lyricText4
												.setTextColor(activity
														.getResources()
														.getColor(
																R.color.lockscreen_pronunciation_normal_text));
								}
								break;
							case 4:
								activity.lyricText2.setText(AlbumArtOfLockScreenActivity.lyricLines
										.get(0).getSubText(1));
								activity.lyricText3.setText(AlbumArtOfLockScreenActivity.lyricLines
										.get(0).getSubText(2));
								activity.lyricText4.setText(AlbumArtOfLockScreenActivity.lyricLines
										.get(0).getSubText(3));
								if (pairs.size() > 1) {
									activity.lyricText5
											.setText((CharSequence) ((Pair) pairs
													.get(0)).first);
									activity.lyricText6
											.setText((CharSequence) ((Pair) pairs
													.get(1)).first);
								} else if (pairs.size() > 0) {
									activity.lyricText5
											.setText((CharSequence) ((Pair) pairs
													.get(0)).first);
									activity.lyricText6.setText("");
								}
								break;
							case 5:
								activity.lyricText2.setText(AlbumArtOfLockScreenActivity.lyricLines
										.get(0).getSubText(1));
								activity.lyricText3.setText(AlbumArtOfLockScreenActivity.lyricLines
										.get(0).getSubText(2));
								activity.lyricText4.setText(AlbumArtOfLockScreenActivity.lyricLines
										.get(0).getSubText(3));
								activity.lyricText5.setText(AlbumArtOfLockScreenActivity.lyricLines
										.get(0).getSubText(4));
								if (pairs.size() > 0) {
									activity.lyricText6
											.setText((CharSequence) ((Pair) pairs
													.get(0)).first);
								}
								break;
							case 6:
								activity.lyricText2.setText(AlbumArtOfLockScreenActivity.lyricLines
										.get(0).getSubText(1));
								activity.lyricText3.setText(AlbumArtOfLockScreenActivity.lyricLines
										.get(0).getSubText(2));
								activity.lyricText4.setText(AlbumArtOfLockScreenActivity.lyricLines
										.get(0).getSubText(3));
								activity.lyricText5.setText(AlbumArtOfLockScreenActivity.lyricLines
										.get(0).getSubText(4));
								activity.lyricText6.setText(AlbumArtOfLockScreenActivity.lyricLines
										.get(0).getSubText(5));
								break;
							// Every size branch here, including the final else for an empty list,
							// writes all five rows 2 to 6. Text from an earlier pass therefore
							// cannot stay in this case.
							default:
								if (pairs.size() > 4) {
									activity.lyricText2
											.setText((CharSequence) ((Pair) pairs
													.get(0)).first);
									activity.lyricText3
											.setText((CharSequence) ((Pair) pairs
													.get(1)).first);
									activity.lyricText4
											.setText((CharSequence) ((Pair) pairs
													.get(2)).first);
									activity.lyricText5
											.setText((CharSequence) ((Pair) pairs
													.get(3)).first);
									activity.lyricText6
											.setText((CharSequence) ((Pair) pairs
													.get(4)).first);
								} else if (pairs.size() > 3) {
									activity.lyricText2
											.setText((CharSequence) ((Pair) pairs
													.get(0)).first);
									activity.lyricText3
											.setText((CharSequence) ((Pair) pairs
													.get(1)).first);
									activity.lyricText4
											.setText((CharSequence) ((Pair) pairs
													.get(2)).first);
									activity.lyricText5
											.setText((CharSequence) ((Pair) pairs
													.get(3)).first);
									activity.lyricText6.setText("");
								} else if (pairs.size() > 2) {
									activity.lyricText2
											.setText((CharSequence) ((Pair) pairs
													.get(0)).first);
									activity.lyricText3
											.setText((CharSequence) ((Pair) pairs
													.get(1)).first);
									activity.lyricText4
											.setText((CharSequence) ((Pair) pairs
													.get(2)).first);
									activity.lyricText5.setText("");
									activity.lyricText6.setText("");
								} else if (pairs.size() > 1) {
									activity.lyricText2
											.setText((CharSequence) ((Pair) pairs
													.get(0)).first);
									activity.lyricText3
											.setText((CharSequence) ((Pair) pairs
													.get(1)).first);
									activity.lyricText4.setText("");
									activity.lyricText5.setText("");
									activity.lyricText6.setText("");
								} else if (pairs.size() > 0) {
									activity.lyricText2
											.setText((CharSequence) ((Pair) pairs
													.get(0)).first);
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
								break;
							}
							// Runs after the switch, so the preview ends with all six rows in the
							// normal color, whatever colors the switch applied.
							activity.lyricText1
									.setTextColor(activity
											.getResources()
											.getColor(
													R.color.lockscreen_lyric_normal_text));
							activity.lyricText2
									.setTextColor(activity
											.getResources()
											.getColor(
													R.color.lockscreen_lyric_normal_text));
							activity.lyricText3
									.setTextColor(activity
											.getResources()
											.getColor(
													R.color.lockscreen_lyric_normal_text));
							activity.lyricText4
									.setTextColor(activity
											.getResources()
											.getColor(
													R.color.lockscreen_lyric_normal_text));
							activity.lyricText5
									.setTextColor(activity
											.getResources()
											.getColor(
													R.color.lockscreen_lyric_normal_text));
							activity.lyricText6
									.setTextColor(activity
											.getResources()
											.getColor(
													R.color.lockscreen_lyric_normal_text));

						}
					} else if (currentIndex >= 0) {
						// Any mode other than 0 uses only rows 1 to 3; rows 4 to 6 are not written
						// on this path. The time window comes from the same rule as in mode 0:
						// next line's time, or the duration for the last line.
						long startTime = AlbumArtOfLockScreenActivity.lyricLines
								.get(currentIndex).getTime();
						long finishTime = activity.app.getDuration();
						if (AlbumArtOfLockScreenActivity.lyricLines.size() > currentIndex + 1) {
							finishTime = AlbumArtOfLockScreenActivity.lyricLines
									.get(currentIndex + 1).getTime();
						}

						activity.lyricText1.setText(AlbumArtOfLockScreenActivity.lyricLines.get(
								currentIndex).getSubText(0));
						activity.lyricText1
								.setTextColor(activity
										.getResources()
										.getColor(
												R.color.lockscreen_lyric_sync_text));
						// A two-part line fills rows 1 and 2 in the sync color, and row 3 shows
						// the next line's first part, or nothing at the end of the list. A
						// three-part line fills all three rows. Any other count shows only its
						// first part, and rows 2 and 3 show the first parts of the next two lines
						// in the normal color.
						switch (AlbumArtOfLockScreenActivity.lyricLines.get(currentIndex).getCount()) {
						case 2:
							activity.lyricText2.setText(AlbumArtOfLockScreenActivity.lyricLines.get(
									currentIndex).getSubText(1));
							activity.lyricText2
									.setTextColor(activity
											.getResources()
											.getColor(
													R.color.lockscreen_lyric_sync_text));
							if (AlbumArtOfLockScreenActivity.lyricLines.size() > currentIndex + 1) {
								activity.lyricText3
										.setText(AlbumArtOfLockScreenActivity.lyricLines.get(
												currentIndex + 1).getSubText(0));
							} else {
								activity.lyricText3.setText("");
							}
							activity.lyricText3
									.setTextColor(activity
											.getResources()
											.getColor(
													R.color.lockscreen_lyric_normal_text));
							activity.lyricText1.updateScroll(startTime,
									finishTime,
									activity.app.getCurrentPosition());
							activity.lyricText2.updateScroll(startTime,
									finishTime,
									activity.app.getCurrentPosition());
							break;
						case 3:
							activity.lyricText2.setText(AlbumArtOfLockScreenActivity.lyricLines.get(
									currentIndex).getSubText(1));
							activity.lyricText2
									.setTextColor(activity
											.getResources()
											.getColor(
													R.color.lockscreen_lyric_sync_text));
							activity.lyricText3.setText(AlbumArtOfLockScreenActivity.lyricLines.get(
									currentIndex).getSubText(2));
							activity.lyricText3
									.setTextColor(activity
											.getResources()
											.getColor(
													R.color.lockscreen_lyric_sync_text));
							activity.lyricText1.updateScroll(startTime,
									finishTime,
									activity.app.getCurrentPosition());
							activity.lyricText2.updateScroll(startTime,
									finishTime,
									activity.app.getCurrentPosition());
							activity.lyricText3.updateScroll(startTime,
									finishTime,
									activity.app.getCurrentPosition());
							break;
						default:
							if (AlbumArtOfLockScreenActivity.lyricLines.size() > currentIndex + 2) {
								activity.lyricText2
										.setText(AlbumArtOfLockScreenActivity.lyricLines
												.get(currentIndex + 1).getSubText(0));
								activity.lyricText2
										.setTextColor(activity
												.getResources()
												.getColor(
														R.color.lockscreen_lyric_normal_text));
								activity.lyricText3
										.setText(AlbumArtOfLockScreenActivity.lyricLines
												.get(currentIndex + 2).getSubText(0));
								activity.lyricText3
										.setTextColor(activity
												.getResources()
												.getColor(
														R.color.lockscreen_lyric_normal_text));
							} else if (AlbumArtOfLockScreenActivity.lyricLines.size() > currentIndex + 1) {
								activity.lyricText2
										.setText(AlbumArtOfLockScreenActivity.lyricLines
												.get(currentIndex + 1).getSubText(0));
								activity.lyricText2
										.setTextColor(activity
												.getResources()
												.getColor(
														R.color.lockscreen_lyric_normal_text));
								activity.lyricText3.setText("");
							} else {
								activity.lyricText2.setText("");
								activity.lyricText3.setText("");
							}
							// Rows 2 and 3 hold later lines here, so only row 1 is scrolled.
							activity.lyricText1.updateScroll(startTime,
									finishTime,
									activity.app.getCurrentPosition());
						}
					} else {
						activity.lyricText1.setText(AlbumArtOfLockScreenActivity.lyricLines.get(0)
								.getSubText(0));
						// Same layout by part count as the three-row current-line case, without
						// sync coloring. A three-part first line fills all three rows, so no
						// following line is shown.
						switch (AlbumArtOfLockScreenActivity.lyricLines.get(0).getCount()) {
						case 2:
							activity.lyricText2.setText(AlbumArtOfLockScreenActivity.lyricLines.get(
									0).getSubText(1));
							if (AlbumArtOfLockScreenActivity.lyricLines.size() > 1) {
								activity.lyricText3.setText(AlbumArtOfLockScreenActivity.lyricLines
										.get(1).getSubText(0));
							} else {
								activity.lyricText3.setText("");
							}
							break;
						case 3:
							activity.lyricText2.setText(AlbumArtOfLockScreenActivity.lyricLines.get(
									0).getSubText(1));
							activity.lyricText3.setText(AlbumArtOfLockScreenActivity.lyricLines.get(
									0).getSubText(2));
							break;
						default:
							if (AlbumArtOfLockScreenActivity.lyricLines.size() > 2) {
								activity.lyricText2.setText(AlbumArtOfLockScreenActivity.lyricLines
										.get(1).getSubText(0));
								activity.lyricText3.setText(AlbumArtOfLockScreenActivity.lyricLines
										.get(2).getSubText(0));
							} else if (AlbumArtOfLockScreenActivity.lyricLines.size() > 1) {
								activity.lyricText2.setText(AlbumArtOfLockScreenActivity.lyricLines
										.get(1).getSubText(0));
								activity.lyricText3.setText("");
							} else {
								activity.lyricText2.setText("");
								activity.lyricText3.setText("");
							}
						}
						// Rows 1 to 3 are set to the normal color after the switch, so rows that
						// showed the sync color for an earlier line do not keep it.
						activity.lyricText1
								.setTextColor(activity
										.getResources()
										.getColor(
												R.color.lockscreen_lyric_normal_text));
						activity.lyricText2
								.setTextColor(activity
										.getResources()
										.getColor(
												R.color.lockscreen_lyric_normal_text));
						activity.lyricText3
								.setTextColor(activity
										.getResources()
										.getColor(
												R.color.lockscreen_lyric_normal_text));
					}
				}
				// Stored on every pass with lyrics, redraw or not, so the next pass compares
				// against the index just found.
				lastIndex = currentIndex;

				// While the player is paused, the chain stops and updateScheduled is cleared;
				// nothing in this class posts the runnable again after that. Otherwise any pending
				// post of this runnable is removed first. That leaves at most one delayed run of
				// it queued on the handler, even if run was also called directly while a post was
				// waiting.
				if (activity.app.isPaused())
					activity.updateScheduled = false;
				else {
					activity.updateScheduled = true;
					activity.handler.removeCallbacks(this);
					// A line change is noticed on the first pass at or after its time. With a 500
					// ms delay, the display can trail a line change by up to about half a second
					// plus the time the handler takes.
					activity.handler.postDelayed(this, 500);
				}
			} else // 가사가 없는 경우
			{
				// The list is loaded but empty. Rows 1 to 3 are blanked and set to the normal
				// color; rows 4 to 6 are touched only when showPronunciation is set, so otherwise
				// they keep what they last held.
				activity.lyricText1.setText("");
				activity.lyricText2.setText("");
				activity.lyricText3.setText("");
				activity.lyricText1
						.setTextColor(activity
								.getResources()
								.getColor(
										R.color.lockscreen_lyric_normal_text));
				activity.lyricText2
						.setTextColor(activity
								.getResources()
								.getColor(
										R.color.lockscreen_lyric_normal_text));
				activity.lyricText3
						.setTextColor(activity
								.getResources()
								.getColor(
										R.color.lockscreen_lyric_normal_text));
				if (activity.showPronunciation) {
					activity.lyricText4.setText("");
					activity.lyricText5.setText("");
					activity.lyricText6.setText("");
					activity.lyricText4
							.setTextColor(activity
									.getResources()
									.getColor(
											R.color.lockscreen_lyric_normal_text));
					activity.lyricText5
							.setTextColor(activity
									.getResources()
									.getColor(
											R.color.lockscreen_lyric_normal_text));
					activity.lyricText6
							.setTextColor(activity
									.getResources()
									.getColor(
											R.color.lockscreen_lyric_normal_text));
				}

				// Track info appears only when currentLyricIndex is above 0. The title goes in row
				// 1. If the title is non-empty, row 2 gets the track number and album joined by "
				// / ", or the album alone, or nothing.
				if (AlbumArtOfLockScreenActivity.currentLyricIndex > 0) {
					MusicElement musicElement = activity.app.getCurrentMusic();
					if (musicElement != null) {
						// Show the track info in place of lyrics
						String str;
						str = musicElement.title;
						if (str != null && str.length() > 0) {
							activity.lyricText1.setText(str);
							// Row 2 is built from the track number text and the album, both read
							// before either is tested.
							str = musicElement.getTrackNo();
							String album = musicElement.getAlbum();
							if (str != null && str.length() > 0) {
								int trackNumber = -1;
								try {
									// A track number that does not parse leaves trackNumber at -1, so the
									// text is shown as it was read.
									trackNumber = Integer.parseInt(str);
								} catch (NumberFormatException e) {
								}
								// Numbers above 1000 keep only their last three digits: "2005"
								// becomes 5 and shows as "5", and "1012" shows as "12". Exactly
								// 1000 becomes empty. Any other value, including one that fails to
								// parse, keeps the text as read, so "03" stays "03".
								if (trackNumber > 1000) {
									str = String.format("%d", trackNumber % 1000);
								}
								if (trackNumber == 1000) {
									str = "";
								}
								// The album is appended even when the number text became empty, so
								// "1000" with album "Blue" shows " / Blue".
								if (album != null && album.length() > 0) {
									str += " / " + album;
								}
							} else if (album != null && album.length() > 0) {
								str = album;
							} else {
								str = "";
							}
							// Row 2 is written only when the title is non-empty. Otherwise rows 1
							// and 2 both stay blank from the clearing above.
							activity.lyricText2.setText(str);
						}
					}
				}

				// Ends the chain without posting again. Restoring lastIndex to -2 makes lyrics
				// that arrive later draw on their first pass.
				activity.updateScheduled = false;
				lastIndex = -2;
			}
		} else
		{
			// Reached when the lyric list is null or the receiver is paused. It blanks the rows
			// and shows track info as in the empty-list branch, and also ends polling. A pass made
			// while receiverPaused is set therefore stops the chain even when lyrics are loaded.
			activity.lyricText1.setText("");
			activity.lyricText2.setText("");
			activity.lyricText3.setText("");
			activity.lyricText1
					.setTextColor(activity
							.getResources()
							.getColor(R.color.lockscreen_lyric_normal_text));
			activity.lyricText2
					.setTextColor(activity
							.getResources()
							.getColor(R.color.lockscreen_lyric_normal_text));
			activity.lyricText3
					.setTextColor(activity
							.getResources()
							.getColor(R.color.lockscreen_lyric_normal_text));
			// As in the empty-list branch, rows 4 to 6 are cleared only when showPronunciation is
			// set.
			if (activity.showPronunciation) {
				activity.lyricText4.setText("");
				activity.lyricText5.setText("");
				activity.lyricText6.setText("");
				activity.lyricText4
						.setTextColor(activity
								.getResources()
								.getColor(R.color.lockscreen_lyric_normal_text));
				activity.lyricText5
						.setTextColor(activity
								.getResources()
								.getColor(R.color.lockscreen_lyric_normal_text));
				activity.lyricText6
						.setTextColor(activity
								.getResources()
								.getColor(R.color.lockscreen_lyric_normal_text));
			}

			// Same track-info rules as above. For example, track "3" with album "Blue" gives "3 /
			// Blue", and no track number with album "Blue" gives "Blue".
			if (AlbumArtOfLockScreenActivity.currentLyricIndex > 0) {
				MusicElement musicElement = activity.app.getCurrentMusic();
				if (musicElement != null) {
					// Show the track info in place of lyrics
					String str;
					str = musicElement.title;
					if (str != null && str.length() > 0) {
						activity.lyricText1.setText(str);
						str = musicElement.getTrackNo();
						String album = musicElement.getAlbum();
						if (str != null && str.length() > 0) {
							int trackNumber = -1;
							try {
								// A parse failure is ignored and trackNumber stays -1, which
								// matches neither test below, so the text is kept as read.
								trackNumber = Integer.parseInt(str);
							} catch (NumberFormatException e) {
							}
							if (trackNumber > 1000) {
								str = String.format("%d", trackNumber % 1000);
							}
							if (trackNumber == 1000) {
								str = "";
							}
							if (album != null && album.length() > 0) {
								str += " / " + album;
							}
						} else if (album != null && album.length() > 0) {
							str = album;
						} else {
							str = "";
						}
						activity.lyricText2.setText(str);
					}
				}
			}

			// Clears updateScheduled and resets lastIndex as the empty-list path does, so a later
			// run starts with a full redraw.
			activity.updateScheduled = false;
			lastIndex = -2;
		}
	}
}
