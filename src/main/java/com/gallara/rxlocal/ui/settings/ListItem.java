package com.gallara.rxlocal.ui.settings;

/**
 * A row of the settings list: a header or an entry.
 */
public interface ListItem {
    boolean isHeader();
}
