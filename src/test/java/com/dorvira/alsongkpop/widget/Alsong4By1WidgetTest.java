/*
 * Places an Alsong4By1Widget before the app runs and starts the first song. It passes WidgetHome
 * the widget's id with its title, control, logo, option and background view ids and the number 41,
 * then its repeat and shuffle button ids.
 */
package com.dorvira.alsongkpop.widget;

import com.dorvira.alsongkpop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class Alsong4By1WidgetTest {
	@Test
	public void placedItShowsTheSongAndItsButtonsDriveThePlayer() throws Exception {
		WidgetHome home = new WidgetHome();
		int widget = home.placeBeforeTheAppRuns(Alsong4By1Widget.class);
		home.playFirstSong();
		home.checkButtons(widget, R.id.Alsong4By1WidgetTitle, R.id.Alsong4By1WidgetPrevButton, R.id.Alsong4By1WidgetPlayPauseButton,
				R.id.Alsong4By1WidgetNextButton, R.id.Alsong4By1WidgetLogo, R.id.Alsong4By1WidgetOption, 41, R.id.Alsong4By1WidgetBg);
		home.checkModeButtons(widget, R.id.Alsong4By1WidgetRepeatButton, R.id.Alsong4By1WidgetShuffleButton);
	}
}
