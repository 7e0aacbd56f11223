/*
 * Wraps a MusicElement as a list row of view type 0, the type FileNameTailAdapter binds as a song
 * row.
 */
package com.dorvira.alsongkpop.adapter;

import com.dorvira.alsongkpop.wrapper.MusicElement;

public final class MusicElementItem implements ListItem {
    public final MusicElement element;
    public MusicElementItem(MusicElement element) {
        this.element = element;
    }
    @Override
    public final int getViewType() {
        return 0;
    }
}
