/*
 * Routes a share request according to the isTwitterValid preference. If the flag is set, it points
 * the incoming intent at TwitSongInfoPage, starts it and finishes. Otherwise it opens
 * SettingMainActivity at goFragment 3 for a result. When that screen returns, it checks the flag
 * again and opens the page only if an account is now valid. Because the same intent object is
 * reused, its extras, such as currentSong, go along to whichever screen opens.
 */
package com.dorvira.alsongkpop.menus;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.dorvira.alsongkpop.AlsongAndroid;
import com.dorvira.alsongkpop.ui.setting.SettingMainActivity;
import com.dorvira.alsongkpop.utils.AlsongUtils;

public class TwitSongInfoSwitch extends Activity {
    private SharedPreferences prefs;

    @Override
    /* Return value of startActivityForResult */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode and resultCode are ignored, so only the stored flag decides, even if the
        // settings screen was left with back.
        if (prefs.getBoolean("isTwitterValid", false)) {
            Intent intent = getIntent();
            intent.setClass(this, TwitSongInfoPage.class);
            startActivity(intent);
        }
        // The switch finishes in both cases, so it never stays on the back stack.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = AlsongUtils.getPreferences(this);
        Intent intent = getIntent();

        if (prefs.getBoolean("isTwitterValid", false)) {
            intent.setClass(this, TwitSongInfoPage.class);
            startActivity(intent);
            finish();
        } else {
            intent.setClass(this, SettingMainActivity.class);
            intent.putExtra("goFragment", 3);
            // The request code 1 is not checked when the result arrives.
            startActivityForResult(intent, 1);
        }
    }


    @Override
    protected void onStart() {
        // Keeps the AlsongAndroid application's start and stop notifications paired with this
        // activity's lifecycle.
        super.onStart();
        ((AlsongAndroid)this.getApplicationContext()).onActivityStarted();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ((AlsongAndroid)this.getApplicationContext()).onActivityStopped();

    }
}
