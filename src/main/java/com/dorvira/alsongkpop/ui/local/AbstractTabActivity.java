/*
 * Provides the shared base for the local-music tab screens. It owns the list or grid views, the
 * adapter, and the progress and empty views, and leaves getItems, refreshView and loadItems to
 * subclasses. Loading goes through requestReload: it starts a LoadLocalSongsTask, or, while one is
 * already running, records a pending reload that reloadIfPending replays later. Track actions
 * (play, delete, add to playlist, option menus) read elements from the adapter and pass track ids
 * to the bound playback service and to AlsongUtils. A side index built from the adapter's section
 * list moves the list to where the user touches, and the scroll indicator is hidden one second
 * after scrolling stops. onCreate binds the service, and onDestroy releases the adapters, unbinds
 * the service and cancels the load task.
 */
package com.dorvira.alsongkpop.ui.local;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvira.alsongkpop.AlsongAndroid;
import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.adapter.BaseMusicAdapter;
import com.dorvira.alsongkpop.adapter.ListItem;
import com.dorvira.alsongkpop.adapter.MusicElementItem;
import com.dorvira.alsongkpop.adapter.MusicListAdapter;
import com.dorvira.alsongkpop.menus.SelectItemsForAdd;
import com.dorvira.alsongkpop.service.AlsongServiceBinder;
import com.dorvira.alsongkpop.skin.SkinManager;
import com.dorvira.alsongkpop.ui.AlsongTabActivity;
import com.dorvira.alsongkpop.ui.Callback;
import com.dorvira.alsongkpop.ui.ServiceConnector;
import com.dorvira.alsongkpop.ui.musicplayer.MusicPlayerActivity;
import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.views.GridViewWithHeaderAndFooter;
import com.dorvira.alsongkpop.wrapper.MusicElement;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractTabActivity extends ActionBarActivity implements View.OnTouchListener, Animation.AnimationListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, Callback {
  protected BaseMusicAdapter listAdapter;
  /**
   * Backing list of MusicElement objects used when the adapter is not sectioned; openAddToPlaylist
   * and showItemOptions index into it directly.
   */
  protected ArrayList elements;
  protected LinearLayout progressContainer;
  protected GridViewWithHeaderAndFooter gridView;
  protected ListView listView;
  protected View sideIndexView;
  protected ImageView scrollIndicator;
  protected View emptyView;
  protected View addButtonView;
  protected ImageView floatingAddButton;
  /**
   * True from startLoading onward; while set, requestReload only records pendingReload instead of
   * starting a second task.
   */
  protected boolean loading;
  /**
   * Collapses any number of reload requests made during a load into one later reload.
   */
  boolean pendingReload;
  /**
   * Set by scrollToItem before playback is posted and cleared in playTrackFrom's finally block, in
   * onCreate and in onPause.
   */
  protected boolean suppressClick;
  protected boolean refreshing;
  protected Thread loaderThread;
  protected ArrayList selectedItems;
  private SharedPreferences preferences;
  /**
   * -1 means no row is selected.
   */
  protected int selectedPosition;
  Thread workerThread;
  /**
   * Starts true so the first refreshIfNeeded, called from onResume, always runs loadItems.
   */
  protected boolean needsRefresh;
  private boolean lastDataMerged;
  protected Handler uiHandler;
  protected TextView primaryTextView;
  protected TextView secondaryTextView;
  protected int currentPage;
  /**
   * Starts at -1 so the first onResume applies the current skin, unless the skin id is itself -1.
   */
  private int themeId;
  protected ServiceConnector serviceHolder;
  private boolean sideIndexBuilt;
  private LoadLocalSongsTask loadTask;
  private int sideIndexCount;
  private int sideIndexHeight;
  /**
   * Static, so every tab activity in the process shares this value.
   */
  static float touchStartX;
  /**
   * Read by syncListToSideIndex as the touch offset along the side index, in the same units as its
   * height. Being static, it is shared across instances.
   */
  static float sideIndexPosition;
  private GestureDetector gestureDetector;
  /**
   * Holds the running indicator animation between onAnimationStart and onAnimationEnd so that
   * onScrollStateChanged can cancel it.
   */
  private Animation currentAnimation;
  boolean pendingHide;
  boolean touching;
  long lastScrollTime;
  protected Runnable refreshRunnable;
  Runnable hideIndicatorRunnable;
  boolean destroyed;

  /**
   * The Handler created here binds to the Looper of the constructing thread, which is the main
   * thread for activities the system creates, so posted runnables run on the UI thread.
   */
  protected AbstractTabActivity() {
    elements = new ArrayList();
    progressContainer = null;
    gridView = null;
    listView = null;
    sideIndexView = null;
    scrollIndicator = null;
    emptyView = null;
    addButtonView = null;
    loading = false;
    pendingReload = false;
    suppressClick = false;
    refreshing = false;
    loaderThread = null;
    selectedItems = new ArrayList();
    preferences = null;
    selectedPosition = -1;
    workerThread = null;
    needsRefresh = true;
    lastDataMerged = false;
    uiHandler = new Handler();
    currentPage = 1;
    themeId = -1;
    sideIndexBuilt = false;
    loadTask = null;
    refreshRunnable = new ResetFlagRunnable(this);
    hideIndicatorRunnable = new TabSlideRunnable(this);
    clickListener = new FloatingButtonClickListener(this);
  }

  /**
   * A ListView with header or footer views wraps its adapter in a HeaderViewListAdapter, so the
   * music adapter must be taken out of that wrapper before its fields are read.
   */
  protected static BaseMusicAdapter unwrapAdapter(Adapter adapter) {
    return (adapter instanceof HeaderViewListAdapter) ? (BaseMusicAdapter)((HeaderViewListAdapter)adapter).getWrappedAdapter() : (BaseMusicAdapter)adapter;
  }

  /** Starts a reload that was requested while a previous load was still running. */
  static void reloadIfPending(AbstractTabActivity activity) {
    // The flag is cleared before startLoading, which sets loading again, so a request arriving
    // during the new load is queued once more rather than lost.
    if (activity.pendingReload) {
      activity.pendingReload = false;
      activity.startLoading();
    }
  }

  protected abstract ArrayList getItems();

  protected abstract void refreshView();

  protected abstract void loadItems();

  /**
   * The list row index counts the header row, so one is subtracted when a header exists. For
   * example, with a header, position 5 posts item 4 and position 0 stays 0.
   */
  protected final void scrollToItem(int position) {
    // Blocks further clicks until playTrackFrom's finally block clears the flag.
    suppressClick = true;
    int i;
    if (listAdapter.header == null || position <= 0) {
      i = position;
    } else {
      i = position - 1;
    }
    final int pos = i;
    // Posting defers playback until after the current click event has finished being handled.
    uiHandler.post(new PlayItemRunnable(this, pos));
  }

  protected void openAddToPlaylist() {
    Intent intent = new Intent(getDisplayContext(), SelectItemsForAdd.class);
    // Collects the track ids of every loaded element, not only the selected ones.
    final int ids[] = new int[elements.size()];
    for (int i = 0; i < ids.length; i++)
      ids[i] = ((MusicElement)elements.get(i)).trackId;

    intent.putExtra("add_type", 0);
    intent.putExtra("music_ids", ids);
    startActivity(intent);
  }

  /**
   * Forces the next refreshIfNeeded call to run loadItems.
   */
  public final void invalidateData() {
    lastDataMerged = true;
    needsRefresh = true;
  }

  public final void showItemOptions(int position) {
    BaseMusicAdapter adapter = unwrapAdapter(listView.getAdapter());
    MusicElement element;
    // In a sectioned adapter, rows of view type 1 carry no element and are ignored. Otherwise the
    // position indexes elements directly.
    if (adapter.sectioned) {
      if (adapter.getItemViewType(position) == 1)
        return;
      element = ((MusicElementItem)adapter.getItemAt(position)).element;
    } else {
      element = (MusicElement)elements.get(position);
    }
    showMenuWithIcon(0, element.title, new SongPopupMenuListener(this, element.title, position, element));
  }

  /**
   * Returns null for rows of view type 1 in a sectioned adapter.
   */
  public final MusicElement getMusicElementAt(int index) {
    BaseMusicAdapter adapter = unwrapAdapter(listView.getAdapter());
    MusicElement elem;
    if (adapter.sectioned) {
      if (adapter.getItemViewType(index) == 1) {
        elem = null;
      } else {
        elem = ((MusicElementItem)adapter.getItemAt(index)).element;
      }
    } else {
      elem = adapter.getElementAt(index);
    }
    return elem;
  }

  protected View.OnClickListener clickListener;

  public final void refreshIfNeeded() {
    // The preference is read with a default of true. A mismatch with the cached flag marks the
    // data stale.
    boolean dataMerged = preferences.getBoolean("AlsongDataMerged", true);
    if (lastDataMerged != dataMerged) {
      lastDataMerged = true;
      needsRefresh = true;
    }
    if (needsRefresh) {
      // The flag is cleared before loadItems runs, so a refresh requested during loadItems is not
      // erased afterwards.
      needsRefresh = false;
      loadItems();
    }
  }

  /**
   * Hides every content view, shows the progress container and empties the adapter before starting
   * the background load, so stale rows are never shown beside the spinner.
   */
  private void startLoading() {
    loading = true;
    if (progressContainer != null)
      progressContainer.setVisibility(0);
    if (emptyView != null)
      emptyView.setVisibility(8);
    if (listView != null)
      listView.setVisibility(8);
    if (gridView != null)
      gridView.setVisibility(8);
    if (sideIndexView != null)
      sideIndexView.setVisibility(8);
    if (scrollIndicator != null)
      scrollIndicator.setVisibility(8);
    if (listAdapter != null)
      listAdapter.clearItems();
    loadTask = new LoadLocalSongsTask(this, this);
    // From API 11 the task runs on the application's shared executor. Older platforms use plain
    // execute, which already runs tasks in parallel there.
    if (Build.VERSION.SDK_INT >= 11) {
      AlsongAndroid app = (AlsongAndroid)getApplicationContext();
      loadTask.executeOnExecutor(app.getExecutor(), new Boolean[] {
          Boolean.valueOf(false)
      });
    } else {
      loadTask.execute(new Boolean[0]);
    }
  }

  public final void requestReload() {
    if (loading)
      pendingReload = true;
    else
      startLoading();
  }

  @Override
  public final void onFinished() {
    loadItems();
  }

  /**
   * Does nothing when this activity has no parent. The dialog is built on the parent's parent,
   * which is where a window for the dialog can be attached in the nested tab setup. Item clicks
   * are routed to the given listener through DialogItemClickAdapter.
   */
  public final void showMenuWithIcon(int id, String title, AdapterView.OnItemClickListener clickListener) {
    SkinManager manager = SkinManager.getInstance();
    Activity activity = getParent();
    if (activity != null) {
      com.afollestad.materialdialogs.c dialog = (new com.afollestad.materialdialogs.g(activity.getParent())).a(title).a().a(com.afollestad.materialdialogs.v.valueOf(getString(manager.getResourceId(3)))).h(manager.getColor(52)).g(manager.getResourceId(71)).d().e().a(AlsongUtils.createMenuAdapter(activity.getParent(), id)).i(manager.getColor(53)).a(new DialogItemClickAdapter(this, clickListener)).h();
      // Adjusts the title frame's bottom margin after the dialog is built, because the builder
      // chain exposes no setting for it.
      ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) dialog.a().getLayoutParams();
      marginLayoutParams.setMargins(0, 0, 0, (int)getResources().getDimension(R.dimen.md_list_title_frame_margin_bottom));
      TextView textView = (TextView) dialog.a().findViewById(R.id.title);
      textView.setTextColor(getResources().getColor(R.color.material_dialog_title));
      // Keeps long song titles on one line, cut off with an ellipsis at the end.
      textView.setSingleLine();
      textView.setEllipsize(TextUtils.TruncateAt.END);
      ViewGroup.MarginLayoutParams listMarginParams = (ViewGroup.MarginLayoutParams) dialog.getListView().getLayoutParams();
      listMarginParams.setMargins(0, 0, 0, (int)getResources().getDimension(R.dimen.md_listitem_margin_bottom));
      dialog.show();
      return;
    }
  }

  /**
   * Same dialog as showMenuWithIcon, but built on the given context with menu id 0, and returns
   * silently when the context is null.
   */
  public final void showMenu(Context context, String title, AdapterView.OnItemClickListener itemClickListener) {
    if (context == null) {
      return;
    }
    SkinManager manager = SkinManager.getInstance();
    com.afollestad.materialdialogs.c dialog = (new com.afollestad.materialdialogs.g(context)).a(title).a()
        .a(com.afollestad.materialdialogs.v.valueOf(getString(manager.getResourceId(3)))).h(manager.getColor(52))
        .g(manager.getResourceId(71)).d().e()
        .a(AlsongUtils.createMenuAdapter(context, 0)).i(manager.getColor(53))
        .a(new DialogItemClickForwarder(this, itemClickListener)).h();
    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) dialog.a().getLayoutParams();
    marginLayoutParams.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.md_list_title_frame_margin_bottom));
    TextView titleView = (TextView) dialog.a().findViewById(R.id.title);
    titleView.setTextColor(getResources().getColor(R.color.material_dialog_title));
    titleView.setSingleLine();
    titleView.setEllipsize(TextUtils.TruncateAt.END);
    ViewGroup.MarginLayoutParams listMarginParams = (ViewGroup.MarginLayoutParams)dialog.getListView().getLayoutParams();
    listMarginParams.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.md_listitem_margin_bottom));
    dialog.show();
  }

  /**
   * Shows a two-button confirmation dialog. The index and item list are handed to
   * AddToPlaylistCallback, which receives the button result.
   */
  public final void showDeleteConfirm(String title, String message, int index, ArrayList items) {
    Activity activity = getParent();
    SkinManager manager = SkinManager.getInstance();
    com.afollestad.materialdialogs.c dialog = (new com.afollestad.materialdialogs.g(activity.getParent()))
        .a(title)
        .a().a(com.afollestad.materialdialogs.v.valueOf(getString(manager.getResourceId(3))))
        .h(manager.getColor(52)).d().e()
        .b(manager.getColor(53)).b(message)
        .e(R.string.final_alert_pos)
        .f(R.string.final_alert_neg)
        .a(new AddToPlaylistCallback(this, index, items))
        .h();
    TextView textView = (TextView)dialog.a().findViewById(R.id.title);
    textView.setTextColor(getResources().getColor(R.color.material_dialog_title));
    textView.setSingleLine();
    textView.setEllipsize(TextUtils.TruncateAt.END);
    dialog.show();
  }

  public final void deleteCheckedItems(SparseBooleanArray checkedItems) {
    ArrayList itemList = new ArrayList();
    if (checkedItems != null) {
      // Walks the checked positions from last to first, so removing a later row never shifts the
      // positions still to be visited.
      for (int i = checkedItems.size() - 1; i >= 0; i--) {
        if (checkedItems.valueAt(i)) {
          BaseMusicAdapter adapter = unwrapAdapter(listAdapter);
          // Checked keys are list positions that include a leading header row, so one is
          // subtracted to get the adapter index. For example, key 3 maps to item 2.
          MusicElement element = (MusicElement) adapter.getItem(checkedItems.keyAt(i) - 1);
          Log.d("AbstractTabActivity", (new StringBuilder("delete item title: ")).append(element.title).toString());
          adapter.removeItem(element);
          itemList.add(element);
        }
      }
    }
    refreshView();
    int itemsArray[] = new int[itemList.size()];
    for (int i = 0; i < itemsArray.length; i++)
      itemsArray[i] = ((MusicElement)itemList.get(i)).trackId;

    // The service call is skipped while the service is unbound, but the files are still deleted
    // through AlsongUtils.
    AlsongServiceBinder binder = serviceHolder.service;
    if (binder != null)
      binder.removeElements(itemsArray);
    AlsongUtils.deleteMusic((Context) this, itemList);
  }

  /**
   * A sectioned adapter keeps a mixed row list, so the row is taken out there and its element
   * removed through removeItem. A plain adapter has its items list shortened and is notified
   * directly.
   */
  public final void removeItemAt(int index, ArrayList itemsToRemove) {
    if (listAdapter.sectioned) {
      MusicElementItem element = (MusicElementItem)listAdapter.listItems.remove(index);
      MusicElement elem = element.element;
      listAdapter.removeItem(elem);
    } else {
      MusicListAdapter musicAdapter = listAdapter;
      musicAdapter.items.remove(index);
      musicAdapter.notifyDataSetChanged();
    }
    refreshView();
    int ids[] = new int[itemsToRemove.size()];
    for (int i = 0; i < ids.length; i++)
      ids[i] = ((MusicElement)itemsToRemove.get(i)).trackId;

    AlsongServiceBinder binder = serviceHolder.service;
    if (binder != null)
      binder.removeElements(ids);
    AlsongUtils.deleteMusic((Context) this, itemsToRemove);
  }

  public final void playTrack(MusicElement element, ArrayList musicList) {
    playTrackFrom(element, musicList, false);
  }

  /**
   * Playback starts only while the service is bound. The playlist is handed over before the player
   * screen is opened with the chosen track id. Any exception is printed, and suppressClick is
   * always cleared so clicks work again.
   */
  public final void playTrackFrom(MusicElement element, ArrayList musicList, boolean fromAlsongHome) {
    try {
      AlsongServiceBinder binder = serviceHolder.service;
      if (binder != null) {
        binder.setPlaylist(musicList);
        Intent intent = new Intent(getDisplayContext(), MusicPlayerActivity.class);
        intent.putExtra("isFromAlsongHome", fromAlsongHome);
        intent.putExtra("track_id", element.trackId);
        startActivity(intent);
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      suppressClick = false;
    }
  }

  public final void addToPlaylist(ArrayList musicList) {
    AlsongUtils.addToPlaylist(this, musicList);
    AlsongAndroid app = (AlsongAndroid)getApplicationContext();
    app.sendEventWithLabel("AddPlayList_Root", "AddPlaylist_Root_MyMusic_PopupMenu", "PopupMenu_AddPlaylist");
  }

  public void applyTheme(SkinManager manager) {
    // The selector is reset only from API 11 onward, matching the version check used elsewhere in
    // this class.
    if (listView != null && listView.getAdapter() != null) {
      listAdapter.notifyDataSetChanged();
      if (Build.VERSION.SDK_INT >= 11)
        listView.setSelector(manager.getDrawable(3));
    }
    if (gridView != null && gridView.getAdapter() != null)
      listAdapter.notifyDataSetChanged();
    if (listView != null) {
      View container = findViewById(R.id.TabListContainer);
      if (container != null)
        AlsongUtils.setBackground(container, manager.getDrawable(0));
    }
    View container;
    if (gridView != null) {
      container = findViewById(R.id.TabGridContainer);
      if (container != null) {
        AlsongUtils.setBackground(container, manager.getDrawable(0));
      }
      gridView.setSelector(manager.getDrawable(3));
    }
    if (addButtonView != null) {
      ((ImageView)addButtonView.findViewById(R.id.ivAddButton)).setImageDrawable(manager.getDrawable(2));
      ((TextView)addButtonView.findViewById(R.id.tvAddButton)).setTextColor(manager.getColor(0));
      AlsongUtils.setBackground(addButtonView, manager.getDrawable(1));
    }
    // The loading view is themed whether or not it is currently shown.
    container = findViewById(R.id.TabLoadingView);
    if (container != null) {
      AlsongUtils.setBackground(container, manager.getDrawable(0));
      ((ImageView)container.findViewById(R.id.iconLoading)).setImageDrawable(manager.getDrawable(17));
    }
    if (primaryTextView != null)
      primaryTextView.setTextColor(manager.getColor(11));
    if (secondaryTextView != null)
      secondaryTextView.setTextColor(manager.getColor(12));
    if (scrollIndicator != null)
      AlsongUtils.setBackground(scrollIndicator, manager.getDrawable(27));
    if (sideIndexView != null)
      sideIndexView.setBackgroundColor(manager.getColor(20));
  }

  public final void updateSideIndex() {
    // The index is built once. sideIndexBuilt stays false while the section list is empty, so a
    // later call can try again.
    if (!sideIndexBuilt) {
      LinearLayout sideIndex = (LinearLayout)findViewById(R.id.sideIndex);
      if (sideIndex == null) {
        Log.e("AbstractTabActivity", "none sideIndex layout in updateSideIndexList()");
      } else {
        sideIndex.removeAllViews();
        SkinManager manager = SkinManager.getInstance();
        List<Object[]> indexList = listAdapter.sectionIndex;
        sideIndexCount = indexList.size();
        if (sideIndexCount > 0) {
          sideIndexHeight = sideIndex.getHeight();
          // Integer division gives the height of one entry. For example, 260 pixels and 26
          // sections give 10.
          int indexHeight = (int)Math.floor(sideIndexHeight / sideIndexCount);
          // Halve the number of shown entries until they fit the available height
          int maxIndices;
          // With 26 sections and an entry height of 10, this runs 26, then 13, then 6. With height
          // 0 it runs down to 0, and delta then falls back to 1.0 so every section is shown.
          for (maxIndices = sideIndexCount; maxIndices > indexHeight; maxIndices /= 2);
          // sideIndexCount / maxIndices is an int division. For example, 26 / 6 gives 4, so the
          // loop below picks sections 1, 5, 9, 13, 17, 21 and 25.
          double delta = maxIndices > 0 ? sideIndexCount / maxIndices : 1.0D;
          for (double i = 1.0D; i <= sideIndexCount; i += delta) {
            // i is 1-based and truncated, so it reads from entry 0 up to the last section.
            String indexLabel = indexList.get((int) i - 1)[0].toString();
            // Entries labelled with the dot character get a dot image instead of text. Both kinds
            // share the same weight and height.
            if (indexLabel.compareTo("\u25CF") == 0) {
              ImageView dot = new ImageView(this);
              dot.setClickable(true);
              dot.setImageResource(R.drawable.sidebar_index_dot);
              dot.setLayoutParams(new LinearLayout.LayoutParams(-2, -2, 1.0F));
              dot.getLayoutParams().height = indexHeight;
              sideIndex.addView(dot);
            } else {
              TextView indexText = new TextView(this);
              indexText.setText(indexLabel);
              indexText.setGravity(17);
              indexText.setTextColor(manager.getColor(21));
              indexText.setLayoutParams(new LinearLayout.LayoutParams(-2, -2, 1.0F));
              indexText.getLayoutParams().height = indexHeight;
              indexText.setTextSize(12F);
              sideIndex.addView(indexText);
            }
          }

          sideIndex.setOnTouchListener(new TouchPositionListener(this));
          sideIndexBuilt = true;
        }
      }
    }
  }

  /**
   * Turns the shared touch offset into a section slot. For example, a height of 260 with 26
   * sections gives slots of 10.0, so an offset of 45 selects section 4. That section's label is
   * then looked up in sectionOffsets, and the position stored in the entry itself is used when the
   * label is absent.
   */
  public final void syncListToSideIndex() {
    LinearLayout sideIndex = (LinearLayout)findViewById(R.id.sideIndex);
    if (sideIndex == null) {
      Log.e("AbstractTabActivity", "none sideIndex layout in displayListItem()");
    } else {
      sideIndexHeight = sideIndex.getHeight();
      double itemPosition = sideIndexHeight / (double)sideIndexCount;
      int sideIndexItemHeight = (int)(sideIndexPosition / itemPosition);
      // A negative slot means the touch offset was above the index.
      if (sideIndexItemHeight < 0)
        Log.e("AbstractTabActivity", "itemPostion is -1 in displayListItem()");
      else {
        HashMap<String, Integer> positionMap = listAdapter.sectionOffsets;
        List<Object[]> indexList = listAdapter.sectionIndex;
        // Offsets past the last section are ignored.
        if (sideIndexItemHeight < indexList.size()) {
          Object indexCharacter[] = indexList.get(sideIndexItemHeight);
          if (!positionMap.containsKey(indexCharacter[0])) {
            int position = Integer.parseInt(indexCharacter[1].toString());
            if (position >= 0)
              listView.setSelection(position);
          } else {
            int index = positionMap.get(indexCharacter[0]).intValue();
            if (index >= 0) {
              listView.setSelection(index);
            }
          }
        }
      }
    }
  }

  /**
   * Unlike showContent, this also reveals the grid view.
   */
  public final void showGridContent() {
    if (listView != null)
      listView.setVisibility(0);
    if (gridView != null)
      gridView.setVisibility(0);
    if (sideIndexView != null)
      sideIndexView.setVisibility(0);
    if (scrollIndicator != null)
      scrollIndicator.setVisibility(0);
  }

  public final void showContent() {
    if (listView != null)
      listView.setVisibility(0);
    if (sideIndexView != null)
      sideIndexView.setVisibility(0);
    if (scrollIndicator != null)
      scrollIndicator.setVisibility(0);
  }

  public final void hideContent() {
    if (listView != null)
      listView.setVisibility(8);
    if (sideIndexView != null)
      sideIndexView.setVisibility(8);
    if (scrollIndicator != null)
      scrollIndicator.setVisibility(8);
  }

  /**
   * Tab content runs inside a parent activity when it is hosted by a tab group. Intents are
   * started from that parent when present.
   */
  protected final Context getDisplayContext() {
    return getParent() != null ? getParent() : this;
  }

  protected void onActivityResult(int i, int j, Intent intent) {
  }

  public void onAnimationEnd(Animation animation) {
    currentAnimation = null;
  }

  public void onAnimationRepeat(Animation animation) {
  }

  public void onAnimationStart(Animation animation) {
    currentAnimation = animation;
    scrollIndicator.setVisibility(0);
  }

  public void onBackPressed() {
    // Back navigation is delegated to the hosting navigation group, which owns the stack of tab
    // screens.
    AbstractNavigateGroup parent = (AbstractNavigateGroup)getParent();
    if (parent != null)
      parent.onBackPressed();
    else
      finish();
  }

  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    suppressClick = false;
    preferences = AlsongUtils.getPreferences(this);
    needsRefresh = true;
    lastDataMerged = false;
    // Binding here is paired with the unbind in onDestroy.
    serviceHolder = new TabBaseCallback(this, getApplicationContext());
    serviceHolder.bindService();
    // The gesture detector exists only after onCreate, and onTouchEvent depends on it.
    gestureDetector = new GestureDetector(this, new TabGestureListener(this));
    sideIndexView = findViewById(R.id.sideIndex);
  }

  public boolean onCreateOptionsMenu(Menu menu) {
    return false;
  }

  public void onDestroy() {
    // Marks the activity as gone before teardown, so other code holding a reference can check the
    // flag.
    destroyed = true;
    try {
      if (listAdapter != null)
        listAdapter.released = true;
      listAdapter.clearItems();
    } catch (NullPointerException ignored) {
    }
    if (listView != null)
      listView.setAdapter(null);
    if (gridView != null)
      gridView.setAdapter(null);
    super.onDestroy();
    serviceHolder.unbindService();
    if (loadTask != null) {
      loadTask.cancel(true);
      // Replacing the task's reference with an empty one stops a finishing task from reaching this
      // destroyed activity.
      loadTask.activityRef = new WeakReference(null);
    }
  }

  public void onItemClick(AdapterView adapterView, View view, int pos, long l) {
    int position;
    // A click on row 0 is ignored.
    if (pos > 0) {
      // Section header rows before the clicked row do not count as items
      Iterator iterator = listAdapter.listItems.iterator();
      position = 0;
      // Counts the view type 1 rows among the first pos entries. For example, a click at 5 with
      // two such rows before it becomes item 3.
      for (int k = 0; iterator.hasNext() && k < pos; k++) {
        ListItem item = (ListItem) iterator.next();
        if (item.getViewType() == 1)
          position++;
      }

      pos -= position;
      if (pos > 0)
        position = pos;
      else
        position = 0;
      scrollToItem(position);
    }
  }

  public boolean onKeyUp(int i, KeyEvent keyevent) {
    // 82 is KeyEvent.KEYCODE_MENU. The parent chain is walked up to the first AlsongTabActivity,
    // which handles the menu key. The event is still passed to super.
    if (i == 82) {
      Activity parent = getParent();
      do {
        if (parent == null)
          break;
        if (parent instanceof AlsongTabActivity) {
          ((AlsongTabActivity)parent).openPopupMenu();
          break;
        }
        parent = parent.getParent();
      } while (true);
    }
    return super.onKeyUp(i, keyevent);
  }

  public void onPause() {
    super.onPause();
    suppressClick = false;
  }

  public boolean onPrepareOptionsMenu(Menu menu) {
    return false;
  }

  public void onResume() {
    super.onResume();
    refreshIfNeeded();
    SkinManager manager = SkinManager.getInstance();
    int skinId = manager.skinId;
    // A skin change since the last resume reapplies colours and drawables, then invalidates and
    // redraws the adapter's rows.
    if (themeId != manager.skinId) {
      themeId = skinId;
      applyTheme(manager);
      listAdapter.notifyDataSetInvalidated();
      listAdapter.notifyDataSetChanged();
    }
  }

  public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
  }

  public void onScrollStateChanged(AbsListView absListView, int scrollState) {
    if (scrollIndicator != null) {
      // Any state other than idle (0) cancels the indicator animation and any pending hide, and
      // hides the indicator.
      switch (scrollState) {
        default:
          if (currentAnimation != null) {
            currentAnimation.cancel();
            currentAnimation = null;
          }
          uiHandler.removeCallbacks(hideIndicatorRunnable);
          scrollIndicator.setVisibility(8);
          break;
        case 0:
          // When scrolling stops, the time is recorded and any earlier hide is replaced by one
          // that runs a second later.
          lastScrollTime = System.currentTimeMillis();
          uiHandler.removeCallbacks(hideIndicatorRunnable);
          uiHandler.postDelayed(hideIndicatorRunnable, 1000L);
          break;
      }
    }
  }

  public boolean onTouch(View view, MotionEvent motionevent) {
    // Action 0 is ACTION_DOWN and 1 is ACTION_UP. A hide that was deferred while the finger was
    // down is scheduled on release.
    switch (motionevent.getAction()) {
      default:
        break;
      case 0:
        touching = true;
        break;
      case 1:
        touching = false;
        if (pendingHide)
          uiHandler.postDelayed(hideIndicatorRunnable, 1000L);
        break;
    }
    // Returning false leaves the event for the view's own handling.
    return false;
  }

  public boolean onTouchEvent(MotionEvent motionevent) {
    return gestureDetector.onTouchEvent(motionevent);
  }

}
