/*
 * Base for the root screen of a local-library tab. In onCreate it walks up its parent activities
 * to find the shared toolbars and tab strip. Each onResume shows the main toolbar, hides the
 * second one and shows the tab views. Each resume also records whether the app has a screen name,
 * and refreshView uses that flag to ask the enclosing AlsongLocalTabActivity to filter its tab
 * counts.
 */
package com.dorvira.alsongkpop.ui.local;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.dorvira.alsongkpop.AlsongAndroid;
import com.dorvira.alsongkpop.R;

public abstract class AbstractLocalTabFirstActivity extends AbstractTabActivity
        implements TextWatcher {

    /**
     * Set in onCreate from getApplication; onResume and refreshView use it without a null check,
     * so they rely on onCreate having run first.
     */
    AlsongAndroid app = null;

    /**
     * Holds app.hasScreenName() as of the last onResume, or true once LocalTabHandler applies a
     * typed query; it is false until then, so refreshView does nothing before the first resume.
     */
    boolean refreshPending = false;

    Toolbar mainToolbar;
    Toolbar secondToolbar;

    View localTabView;
    View localTabLineView;

    /**
     * The three TextWatcher callbacks are empty here, so a subclass overrides only the ones it
     * needs.
     */
    public void afterTextChanged(Editable editable) {
    }

    @Override
    protected void refreshView() {
        if (refreshPending) {
            Activity parentActivity = getParent();
            if (parentActivity != null) {
                // The cast assumes the direct parent is an AlsongLocalTabActivity; any other
                // parent type throws ClassCastException.
                AlsongLocalTabActivity parentTabActivity =
                        (AlsongLocalTabActivity) parentActivity;
                parentTabActivity.filterTabCounts(app.getScreenName());
            }
        }
    }

    public void beforeTextChanged(CharSequence s, int start,
                                  int count, int after) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        app = (AlsongAndroid) getApplication();

        // Look up the toolbars and tab views in the enclosing activities
        Activity parentActivity = getParent();
        // The walk stops at the top of the chain or once both mainToolbar and localTabView are
        // found; localTabLineView never keeps it going, so it is found only in ancestors visited
        // before that point.
        while (parentActivity != null
                && (mainToolbar == null || localTabView == null)) {

            if (mainToolbar == null) {
                mainToolbar = (Toolbar)
                        parentActivity.findViewById(R.id.main_toolbar);
                if (mainToolbar != null) {
                    // secondToolbar is taken only from the same ancestor that holds mainToolbar.
                    secondToolbar =
                            (Toolbar) parentActivity.findViewById(R.id.second_toolbar);
                }
            }
            if (localTabView == null) {
                localTabView = parentActivity.findViewById(R.id.local_tab);
            }
            if (localTabLineView == null) {
                localTabLineView = parentActivity.findViewById(R.id.local_tab_line);
            }
            parentActivity = parentActivity.getParent();
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // The flag is set before requestReload, so any refreshView that follows reads this
        // resume's value.
        if (app.hasScreenName()) {
            refreshPending = true;
        } else {
            refreshPending = false;
        }
        requestReload();

        // Each view may be null if the walk in onCreate did not find it; this layout is the
        // reverse of the second-level screens, which hide the main toolbar and tab views.
        if (mainToolbar != null) {
            mainToolbar.setVisibility(View.VISIBLE);
        }
        if (secondToolbar != null) {
            secondToolbar.setVisibility(View.GONE);
        }
        if (localTabView != null) {
            localTabView.setVisibility(View.VISIBLE);
        }
        if (localTabLineView != null) {
            localTabLineView.setVisibility(View.VISIBLE);
        }

    }

    public void onTextChanged(CharSequence s, int start,
                              int before, int count) {
    }

}
