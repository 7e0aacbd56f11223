/*
 * Orders folder entries alphabetically by their file's own name, ignoring case; ScanFoldersTask
 * uses it to sort the list of all folders.
 */
package com.dorvira.alsongkpop.ui.setting;

import java.util.Comparator;

final class FileNameComparator implements Comparator {
    @Override
    public final int compare(Object lhs, Object rhs) {
        FolderEntry file1 = (FolderEntry) lhs;
        FolderEntry file2 = (FolderEntry) rhs;
        return file1.file.getName().compareToIgnoreCase(file2.file.getName());
    }
}
