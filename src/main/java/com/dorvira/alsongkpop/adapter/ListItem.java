/*
 * Row model that reports which view type number its row uses.
 */
package com.dorvira.alsongkpop.adapter;

public interface ListItem {
    int getViewType();
}
