/*
 * Full-screen help overlay for the player. It inflates the help layout, stretches its window to
 * fill the screen, adds the controller menu to its toolbar and closes on touch.
 */
package com.dorvira.alsongkpop.ui.musicplayer;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.ViewGroup.LayoutParams;

import com.dorvira.alsongkpop.R;

public class HelpActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.music_player_help);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		Toolbar toolbar = (Toolbar) findViewById(R.id.player_toolbar);
		toolbar.inflateMenu(R.menu.controller_menu);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that reaches the activity, including the first press, finishes it.
		finish();
		return super.onTouchEvent(event);
	}
}
