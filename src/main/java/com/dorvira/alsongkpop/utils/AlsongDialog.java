package com.dorvira.alsongkpop.utils;

import android.app.Dialog;
import android.content.Context;

import com.dorvira.alsongkpop.R;

/**
 * 알송 다이얼로그 클래스.<br>
 * 알송에서 사용하는 다이얼로그의 용도로 사용되며, <code>AlertBuilder</code>에서 생성이 된다.
 * 
 * @see AlertBuilder
 */
public final class AlsongDialog extends Dialog {
    /**
     * Every dialog built by AlertBuilder takes the R.style.Dialog theme through this constructor.
     */
    public AlsongDialog(Context context) {
        super(context, R.style.Dialog);
    }
}
