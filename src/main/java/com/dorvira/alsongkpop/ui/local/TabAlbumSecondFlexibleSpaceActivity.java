/*
 * Shows the tracks of one album below a square album-art header that collapses as the list
 * scrolls. onCreate must run first, because it sets mToolbar and jacketHeight, which loadItems and
 * the scroll code both use. loadItems reads the album, artist and art id from the launching
 * intent, fills in the toolbar and jacket, and requests a reload. getItems then fetches the
 * tracks, and refreshView shows or hides the list. One scroll callback moves the jacket, a fading
 * overlay and the list background, and a second hides or shows the action bar, while the toolbar
 * menu adds checked songs to a playlist or deletes them after a confirmation dialog.
 */
package com.dorvira.alsongkpop.ui.local;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belriza.ViewTranslator;
import com.belriza.animation.TransformAnimation;
import com.dorvira.alsongkpop.AlsongAndroid;
import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.adapter.BaseMusicAdapter;
import com.dorvira.alsongkpop.adapter.SongListAdapter;
import com.dorvira.alsongkpop.broadcastreceiver.AlsongSongChangedListener;
import com.dorvira.alsongkpop.broadcastreceiver.listener.SongChangedListener;
import com.dorvira.alsongkpop.library.MusicDatabase;
import com.dorvira.alsongkpop.menus.SelectPlaylistForAdd;
import com.dorvira.alsongkpop.skin.SkinManager;
import com.dorvira.alsongkpop.ui.listener.IndexListener;
import com.dorvira.alsongkpop.utils.AlbumArt;
import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.wrapper.MusicElement;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.github.ksoichiro.android.observablescrollview.ScrollState;

import java.util.ArrayList;

public class TabAlbumSecondFlexibleSpaceActivity extends AbstractLocalTabSecondActivity implements SongChangedListener, IndexListener, ObservableScrollViewCallbacks {
    private Toolbar mToolbar;

    private View mJacketView;
    private View mOverlayHeaderView;
    View mListBackgroundView;

    /**
     * Created once in loadItems with a spacer header as its first row, so a list position is
     * always one higher than the matching index into elements.
     */
    ObservableListView music_list;
    /**
     * album is the toolbar title and artist, after formatArtistName, the subtitle. thumbnail holds
     * the albumart extra and serves both as the art id for the jacket and as the key getItems
     * passes to loadAlbumTracks.
     */
    private String album = null;
    private String artist = null;
    private String thumbnail = null;

    private int selectedCount = 0;
    /**
     * toolbarHeight is the theme's actionBarSize in pixels and jacketHeight is the screen width in
     * pixels, which keeps the jacket square; both are set in onCreate.
     */
    private int toolbarHeight;
    private int jacketHeight;
    /**
     * Set by a long press and cleared by setupToolbar and loadItems; while it is set,
     * onUpOrCancelMotionEvent never hides the action bar.
     */
    private boolean isTouching;

    private MusicDatabase mDBAdapter = null;
    private Bitmap mDefaultJacket = null;
    private AlsongSongChangedListener songChangedListener = null;
    private int mPrimaryColor;
    /**
     * Reused buffer for the songs sent to the playlist picker: it is created on first use and
     * cleared before each fill.
     */
    ArrayList checkbox;

    // Handles the toolbar menu: add the checked songs to a playlist or delete them
    static boolean onToolbarMenuItemClick(TabAlbumSecondFlexibleSpaceActivity activity, MenuItem item) {
        // Always returns true, so every item, including ids not listed here, counts as handled.
        switch (item.getItemId()) {
            case R.id.action_add_to_playlist: {
                if (activity.checkbox == null) {
                    activity.checkbox = new ArrayList<>();
                } else {
                    activity.checkbox.clear();
                }
                ArrayList selected = activity.checkbox;
                // If the list tracks no checked positions this is null, and the picker gets an
                // empty list.
                SparseBooleanArray checkedPositions = activity.music_list.getCheckedItemPositions();
                if (checkedPositions != null) {
                    int size = checkedPositions.size();
                    // Only entries whose value is true are taken, because the array can also hold
                    // unchecked positions stored as false; each key is reduced by one for the
                    // spacer header before it is passed to adapter.getItem.
                    for (int i = 0; i < size; i++) {
                        if (checkedPositions.valueAt(i)) {
                            BaseMusicAdapter adapter = unwrapAdapter(activity.music_list.getAdapter());
                            int position = checkedPositions.keyAt(i) - 1;
                            MusicElement element = (MusicElement) adapter.getItem(position);
                            Log.d("TabAlbumSecondFlexibleSpaceActivity", "title: " + element.title + " index: " + position);
                            selected.add(element);
                        }
                    }
                }
                // The picker is opened for a result with request code 0, and onActivityResult here
                // only hands that result to the superclass.
                Intent intent = new Intent(activity, SelectPlaylistForAdd.class);
                intent.putExtra("selected_playlist", selected);
                intent.putExtra("just_select_playlist", true);
                activity.startActivityForResult(intent, 0);
                break;
            }
            case R.id.action_select_delete: {
                // The checked positions go to DeleteSelectedCallback, which runs when the dialog
                // is answered; nothing is deleted at this point.
                SparseBooleanArray checkedPositions = activity.music_list.getCheckedItemPositions();
                String title = activity.getString(R.string.msg_delete_title);
                String content = activity.getString(R.string.msg_delete_music_in_local_tab_selected);
                SkinManager skinManager = SkinManager.getInstance();
                // The dialog is styled from the skin's resources and colors and gets the localized
                // title and message, the positive and negative labels, and DeleteSelectedCallback.
                com.afollestad.materialdialogs.c dialog = new com.afollestad.materialdialogs.g(activity).a(title).a()
                        .a(com.afollestad.materialdialogs.v.valueOf(activity.getString(skinManager.getResourceId(3))))
                        .h(skinManager.getColor(52)).d()
                        .e().b(skinManager.getColor(53)).b(content).e(R.string.final_alert_pos)
                        .f(R.string.final_alert_neg).a(new DeleteSelectedCallback(activity, checkedPositions))
                        .h();
                // The title view is restyled after the dialog is built but before it is shown: one
                // line with an ellipsis at the end, so a long title cannot wrap.
                TextView titleView = (TextView) dialog.a().findViewById(R.id.title);
                titleView.setTextColor(activity.getResources().getColor(R.color.material_dialog_title));
                titleView.setSingleLine();
                titleView.setEllipsize(TextUtils.TruncateAt.END);
                dialog.show();
                break;
            }
            default:
                break;
        }
        return true;
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        // This is how far the list scrolls while the header collapses to toolbar height, and the
        // overlay is fully opaque at its end; a 1080-pixel jacket with a 168-pixel toolbar gives
        // 912.
        float flexibleRange = jacketHeight - toolbarHeight;

        // Translate overlay and image
        float jacketTranslationY = ScrollUtils.getFloat(-scrollY, toolbarHeight - mOverlayHeaderView.getHeight(), 0);
        // Both values are clamped to the range from toolbarHeight minus the overlay height up to
        // 0. The overlay follows the scroll one to one and the jacket moves at half speed, using
        // integer division, so scrollY 401 gives -200. With a 1080 overlay, a 168 toolbar and
        // scrollY 400, the overlay moves to -400 and the jacket to -200; past scrollY 912, both
        // stop at -912.
        float listHeaderTranslationY = ScrollUtils.getFloat(-scrollY / 2, toolbarHeight - mOverlayHeaderView.getHeight(), 0);

        ViewTranslator.setTranslationY(mOverlayHeaderView, jacketTranslationY);
        ViewTranslator.setTranslationY(mJacketView, listHeaderTranslationY);

        // Translate list background
        ViewTranslator.setTranslationY(mListBackgroundView, Math.max(0, -scrollY + jacketHeight));

        // Change alpha of overlay
        View overlay = mOverlayHeaderView;
        // Alpha rises linearly over flexibleRange: scrollY 400 of 912 gives about 0.44, and
        // anything beyond 912 gives 1. The list background line above sits at max(0, jacketHeight
        // - scrollY), which is 680 for scrollY 400, so it moves up with the spacer header and
        // stops at the top.
        float alpha = ScrollUtils.getFloat(scrollY / flexibleRange, 0, 1);
        // With legacyPlatform set, the alpha is written to the TransformAnimation wrapper, and the
        // wrapped view is invalidated only if the value changed and the view still exists;
        // otherwise View.setAlpha is called directly.
        if (TransformAnimation.legacyPlatform) {
            TransformAnimation proxy = TransformAnimation.getOrCreate(overlay);
            if (proxy.alpha != alpha) {
                proxy.alpha = alpha;
                View target = (View) proxy.viewRef.get();
                if (target != null) {
                    target.invalidate();
                }
            }
        } else {
            overlay.setAlpha(alpha);
        }
    }

    @Override
    protected ArrayList getItems() {
        // Tracks are looked up by thumbnail, the albumart extra, and not by the album title; each
        // call returns a new list.
        ArrayList result = new ArrayList();
        mDBAdapter.loadAlbumTracks(result, thumbnail);
        return result;
    }

    @Override
    protected void refreshView() {
        super.refreshView();

        // With no tracks, the add button (if it exists) and the list are hidden. The adapter is
        // notified either way, and the toolbar is set up again, which also clears isTouching.
        if (elements.isEmpty()) {
            if (addButtonView != null)
                addButtonView.setVisibility(View.GONE);
            music_list.setVisibility(View.GONE);
        } else {
            music_list.setVisibility(View.VISIBLE);
        }

        listAdapter.notifyDataSetChanged();
        setupToolbar();
    }

    @Override
    protected void loadItems() {
        SkinManager skinManager = SkinManager.getInstance();

        // One-time setup of the list; later calls skip it and only redo the skin, intent and
        // reload steps.
        if (music_list == null) {
            music_list = (ObservableListView) findViewById(R.id.TabListView);
            listAdapter = new SongListAdapter(this, elements, this);
            listAdapter.showThumbnail = false;
            currentPage = 9;
            music_list.setLongClickable(true);
            music_list.setScrollViewCallbacks(this);
            music_list.setDivider(null);
            {
                // The spacer header is as tall as the jacket, so the first track starts just below
                // the artwork. It reads jacketHeight, which is still 0 unless onCreate has already
                // measured the screen.
                View headerSpace = new View(this);
                AbsListView.LayoutParams absListViewHeaderLayoutParams = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, (int)(jacketHeight));
                headerSpace.setLayoutParams(absListViewHeaderLayoutParams);
                headerSpace.setClickable(true);
                music_list.addHeaderView(headerSpace);
            }
            music_list.setOnItemClickListener(this);
            music_list.setOnItemLongClickListener(this);
            music_list.setOnScrollListener(this);
            music_list.setOnTouchListener(this);
            music_list.setClickable(true);
            music_list.setAdapter(listAdapter);

            AlsongUtils.setBackground(mListBackgroundView, skinManager.getDrawable(0));
        }
        // The selector is set only on API 11 and later; like the jacket background below, it is
        // applied again on every call.
        if (Build.VERSION.SDK_INT >= 11) {

            // Get Alsong Skin
            Drawable headerSelectorDrawable = skinManager.getDrawable(3);

            // Apply
            music_list.setSelector(headerSelectorDrawable);
        }


        AlsongUtils.setBackground(mJacketView, skinManager.getDrawable(65));

        // Fetched once and kept; getItems calls it, so it must be set before the reload at the
        // end.
        if (mDBAdapter == null) {
            mDBAdapter = MusicDatabase.getInstance(getApplicationContext());
        }
        // The empty, loading and add-button views are looked up only on the first call, and the
        // empty view starts hidden.
        if (emptyView == null) {
            emptyView = (View) findViewById(R.id.TabNoResultView);
            emptyView.setVisibility(View.GONE);
            primaryTextView = (TextView) emptyView.findViewById(R.id.tvNoResultMain);
            secondaryTextView = (TextView) emptyView.findViewById(R.id.tvNoResultSub);
        }
        if (progressContainer == null) {
            progressContainer = (LinearLayout) findViewById(R.id.TabLoadingView);
        }
        if (floatingAddButton == null) {
            floatingAddButton = (ImageView) findViewById(R.id.btFloatingAdd);
            floatingAddButton.setClickable(true);
            floatingAddButton.setOnClickListener(clickListener);
        }

        // Cleared here so that scrolling can hide the action bar again.
        isTouching = false;
        Intent intent = getIntent();
        if (intent != null) {

            // Only an intent with action album_action changes the album; any other intent keeps
            // the previous album, artist and thumbnail, and the reload below reuses them.
            if ("album_action".equals(intent.getAction())) {
                album = intent.getStringExtra("value");
                String artist = intent.getStringExtra("artist");
                String thumbnail = intent.getStringExtra("albumart");

                this.thumbnail = thumbnail;
                this.artist = AlsongUtils.formatArtist(artist);

                // Toolbar gradient
                mToolbar.setBackgroundResource(R.drawable.toolbar_ablum_gradient_background);
                // Runs after album and artist are assigned, because setupToolbar copies them into
                // the title and subtitle.
                setupToolbar();

                {
                    // Load the album thumbnail.
                    // If it fails, use the default jacket from the skin resources
                    ImageView imageView = (ImageView) findViewById(R.id.TabAlbumInfoJacketView);
                    Bitmap bitmap = null;

                    // A null or empty thumbnail skips the lookup; otherwise parseSafeInt turns it
                    // into an int id and the bitmap for that id is loaded.
                    if (thumbnail != null && thumbnail.length() != 0) {
                        bitmap = AlbumArt.getBitmap(this, MusicElement.parseSafeInt(thumbnail));
                    }

                    // Getting album_art successful
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                    }

                    // Getting album_art failed
                    else {
                        // Fallback when no bitmap came back: the skin's default jacket, centered
                        // without being scaled up, over the skin's color 34; the decoded bitmap is
                        // kept in mDefaultJacket.
                        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        SkinManager skinManager1 = SkinManager.getInstance();
                        mDefaultJacket = BitmapFactory.decodeResource(getResources(), skinManager1.getResourceId(1));
                        imageView.setBackgroundColor(skinManager1.getColor(34));
                        imageView.setImageBitmap(mDefaultJacket);
                    }

                }
            }
        }

        // The reload is requested on every call, even when the intent carried no album.
        requestReload();
    }

    /**
     * Called from loadItems and refreshView and needs mToolbar from onCreate; it also clears
     * isTouching.
     */
    private void setupToolbar() {
        isTouching = false;
        mToolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        mToolbar.setNavigationOnClickListener(new BackClickListener(this));
        mToolbar.setSubtitle(artist);
        mToolbar.setTitle(this.album);
        mToolbar.setTitleTextAppearance(this, R.style.singleLineTextViewToolbarTitle);

        // The options menu is invalidated, then the empty toolbar menu is inflated and a
        // ToolbarMenuListener bound to this activity is attached.
        invalidateOptionsMenu();
        mToolbar.inflateMenu(R.menu.toolbar_empty_menu);
        mToolbar.setOnMenuItemClickListener(new ToolbarMenuListener(this));


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_album_second_flexible);
        // The status bar color is set only on Lollipop and later; the flag lets the window draw
        // the status bar background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.status_bar));
        }

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        {

            // Resolves the actionBarSize attribute to pixels, or -1 if it cannot be read; the
            // TypedArray is recycled straight away.
            final TypedValue value = new TypedValue();
            final int[] attrs = new int[] { R.attr.actionBarSize };
            final TypedArray values = obtainStyledAttributes(value.data,
                    attrs);
            final int result = values.getDimensionPixelSize(0, -1);
            values.recycle();
            toolbarHeight = result;
        }

        {
            // Primary color
            this.mPrimaryColor = getResources().getColor(R.color.primary);
        }

        // Transparent and in front, so the toolbar floats over the jacket, and the fading overlay
        // becomes its visible background.
        mToolbar.setBackgroundColor(Color.TRANSPARENT);
        mToolbar.bringToFront();


        mJacketView = findViewById(R.id.TabAlbumInfoJacketView);
        mOverlayHeaderView = findViewById(R.id.overlay);
        mListBackgroundView = findViewById(R.id.list_background);

        // SET height, width of the jacketView and overlayView
        {
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            // The jacket and overlay are squares as wide as the screen, so a width of 1080 pixels
            // gives 1080 by 1080; jacketHeight also sizes the spacer header and drives the scroll
            // math in onScrollChanged.
            this.jacketHeight = outMetrics.widthPixels;
            mJacketView.getLayoutParams().height = this.jacketHeight;
            mJacketView.getLayoutParams().width = this.jacketHeight;
            mOverlayHeaderView.getLayoutParams().height = this.jacketHeight;
            mOverlayHeaderView.getLayoutParams().width = this.jacketHeight;
        }

        // Set the listview height
        {
            final View contentView = getWindow().getDecorView().findViewById(android.R.id.content);
            // SetHeightRunnable is posted to the content view, so the list height is set after
            // onCreate returns and not during it.
            contentView.post(new SetHeightRunnable(this, contentView));
        }

        // Created once with this activity as its listener; onDestroy unregisters it and drops the
        // reference.
        if (songChangedListener == null)
            songChangedListener = new AlsongSongChangedListener(this, this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (songChangedListener != null) {
            songChangedListener.unregister(this);
            songChangedListener = null;
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Position 0 is the spacer header and is ignored; any other position maps to elements
        // index position - 1.
        if (position > 0) {
            scrollToItem(position - 1);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        // Marks a touch in progress so that onUpOrCancelMotionEvent leaves the action bar alone
        // while the menu is open.
        if (!isTouching)
            isTouching = true;

        if (parent != null) {
            // getItemAtPosition counts the header, and the spacer row carries no element, so a
            // long press on it returns false; for a track, the menu gets position - 1.
            MusicElement element = (MusicElement)parent.getItemAtPosition(position);
            if (element != null) {
                showMenu(
                    this,
                    element.title,
                    new LocalAlbumSongMenuListener(
                        this,
                        this,
                        element.album,
                        position - 1,
                        element
                    )
                );
                return true;
            }
        }

        return false;
    }

    @Override
    public void onIndexChanged(int index) {
        // index is used as an index into elements directly, with no header offset, so it must be
        // in range.
        MusicElement element = (MusicElement)elements.get(index);
        showMenu(
            this,
            element.title,
            new LocalAlbumSongMenuListener(
                this,
                this,
                element.album,
                index,
                element
            )
        );
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes loadItems read the new album. Android calls onNewIntent while the
        // activity is paused and before onResume, so the needsRefresh set here survives onPause
        // and is seen by refreshIfNeeded.
        setIntent(intent);
        needsRefresh = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared on every pause, so only an intent that arrives between pause and resume triggers
        // a refresh.
        needsRefresh = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshIfNeeded();
    }

    @Override
    protected void onStart() {
        // Tells the application object that this activity started; onStop reports the matching
        // stop.
        super.onStart();
        ((AlsongAndroid) getApplicationContext()).onActivityStarted();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ((AlsongAndroid) getApplicationContext()).onActivityStopped();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
    }

    @Override
    public void onStatusChanged(boolean status) {
        // listAdapter is null until loadItems runs, so playback callbacks that arrive earlier are
        // ignored; otherwise every row is redrawn.
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSongChanged(MusicElement element) {
        // Same null guard as onStatusChanged; a song change redraws every row.
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStreamingError(int errcode, String errstr) {

    }

    @Override
    public void onDownMotionEvent() {
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        ActionBar actionBar = getSupportActionBar();

        // For state UP the bar is hidden unless isTouching is set; for DOWN it is shown again; any
        // other state leaves it as it is.
        if (scrollState == ScrollState.UP) {
            if (this.isTouching) {

            } else if (actionBar.isShowing()) {
                actionBar.hide();
            }
        } else if (scrollState == ScrollState.DOWN) {
            if (!actionBar.isShowing()) {
                actionBar.show();
            }
        }

    }


}
