package com.dorvira.alsongkpop.service;

import android.widget.Toast;

import com.dorvira.alsongkpop.R;

final class ToastRunnable implements Runnable {
    final AlsongServiceKpop service;
    public Toast toast;
    String message;

    // 메인 스레드에서 돌아가야 하는 토스트.
    public ToastRunnable(AlsongServiceKpop service, String message) {
        this.service = service;
        this.toast = null;
        this.message = message;
        // Only the two network warning texts are recorded in pendingToasts; the match is on exact
        // text.
        if(service.getString(R.string.toast_want_bugs_network_on).compareTo(message) == 0 || service.getString(R.string.loading_network_block_text).compareTo(message) == 0) {
            service.pendingToasts.add(this);
        }

    }

    @Override
    public final void run() {
        this.toast = Toast.makeText(this.service.getApplicationContext(), this.message, Toast.LENGTH_SHORT);
        this.toast.show();
        // The last message moves into title before the new one is stored.
        this.service.mainHandler.title = this.service.mainHandler.text;
        this.service.mainHandler.text = this.message;

    }
}
