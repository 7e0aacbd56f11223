/*
 * Callback that receives a new vertical offset together with a duration for the change.
 */
package com.dorvira.alsongkpop.views;

public interface OnPositionChangeListener {
    void onOffsetChanged(int verticalOffset, int duration);
}
