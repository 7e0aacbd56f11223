/*
 * Places an Alsong4By3Widget3LineLyrics before the app runs and starts the first song. It hands
 * WidgetHome the widget's id in turn with its three lyric line views, then with its title,
 * control, logo, option and background ids and the number 433, and then with its repeat and
 * shuffle buttons.
 */
package com.dorvira.alsongkpop.widget;

import com.dorvira.alsongkpop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class Alsong4By3Widget3LineLyricsTest {
	@Test
	public void placedItShowsTheSongAndItsLinesAndItsButtonsDriveThePlayer() throws Exception {
		WidgetHome home = new WidgetHome();
		int widget = home.placeBeforeTheAppRuns(Alsong4By3Widget3LineLyrics.class);
		home.playFirstSong();
		home.checkLines(widget, R.id.Alsong4By3Widget3LineLyric1, R.id.Alsong4By3Widget3LineLyric2, R.id.Alsong4By3Widget3LineLyric3);
		home.checkButtons(widget, R.id.Alsong4By3Widget3LineTitle, R.id.Alsong4By3Widget3LinePrevButton, R.id.Alsong4By3Widget3LinePlayPauseButton,
				R.id.Alsong4By3Widget3LineNextButton, R.id.Alsong4By3Widget3LineLogo, R.id.Alsong4By3Widget3LineOption, 433, R.id.Alsong4By3Widget3LineBg);
		home.checkModeButtons(widget, R.id.Alsong4By3Widget3LineRepeatButton, R.id.Alsong4By3Widget3LineShuffleButton);
	}
}
