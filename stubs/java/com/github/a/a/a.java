// Stand-in for the obfuscated com.github.a.a.a of android-support-v4-preferencefragment
// (PreferenceFragment for the support library's Fragment): a support Fragment that shows an
// android.preference.PreferenceScreen in a ListView and reports preference clicks to a(Preference).
package com.github.a.a;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * Shows the preference screen of a PreferenceManager made through f in a ListView built in code.
 * The screen is bound either in onActivityCreated or by a message to k. f sends tree clicks to
 * a(Preference), which answers false here. Stop, destroy and result events pass on through f.
 * Unlike the library's fragment, which inflates a layout and restores saved list state, this stub
 * builds a bare ListView and ignores the saved Bundle.
 */
public abstract class a extends Fragment implements f.OnPreferenceTreeClickListener {
    private static final int FIRST_REQUEST_CODE = 100;
    private static final int MSG_BIND_PREFERENCES = 1;

    // the PreferenceManager
    public PreferenceManager h_3;
    private ListView list;
    // havePrefs: a screen was set
    public boolean i;
    // initDone: the view is ready to bind
    public boolean j;
    // binds the screen to the list on MSG_BIND_PREFERENCES
    public Handler k = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_BIND_PREFERENCES) {
                bindPreferences();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        h_3 = f.newInstance(getActivity(), FIRST_REQUEST_CODE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(inflater.getContext());
        listView.setId(android.R.id.list);
        listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return listView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (i) {
            bindPreferences();
        }
        j = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        f.setOnPreferenceTreeClickListener(h_3, this);
    }

    @Override
    public void onStop() {
        super.onStop();
        f.dispatchActivityStop(h_3);
        f.setOnPreferenceTreeClickListener(h_3, null);
    }

    @Override
    public void onDestroyView() {
        list = null;
        k.removeMessages(MSG_BIND_PREFERENCES);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        f.dispatchActivityDestroy(h_3);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        f.dispatchActivityResult(h_3, requestCode, resultCode, data);
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        return a(preference);
    }

    // onPreferenceTreeClick, for subclasses
    public boolean a(Preference preference) {
        return false;
    }

    // findPreference
    public Preference a(String key) {
        if (h_3 == null) {
            return null;
        }
        return h_3.findPreference(key);
    }

    // getListView
    public ListView h() {
        if (list == null) {
            View root = getView();
            if (root == null) {
                throw new IllegalStateException("Content view not yet created");
            }
            View rawListView = root.findViewById(android.R.id.list);
            if (!(rawListView instanceof ListView)) {
                throw new RuntimeException("Content has view with id attribute 'android.R.id.list' that is not a ListView class");
            }
            list = (ListView) rawListView;
        }
        return list;
    }

    private void bindPreferences() {
        PreferenceScreen preferenceScreen = f.a(h_3);
        if (preferenceScreen != null) {
            preferenceScreen.bind(h());
        }
    }
}
