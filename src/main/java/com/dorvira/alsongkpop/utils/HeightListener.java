/*
 * Callback that receives the probe view's height each time the watched layout changes.
 */
package com.dorvira.alsongkpop.utils;

public abstract interface HeightListener {
    public abstract void onHeightChanged(int i);
}
