/*
 * List row model of view type 1 that carries one text string.
 */
package com.dorvira.alsongkpop.adapter;

public final class TextItem implements ListItem {
    public final String text;
    public TextItem(String text) {
        this.text = text;
    }
    @Override
    public final int getViewType() {
        return 1;
    }
}
