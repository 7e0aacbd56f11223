// Stand-in for material-dialogs' obfuscated j, the list callback: reports the picked item's view
// and index.
package com.afollestad.materialdialogs;

import android.view.View;

public interface j {
    void a(c dialog, View itemView, int which);
}
