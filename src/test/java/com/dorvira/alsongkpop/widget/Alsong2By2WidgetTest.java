/*
 * Places an Alsong2By2Widget before the app runs and starts the first song. It then gives
 * WidgetHome the widget's id with its title, control, logo, option and background view ids and the
 * number 22.
 */
package com.dorvira.alsongkpop.widget;

import com.dorvira.alsongkpop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class Alsong2By2WidgetTest {
	@Test
	public void placedItShowsTheSongAndItsButtonsDriveThePlayer() throws Exception {
		WidgetHome home = new WidgetHome();
		int widget = home.placeBeforeTheAppRuns(Alsong2By2Widget.class);
		home.playFirstSong();
		home.checkButtons(widget, R.id.Alsong2By2WidgetTitle, R.id.Alsong2By2WidgetPrevButton, R.id.Alsong2By2WidgetPlayPauseButton,
				R.id.Alsong2By2WidgetNextButton, R.id.Alsong2By2WidgetLogo, R.id.Alsong2By2WidgetOption, 22, R.id.Alsong2By2WidgetBg);
	}
}
