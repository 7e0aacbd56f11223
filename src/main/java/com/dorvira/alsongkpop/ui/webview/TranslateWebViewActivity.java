/*
 * Opens a translation page for lyric text passed in the "lyric" intent extra. onCreate URL-encodes
 * the lyric into a mobile translate address. The target language is English when
 * AlsongUtils.getLanguageCode returns 0 and Indonesian otherwise. The activity then replaces the
 * commonWebView container with a new TranslateWebViewFragment carrying that address. onStart
 * clears the application's resumeOnStart flag and onStop sets it again.
 */
package com.dorvira.alsongkpop.ui.webview;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.WindowManager;

import com.dorvira.alsongkpop.AlsongAndroid;
import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.utils.AlsongUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class TranslateWebViewActivity
        extends FragmentActivity {
    private String lyric;
    private TranslateWebViewFragment fragment;
    private Toolbar toolbar;

    /**
     * Finishes straight away instead of popping the fragment transaction that onCreate added to
     * the back stack.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);

        this.fragment = ((TranslateWebViewFragment) getSupportFragmentManager().findFragmentById(R.id.commonWebView));
        this.lyric = getIntent().getStringExtra("lyric");

        TranslateWebViewFragment newFragment = new TranslateWebViewFragment();
        Bundle arguments = new Bundle();

        try {
            // With a null or empty lyric, the new fragment gets no arguments at all.
            if (lyric != null && lyric.length() > 0) {
                // Both clauses hold only for API level 16, which alone gets the http address;
                // every other level uses https.
                if ((Build.VERSION.SDK_INT == 16) || ((16 <= Build.VERSION.SDK_INT) && (Build.VERSION.SDK_INT < 17))) {
                    if (AlsongUtils.getLanguageCode(getApplicationContext()) == 0) {
                        // The "auto" segment leaves source-language detection to the service;
                        // URLEncoder turns "a b" into "a+b".
                        arguments.putString("url", "http://translate.google.com/m/translate#auto/en/" + URLEncoder.encode(this.lyric, "UTF-8"));
                    } else {
                        arguments.putString("url", "http://translate.google.com/m/translate#auto/id/" + URLEncoder.encode(this.lyric, "UTF-8"));
                    }
                } else if (AlsongUtils.getLanguageCode(getApplicationContext()) == 0) {
                    arguments.putString("url", "https://translate.google.com/m/translate#auto/en/" + URLEncoder.encode(lyric, "UTF-8"));
                } else {
                    arguments.putString("url", "https://translate.google.com/m/translate#auto/id/" + URLEncoder.encode(lyric, "UTF-8"));
                }
                newFragment.setArguments(arguments);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.commonWebView, newFragment);
        transaction.addToBackStack(null);
        transaction.commit();

        // setStatusBarColor only takes effect with this flag set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.status_bar));
        }

        toolbar = (Toolbar) findViewById(R.id.webview_toolbar);
        toolbar.setTitle(R.string.tab_list_item_translate);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        toolbar.setNavigationOnClickListener(new BackClickListener(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * resumeOnStart is false while this screen is started and true again once it stops.
     */
    @Override
    protected void onStart() {
        super.onStart();
        ((AlsongAndroid) getApplicationContext()).resumeOnStart = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        ((AlsongAndroid) getApplicationContext()).resumeOnStart = true;
    }
}
