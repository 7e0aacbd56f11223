/*
 * Click listener that closes SelectItemsForAdd by calling finish, without setting a result.
 */
package com.dorvira.alsongkpop.menus;

import android.view.View;

final class CloseClickListener
    implements android.view.View.OnClickListener
{
    final SelectItemsForAdd activity;

    CloseClickListener(SelectItemsForAdd selectitemsforadd)
    {
        activity = selectitemsforadd;
    }

    @Override
    public final void onClick(View view)
    {
        activity.finish();
    }
}
