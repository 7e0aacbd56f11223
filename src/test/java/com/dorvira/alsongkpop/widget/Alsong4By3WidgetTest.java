/*
 * Places an Alsong4By3Widget before the app runs and starts the first song. It passes WidgetHome
 * its synced and plain lyric views, then its title, control, logo, option and background ids with
 * the number 43, then its repeat and shuffle buttons.
 */
package com.dorvira.alsongkpop.widget;

import com.dorvira.alsongkpop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class Alsong4By3WidgetTest {
	@Test
	public void placedItShowsTheSongAndItsLinesAndItsButtonsDriveThePlayer() throws Exception {
		WidgetHome home = new WidgetHome();
		int widget = home.placeBeforeTheAppRuns(Alsong4By3Widget.class);
		home.playFirstSong();
		home.checkLines(widget, R.id.Alsong4By3WidgetSyncLyric, R.id.Alsong4By3WidgetLyric);
		home.checkButtons(widget, R.id.Alsong4By3WidgetTitle, R.id.Alsong4By3WidgetPrevButton, R.id.Alsong4By3WidgetPlayPauseButton,
				R.id.Alsong4By3WidgetNextButton, R.id.Alsong4By3WidgetLogo, R.id.Alsong4By3WidgetOption, 43, R.id.Alsong4By3WidgetBg);
		home.checkModeButtons(widget, R.id.Alsong4By3WidgetRepeatButton, R.id.Alsong4By3WidgetShuffleButton);
	}
}
