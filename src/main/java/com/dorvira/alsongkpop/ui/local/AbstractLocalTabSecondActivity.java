/*
 * Base for a second-level screen inside a local tab. It finds the same shared toolbars and tab
 * views as the root screen by walking up its parent activities. On resume it hides the main
 * toolbar and tab strip, then shows the second toolbar with this screen's title. The title is
 * stored so it can be reapplied on each resume, and the screen closes itself when a refresh finds
 * its list empty.
 */
package com.dorvira.alsongkpop.ui.local;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.skin.SkinManager;
import com.dorvira.alsongkpop.utils.AlsongUtils;

public abstract class AbstractLocalTabSecondActivity
        extends AbstractTabActivity {

    /**
     * Last title passed to setToolbarTitle; it is stored only when secondToolbar exists and is
     * reapplied in onResume, because the toolbar is shared with other screens.
     */
    private String title;

    Toolbar mainToolbar;
    Toolbar secondToolbar;

    View localTabView;
    View localTabLineView;

    /**
     * Final, so subclasses cannot replace it; after the base theme it skins the optional
     * DefaultCategoryTextView with skin drawable 20 and color 8.
     */
    @Override
    public final void applyTheme(SkinManager skinManager) {
        super.applyTheme(skinManager);
        TextView textView = (TextView) findViewById(R.id.DefaultCategoryTextView);
        if (textView != null) {
            AlsongUtils.setBackground(textView, skinManager.getDrawable(20));
            textView.setTextColor(skinManager.getColor(8));
        }
    }


    /**
     * A null title shows as empty text; if the toolbar was not found, the title is neither shown
     * nor stored.
     */
    protected final void setToolbarTitle(String title) {
        if (secondToolbar != null) {
            secondToolbar.setTitle(title != null ? title : "");
            this.title = title;
        }
    }


    @Override
    protected void refreshView() {
        // An empty adapter finishes this screen rather than showing an empty list; listAdapter
        // comes from AbstractTabActivity and must be set before any refresh.
        if (listAdapter.getCount() == 0) {
            finish();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Look up the toolbars and tab views in the enclosing activities
        Activity parentActivity = getParent();
        // Same lookup as the root screen: it stops once mainToolbar and localTabView are both
        // found or the chain ends.
        while (parentActivity != null
                && (mainToolbar == null || localTabView == null)) {

            if (mainToolbar == null) {
                mainToolbar = (Toolbar)
                        parentActivity.findViewById(R.id.main_toolbar);
                if (mainToolbar != null) {
                    secondToolbar =
                            (Toolbar) parentActivity.findViewById(R.id.second_toolbar);
                }
            }
            if (localTabView == null) {
                localTabView = parentActivity.findViewById(R.id.local_tab);
            }
            if (localTabLineView == null) {
                localTabLineView = parentActivity.findViewById(R.id.local_tab_line);
            }
            parentActivity = parentActivity.getParent();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (mainToolbar != null) {
            mainToolbar.setVisibility(View.GONE);
        }
        if (secondToolbar != null) {
            secondToolbar.setVisibility(View.VISIBLE);
            // The title is reapplied because the second toolbar is shared.
            secondToolbar.setTitle(title != null ? title : "");
        }
        if (localTabView != null) {
            localTabView.setVisibility(View.GONE);
        }
        if (localTabLineView != null) {
            localTabLineView.setVisibility(View.GONE);
        }
    }

}
