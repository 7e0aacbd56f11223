/*
 * Places an Alsong4By2Widget before the app runs and starts the first song. It passes WidgetHome
 * its synced and plain lyric views, then its title, control, logo, option and background ids with
 * the number 42 and one more background id, then its repeat and shuffle buttons.
 */
package com.dorvira.alsongkpop.widget;

import com.dorvira.alsongkpop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class Alsong4By2WidgetTest {
	@Test
	public void placedItShowsTheSongAndItsLinesAndItsButtonsDriveThePlayer() throws Exception {
		WidgetHome home = new WidgetHome();
		int widget = home.placeBeforeTheAppRuns(Alsong4By2Widget.class);
		home.playFirstSong();
		home.checkLines(widget, R.id.Alsong4By2WidgetSyncLyric, R.id.Alsong4By2WidgetLyric);
		home.checkButtons(widget, R.id.Alsong4By2WidgetTitle, R.id.Alsong4By2WidgetPrevButton, R.id.Alsong4By2WidgetPlayPauseButton,
				R.id.Alsong4By2WidgetNextButton, R.id.Alsong4By2WidgetLogo, R.id.Alsong4By2WidgetOption, 42, R.id.Alsong4By2WidgetBg, R.id.Alsong4by2ViewLyricBG);
		home.checkModeButtons(widget, R.id.Alsong4By2WidgetRepeatButton, R.id.Alsong4By2WidgetShuffleButton);
	}
}
