/*
 * Accepts any entry, file or folder, that is non-null, not hidden and readable by the app; used
 * when listing storage roots.
 */
package com.dorvira.alsongkpop.ui.setting;

import java.io.File;
import java.io.FileFilter;

class ReadableFileFilter implements FileFilter {
    final MediaScanFolderDialog owner;

    ReadableFileFilter(MediaScanFolderDialog owner) {
        this.owner = owner;
    }

    @Override
    public boolean accept(File f) {
        return f != null && !f.isHidden() && f.canRead();
    }
}
