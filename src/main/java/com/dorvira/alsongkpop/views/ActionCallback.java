/*
 * Single-method callback interface; implementers run their action when onAction is called.
 */
package com.dorvira.alsongkpop.views;

public interface ActionCallback {
    void onAction();
}
