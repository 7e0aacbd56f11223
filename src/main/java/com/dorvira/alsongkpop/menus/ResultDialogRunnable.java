/*
 * Shows the outcome of a tweet send on the tweet page unless the page is already destroyed. It
 * dismisses the sending dialog, clears sendThread, and picks one dialog by failureType.
 */
package com.dorvira.alsongkpop.menus;

final class ResultDialogRunnable implements Runnable {
    final TwitSongInfoPage page;

    ResultDialogRunnable(TwitSongInfoPage page) {
        this.page = page;
    }

    public final void run() {
        if (!page.destroyed) {
            page.sendingDialog.dismiss();
            page.sendThread = null;
            // -1 shows success; 1, 2, 4, 8 and 16 show the network, account, rate-limit,
            // update-limit and other-failure dialogs; 32 and 64 show the Wi-Fi and mobile-data
            // dialogs. Any other value, such as 0, shows no dialog.
            switch (page.failureType) {
                case -1: {
                    page.successDialog.show();
                    break;
                }

                case 1:
                    page.networkFailedDialog.show();
                    break;

                case 32:
                    page.wifiDialog.show();
                    break;

                case 64:
                    page.mobileDataDialog.show();
                    break;

                case 4:
                    page.rateLimitDialog.show();
                    break;

                case 8:
                    page.updateLimitDialog.show();
                    break;

                case 2:
                    page.accountFailedDialog.show();
                    break;

                case 16:
                    page.otherFailedDialog.show();
                    break;
            }
        }
    }
}
