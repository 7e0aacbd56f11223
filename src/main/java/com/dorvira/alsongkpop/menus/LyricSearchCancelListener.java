/*
 * Cancels the lyric search page by returning RESULT_OK (-1) with isOkay false and isFromAlsongHome
 * true. The caller must therefore tell a cancel from a success by the isOkay extra, not by the
 * result code.
 */
package com.dorvira.alsongkpop.menus;

import android.content.Intent;
import android.view.View;

final class LyricSearchCancelListener implements View.OnClickListener {
    final AlsongSearchLyricPage page;

    LyricSearchCancelListener(AlsongSearchLyricPage page) {
        this.page = page;
    }

    public final void onClick(View view) {
        Intent intent = new Intent();
        intent.putExtra("isOkay", false);
        intent.putExtra("isFromAlsongHome", true);
        page.setResult(-1, intent);
        page.finish();
    }
}
