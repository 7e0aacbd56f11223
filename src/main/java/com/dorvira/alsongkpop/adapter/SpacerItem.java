/*
 * List row model of view type 2 that holds no data of its own.
 */
package com.dorvira.alsongkpop.adapter;

public final class SpacerItem implements ListItem {
    @Override
    public final int getViewType() {
        return 2;
    }
}
