/*
 * Hosts a stack of child activities inside one tab. Each child is started through the
 * LocalActivityManager under a string id kept in navStack, and the top child's window is shown as
 * this group's content. Finishing a child pops its id and redisplays the one beneath, while back
 * and finishCurrent never finish the root. On the root, back first collapses an open toolbar
 * search and otherwise needs a second press within three seconds to close the group. Menu calls go
 * to the current child, and a media database listener makes the root invalidate its data and
 * notifies every Callback child.
 */
package com.dorvira.alsongkpop.ui.local;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.Toast;

import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.broadcastreceiver.AlsongMediaDBUpdatedListener;
import com.dorvira.alsongkpop.broadcastreceiver.listener.MediaDbUpdatedListener;
import com.dorvira.alsongkpop.ui.AlsongTabActivity;
import com.dorvira.alsongkpop.ui.Callback;
import com.dorvira.alsongkpop.utils.AlsongUtils;

import java.util.ArrayList;

public abstract class AbstractNavigateGroup extends ActivityGroup implements MediaDbUpdatedListener {

    /**
     * Raw list of child ids with the root first; it is created on the first successful
     * startChildActivity, so getStackSize counts null as empty, but onMediaDbUpdated and
     * finishFromChild read it directly and need it non-null and non-empty.
     */
    public ArrayList navStack;

    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * always shows the toast.
     */
    private long lastBackPressTime;
    private AlsongMediaDBUpdatedListener mediaDbListener = null;

    public int tabIndex = 0;

    private SharedPreferences preferences = null;

    /**
     * Set elsewhere in the package; onPause dismisses it if it is showing and drops the reference.
     */
    Dialog dialog = null;

    public final int getStackSize() {
        return (navStack != null) ? navStack.size() : 0;
    }

    public final void startChildActivity(String Id, Intent intent) {
        // CLEAR_TOP and SINGLE_TOP are added to the caller's own intent object; the id is pushed
        // and the window shown only when startActivity returns a window.
        Window window = getLocalActivityManager().startActivity(
                Id,
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP));

        if (window != null) {
            if (navStack == null) {
                navStack = new ArrayList();
            }

            navStack.add(Id);
            setContentView(window.getDecorView());
        }

    }

    public final void finishCurrent() {
        // The child is finished only when it sits above the root; its id is popped later in
        // finishFromChild, which the child's finish reaches through this group.
        if (getStackSize() > 1) {
            getLocalActivityManager()
                    .getCurrentActivity().finish();

        }
    }


    @Override
    public final void onMediaDbUpdated() {
        LocalActivityManager localActivityManager = getLocalActivityManager();
        String firstActivityId = (String) navStack.get(0);
        // The root entry's activity gets invalidateData when it is an AbstractTabActivity; then
        // every stacked activity that implements Callback, the root included, gets onFinished.
        if (localActivityManager.getActivity(firstActivityId) instanceof AbstractTabActivity) {
            ((AbstractTabActivity) localActivityManager.getActivity(firstActivityId)).invalidateData();
        }
        for (Object key : navStack) {
            Activity activity = getLocalActivityManager().getActivity((String) key);
            if (activity instanceof Callback) {
                ((Callback) activity).onFinished();
            }
        }
    }

    @Override
    public void finishFromChild(Activity child) {
        LocalActivityManager localActivityManager = getLocalActivityManager();

        // index points at the top entry; with one entry the root id is simply dropped and nothing
        // is redisplayed. Example: with stack [A, B], index 1 removes B, and A is then started
        // again under its id with its own intent, so its window becomes the content. super is not
        // called, so the group itself stays open.
        int index = navStack.size() - 1;
        if (index <= 0) {
            navStack.remove(index);
        } else {
            localActivityManager.destroyActivity((String) navStack.remove(index), true);
            Activity top = localActivityManager.getActivity(
                    (String) navStack.get(--index));

            if (top != null) {
                Intent intent = top.getIntent();
                if (intent != null) {
                    Window newWindow = localActivityManager.startActivity(
                            (String) navStack.get(index), intent);
                    setContentView(newWindow.getDecorView());
                }
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results sent to this group reach the current child by replacing its intent, with
        // resultCode added as an extra; results without data are not passed on.
        if (data != null) {
            Activity current = getLocalActivityManager().getCurrentActivity();
            data.putExtra("resultCode", resultCode);
            current.setIntent(data);
        }
    }

    @Override
    public void onBackPressed() {
        if (getStackSize() > 1) {
            getLocalActivityManager().getCurrentActivity().finish();
        } else {
            // Collapse an expanded search view in the main toolbar first
            Boolean consumed = false;
            // Walks up from this group to the first activity whose layout holds the main toolbar.
            Toolbar toolbar = null;
            Activity activity = AbstractNavigateGroup.this;
            while (toolbar == null && activity != null) {
                toolbar = (Toolbar) activity.findViewById(R.id.main_toolbar);
                if (toolbar == null) {
                    activity = activity.getParent();
                }
            }
            if (toolbar != null && toolbar.getMenu() != null) {
                MenuItem searchItem =
                        toolbar.getMenu().findItem(R.id.action_search);
                if (searchItem != null) {
                    SearchView searchView =
                            (SearchView) MenuItemCompat.getActionView(searchItem);
                    if (searchView != null && !searchView.isIconified()) {
                        searchView.setQuery("", false);
                        searchView.setIconified(true);
                        consumed = true;
                    }
                }
            }

            if (!consumed) {
                // Example: a press at t=10000 shows the toast and stores 10000; a press at 12000
                // gives 2000 < 3000 and finishes; a press at 14000 gives 4000, which shows the
                // toast again and resets the time.
                final long PRESS_DURATION = 3000;  // 3 seconds
                final long now = System.currentTimeMillis();
                if (now - lastBackPressTime < PRESS_DURATION) {
                    finish();
                } else {
                    // The toast uses the parent activity as its context.
                    Toast.makeText(AbstractNavigateGroup.this.getParent(),
                            R.string.final_alert_body, Toast.LENGTH_LONG).show();
                    lastBackPressTime = now;
                }
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (preferences == null) {
            preferences = AlsongUtils.getPreferences(this);
        }

        // Created only once, with this group passed as both arguments; onDestroy unregisters it
        // and clears the field.
        if (mediaDbListener == null) {
            mediaDbListener = new AlsongMediaDBUpdatedListener(this, this);
        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Menu creation, selection and preparation all go to the child shown now, so
        // getCurrentActivity must not be null when they run.
        return getLocalActivityManager().getCurrentActivity().onCreateOptionsMenu(menu);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaDbListener != null) {
            mediaDbListener.unregister(this);
            mediaDbListener = null;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The menu key goes to the nearest AlsongTabActivity ancestor, if there is one, and is
        // still passed to super afterwards.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            Activity parent = getParent();
            while (parent != null) {
                if (parent instanceof AlsongTabActivity) {
                    AlsongTabActivity tabActivity =
                            (AlsongTabActivity) parent;
                    tabActivity.openPopupMenu();

                    break;
                }
                parent = parent.getParent();
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        return getLocalActivityManager().getCurrentActivity()
                .onMenuItemSelected(featureId, item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any open dialog is closed when the group pauses, and the field is cleared.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        getLocalActivityManager().getCurrentActivity().onPrepareOptionsMenu(menu);
        // The child's result is ignored, and returning true lets the menu be shown.
        return true;
    }

}
