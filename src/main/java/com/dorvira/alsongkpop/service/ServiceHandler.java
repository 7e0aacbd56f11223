package com.dorvira.alsongkpop.service;

import android.os.Handler;

// 메인 스레드 핸들러. 마지막 두 토스트 메시지를 기억한다.
final class ServiceHandler extends Handler {
    final AlsongServiceKpop service;
    public String title;
    public String text;

    ServiceHandler(AlsongServiceKpop service) {
        this.service = service;
        this.title = "";
        this.text = "";
    }
}
