/*
 * Mutable holder that groups a tab's view, its Fragment and its title; all fields are public and
 * set by the constructor.
 */
package com.dorvira.alsongkpop.views;

import android.support.v4.app.Fragment;
import android.view.View;

public final class TabInfo {
    public TabInfo(View view, Fragment fragment, String title) {
        this.view = view;
        this.fragment = fragment;
        this.title = title;
    }

    public Fragment fragment;
    public String title;
    public View view;
}
