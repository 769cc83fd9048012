package com.gallara.rxlocal.ui.settings;

/**
 * A settings row with a title and the id its click is dispatched on.
 */
public class ListItemEntry implements ListItem {

    public String title;
    public int entryItemId;

    public ListItemEntry(String title, int entryItemId) {
        this.title = title;
        this.entryItemId = entryItemId;
    }

    @Override
    public boolean isHeader() {
        return false;
    }
}
