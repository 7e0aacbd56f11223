/*
 * Shows song lyrics as a scrolling column of text rows, or one of several status panels (loading,
 * no mobile data, no network, no result, error) in their place. Static helpers look for a lyric in
 * the local cache, in an .lrc file beside the music file, by tag search, or over the network, and
 * post what they find through the handler to be loaded and saved. The lyric setters turn timed
 * text into rows tagged with start times and build lyricLines, groups of rows that share a time;
 * findLineIndex, selectLine and onDoubleClick use those groups to map playback time to rows and
 * back. resetView clears the rows and returns to the loading panel, while the setters only append
 * rows.
 */
package com.dorvira.alsongkpop.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.library.LyricDbHelper;
import com.dorvira.alsongkpop.library.MusicDatabase;
import com.dorvira.alsongkpop.skin.SkinManager;
import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.utils.GestureHandler;
import com.dorvira.alsongkpop.utils.LyricRequest;
import com.dorvira.alsongkpop.utils.LyricFetcher;
import com.dorvira.alsongkpop.utils.LyricFileReader;
import com.dorvira.alsongkpop.utils.NetworkState;
import com.dorvira.alsongkpop.utils.callbacks.ClickFlingListener;
import com.dorvira.alsongkpop.utils.hangul.AddressNames;
import com.dorvira.alsongkpop.utils.hangul.IpaToIndonesian;
import com.dorvira.alsongkpop.utils.hangul.IpaToRoman;
import com.dorvira.alsongkpop.views.callback.ProgressCallback;
import com.dorvira.alsongkpop.wrapper.MusicElement;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Vector;

/**
 * Receives taps and double taps from the GestureHandler attached to the lyric rows in initViews.
 */
public class LyricViewer extends LinearLayout implements ClickFlingListener {
    /**
     * Device strings sent with every remote lyric request in loadRemoteLyric, built once by the
     * static initializer at class load.
     */
    public static String brandAbi = null;
    public static String manufacturerModel = null;
    /**
     * Shared by every viewer; showStatus opens the tag lyric at once when the current songId is in
     * this queue.
     */
    static Queue recentKeys;

    private SharedPreferences prefs = null;
    MusicDatabase lyricManager = null;
    /**
     * Given the start time in milliseconds of a double-tapped row, before that row's group is
     * highlighted.
     */
    private ProgressCallback seekListener = null;
    private LyricRequest lyricSearcher = null;
    private View.OnClickListener clickListener = null;
    /**
     * Zero means the row layout's own text size is kept; any other value is applied in pixels to
     * new rows and, through setLyricTextSize, to existing ones.
     */
    private float lyricTextSize;

    private LinearLayout lyricsLayout = null;

    AlsongScrollView scrollView = null;
    RelativeLayout no3GLayout = null;
    RelativeLayout loadingLayout = null;
    RelativeLayout noNetworkLayout = null;
    RelativeLayout noResultLayout = null;
    RelativeLayout bugsErrorLayout = null;
    private TextView no3GButton = null;
    private TextView noNetworkButton = null;
    Context context = null;

    // first: start time, second: number of lines | (index of the first line << 14)
    Vector lyricLines = null;
    /**
     * Index the next lyric row will get: 1 after the leading blank row, raised once per row added,
     * so the trailing blank row ends up at index lineCount.
     */
    private int lineCount = 0;
    /**
     * Gates onDoubleClick, selectLine and findLineIndex; set true only at the end of the two lyric
     * setters and false in resetView.
     */
    public boolean synced = false;

    LyricLoadTask pendingTask = null;
    /**
     * When set, the load helpers return status 4, which showStatus ignores and so leaves the
     * loading panel up.
     */
    boolean stopped = false;

    MusicElement musicElement = null;
    String tagInfo = null;
    /**
     * When set, showStatus adds tagInfo as a header row and offers the tag lyric link on the
     * status panels; resetView clears it.
     */
    boolean tagMode = false;

    /**
     * Read only when a row is created, so a change affects rows added afterwards.
     */
    private int displayMode = ScrollMode.NORMAL;

    /**
     * The load helpers hand lyric text to the views through this handler with a 100 ms delay
     * rather than changing views directly.
     */
    Handler handler = new Handler();

    /**
     * Shared by the three "show tag" texts and also called directly, with a null view, from
     * showStatus.
     */
    private View.OnClickListener tagClickListener = new LyricResetClickListener(this);

    /**
     * Both constructors keep the context before initViews, which inflates every layout from it.
     */
    public LyricViewer(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public LyricViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * Returns 0 when a cached or .lrc lyric was found and posted, 4 when stopped, 2 or 3 when the
     * network is unusable (same codes as showStatus), and -1 when none of these apply.
     */
    static int loadCachedOrLocalLyric(LyricViewer viewer, String key, String path) {
        int status = 0;
        String cached = LyricDbHelper.getInstance().loadLyric(key, false);
        if (cached != null) {
            // The cache is tried first; a hit skips both the stop check and the file lookup.
            viewer.handler.postDelayed(new LyricLoadRunnable(viewer, key, cached), 100);
        } else if (viewer.stopped) {
            status = 4;
        } else {
            // look for an .lrc file next to the music file
            if (path.lastIndexOf('.') != -1) {
                // Swaps everything after the last dot for the .lrc extension, e.g. "/music/a.mp3"
                // becomes "/music/a.lrc"; a path with no dot skips the file lookup.
                File lrcFile = new File(path.substring(0, path.lastIndexOf('.')) + ".lrc");
                if (lrcFile.exists()) {
                    String lrc = LyricFileReader.readLyrics(lrcFile);
                    if (lrc != null) {
                        viewer.handler.postDelayed(new LyricLoadRunnable(viewer, key, lrc), 100);
                        // Status is still 0 here, so a local file counts as success without
                        // touching the network.
                        return status;
                    }
                }
            }
            // Checked again because the file read may take time after the first check.
            if (viewer.stopped)
                status = 4;
            else {
                boolean isWifi = NetworkState.isWifiOrBluetoothConnected(viewer.getContext());
                // No Wi-Fi or Bluetooth and mobile data disallowed gives 2; allowed but
                // unavailable gives 3; otherwise -1.
                status = !AlsongUtils.isMobileDataAllowed(viewer.getContext()) && !isWifi ? 2
                        : !isWifi && !NetworkState.isMobileDataAvailable(viewer.getContext()) ? 3 : -1;
            }
        }
        return status;
    }

    /**
     * Returns 0 when the fetch yields a lyric string, 3 when it yields an IOException, and 1 for
     * null or any other result.
     */
    static int searchLyricByTag(LyricViewer viewer, String title, String artist, String key) {
        int status = 0;
        int paren = title.indexOf("(");
        // Text from the first "(" on is dropped only when the paren is not the first character,
        // e.g. "Song (Remix)" becomes "Song " with its trailing space kept.
        String titleQuery = paren > 0 ? title.substring(0, paren) : title;
        int artistParen = artist.indexOf("(");
        String artistQuery = artistParen > 0 ? artist.substring(0, artistParen) : artist;
        Object result = LyricFetcher.fetch(viewer.getContext(), 4, titleQuery, artistQuery, 0, 10000);
        if (result != null) {
            if (result instanceof String) {
                String lyric = (String) result;
                viewer.handler.postDelayed(new LyricLoadRunnable(viewer, key, lyric), 100);
                // The same text is both shown and stored under the key and the song's id, each in
                // its own posted runnable.
                viewer.handler.postDelayed(new LyricSaveRunnable(viewer, key, viewer.musicElement.songId, lyric), 100);
                return status;
            }
            if (result instanceof IOException)
                return 3;
        }
        return 1;
    }

    /**
     * A null text adds no row. Each row carries its start time in milliseconds as an Integer tag,
     * which onDoubleClick reads back to seek.
     */
    private void addLyricLine(String text, int time) {
        if (text != null) {
            // The inflated row is used as a RelativeLayout by onDoubleClick and selectLine.
            View rawLine = LayoutInflater.from(context).inflate(R.layout.music_lyric_line, null);
            TextView textViewer = (TextView) rawLine.findViewById(R.id.MusicPlayerLyricText);
            if (displayMode == ScrollMode.SEARCH_RESULT) textViewer.setTextColor(SkinManager.getInstance().getColorStateList(0x33));
            if (lyricTextSize != 0) {
                textViewer.setTextSize(TypedValue.COMPLEX_UNIT_PX, lyricTextSize);
            }
            textViewer.setText(text);
            rawLine.setTag(time);
            lyricsLayout.addView(rawLine);
        }
    }

    /**
     * Each panel is inflated only while its field is null, so a second call adds nothing; the
     * children are added in the order lyrics, no 3G, no network, loading, no result, error.
     */
    private void initViews() {
        SkinManager sm = SkinManager.getInstance();

        if (lyricsLayout == null) {
            synced = false;
            View rawLine = LayoutInflater.from(context).inflate(R.layout.music_lyric, null);
            AlsongUtils.setBackground(rawLine, sm.getDrawable(0));
            lyricsLayout = (LinearLayout) rawLine.findViewById(R.id.MusicPlayerLyricsLayout);
            scrollView = (AlsongScrollView) rawLine.findViewById(R.id.MusicPlayerLyricsScroll);
            // The scroll view fills the row area; rows go into lyricsLayout inside it.
            scrollView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 17));

            addView(rawLine);

            // The handler object is not kept; taps and flings on the lyric rows come back through
            // OnSingleClickListener and onDoubleClick.
            new GestureHandler(lyricsLayout, this);
        }

        if (no3GLayout == null) {
            View rawLine = LayoutInflater.from(context).inflate(R.layout.music_lyric_no_3g, null);
            no3GLayout = (RelativeLayout) rawLine.findViewById(R.id.MusicPlayerNo3G);
            no3GButton = (TextView) rawLine.findViewById(R.id.MusicPlayerNo3GBottom);
            no3GButton.setOnClickListener(new WifiEnableListener(this));
            // The "show tag" text starts hidden; showStatus reveals it in tag mode.
            no3GLayout.findViewById(R.id.MusicPlayerShowTagText).setVisibility(View.GONE);
            no3GLayout.findViewById(R.id.MusicPlayerShowTagText).setOnClickListener(tagClickListener);

            addView(rawLine);
        }

        if (noNetworkLayout == null) {
            View rawLine = LayoutInflater.from(context).inflate(R.layout.music_lyric_no_network, null);
            noNetworkLayout = (RelativeLayout) rawLine.findViewById(R.id.MusicPlayerNoNetwork);
            noNetworkButton = (TextView) rawLine.findViewById(R.id.MusicPlayerNoNetworkBottom);
            noNetworkButton.setOnClickListener(new WifiEnableClickListener(this));
            noNetworkLayout.findViewById(R.id.MusicPlayerShowTagText).setVisibility(View.GONE);
            noNetworkLayout.findViewById(R.id.MusicPlayerShowTagText).setOnClickListener(tagClickListener);
            addView(rawLine);
        }

        if (loadingLayout == null) {
            View rawLine = LayoutInflater.from(context).inflate(R.layout.music_lyric_load, null);
            loadingLayout = (RelativeLayout) rawLine.findViewById(R.id.MusicPlayerLoadLyric);
            loadingLayout.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            loadingLayout.setLayoutParams(params);
            ((TextView) loadingLayout.findViewById(R.id.MusicPlayerLoadLyricText)).setVisibility(View.INVISIBLE);
            addView(rawLine);
        }

        if (noResultLayout == null) {
            View rawLine = LayoutInflater.from(context).inflate(R.layout.music_lyric_no_result, null);
            noResultLayout = (RelativeLayout) rawLine.findViewById(R.id.MusicPlayerNoResult);
            noResultLayout.findViewById(R.id.MusicPlayerShowTagText).setVisibility(View.GONE);
            noResultLayout.findViewById(R.id.MusicPlayerShowTagText).setOnClickListener(tagClickListener);

            addView(rawLine);
        }

        if (bugsErrorLayout == null) {
            View rawLine = LayoutInflater.from(context).inflate(R.layout.music_bugs_error, null);
            bugsErrorLayout = (RelativeLayout) rawLine.findViewById(R.id.MusicPlayerBugsError);
            // Both buttons start hidden; showStatus shows the 3G button only for status 44 while a
            // network is connected.
            bugsErrorLayout.findViewById(R.id.MusicPlayerBugsErrorReload).setVisibility(View.GONE);
            bugsErrorLayout.findViewById(R.id.MusicPlayerBugsErrorUse3G).setVisibility(View.GONE);
            bugsErrorLayout.findViewById(R.id.MusicPlayerBugsErrorUse3G).setOnClickListener(new WifiEnableListener(this));

            addView(rawLine);
        }

        if (prefs == null)
            prefs = AlsongUtils.getPreferences(context);
        if (lyricManager == null)
            lyricManager = MusicDatabase.getInstance(context.getApplicationContext());
        // Runs last because it touches every panel built above.
        resetView();
    }

    /**
     * Always returns null, so a caller can clear the field and its own reference in one
     * expression.
     */
    static LyricLoadTask clearPendingTask(LyricViewer viewer) {
        viewer.pendingTask = null;
        return null;
    }

    /**
     * Reads the same store as loadCachedOrLocalLyric but with the flag set to true instead of
     * false.
     */
    static String getCachedLyric(String key) {
        return LyricDbHelper.getInstance().loadLyric(key, true);
    }

    /**
     * Returns 2 when mobile data is disallowed and there is no Wi-Fi or Bluetooth, 3 when no
     * network is available or the request throws, 4 when stopped, 1 when parsing fails or the
     * lyric field is too short, and 0 when a lyric was posted. A null parse result leaves the
     * initial 3.
     */
    final int loadRemoteLyric(String title_artist) {
        int status = 3;
        boolean isWifi = NetworkState.isWifiOrBluetoothConnected(getContext());
        if (!AlsongUtils.isMobileDataAllowed(getContext()) && !isWifi) {
            status = 2;
        } else if (isWifi || NetworkState.isMobileDataAvailable(getContext())) {
            if (stopped)
                status = 4;
            else {
                String xml;
                try {
                    lyricSearcher = new LyricRequest(isWifi);
                    xml = lyricSearcher.requestLyricXml(title_artist, brandAbi, manufacturerModel);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Returns the initial 3, so a request failure is reported like a missing
                    // network.
                    return status;
                }
                StringBuffer tagInfoBuffer = new StringBuffer();
                try {
                    String[] contents = LyricRequest.parseLyricLines(xml);
                    if (contents != null) {
                        // Field 8 must be longer than ten characters to count as a lyric; the
                        // posted text is fields 4, 5, 3 and 8 joined by newlines.
                        if (contents[8].length() > 10) {
                            tagInfoBuffer.append(contents[4]);
                            tagInfoBuffer.append("\n");
                            tagInfoBuffer.append(contents[5]);
                            tagInfoBuffer.append("\n");
                            tagInfoBuffer.append(contents[3]);
                            tagInfoBuffer.append("\n");
                            tagInfoBuffer.append(contents[8]);

                            handler.postDelayed(new LyricLoadRunnable(this, title_artist, tagInfoBuffer.toString()), 100);

                            // The request key title_artist is used both for display and for
                            // storage, alongside the song's id.
                            handler.postDelayed(new LyricSaveRunnable(this, title_artist, musicElement.songId, tagInfoBuffer.toString()), 100);

                            Log.v("ALSONG", "done parsing2");
                            status = 0;
                        } else status = 1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    status = 1;
                }
            }
        }
        return status;
    }

    @Override
    public void OnSingleClickListener(View v) {
        // A single tap resets the scroll view's state before the outside listener sees the click.
        scrollView.resetScrollState(false);
        if (clickListener != null)
            clickListener.onClick(v);
    }

    public final void resetView() {
        synced = false;
        tagMode = false;
        // Clearing synced first makes onDoubleClick and selectLine ignore the rows removed below.
        scrollView.resetScrollState(true);
        ((TextView) loadingLayout.findViewById(R.id.MusicPlayerLoadLyricText)).setText(R.string.lyric_prepare_text);
        ((TextView) noResultLayout.findViewById(R.id.MusicPlayerNoResultTop)).setText(R.string.no_lyric_textview_top);
        noResultLayout.findViewById(R.id.MusicPlayerShowTagText).setVisibility(View.GONE);
        no3GLayout.findViewById(R.id.MusicPlayerShowTagText).setVisibility(View.GONE);
        noNetworkLayout.findViewById(R.id.MusicPlayerShowTagText).setVisibility(View.GONE);
        // Leaves the loading panel as the only visible panel until a setter or showStatus changes
        // it.
        loadingLayout.setVisibility(View.VISIBLE);
        no3GLayout.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.GONE);
        noResultLayout.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);
        bugsErrorLayout.setVisibility(View.GONE);
        // The lyric rows are removed here, but lyricLines keeps its old groups until the next
        // setter clears them.
        lyricsLayout.removeAllViews();
        System.gc();
    }

    @Override
    public final void onDoubleClick(final float yPos) {
        RelativeLayout tmp;
        if (synced) {
            // The same pending-time value is set on every double tap while synced, even when no
            // seek follows.
            scrollView.pendingTime = -2;
            int childCount = lyricsLayout.getChildCount();
            int lo = 0, hi = childCount - 1, mid, pos = 0;
            if (childCount >= 3) {
                try {
                    // Each step re-reads synced, so a resetView during the search ends it. It
                    // stops when lo and hi are adjacent, e.g. 10 rows narrow from (0, 9) to a pair
                    // such as (4, 5).
                    while (synced && lo < hi - 1) {
                        mid = (lo + hi) / 2;
                        tmp = (RelativeLayout) lyricsLayout.getChildAt(mid);
                        if (tmp.getBottom() > yPos)
                            hi = mid;
                        else if (tmp.getBottom() < yPos)
                            lo = mid;
                        else {
                            pos = (Integer) tmp.getTag();
                            // A touch exactly on an empty row's bottom edge, such as a blank
                            // lead-in row, does nothing.
                            if (((TextView) tmp.findViewById(R.id.MusicPlayerLyricText)).getText().length() > 0)
                                break;
                            else return;
                        }
                    }

                    // With no exact hit, row hi is taken when its bottom lies below the touch,
                    // otherwise row lo.
                    if (synced && pos == 0) {
                        tmp = (RelativeLayout) lyricsLayout.getChildAt(hi);
                        if (tmp.getBottom() > yPos)
                            pos = (Integer) tmp.getTag();
                        else
                            pos = (Integer) ((RelativeLayout) lyricsLayout.getChildAt(lo)).getTag();
                    }

                    if (synced) {
                        if (synced) {
                            // The player is seeked first, then the row's group is highlighted with
                            // scroll mode 1, which becomes true in scrollToView.
                            if (seekListener != null)
                                seekListener.onProgress(pos);
                            selectLine(findLineIndex(pos) - 1, 1);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // status: 1 no result, 2 no 3G, 3 no network, 4 stopped, 5 unsupported format, 44 network error
    public final void showStatus(final int status) {
        if (status == 4) return;
        loadingLayout.setVisibility(View.GONE);
        ((TextView) loadingLayout.findViewById(R.id.MusicPlayerLoadLyricText)).setText(R.string.lyric_prepare_text);

        if (tagMode) {
            // The header row gets time 0 and the scroll view is switched to unsynced mode.
            addLyricLine(context.getApplicationContext().getString(R.string.tag_lyric_header) +
                    tagInfo + "\n\n", 0);

            scrollView.setIsSynced(false);
            scrollView.requestScroll();

            ((RelativeLayout) noResultLayout).findViewById(R.id.MusicPlayerShowTagText).setVisibility(View.VISIBLE);
            ((RelativeLayout) no3GLayout).findViewById(R.id.MusicPlayerShowTagText).setVisibility(View.VISIBLE);
            ((RelativeLayout) noNetworkLayout).findViewById(R.id.MusicPlayerShowTagText).setVisibility(View.VISIBLE);

            // The option or a recently used song id opens the tag lyric at once, and the status
            // panels below are not shown.
            if (prefs.getBoolean("autoSeeTagLyricOption", false) || recentKeys.contains(musicElement.songId)) {
                tagClickListener.onClick(null);
                return;
            }
        } else {
            ((RelativeLayout) noResultLayout).findViewById(R.id.MusicPlayerShowTagText).setVisibility(View.GONE);
            ((RelativeLayout) no3GLayout).findViewById(R.id.MusicPlayerShowTagText).setVisibility(View.GONE);
            ((RelativeLayout) noNetworkLayout).findViewById(R.id.MusicPlayerShowTagText).setVisibility(View.GONE);
        }

        switch (status) {
            case 1: {
                ((TextView) noResultLayout.findViewById(R.id.MusicPlayerNoResultTop)).setText(R.string.no_lyric_textview_top);
                noResultLayout.setVisibility(View.VISIBLE);
                no3GLayout.setVisibility(View.GONE);
                noNetworkLayout.setVisibility(View.GONE);
                bugsErrorLayout.setVisibility(View.GONE);

                break;
            }
            case 2: {
                noResultLayout.setVisibility(View.GONE);
                no3GLayout.setVisibility(View.VISIBLE);
                noNetworkLayout.setVisibility(View.GONE);
                bugsErrorLayout.setVisibility(View.GONE);
                break;
            }
            case 3: {
                noResultLayout.setVisibility(View.GONE);
                no3GLayout.setVisibility(View.GONE);
                noNetworkLayout.setVisibility(View.VISIBLE);
                bugsErrorLayout.setVisibility(View.GONE);
                break;
            }
            case 5: {
                ((TextView) noResultLayout.findViewById(R.id.MusicPlayerNoResultTop)).setText(R.string.not_supported_format_top);
                noResultLayout.setVisibility(View.VISIBLE);
                no3GLayout.setVisibility(View.GONE);
                noNetworkLayout.setVisibility(View.GONE);
                bugsErrorLayout.setVisibility(View.GONE);
                break;
            }
            case 44: {
                // With a connection the error says the load failed and offers the 3G button;
                // without one it shows the blocked-network text and keeps the button hidden.
                if (AlsongUtils.isNetworkConnected(getContext())) {
                    ((TextView) bugsErrorLayout.findViewById(R.id.MusicPlayerBugsErrorTop)).setText(R.string.loading_network_fail_text);
                    bugsErrorLayout.findViewById(R.id.MusicPlayerBugsErrorUse3G).setVisibility(View.VISIBLE);
                } else
                    ((TextView) bugsErrorLayout.findViewById(R.id.MusicPlayerBugsErrorTop)).setText(R.string.loading_network_block_text);

                noResultLayout.setVisibility(View.GONE);
                no3GLayout.setVisibility(View.GONE);
                noNetworkLayout.setVisibility(View.GONE);
                bugsErrorLayout.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    /**
     * Expects "<br>"-separated lines shaped like "[mm:ss.cc]text". Adds a blank row first and
     * last, with a row for the original text, its romanization or both, and groups rows with equal
     * times into lyricLines entries of (time, span + (first row << 14)). Null input changes
     * nothing.
     */
    public final synchronized void setSyncedLyric(String lyric) {
        int time = 0, span = 1, preTime = 0;
        if (lyric == null)
            return;

        if (lyricLines != null)
            lyricLines.clear();
        else
            lyricLines = new Vector();

        // Only "<BR>" and "<br>" are treated as separators.
        String[] lyrics = (lyric.replaceAll("<BR>", "<br>")).split("<br>");

        int size = lyrics.length;
        String t;

        String lineBuffer;
        String[] romanBuffer = new String[1];
        String[] jamo = new String[1];
        Vector charCodes = new Vector();
        int lineLength, jamoSize = 0, romanLength = 0;
        char[] hangul;

        // Style 0 romanizes with IpaToRoman and any other value with IpaToIndonesian; lyric mode 0
        // shows original plus romanized rows, 1 only the original, 2 only the romanized row.
        final int roman_style = AlsongUtils.getLanguageCode(getContext());
        final int roman_mode = AlsongUtils.getLyricMode(getContext());

        lineCount = 1;

        addLyricLine("", 0);
        for (int i = 0; i < size; i++) {
            // Lines of ten characters or fewer are skipped, so a bare "[01:23.45]" makes no row.
            if (lyrics[i].length() > 10) {
                t = lyrics[i].substring(1, 9);
                // "[01:23.45]" gives "01:23.45" and so 1*60000 + 2345*10 = 83450 ms.
                time = Integer.parseInt(t.substring(0, 2)) * 60 * 1000 + Integer.parseInt(t.substring(3, 5) + t.substring(6, 8)) * 10;

                lineBuffer = lyrics[i].substring(10);
                lineLength = lineBuffer.length();
                romanBuffer[0] = "";
                romanLength = 0;
                jamo[0] = "";
                charCodes.clear();
                if (roman_mode == 2 || roman_mode == 0) {
                    // The converters take a char array ending in '\0' and return results through
                    // the one-element arrays and charCodes.
                    hangul = new char[lineLength + 1];
                    for (int k = 0; k < lineLength; k++)
                        hangul[k] = lineBuffer.charAt(k);
                    hangul[lineLength] = '\0';

                    jamoSize = AddressNames.encodeToJamoCodes(hangul, jamo, charCodes);
                    if (jamoSize > 0) {
                        hangul = new char[jamoSize + 1];
                        for (int k = 0; k < jamoSize; k++)
                            hangul[k] = jamo[0].charAt(k);
                        hangul[jamoSize] = '\0';

                        if (roman_style == 0)
                            romanLength = IpaToRoman.transliterate(hangul, jamoSize, charCodes, romanBuffer);
                        else
                            romanLength = IpaToIndonesian.transliterate(hangul, jamoSize, charCodes, romanBuffer);
                    }
                }
                if (roman_mode == 1 || roman_mode == 0) {
                    // A zero time after the first group inherits the previous time, so untimed
                    // lines join the group before them.
                    if (time == 0 && lyricLines.size() != 0)
                        time = preTime;
                    if (time == preTime)
                        span++;
                    else {
                        // Closes the previous group. E.g. times 1000, 2000, 2000 after the blank
                        // row give (0, row 0, 1 row), (1000, row 1, 1 row) and finally (2000, row
                        // 2, 2 rows).
                        lyricLines.add(Pair.create(preTime, span + (((lineCount - span)) << 14)));
                        span = 1;
                        preTime = time;
                    }
                    lineCount++;
                    addLyricLine(lineBuffer, time);
                }
                // In mode 0 a romanized row has the same time as its original, so it joins that
                // group through span++.
                if (roman_mode == 0 && romanLength > 0) {
                    if (time == 0 && lyricLines.size() != 0)
                        time = preTime;
                    if (time == preTime)
                        span++;
                    else {
                        lyricLines.add(Pair.create(preTime, span + (((lineCount - span)) << 14)));
                        span = 1;
                        preTime = time;
                    }
                    lineCount++;
                    addLyricLine(romanBuffer[0], time);
                }
                if (roman_mode == 2 && romanLength > 0) {
                    if (time == 0 && lyricLines.size() != 0)
                        time = preTime;
                    if (time == preTime)
                        span++;
                    else {
                        lyricLines.add(Pair.create(preTime, span + (((lineCount - span)) << 14)));
                        span = 1;
                        preTime = time;
                    }
                    lineCount++;
                    addLyricLine(romanBuffer[0], time);
                }
            }
        }

        // The last group is only stored here, after the loop.
        lyricLines.add(Pair.create(preTime, span + (((lineCount - span)) << 14)));
        // The trailing blank row takes the last time read but is in no group.
        addLyricLine("", time);
        no3GLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        noResultLayout.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
        scrollView.setIsSynced(true);
        scrollView.requestScroll();

        synced = true;
    }

    /**
     * Decodes the group's first row and row count, clears every selected row, selects the group's
     * rows and, unless the mode is 2 or the group is empty, scrolls to its first row. Returns
     * false when not synced, out of range, or the first row's bottom is 0; otherwise true, even if
     * a view step threw.
     */
    public final boolean selectLine(int lineIndex, final int scrollMode) {
        if (synced && lyricLines != null && lyricLines.size() != 0 && lineIndex >= 0 && lineIndex <= lyricLines.size()) {
            Pair lyricLine = (Pair) lyricLines.get(lineIndex);
            // Bits 14 to 27 hold the first row and the low 14 bits the row count, e.g. 2 + (2 <<
            // 14) decodes to row 2 with 2 rows.
            int startLine = (((Integer) lyricLine.second).intValue() & 0x0FFFC000) >> 14;
            int lineLength = ((Integer) lyricLine.second).intValue() & 0x00003FFF;
            try {
                // deselect first
                TextView lyricTextView;
                for (int i = 0; i < lineCount; i++) {
                    lyricTextView = (TextView) lyricsLayout.getChildAt(i).findViewById(R.id.MusicPlayerLyricText);
                    if (lyricTextView.isSelected()) {
                        lyricTextView.setSelected(false);
                        // Setting the paint flags to their own value is applied after every select
                        // change.
                        lyricTextView.setPaintFlags(lyricTextView.getPaintFlags());
                    }
                }
                // select the records
                for (int i = 0; i < lineLength; i++) {
                    lyricTextView = (TextView) ((RelativeLayout) lyricsLayout.getChildAt(startLine + i)).findViewById(R.id.MusicPlayerLyricText);
                    lyricTextView.setSelected(true);
                    lyricTextView.setPaintFlags(lyricTextView.getPaintFlags());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (lineLength != 0 && scrollMode != 2) {
                try {
                    View child = lyricsLayout.getChildAt(startLine);
                    if (child.getBottom() == 0)
                        return false;
                    // Scroll mode 1 is passed to scrollToView as true and any other mode as false.
                    scrollView.scrollToView(child, scrollMode == 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Binary search over group start times. Returns the group with the greatest start time not
     * above position, -1 if position is below the first start, or -2 when not synced or empty.
     * E.g. starts 0, 1000, 2000: 1500 gives 1, 2500 gives 2, 1000 gives 1.
     */
    public final int findLineIndex(int position) {
        int lineNo, sz;
        if (synced && lyricLines != null && (sz = lyricLines.size()) != 0) {
            int lo = 0, hi = sz - 1, pos = 0;

            while (lo < hi - 1) {
                pos = (lo + hi) / 2;
                lineNo = (Integer) ((Pair) lyricLines.get(pos)).first;
                if (lineNo > position)
                    hi = pos - 1;
                else if (lineNo < position)
                    lo = pos + 1;
                else return pos;
            }
            if (((Integer) ((Pair) lyricLines.get(lo)).first).intValue() > position)
                return lo - 1;
            else if (((Integer) ((Pair) lyricLines.get(hi)).first).intValue() < position)
                return hi;

            return lo;
        }

        return -2;
    }

    /**
     * Expects entries separated by "＃", each "seconds|text", e.g. "12.5|Hello" gives a row at
     * 12500 ms. An entry with no "|" makes an empty row. Rows are grouped into lyricLines the same
     * way as setSyncedLyric; null or empty input adds one blank row and leaves lyricLines
     * unchanged.
     */
    public final synchronized void setUnsyncedLyric(String lyric) {
        int time = 0, prevTime = 0, span = 1;
        if (lyric != null && lyric.length() != 0) {
            lineCount = 1;

            if (lyricLines != null)
                lyricLines.clear();
            else lyricLines = new Vector();

            String[] lyrics = lyric.split("[＃]");

            addLyricLine("", 0);
            for (String curLine : lyrics) {
                String[] t = curLine.split("[|]");

                if (t.length > 0) {
                    double tm = Double.parseDouble(t[0]);
                    time = (int) (tm * 1000);

                    String lyricLine = t.length == 1 ? "" : t[1];

                    if (time == 0 && lyricLines.size() != 0)
                        time = prevTime;
                    if (time == prevTime)
                        span++;
                    else {
                        lyricLines.add(Pair.create(prevTime, span + ((lineCount - span) << 14)));
                        span = 1;
                        prevTime = time;
                    }
                    lineCount++;
                    addLyricLine(lyricLine, time);
                }

            }

            lyricLines.add(Pair.create(prevTime, span + ((lineCount - span) << 14)));
            addLyricLine("", time);
        } else {
            addLyricLine("", 0);
        }

        no3GLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        noResultLayout.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
        scrollView.setIsSynced(true);
        scrollView.requestScroll();

        // Set for both inputs, so double tap and selection work on this lyric as well.
        synced = true;
    }

    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
        // The listener is put on this view and on each panel, so a tap anywhere reaches it,
        // whichever panel is showing.
        setOnClickListener(this.clickListener);
        if (no3GLayout != null)
            no3GLayout.setOnClickListener(this.clickListener);
        if (noNetworkLayout != null)
            noNetworkLayout.setOnClickListener(this.clickListener);
        if (noResultLayout != null)
            noResultLayout.setOnClickListener(this.clickListener);
        if (loadingLayout != null)
            loadingLayout.setOnClickListener(this.clickListener);
        if (lyricsLayout != null)
            lyricsLayout.setOnClickListener(this.clickListener);
        if (scrollView != null)
            scrollView.setOnClickListener(this.clickListener);
    }

    public void setLyricTextSize(final float textSize) {
        lyricTextSize = textSize;
        if (lyricsLayout != null) {
            int child = lyricsLayout.getChildCount();
            if (child == 0) return;
            // Every row is resized in pixels; rows added later take the size from lyricTextSize in
            // addLyricLine.
            for (int i = 0; i < child; ++i) {
                View line = lyricsLayout.getChildAt(i).findViewById(R.id.MusicPlayerLyricText);
                if (line instanceof TextView)
                    ((TextView) line).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
        }
    }

    public void setOnScrollViewTouchListener(OnTouchListener listener) {
        scrollView.setOnTouchListener(listener);
    }

    public void setOnSeekListener(ProgressCallback listener) {
        seekListener = listener;
    }

    public void setType(int mode) {
        displayMode = mode;
    }

    static {
        // Runs once at class load, before any instance exists, so the request strings and the
        // shared queue are ready for all viewers.
        brandAbi = Build.BRAND + "_" + Build.CPU_ABI;
        manufacturerModel = Build.MANUFACTURER + "_" + Build.MODEL;
        recentKeys = new LinkedList();
    }

}
