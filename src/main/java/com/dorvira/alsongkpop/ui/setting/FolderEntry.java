/*
 * One folder row: the folder, whether it came from an extra storage root, and whether it changed
 * since the last scan.
 */
package com.dorvira.alsongkpop.ui.setting;

import java.io.File;

class FolderEntry {
    File file;

    boolean external;

    boolean isNew;

    public FolderEntry(File file, boolean external, boolean isNew) {
        this.file = file;
        this.external = external;
        this.isNew = isNew;
    }
}
