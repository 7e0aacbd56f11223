// Stand-in for material-dialogs' Theme: the light or dark look of a dialog. The skins name it by a
// string resource holding the constant's name (see v).
package com.afollestad.materialdialogs;

public enum Theme {
    LIGHT,
    DARK
}
