/*
 * Shows the local playlists screen inside a nested tab activity, with three built-in entries
 * (recently added, recently played, most played) ahead of the user's own playlists. A
 * PlaylistLoadTask is started on resume, once recentManager is set, and again after a rename;
 * addDefaultPlaylists builds the three built-in rows from the music database and the recent-play
 * map. A tap opens the second-level playlist activity through the parent navigation group, while a
 * long tap or index change opens an item menu whose kind depends on whether the row is built-in.
 * The add and rename dialogs share the playlistEdit and positiveButton fields, and the focused
 * view is kept so the soft keyboard can be hidden later. The playback service is bound in onCreate
 * and unbound in onDestroy.
 */
package com.dorvira.alsongkpop.ui.playlist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.dorvira.alsongkpop.AlsongAndroid;
import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.db.PlaylistDatabase;
import com.dorvira.alsongkpop.recent.RecentMusic;
import com.dorvira.alsongkpop.recent.RecentMusicManager;
import com.dorvira.alsongkpop.adapter.PlaylistAdapter;
import com.dorvira.alsongkpop.library.MusicDatabase;
import com.dorvira.alsongkpop.service.AlsongServiceKpop;
import com.dorvira.alsongkpop.skin.SkinManager;
import com.dorvira.alsongkpop.ui.SortManager;
import com.dorvira.alsongkpop.ui.SortType;
import com.dorvira.alsongkpop.ui.listener.IndexListener;
import com.dorvira.alsongkpop.ui.local.AbstractNavigateGroup;
import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.wrapper.PlaylistElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class Playlist_Local_FirstActivity extends AbstractPlaylistActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, IndexListener {

    View emptyView;

    //VIEW
    ListView listView;
    LinearLayout addButton;



    Toolbar mainToolbar;
    Toolbar secondToolbar;

    private TextView noResultView;
    private ImageView addButtonIcon;
    private TextView addButtonText;
    private ImageView addButtonSeparator;

    LinearLayout progressView;
    /**
     * Edit field of whichever add or rename dialog was built last; both dialogs reassign it.
     */
    EditText playlistEdit;

    /**
     * Positive button of the dialog built last, shared the same way as playlistEdit.
     */
    View positiveButton;

    ArrayList<PlaylistElement> playlists;
    private String title;

    PlaylistDatabase playlistDatabase = null;

    private InputMethodManager inputMethodManager = null;
    /**
     * View that last got focus through showKeyboardFor; hideKeyboard always clears it back to
     * null.
     */
    private View focusedView = null;

    /**
     * Bound through the application context in onCreate and unbound in onDestroy, only when
     * the bind request was accepted.
     */
    private PlaylistServiceConnection serviceConnection;
    boolean serviceBound;
    /**
     * Result of bindService, so onDestroy unbinds only a connection that was actually accepted.
     */
    private boolean bindRequested;

    PlaylistLoadTask loadTask;
    MaterialDialog addDialog = null;
    MaterialDialog renameDialog = null;
    PlaylistAdapter adapter = null;
    int selectedIndex = 0;
    /**
     * order_num for the next new playlist; PlaylistCursorHandler sets it one past the last row's.
     */
    int playlistOrder;

    /**
     * Not assigned in this class; while it is null onResume starts no load, and
     * addDefaultPlaylists reads its recentMap.
     */
    RecentMusicManager recentManager = null;
    private SharedPreferences prefs = null;

    private void showItemDialog(int type, String title, AdapterView.OnItemClickListener listener) {
        Activity parent = getParent();

        // The dialog is built on the grandparent activity, so with no parent there is no context
        // to build it on.
        if(parent == null)
            return;
        SkinManager skinManager = SkinManager.getInstance();
        MaterialDialog dialog = new MaterialDialog.Builder(parent.getParent())
                .a(title).a().g(skinManager.getResourceId(71)).h(skinManager.getColor(52)).a(Theme.valueOf(this.getString(skinManager.getResourceId(3))))
                .a(AlsongUtils.createMenuAdapter(parent.getParent(), type)).i(skinManager.getColor(53)).a(new FirstActivityItemClickCallback(this, listener)).h();
        // Sets a bottom margin on the dialog's title frame and, below, on its list, overriding the
        // dialog's default spacing.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) dialog.a().getLayoutParams();
        int bottomMargin = (int) getResources().getDimension(R.dimen.md_list_title_frame_margin_bottom);
        params.setMargins(0, 0, 0, bottomMargin);

        // A long playlist name stays on one line and ends in an ellipsis instead of wrapping the
        // title.
        TextView titleView = (TextView) dialog.a().findViewById(R.id.title);
        titleView.setTextColor(getResources().getColor(R.color.material_dialog_title));
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);

        params = (ViewGroup.MarginLayoutParams) dialog.getListView().getLayoutParams();
        bottomMargin = (int) getResources().getDimension(R.dimen.md_listitem_margin_bottom);
        params.setMargins(0, 0, 0, bottomMargin);
        dialog.show();
    }

    private void showKeyboardFor(View view) {
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        }

        // A view that already holds focus has its keyboard dismissed first, without forcing,
        // before focus moves to the new view.
        if (this.focusedView != null) {
            hideKeyboard(false);
        }

        this.focusedView = (View) view;
        this.focusedView.requestFocus();
        // SHOW_FORCED opens the keyboard even though the user has not touched the field yet.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    void showDeleteDialog(int position, PlaylistElement element) {
        Activity parent = getParent();
        SkinManager skinManager = SkinManager.getInstance();
        // Like showItemDialog, this builds on the grandparent activity, but it has no null check
        // on getParent().
        MaterialDialog dialog = new MaterialDialog.Builder(parent.getParent()).a(element.name).a()
                .h(skinManager.getColor(52)).a(Theme.valueOf(getString(skinManager.getResourceId(3)))).d().e()
                .b(skinManager.getColor(53)).c(R.string.msg_delete_playlist).e(R.string.final_alert_pos).f(R.string.final_alert_neg)
                .a(new DeletePlaylistCallback(this, position, element)).h();
        TextView titleView = (TextView) dialog.a().findViewById(R.id.title);
        titleView.setTextColor(getResources().getColor(R.color.material_dialog_title));
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        dialog.show();
    }

    void showRenameDialog(PlaylistElement element) {
        SkinManager skinManager = SkinManager.getInstance();
        renameDialog = new MaterialDialog.Builder(new ContextThemeWrapper(getParent(),
                R.style.Theme_Light_Dialog)).a(R.string.PlaylistTitleEditor_Header).a().h(skinManager.getColor(52))
                .a(Theme.valueOf(getString(skinManager.getResourceId(3)))).d().e()
                .a(R.layout.playlist_add_edittext, true).e(R.string.select_song_for_add_dialog_okay)
                .f(R.string.playlist_add_neg).a(new RenamePlaylistCallback(this, element)).h();
        // Tapping outside does not close the dialog, so a half-typed name is not lost by accident.
        renameDialog.setCanceledOnTouchOutside(false);
        positiveButton = renameDialog.a(DialogAction.POSITIVE);
        playlistEdit = (EditText) renameDialog.b().findViewById(R.id.PlaylistAddEdittext);
        playlistEdit.setTextColor(skinManager.getColor(56));
        playlistEdit.setBackgroundResource(R.drawable.btn_dialog_edit_underline);
        // Starts from the current name with the cursor at its end, so the user can append or
        // backspace at once.
        playlistEdit.setText(element.name);
        playlistEdit.setSelection(element.name.length());
        playlistEdit.addTextChangedListener(new RenameTextWatcher(this));
        renameDialog.show();
        showKeyboardFor(renameDialog.b().findViewById(R.id.PlaylistAddEdittext));
        // stays disabled until the name is edited
        positiveButton.setEnabled(false);
    }

    /**
     * Reloads the list after a rename, so a list sorted by title puts the playlist in its new
     * place.
     */
    void onPlaylistRenamed() {
        // A new task is needed on each call, because an AsyncTask instance can run only once.
        loadTask = new PlaylistLoadTask(this);
        // From Honeycomb on, the task runs on the app's own executor; older versions use the
        // default execute().
        if (Build.VERSION_CODES.HONEYCOMB <= Build.VERSION.SDK_INT) {
            AlsongAndroid app = (AlsongAndroid) getApplicationContext();
            loadTask.executeOnExecutor(app.getExecutor(), (Void[]) null);
        } else {
            loadTask.execute();
        }
    }

    void addDefaultPlaylists(ArrayList list) {
        // 1296000000 ms = 15 days
        PlaylistElement recentAdded = new PlaylistElement();
        recentAdded.name = getString(R.string.playlist_recent_added);
        recentAdded.order = 1;
        // Counts songs added in the last 15 days and caps the count at 500, so 620 new songs show
        // as 500.
        int addedCount = MusicDatabase.getInstance(this).countAddedSince(System.currentTimeMillis() - 1296000000L);
        recentAdded.count = addedCount > 500 ? 500 : addedCount;
        // Inserting at indices 0, 1 and 2 moves every user playlist to index 3 or later, which the
        // position checks in onItemClick, onItemLongClick and onIndexChanged rely on.
        list.add(0, recentAdded);

        PlaylistElement recentPlayed = new PlaylistElement();
        recentPlayed.name = getString(R.string.playlist_recent_played);
        recentPlayed.order = 2;
        Set set = recentManager.recentMap.entrySet();
        long currentTimeMillis = System.currentTimeMillis();
        Iterator iterator = set.iterator();
        int playedCount = 0;
        while (iterator.hasNext()) {
            // An entry counts when its last play time falls within the last 15 days; an entry
            // played 20 days ago has time below now minus 15 days and is skipped.
            if (currentTimeMillis - 1296000000L
                    < ((RecentMusic) ((Map.Entry) iterator.next()).getValue()).time) {
                playedCount++;
            }
        }
        recentPlayed.count = playedCount > 500 ? 500 : playedCount;
        list.add(1, recentPlayed);

        PlaylistElement manyPlayed = new PlaylistElement();
        manyPlayed.name = getString(R.string.playlist_many_played);
        manyPlayed.order = 3;
        int manyPlayedCount = 0;
        for (Map.Entry entry : (Set<Map.Entry>) recentManager.recentMap.entrySet()) {
            // Songs played three or more times count as most played, capped at 100, so 140 such
            // songs show as 100.
            if (((RecentMusic) entry.getValue()).count >= 3) {
                manyPlayedCount++;
            }
        }
        manyPlayed.count = manyPlayedCount > 100 ? 100 : manyPlayedCount;
        list.add(2, manyPlayed);
    }

    void hideKeyboard(boolean forceRemove) {
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        }
        if (Build.VERSION_CODES.JELLY_BEAN <= Build.VERSION.SDK_INT && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {

            if (focusedView != null) {
                if (forceRemove) {
                    focusedView.clearFocus();
                    inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
                }
            }
        } else {
            if (focusedView != null) {
                if (forceRemove || inputMethodManager.isAcceptingText()) {
                    focusedView.clearFocus();
                    inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
                }
            }
        }

        // Focus is always forgotten here, whether or not the keyboard was hidden.
        focusedView = null;
    }

    void showAddDialog() {
        SkinManager skinManager = SkinManager.getInstance();
        addDialog = new MaterialDialog.Builder(new ContextThemeWrapper(getParent(),
                R.style.Theme_Light_Dialog)).a(R.string.playlist_add_title).a().h(skinManager.getColor(52)).d().e()
                .a(R.layout.playlist_add_edittext_lollipop, true).e(R.string.select_song_for_add_dialog_okay)
                .f(R.string.playlist_add_neg).a(Theme.valueOf(getString(skinManager.getResourceId(3))))
                .a(new AddPlaylistCallback(this)).h();
        // Tapping outside does not close the dialog, as in the rename dialog.
        addDialog.setCanceledOnTouchOutside(false);
        positiveButton = addDialog.a(DialogAction.POSITIVE);
        playlistEdit = (EditText) addDialog.b().findViewById(R.id.PlaylistAddEdittext);
        playlistEdit.setTextColor(skinManager.getColor(56));
        playlistEdit.setBackgroundResource(R.drawable.btn_dialog_edit_underline);
        playlistEdit.addTextChangedListener(new AddPlaylistTextWatcher(this));
        // Unlike showRenameDialog, the keyboard is requested here before the dialog is shown.
        showKeyboardFor(addDialog.b().findViewById(R.id.PlaylistAddEdittext));
        addDialog.show();
        // stays disabled until a name is entered
        positiveButton.setEnabled(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        Log.d("cjw", "onActivityResult");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTheme(R.style.alsongTheme);
        // The toolbars are looked up further down, only after this layout is set.
        setContentView(R.layout.playlist_local_first);

        playlists = new ArrayList<PlaylistElement>();
        title = getString(R.string.playlist_local);
        playlistDatabase = PlaylistDatabase.getInstance(this);

        emptyView = findViewById(R.id.playListEmptyContainer);
        //LIST VIEW
        listView = (ListView) findViewById(R.id.TabListView);

        addButton = (LinearLayout)findViewById(R.id.addButton);
        addButton.setOnClickListener(addClickListener);
        addButtonIcon = (ImageView)findViewById(R.id.iconAddButton);
        addButtonText = (TextView)findViewById(R.id.textAddButton);
        noResultView = (TextView)findViewById(R.id.tvNoResultView);
        addButtonSeparator = (ImageView)findViewById(R.id.addbutton_seperator);
        progressView = (LinearLayout) findViewById(R.id.TabLoadingView);

        listView.setOnItemLongClickListener(this);
        listView.setOnItemClickListener(this);

        serviceConnection = new PlaylistServiceConnection(this);
        Intent serviceIntent = new Intent(getApplicationContext(), AlsongServiceKpop.class);
        // Binding goes through the application context, so onDestroy must unbind through that same
        // context.
        bindRequested = getApplicationContext().bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);

        mainToolbar = null;
        secondToolbar = null;
        Activity parent = getParent();
        // Walks up the parent chain until one activity holds a main toolbar; the second toolbar is
        // taken from that same activity. If none has one, both stay null, which onResume checks
        // for.
        while (parent != null && mainToolbar == null) {
            mainToolbar = (Toolbar) parent.findViewById(R.id.main_toolbar);
            if (mainToolbar != null) {
                secondToolbar = (Toolbar) parent.findViewById(R.id.second_toolbar);
            } else {
                parent = parent.getParent();
            }
        }

        if (prefs == null) {
            prefs = AlsongUtils.getPreferences(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (addDialog != null && addDialog.isShowing()) {
            addDialog.dismiss();
        }

        if (null != renameDialog && renameDialog.isShowing()) {
            renameDialog.dismiss();
        }

        if (bindRequested) {
            getApplicationContext().unbindService(serviceConnection);
            bindRequested = false;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

        PlaylistElement item = (PlaylistElement)parent.getItemAtPosition(position);

        Intent intent = new Intent(this, Playlist_Local_SecondActivity.class);
        // The second activity gets the playlist's order as its type, a path that starts with this
        // screen's title, and the element itself.
        intent.putExtra("playlist_type", item.order);
        intent.putExtra("playlist_path", title + "/");
        intent.putExtra("playlist_item", item);

        AbstractNavigateGroup group = (AbstractNavigateGroup) getParent();
        group.startChildActivity("LocalPlaylistSecondActivity", intent);

        AlsongAndroid app = (AlsongAndroid) getApplicationContext();
        // Positions 0 to 2 are the built-in playlists, each sending its own analytics event, and
        // any other position counts as a user-created list.
        switch (position) {
            case 0:
                app.sendEvent("PlayList", "Playlist_AddMusic_Recent");
                break;
            case 1:
                app.sendEvent("PlayList", "Playlist_PlayingMusic_Recent");
                break;
            case 2:
                app.sendEvent("PlayList", "Playlist_WithLotsOfMusic");
                break;
            default:
                app.sendEvent("PlayList", "Playlist_CreatingList");
                break;
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {

        PlaylistElement item = (PlaylistElement) parent.getAdapter().getItem(position);
        // the first three entries are the built-in playlists
        int type = (position >= 3) ?  6 : 3;
        showItemDialog(type, item.name, new PlaylistMenuItemClickListener(this, position, item));

        return true;
    }

    @Override
    public final void onIndexChanged(int index) {
        int type;
        // Uses the adapter field directly, so it relies on the adapter having been set before an
        // index change arrives.
        PlaylistElement item = (PlaylistElement) adapter.getItem(index);
        if (index < 3) {
            type = 3;
        } else {
            type = 6;
        }
        showItemDialog(type, item.name,  new PlaylistMenuItemClickListener(this, index, item));
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The keyboard is hidden before the dialog is dismissed, since hideKeyboard needs the
        // focused view to still have a window token.
        if (addDialog != null) {
            hideKeyboard(false);
            addDialog.dismiss();
        }
        if(renameDialog != null) {
            renameDialog.dismiss();
        }
        // A running load is cancelled and the reference cleared, so onResume starts a fresh task.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Expects the menu to hold at least three items; the third is re-enabled each time the
        // menu is prepared.
        MenuItem item = menu.getItem(2);
        item.setEnabled(true);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {

        setTheme(R.style.alsongTheme);

        super.onResume();

        // The list is reloaded each time the screen returns, but only once recentManager is
        // available, because the built-in counts read from it.
        if (recentManager != null) {
            loadTask = new PlaylistLoadTask(this);
            if (Build.VERSION_CODES.HONEYCOMB <= android.os.Build.VERSION.SDK_INT) {
                AlsongAndroid app = (AlsongAndroid) getApplicationContext();
                loadTask.executeOnExecutor(app.getExecutor(), (Void[]) null);
            } else {
                loadTask.execute();
            }
        }
        // This screen shows the main toolbar and hides the second one, which another screen in the
        // tab may have left in the opposite state.
        if (mainToolbar != null) {
            mainToolbar.setVisibility(View.VISIBLE);
        }
        if (secondToolbar != null) {
            secondToolbar.setVisibility(View.GONE);
        }
        if (addButtonText != null) {
            addButtonText.setText(R.string.select_playlist_for_add_button);
        }
    }

    private View.OnClickListener addClickListener = new ButtonClickListener(this);


    @Override
    protected final void applyTheme(SkinManager manager) {
        super.applyTheme(manager);
        AlsongUtils.setBackground(listView, manager.getDrawable(0));
        if (Build.VERSION_CODES.HONEYCOMB <= Build.VERSION.SDK_INT) {
            listView.setSelector(manager.getDrawable(3));
        }
        // Existing rows are redrawn so they pick up the new skin.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        AlsongUtils.setBackground(addButtonIcon, manager.getDrawable(32));
        addButtonText.setTextColor(manager.getColorStateList(33));
        if (noResultView != null) {
            noResultView.setTextColor(manager.getColor(59));
        }
        addButtonSeparator.setBackgroundResource(manager.getResourceId(16));
        addButton.setBackgroundColor(manager.getColor(15));

        // The empty-state container gets the same background as the list, and its picture is
        // swapped for the skin's own.
        View view = findViewById(R.id.playListEmptyContainer);
        AlsongUtils.setBackground(view, manager.getDrawable(0));
        ImageView imageView = (ImageView)view.findViewById(R.id.ivBackgroundNoPlayList);
        imageView.setImageDrawable(manager.getDrawable(19));
    }

    @Override
    protected final void showSortDialog() {
        String[] items = {getString(R.string.sort_type_order), getString(R.string.sort_type_title)};

        SortManager sortManager = SortManager.getInstance(this);
        int initialValue;

        // Index 0 of items is order and index 1 is title, so ALPHABET preselects 1 and any other
        // sort type preselects 0.
        if (sortManager.playlistSort != SortType.ALPHABET) {
            initialValue = 0;
        } else {
            initialValue = 1;
        }

        SortManager.showSortDialog(getParent().getParent(), items, initialValue, new SortOrderItemClickListener(this, sortManager)).show();
    }

}
