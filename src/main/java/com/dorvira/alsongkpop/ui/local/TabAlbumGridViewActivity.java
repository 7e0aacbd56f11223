/*
 * Shows the device's albums in a grid for the album tab, filtered by the search text stored as the
 * application's screen name. loadItems wires the grid, empty, loading and add-button views on its
 * first call and then requests a reload. getItems builds the filtered album list, and refreshView
 * switches between the grid and the empty view. A native ad lives in a header view: onCreate
 * inflates it hidden and loadItems adds it to the grid. onResume fills and shows it when its
 * dismiss interval has passed, and dismissAd takes it out of the grid and records the dismissal.
 */
package com.dorvira.alsongkpop.ui.local;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dorvira.alsongkpop.AlsongAndroid;
import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.adapter.AlbumGridAdapter;
import com.dorvira.alsongkpop.library.MusicDatabase;
import com.dorvira.alsongkpop.menus.SelectItemsForAdd;
import com.dorvira.alsongkpop.skin.SkinManager;
import com.dorvira.alsongkpop.ui.listener.IndexListener;
import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.views.GridViewWithHeaderAndFooter;
import com.dorvira.alsongkpop.views.HeaderFooterAdapter;
import com.dorvira.alsongkpop.views.ViewItem;
import com.dorvira.alsongkpop.wrapper.MusicElement;
import com.facebook.ads.NativeAd;

import java.util.ArrayList;

/**
 * Long presses and IndexListener callbacks both open the same album popup menu for an entry in
 * elements.
 */
public class TabAlbumGridViewActivity extends AbstractLocalTabFirstActivity implements IndexListener {

    /**
     * Obtained lazily in loadItems from the application context.
     */
    private MusicDatabase musicRepository = null;

    /**
     * The skin colors and drawables below are re-read by loadResources on create and on each
     * resume, and are used to style the ad header.
     */
    private int titleColor;

    private int subtitleColor;

    private Drawable tailIcon;

    private Drawable backgroundIcon;

    /**
     * Ad header view; if the inflated layout lacks R.id.AlbumTabAdView it stays null and onResume
     * never fills it.
     */
    private LinearLayout adView = null;

    private NativeAd nativeAd;

    @Override
    protected final void loadItems() {

        // Each view is set up only while its field is still null. Repeat calls therefore skip
        // straight to hiding the empty view and requesting a reload.
        AlbumItemClickListener clickListener = new AlbumItemClickListener(this);

        // add grid view
        if (gridView == null) {
            gridView = (GridViewWithHeaderAndFooter) findViewById(R.id.TabGridView);
            // On API level 15 the ad view is never added as a grid header.
            if ( Build.VERSION.SDK_INT != 15 ) {
                gridView.addHeaderView(adView);
            }
            listAdapter = new AlbumGridAdapter(this, elements, this);
            listAdapter.showLabels = false;
            currentPage = 4;
            gridView.setAdapter(listAdapter);
            gridView.setOnItemClickListener(clickListener);
            gridView.setOnItemLongClickListener(this);
            gridView.setOnScrollListener(this);
            gridView.setOnTouchListener(this);

        }

        // open music repository
        if (musicRepository == null) {
            musicRepository = MusicDatabase.getInstance(getApplicationContext());
        }

        // add no result view
        if (emptyView == null) {
            emptyView = findViewById(R.id.TabNoResultView);
            emptyView.setVisibility(View.GONE);
            primaryTextView = (TextView)emptyView.findViewById(R.id.tvNoResultMain);
            secondaryTextView = (TextView)emptyView.findViewById(R.id.tvNoResultSub);
        }

        // add loading view
        if (progressContainer == null) {
            progressContainer = (LinearLayout) findViewById(R.id.TabLoadingView);
            SkinManager skin = SkinManager.getInstance();
            ImageView loadingIcon = (ImageView) progressContainer.findViewById(R.id.iconLoading);
            loadingIcon.setImageDrawable(skin.getDrawable(17));
        }

        if (floatingAddButton == null) {
            floatingAddButton = (ImageView) findViewById(R.id.btFloatingAdd);
            floatingAddButton.setClickable(true);
            floatingAddButton.setOnClickListener(this.clickListener);
        }

        // hide no result view
        emptyView.setVisibility(View.GONE);

        requestReload();
    }

    // 필터링 알고리즘
    @Override
    protected final ArrayList getItems() {

        // Example: screen name "Sky " becomes query "sky " and keyword "sky", and any album whose
        // artist or album name contains "sky" in any case is kept once. A screen name of "   "
        // trims to an empty keyword while the query is non-empty, so the result is empty. A null
        // screen name becomes "" and returns every album.
        String query = app.getScreenName();

        query = query == null ? "" :  query.toLowerCase();

        ArrayList songs = new ArrayList<>();

        boolean isKeywordEmpty = false;
        String keyword = query.trim();

        if ( !query.isEmpty() && keyword.isEmpty() ) {
            isKeywordEmpty = true;
        }

        if (!isKeywordEmpty) {
            ArrayList albumSongs = new ArrayList();

            // albumSongs is a local scratch list and is cleared once its entries have been copied
            // into songs.
            musicRepository.loadAlbums(albumSongs);
            if (keyword == null || keyword.length() == 0) {
                // no search
                for (Object song : albumSongs)
                    songs.add(song);
            } else {
                for (Object a : albumSongs) {
                    MusicElement item = (MusicElement)a;
                    String val1 = item.artist;
                    String val2 = item.album;
                    if ( val1 != null && val1.toLowerCase().contains(keyword) ) {
                        songs.add(a);
                    } else if ( val2 != null && val2.toLowerCase().contains(keyword) ) {
                        songs.add(a);
                    }
                }
            }
            albumSongs.clear();
        }

        return songs;
    }

    // 추가 리스트에 보여주기
    @Override
    protected final void openAddToPlaylist() {
        Intent intent = new Intent(this, SelectItemsForAdd.class);
        intent.putExtra("add_type", 2);
        startActivity(intent);
    }

    // 선택한 앨범의 메뉴 표시
    @Override
    public final void onIndexChanged(int index) {
        // index must be a valid position in elements.
        MusicElement item = (MusicElement)elements.get(index);
        showMenuWithIcon(1, item.album, new AlbumPopupMenuListener(this, this, item.album, index, item));
    }

    /**
     * Shows the no result view or the list depending on the items.
     */
    @Override
    protected final void refreshView() {
        // When the list is empty, refreshPending picks the message: if set, the search-no-album
        // text with the subtitle hidden; otherwise the no-song text with its subtitle shown. Both
        // cases hide the grid. A non-empty list restores the grid background and content, and in
        // either case the superclass refresh runs last.
        SkinManager skin = SkinManager.getInstance();
        final View v = this.findViewById(R.id.TabGridLinearLayout);

        if (elements.isEmpty()) { // 리스트가 비었을 때 처리
            AlsongUtils.setBackground(v, skin.getDrawable(0));

            // show no result view
            ImageView iconSite = (ImageView)emptyView.findViewById(R.id.ivNoResult);
            if (refreshPending) {
                this.primaryTextView.setText(R.string.list_search_no_album);
                this.secondaryTextView.setVisibility(View.GONE);
                iconSite.setImageDrawable(skin.getDrawable(72));
            } else {
                this.primaryTextView.setText(R.string.list_no_song);
                this.secondaryTextView.setVisibility(View.VISIBLE); // 보이고
                iconSite.setImageDrawable(skin.getDrawable(31));
            }

            gridView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            hideContent();

        } else { // 리스트가 있을 때 처리
            AlsongUtils.setBackground(v, skin.getDrawable(58));
            emptyView.setVisibility(View.GONE);
            showGridContent();
        }
        super.refreshView();
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        // Returning true consumes the long press, so the item click listener does not also fire;
        // negative positions are left unhandled.
        if ( position >= 0 ) {
            MusicElement item = (MusicElement)elements.get(position);
            showMenuWithIcon(1, item.album, new AlbumPopupMenuListener(this, this, item.album, position, item));
            return true;
        }
        return false;
    }

    /**
     * Half the screen width in pixels, set in onCreate and used to size the ad image.
     */
    int columnWidth = 0;

    /**
     * adView is inflated hidden and columnWidth is computed before super.onCreate, so both are in
     * place whenever loadItems first adds the header.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // set layout
        setContentView(R.layout.local_music_tab_grid_wrapper);

        // 광고용 커스텀 레이아웃을 미리 inflate 해 둠
        adView = (LinearLayout)getLayoutInflater().inflate(R.layout.albumtab_adview, null).findViewById(R.id.AlbumTabAdView);
        if ( adView != null )
            adView.setVisibility(View.GONE);    // 안보이게 처리하고

        // 화면 사이즈에 따라서
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // On a screen 1080 pixels wide this gives 540.
        columnWidth = metrics.widthPixels / 2;

        // load resources
        loadResources();
        super.onCreate(savedInstanceState);
    }

    private void loadResources() {
        // load resources
        SkinManager skin = SkinManager.getInstance();
        titleColor = skin.getColor(1);
        subtitleColor = skin.getColor(2);
        tailIcon = skin.getDrawable(26);
        backgroundIcon = skin.getDrawable(56);
    }

    @Override
    public void onResume() {
        // Skin values are read again on every resume before the ad header is styled.
        super.onResume();
        refreshIfNeeded();

        loadResources();

        // 광고가 마지막으로 닫힌 시간 가져오기, 그 후 시간을 확인함
        if ( AlsongUtils.isDismissExpired(this, "adAlbumTabDismissTime") &&
                AlsongAndroid.getInstance().notifier.adLoaded ) {

            // The ad is shown only when the dismiss time stored under adAlbumTabDismissTime has
            // expired and the shared notifier reports a loaded ad; the native ad object itself is
            // taken from that notifier.
            nativeAd = AlsongAndroid.getInstance().notifier.nativeAd;
            if ( nativeAd != null ) {
                nativeAd.f();
                if ( adView != null ) {
                    NativeAd ad = nativeAd;
                    ImageView imageAlbum = (ImageView)adView.findViewById(R.id.ivAlbumBackground);
                    TextView tvFirst = (TextView)adView.findViewById(R.id.tvFirstLine);
                    TextView tvSecond = (TextView)adView.findViewById(R.id.tvSecondLine);
                    ImageView imageView = (ImageView)adView.findViewById(R.id.ivTail);
                    TextView tvDismiss = (TextView)adView.findViewById(R.id.btNoShowAgain);

                    // set resources
                    AlsongUtils.setBackground(adView, backgroundIcon);
                    tvFirst.setText(ad.d());
                    tvFirst.setTextColor(titleColor);
                    tvSecond.setText(ad.e());
                    tvSecond.setTextColor(subtitleColor);

                    // set dismiss view
                    tvDismiss.setTextColor(subtitleColor);
                    tvDismiss.setBackgroundResource(SkinManager.getInstance().getResourceId(5));

                    // set album image
                    // 화면 폭 절반의 95% 사용
                    int minSizeForDefaultAlbum = (int) (columnWidth - (columnWidth * 0.05));
                    // Example: a columnWidth of 540 gives 540 - 27 = 513 pixels of image height.
                    imageAlbum.getLayoutParams().height = minSizeForDefaultAlbum;

                    NativeAd.a(ad.c(), imageAlbum);

                    // 꼬리 아이콘 설정
                    AlsongUtils.setBackground(imageView, tailIcon);

                    // set ad
                    adView.setVisibility(View.VISIBLE);
                    // The tail icon is shown and the dismiss button hidden, and
                    // AdBannerClickListener receives both views along with this activity.
                    nativeAd.registerViewForInteraction(adView);
                    imageView.setVisibility(View.VISIBLE);
                    tvDismiss.setVisibility(View.GONE);
                    imageView.setOnClickListener(new AdBannerClickListener(imageView, tvDismiss, this));
                }
            }
        }
    }

    /**
     * Removing the ad takes two steps. First the ViewItem holding adView is removed from the
     * wrapping HeaderFooterAdapter, its positions are rebuilt and observers are notified so the
     * grid lays out again. Then adView is taken out of headerViews. The dismiss time and a running
     * count under Album_Ad_Dismiss_Count are saved last.
     */
    public final void dismissAd() {

        // hide ads view
        adView.setVisibility(View.GONE);

        // save dismiss time
        AlsongUtils.saveDismissTime(this, "adAlbumTabDismissTime");

        // 그리드 헤더에서 광고 뷰 제거
        GridViewWithHeaderAndFooter gridViewWrapper = gridView;
        LinearLayout adView = this.adView;
        if ( gridViewWrapper.headerViews.size() > 0 ) {
            ListAdapter listAdapter = gridViewWrapper.getAdapter();
            if ( listAdapter != null ) {
                HeaderFooterAdapter wrapperListAdapter = (HeaderFooterAdapter)listAdapter;
                // The loop breaks right after a removal, so the index never runs past the
                // shortened list.
                for ( int index = 0; index < wrapperListAdapter.items.size(); ++index ) {
                    ViewItem item = (ViewItem)wrapperListAdapter.items.get(index);
                    if ( item.view == adView ) {
                        wrapperListAdapter.items.remove(index);
                        wrapperListAdapter.positions =
                                HeaderFooterAdapter.buildPositions(wrapperListAdapter.items);
                        wrapperListAdapter.observable.notifyChanged();
                        break;
                    }
                }
            }
            GridViewWithHeaderAndFooter.removeView(adView, gridViewWrapper.headerViews);
        }

        // 닫힌 횟수 저장
        int dismiss_count = AlsongUtils.getPreferences(this).getInt("Album_Ad_Dismiss_Count", 0);
        AlsongUtils.getPreferences(this).edit().putInt("Album_Ad_Dismiss_Count", dismiss_count + 1).apply();
    }
}
