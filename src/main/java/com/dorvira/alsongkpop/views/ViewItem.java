/*
 * Plain holder of a view, its container, a tag object and a selected flag; it can be constructed
 * only within this package.
 */
package com.dorvira.alsongkpop.views;

import android.view.View;
import android.view.ViewGroup;

public final class ViewItem {
    public boolean selected;
    public Object tag;
    public View view;
    public ViewGroup container;

    ViewItem() {}
}
