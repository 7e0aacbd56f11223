/*
 * Receives the list built by a LoadSongsWithCallbackTask, on the UI thread.
 */
package com.dorvira.alsongkpop.ui.local;

import java.util.ArrayList;

interface ListResultCallback {
    public abstract void onResult(ArrayList result);
}
