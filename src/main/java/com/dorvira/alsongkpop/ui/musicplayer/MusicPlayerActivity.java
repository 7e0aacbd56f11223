/*
 * Drives the now-playing screen: it shows the current song's title, artist and album art, the
 * transport and volume controls, a section-repeat (start/end) panel and a scrolling list of
 * time-synced lyric rows. It works against the bound playback service through getService(). Once
 * bound, initPlayerState registers the activity with the service's listener list and its
 * PlaybackController. The callbacks onSongChanged, onLyrics, onProgress, onError and
 * onStatusChanged then rebuild or update the views, and onPause undoes what onResume and
 * initPlayerState registered. Static helpers at the top crop, scale and blur album art bitmaps,
 * using RenderScript above API 16 and a CPU stack blur otherwise.
 */
package com.dorvira.alsongkpop.ui.musicplayer;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvira.alsongkpop.AlsongAndroid;
import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.broadcastreceiver.AlsongSongChangedListener;
import com.dorvira.alsongkpop.broadcastreceiver.AlsongWifiConnectedListener;
import com.dorvira.alsongkpop.broadcastreceiver.listener.SongChangedListener;
import com.dorvira.alsongkpop.broadcastreceiver.listener.WifiConnectedListener;
import com.dorvira.alsongkpop.dialog.LyricSizeDialog;
import com.dorvira.alsongkpop.effect.AudioEffectActivity;
import com.dorvira.alsongkpop.image.AlbumArtManager;
import com.dorvira.alsongkpop.image.AlbumArtRequest;
import com.dorvira.alsongkpop.lyrics.PlaybackCallback;
import com.dorvira.alsongkpop.lyrics.PlaybackController;
import com.dorvira.alsongkpop.playlistui.PositionListener;
import com.dorvira.alsongkpop.service.AlsongServiceBinder;
import com.dorvira.alsongkpop.service.AlsongServiceKpop;
import com.dorvira.alsongkpop.skin.SkinManager;
import com.dorvira.alsongkpop.ui.AlsongActivity;
import com.dorvira.alsongkpop.ui.AlsongTabActivity;
import com.dorvira.alsongkpop.ui.setting.SettingMainActivity;
import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.utils.LogUtil;
import com.dorvira.alsongkpop.utils.LyricLineSource;
import com.dorvira.alsongkpop.utils.LyricsManager;
import com.dorvira.alsongkpop.utils.NetworkState;
import com.dorvira.alsongkpop.utils.SwipeHandler;
import com.dorvira.alsongkpop.utils.callbacks.StateChangeListener;
import com.dorvira.alsongkpop.views.AlsongLyricContainer;
import com.dorvira.alsongkpop.views.AlsongScrollView;
import com.dorvira.alsongkpop.views.LinePopupManager;
import com.dorvira.alsongkpop.views.PopupCategory;
import com.dorvira.alsongkpop.views.PopupType;
import com.dorvira.alsongkpop.views.ScaleListener;
import com.dorvira.alsongkpop.wrapper.MusicElement;
import com.facebook.ads.NativeAd;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;

/**
 * The activity is its own listener for view clicks, global layout, song changes, Wi-Fi connection,
 * lyric playback, position, state changes and gestures, so each interface method below is a
 * callback fed by one of those sources.
 */
public class MusicPlayerActivity extends AlsongActivity
        implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener,
        SongChangedListener, WifiConnectedListener, PlaybackCallback, PositionListener, StateChangeListener, ScaleListener {
    /**
     * showLyricsPanel polls one id only when the queue holds more than this many, before it offers
     * the new one, so the queue can reach 51 entries: at 50 nothing is polled and the offer makes
     * 51; at 51 one is polled and the offer makes 51 again.
     */
    private static final int RECENT_SONGS_LIMIT = 50;
    /**
     * Static, so it is shared by every instance of the screen. It records the ids of songs whose
     * lyric panel was shown, and showLyricState opens tag lyrics at once for a song found here.
     * Ids are added even when already present, so one song can fill several slots.
     */
    private static Queue recentSongIds = new LinkedList();
    /**
     * Static flag set when an end point is chosen and cleared when a new start point is chosen;
     * initPlayerState restores the end label from the player only while it is true, and otherwise
     * recomputes the end label from the position.
     */
    private static boolean sectionRepeatOn;
    /**
     * Created with the activity, so it posts to the thread that built it; the action runnables
     * below run through it, one message after the current event returns.
     */
    final Handler handler = new Handler();
    /**
     * onStatusChanged posts bufferingRunnable while buffering and removes both runnables once
     * buffering ends; onPause removes both, so neither runs while the screen is hidden.
     */
    Runnable syncLyricRunnable = new BlinkTextRunnable(this);
    Runnable bufferingRunnable = new ResetBlinkRunnable(this);
    /**
     * True between onPause and onResume; onProgress ignores line updates while it is set, so
     * highlight and scroll state stay as they were until the screen returns.
     */
    private boolean isPaused = false;
    private ImageView pauseButton = null;
    private ImageView playButton = null;
    ImageView prevButton = null;
    ImageView nextButton = null;
    private ImageView repeatButton = null;
    private ImageView shuffleButton = null;
    private TextView artistText = null;
    private TextView titleText = null;
    TextView totalTimeText = null;
    TextView currentTimeText = null;
    private TextView repeatStartText = null;
    private TextView repeatClearText = null;
    private TextView repeatEndText = null;
    private ImageView playlistIcon = null;
    ImageView musicInfoIcon = null;
    ImageView bugsInfoIcon = null;
    ImageView jacketView = null;
    private ImageView audioEffectButton;
    Bitmap jacketBitmap;
    Bitmap centerBitmap;
    SeekBar volumeSeekBar = null;
    SeekBar progressSeekBar = null;
    private View seekBarBackground = null;
    private Dialog wifiDialog = null;
    /**
     * Last state passed to showLyricState; onPrepared sets it back to 0 when a new song is ready.
     */
    private int lyricState = 0;
    ImageView bugsStatusIcon = null;
    private LinearLayout repeatController = null;
    LinearLayout bodyLayout = null;
    View controlArea = null;
    private View separatorLine = null;
    private View controlSecondArea = null;
    private LinearLayout lyricController = null;
    private RadioButton lyricsBothRadio = null;
    private RadioButton lyricsOnlyRadio = null;
    private RadioButton pronunciationOnlyRadio = null;
    private ImageView sectionRepeatButton = null;
    private ImageView lyricSearchButton = null;
    private ImageView shareButton = null;
    private ImageView addToPlaylistButton = null;
    private ImageView floatingLyricButton = null;
    private TextView repeatLabel = null;
    private TextView equalizerLabel = null;
    private TextView lyricsLabel = null;
    private View lyricsBackground = null;
    private Toolbar toolbar = null;
    private ImageView centerImage = null;
    private View centerImageDefault = null;
    private ViewGroup centerImageLayout = null;
    private ImageView centerImageIcon = null;
    private TextView centerTitleText = null;
    private TextView centerArtistText = null;
    private ImageView centerIcon = null;
    private ViewGroup centerTextLayout = null;
    ImageView volumeButton = null;
    SkinManager skinManager;
    private ViewGroup volumeContainer = null;
    /**
     * The song whose title, art and lyrics are on screen. onSongChanged compares its songId with
     * the incoming song to choose between a full reload and a same-song reset. loadSong reads it
     * for its streaming check, so it must be assigned before loadSong is called.
     */
    MusicElement currentSong = null;
    private PlaybackController lyricsController;
    /**
     * Maps each lyric line index from onLyrics to the set of row views marked as that line's first
     * rows; onProgress selects and deselects these sets and onResume resizes their text.
     */
    private SparseArray lyricLineViews;
    /**
     * -1 means no line is highlighted; clearLyricView and onCreate set it, and onProgress only
     * touches sets whose index lies between 0 and lyricLines.size() - 1.
     */
    private int currentLyricIndex;
    /**
     * The list last passed to onLyrics, or null after clearLyricView until the next one arrives.
     */
    private List lyricLines;
    private AlsongLyricContainer lyricContainer;
    private CharSequence repeatStartLabel = null;
    private CharSequence repeatClearLabel = null;
    private CharSequence repeatEndLabel = null;
    private LinearLayout lyricLinearLayout;
    AlsongScrollView lyricScrollView;
    /**
     * Read from the lyric_text_size preference in onResume and applied to every lyric row built
     * afterward.
     */
    private float lyricTextSize;
    View noThreeGView;
    View loadingLyricView;
    View noNetworkView;
    private View noResultView;
    private View bugsErrorView;
    SharedPreferences prefs = null;
    AudioManager audioManager = null;
    boolean unusedFlag = false;
    private AlsongSongChangedListener songChangedListener = null;
    private AlsongWifiConnectedListener wifiListener = null;
    private MusicPlayerActivity$HeadsetStateChangeReceiver headsetReceiver = null;
    MusicPlayerActivity$MusicStateReceiver musicStateReceiver = null;
    /**
     * A fresh PlaybackUpdateThread is made for each reload; next, previous and onStateChanged do
     * nothing while the previous one is still alive, which keeps two track changes from running at
     * once.
     */
    PlaybackUpdateThread playbackThread = null;
    /**
     * Lyric text read from the file tags, handed over by onError; clearLyricView nulls it, and
     * showLyricState shows it as a single unsynced block when it is set.
     */
    private String tagLyricText;
    /**
     * While true, updateSeekBar leaves the progress bar's max and progress alone so incoming
     * positions do not move the thumb under the user's finger; the time label still updates.
     */
    boolean seekBarTracking = false;
    private boolean isBuffering = false;
    /**
     * Album art request for the current song; loadSong cancels the previous one through
     * AlbumArtManager before storing a new one, so at most one is held here.
     */
    AlbumArtRequest lyricRequest;
    /**
     * onProgress scrolls to the active line only while this is true; onResume, onSingleTap,
     * resetPlayback and a result with isOkay set it back to true.
     */
    boolean autoScroll = true;
    /**
     * Read from the isFromAlsongHome extra in onStart only while it is still false, so once set it
     * stays set for the activity's life; goBackToHome then starts the tab activity after
     * finishing.
     */
    private boolean fromHome = false;
    /**
     * loadSong clears it for each new song; updateCenterPanel shows the art layout when it is true
     * and the default picture otherwise.
     */
    boolean centerPanelShown = false;
    /**
     * Each action is posted to the handler rather than run inline; the network-bound ones are
     * handed to the Wi-Fi confirmation dialog instead when neither the Wi-Fi check nor the
     * Wi-Fi-or-Bluetooth check passes.
     */
    private Runnable bugsInfoAction = new BugsSongInfoRunnable(this);
    private Runnable musicInfoAction = new LocalSongInfoRunnable(this);
    private Runnable translateAction = new TranslateLyricRunnable(this);
    private Runnable lyricSearchAction = new SearchLyricRunnable(this);
    private Runnable addToPlaylistAction = new AddPlaylistRunnable(this);
    private Runnable shareAction = new ShareTwitterRunnable(this);
    private Runnable playlistAction = new PlaylistInfoRunnable(this);
    /**
     * Set first thing after super.onDestroy; showLyricState returns without touching views once it
     * is true.
     */
    boolean isDestroyed = false;
    LinePopupManager popupView = null;
    boolean keyPressed = false;
    View adView = null;
    /**
     * -1 until initPlayerState or the lyrics panel reads the stored mode. The radios map 0 to both
     * lyrics and pronunciation, 1 to lyrics only and 2 to pronunciation only, and onClick compares
     * old and new values to count switches.
     */
    int lyricsDisplayMode = -1;
    /**
     * Text gathered while building rows in onLyrics; it starts empty for each song, and the
     * translate menu item is shown only when it ends up non-empty.
     */
    String lyricsCopyText;
    NativeAd nativeAd;
    /**
     * At most one BitmapLoadTask is held; startBitmapLoadTask skips while this is set, and onStop
     * cancels and clears it.
     */
    BitmapLoadTask jacketTask = null;

    /**
     * Returns null for null input. When both sides exceed 96 the bitmap is first shrunk so one
     * side is 96, then the middle three quarters are blurred with a radius of a twentieth of the
     * width, at least 1. For 400x300: scaled to 96x72, crop 72x54 at (12, 9), radius 4, result
     * 72x54. An 80x80 input is not scaled: crop 60x60 at (10, 10), radius 4. The scaled copy is
     * recycled after the blur, which works on copies; the caller's bitmap is left alone.
     */
    public static Bitmap blurBitmap(Context context, Bitmap bitmap) {
        if (bitmap != null) {
            Bitmap scaledBitmap = scaleBitmapTo(bitmap, 96, 96);
            if (scaledBitmap != null) {
                bitmap = scaledBitmap;
            }
            int width = (bitmap.getWidth() * 3) / 4;
            int height = (bitmap.getHeight() * 3) / 4;
            int left = (bitmap.getWidth() - width) / 2;
            int top = (bitmap.getHeight() - height) / 2;
            int radius = bitmap.getWidth() / 20;
            bitmap = stackBlurBitmap(context, bitmap, radius > 1 ? radius : 1, new Rect(left, top, width + left, height + top));
            if (scaledBitmap != null) {
                scaledBitmap.recycle();
            }
        } else {
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * With no rect the whole bitmap is copied; with a rect the region is cut out and then copied.
     * Either way the input becomes an ARGB_8888 copy, so its allocation matches the four-byte U8_4
     * element of the blur script. The result is a separate ARGB_8888 bitmap of the copy's size.
     * The finally block destroys the RenderScript context and recycles the copy, also on the
     * return path. Any exception, including a radius above the 25 that ScriptIntrinsicBlur
     * accepts, yields null.
     */
    @TargetApi(17)
    private static Bitmap renderScriptBlur(Context context, Bitmap bitmap, int radius, Rect rect) {
        Bitmap source;
        Bitmap result;
        RenderScript rs = null;
        if (rect == null) {
            source = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        } else {
            source = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
            result = source.copy(Bitmap.Config.ARGB_8888, false);
            source.recycle();
            source = result;
        }
        try {
            rs = RenderScript.create(context);
            Allocation input = Allocation.createFromBitmap(rs, source, Allocation.MipmapControl.MIPMAP_NONE, 1);
            Allocation output = Allocation.createTyped(rs, input.getType());
            ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            blur.setRadius(radius);
            blur.setInput(input);
            blur.forEach(output);
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            output.copyTo(result);
            return result;
        } catch (Exception e) {
            return null;
        } finally {
            if (rs != null) {
                rs.destroy();
            }
            source.recycle();
        }
    }

    /**
     * Above API 16 the RenderScript blur does the work. Otherwise the CPU path needs a non-null
     * bitmap, a positive radius and a rect, since the rect supplies the region read out. It
     * returns a new bitmap of the rect's size in the input's config, or null when the conditions
     * fail or anything throws.
     */
    private static Bitmap stackBlurBitmap(Context context, Bitmap bitmap, int radius, Rect rect) {
        Bitmap blurred;
        if (Build.VERSION.SDK_INT > 16) {
            blurred = renderScriptBlur(context, bitmap, radius, rect);
        } else if (bitmap != null && radius > 0) {
            // CPU stack blur for devices without ScriptIntrinsicBlur
            try {
                int left = rect.left;
                int top = rect.top;
                int width = rect.width();
                int height = rect.height();
                // Pixels of the rect are copied into a row-major array with the rect width as
                // stride, so index x + y * width addresses the region, not the source.
                int[] pixels = new int[width * height];
                Log.e("pix", width + " " + height + " " + pixels.length);
                bitmap.getPixels(pixels, 0, width, left, top, width, height);
                int widthMax = width - 1;
                int heightMax = height - 1;
                int pixelCount = width * height;
                // Each output channel is a weighted sum over 2 * radius + 1 neighbours, with
                // weights rising from 1 at the edges to radius + 1 at the centre; the weights add
                // up to (radius + 1) squared. For radius 2: div 5, weights 1, 2, 3, 2, 1, total 9.
                int div = radius + radius + 1;
                int[] red = new int[pixelCount];
                int[] green = new int[pixelCount];
                int[] blue = new int[pixelCount];
                int[] vmin = new int[Math.max(width, height)];
                // (div + 1) >> 1 equals radius + 1, so squaring it gives the weight total.
                int divSum = div + 1 >> 1;
                divSum *= divSum;
                // Lookup table that replaces a division per channel: dv[s] is s / divSum. Its size
                // covers every possible sum, since the largest is 255 times the weight total; for
                // radius 2 the table has 2304 entries and the largest sum is 2295.
                int[] dv = new int[divSum * 256];
                for (int i = 0; i < divSum * 256; i++) {
                    dv[i] = i / divSum;
                }
                // Ring buffer holding the RGB values of the pixels currently in the window,
                // indexed by stackPointer modulo div.
                int[][] stack = new int[div][3];
                int r1 = radius + 1;
                int yw = 0;
                int yi = 0;
                // Horizontal pass. The window for the row's first pixel is primed with pixels from
                // -radius to radius, clamped to column 0 on the left and widthMax on the right.
                // Values right of centre go into the in-sums, the centre and left into the
                // out-sums, and the weighted totals into rSum, gSum and bSum.
                for (int y = 0; y < height; y++) {
                    int rInSum = 0;
                    int gInSum = 0;
                    int bInSum = 0;
                    int rOutSum = 0;
                    int gOutSum = 0;
                    int bOutSum = 0;
                    int rSum = 0;
                    int gSum = 0;
                    int bSum = 0;
                    for (int i = -radius; i <= radius; i++) {
                        int pixel = pixels[Math.min(widthMax, Math.max(i, 0)) + yi];
                        int[] sir = stack[i + radius];
                        sir[0] = (0xff0000 & pixel) >> 16;
                        sir[1] = (0xff00 & pixel) >> 8;
                        sir[2] = pixel & 0xff;
                        int weight = r1 - Math.abs(i);
                        rSum += sir[0] * weight;
                        gSum += sir[1] * weight;
                        bSum += weight * sir[2];
                        if (i > 0) {
                            rInSum += sir[0];
                            gInSum += sir[1];
                            bInSum += sir[2];
                        } else {
                            rOutSum += sir[0];
                            gOutSum += sir[1];
                            bOutSum += sir[2];
                        }
                    }
                    int stackPointer = radius;
                    // Sliding step: write the current weighted average, subtract the out-sums
                    // (every left pixel loses one weight), drop the oldest pixel, read the pixel
                    // radius + 1 ahead into its slot, add the in-sums (every right pixel gains one
                    // weight), then move the new centre from the in-sums to the out-sums. Each
                    // pixel costs the same work whatever the radius.
                    for (int x = 0; x < width; x++) {
                        red[yi] = dv[rSum];
                        green[yi] = dv[gSum];
                        blue[yi] = dv[bSum];
                        rSum -= rOutSum;
                        gSum -= gOutSum;
                        bSum -= bOutSum;
                        // (stackPointer - radius + div) % div is the slot of the oldest pixel in
                        // the window, which is reused for the incoming one.
                        int[] sir = stack[(stackPointer - radius + div) % div];
                        rOutSum -= sir[0];
                        gOutSum -= sir[1];
                        bOutSum -= sir[2];
                        if (y == 0) {
                            // The clamped column of the incoming pixel depends only on x, so it is
                            // computed on the first row and reused by later rows.
                            vmin[x] = Math.min(x + radius + 1, widthMax);
                        }
                        int pixel = pixels[vmin[x] + yw];
                        sir[0] = (0xff0000 & pixel) >> 16;
                        sir[1] = (0xff00 & pixel) >> 8;
                        sir[2] = pixel & 0xff;
                        rInSum += sir[0];
                        gInSum += sir[1];
                        bInSum += sir[2];
                        rSum += rInSum;
                        gSum += gInSum;
                        bSum += bInSum;
                        stackPointer = (stackPointer + 1) % div;
                        sir = stack[stackPointer % div];
                        rOutSum += sir[0];
                        gOutSum += sir[1];
                        bOutSum += sir[2];
                        rInSum -= sir[0];
                        gInSum -= sir[1];
                        bInSum -= sir[2];
                        yi++;
                    }
                    yw += width;
                }
                // Vertical pass over the horizontally blurred channel arrays, column by column,
                // with the same sliding scheme; results are written back into pixels.
                for (int x = 0; x < width; x++) {
                    int rInSum = 0;
                    int gInSum = 0;
                    int bInSum = 0;
                    int rOutSum = 0;
                    int gOutSum = 0;
                    int bOutSum = 0;
                    int rSum = 0;
                    int gSum = 0;
                    int bSum = 0;
                    // yp walks the source rows while priming; max(0, yp) clamps rows above the top
                    // to row 0, and yp stops advancing once i reaches heightMax, so short images
                    // keep reading their last row.
                    int yp = -radius * width;
                    for (int i = -radius; i <= radius; i++) {
                        int index = Math.max(0, yp) + x;
                        int[] sir = stack[i + radius];
                        sir[0] = red[index];
                        sir[1] = green[index];
                        sir[2] = blue[index];
                        int weight = r1 - Math.abs(i);
                        rSum += red[index] * weight;
                        gSum += green[index] * weight;
                        bSum += blue[index] * weight;
                        if (i > 0) {
                            rInSum += sir[0];
                            gInSum += sir[1];
                            bInSum += sir[2];
                        } else {
                            rOutSum += sir[0];
                            gOutSum += sir[1];
                            bOutSum += sir[2];
                        }
                        if (i < heightMax) {
                            yp += width;
                        }
                    }
                    int stackPointer = radius;
                    int index = x;
                    for (int y = 0; y < height; y++) {
                        // The mask keeps the original alpha bits of each pixel and replaces only
                        // the three colour channels with the averaged values.
                        pixels[index] = (~0xffffff & pixels[index]) | dv[rSum] << 16 | dv[gSum] << 8 | dv[bSum];
                        rSum -= rOutSum;
                        gSum -= gOutSum;
                        bSum -= bOutSum;
                        int[] sir = stack[(stackPointer - radius + div) % div];
                        rOutSum -= sir[0];
                        gOutSum -= sir[1];
                        bOutSum -= sir[2];
                        if (x == 0) {
                            // Stores the offset (row times width) of the row radius + 1 below,
                            // clamped to the last row; computed on column 0 and reused by the
                            // other columns.
                            vmin[y] = Math.min(y + r1, heightMax) * width;
                        }
                        int source = vmin[y] + x;
                        sir[0] = red[source];
                        sir[1] = green[source];
                        sir[2] = blue[source];
                        rInSum += sir[0];
                        gInSum += sir[1];
                        bInSum += sir[2];
                        rSum += rInSum;
                        gSum += gInSum;
                        bSum += bInSum;
                        stackPointer = (stackPointer + 1) % div;
                        sir = stack[stackPointer];
                        rOutSum += sir[0];
                        gOutSum += sir[1];
                        bOutSum += sir[2];
                        rInSum -= sir[0];
                        gInSum -= sir[1];
                        bInSum -= sir[2];
                        index += width;
                    }
                }
                Log.e("pix", width + " " + height + " " + pixels.length);
                // The result bitmap has the rect's size, so the caller receives the cropped region
                // already blurred.
                blurred = Bitmap.createBitmap(width, height, bitmap.getConfig());
                blurred.setPixels(pixels, 0, width, 0, 0, width, height);
            } catch (Exception e) {
                blurred = null;
            }
        } else {
            blurred = null;
        }
        return blurred;
    }

    /**
     * Returns null unless both sides exceed 96, and also when scaling throws or runs out of
     * memory; blurBitmap then blurs the original. The shorter side is scaled to keep the aspect
     * ratio and the longer side takes the target: with 96 targets, 400x300 becomes 96x72, 300x600
     * becomes 48x96, and a square becomes 96x96.
     */
    private static Bitmap scaleBitmapTo(Bitmap bitmap, int targetWidth, int targetHeight) {
        Bitmap scaledBitmap = null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (96 < width && 96 < height) {
            float ratio = (float) height / width;
            if (1.0f > ratio) {
                targetHeight = height * 96 / width;
            } else if (1.0f < ratio) {
                targetWidth = width * 96 / height;
            }
            try {
                scaledBitmap = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
            } catch (OutOfMemoryError e) {
            } catch (IllegalStateException e) {
            } catch (Exception e) {
            }
        }
        return scaledBitmap;
    }

    /**
     * Returns Boolean true for every handled id and false for others, so onMenuItemSelected can
     * report unknown items as unhandled. The volume bar is hidden first, whatever the item.
     * Network actions run only when either Wi-Fi check passes; otherwise a confirmation dialog is
     * built with that same action, unless one is already showing, and then shown. Each action is
     * posted, so it runs after the menu event returns. sendEvent is called only on the direct path
     * here.
     */
    final Boolean handleMenuItem(MenuItem menuItem) {
        Boolean handled = true;
        if (volumeSeekBar.getVisibility() == 0) {
            volumeSeekBar.setVisibility(View.GONE);
        }
        AlsongAndroid alsongAndroid = (AlsongAndroid) getApplicationContext();
        switch (menuItem.getItemId()) {
            case R.id.Setting:
                startActivity(new Intent(this, SettingMainActivity.class));
                break;
            case R.id.player_search_lyrics:
                if (AlsongUtils.isWifiConnected(this) || NetworkState.isWifiOrBluetoothConnected(this)) {
                    handler.post(lyricSearchAction);
                    alsongAndroid.sendEvent("Etc", "Etc_LyricsSearch");
                } else {
                    if (wifiDialog == null || !wifiDialog.isShowing()) {
                        showWifiDialog(lyricSearchAction);
                    }
                    wifiDialog.show();
                }
                break;
            case R.id.player_now_playing:
                handler.post(playlistAction);
                break;
            case R.id.player_add_item:
                handler.post(addToPlaylistAction);
                break;
            case R.id.player_content_info:
                // Streaming songs go through the Wi-Fi check before their info action; local songs
                // post the local info action directly. Nothing happens before a song is loaded.
                if (currentSong != null) {
                    if (AlsongUtils.isStreaming(currentSong)) {
                        if (AlsongUtils.isWifiConnected(this) || NetworkState.isWifiOrBluetoothConnected(this)) {
                            handler.post(bugsInfoAction);
                        } else {
                            if (wifiDialog == null || !wifiDialog.isShowing()) {
                                showWifiDialog(bugsInfoAction);
                            }
                            wifiDialog.show();
                        }
                    } else {
                        handler.post(musicInfoAction);
                    }
                }
                break;
            case R.id.player_share:
                if (AlsongUtils.isWifiConnected(this) || NetworkState.isWifiOrBluetoothConnected(this)) {
                    handler.post(shareAction);
                    alsongAndroid.sendEvent("Etc", "Etc_Sharing_Twitter");
                } else {
                    if (wifiDialog == null || !wifiDialog.isShowing()) {
                        showWifiDialog(shareAction);
                    }
                    wifiDialog.show();
                }
                break;
            case R.id.player_floating_lyrics:
                AlsongServiceBinder service = getService();
                if (service != null) {
                    // The overlay is opened on the service, then the task is moved to the back, so
                    // the player screen leaves the foreground.
                    service.service.openOverlay();
                    moveTaskToBack(true);
                }
                break;
            case R.id.player_translate:
                if (AlsongUtils.isWifiConnected(this) || NetworkState.isWifiOrBluetoothConnected(this)) {
                    handler.post(translateAction);
                } else {
                    if (wifiDialog == null || !wifiDialog.isShowing()) {
                        showWifiDialog(translateAction);
                    }
                    wifiDialog.show();
                }
                break;
            default:
                handled = Boolean.valueOf(false);
                break;
        }
        return handled;
    }

    /**
     * Enables or disables the start and end labels from the position and duration. With no start
     * point, the start label needs more than 4.5 s of track left: at duration 200000 and position
     * 196000, 200500 exceeds the duration, so start and clear are disabled; seeking back to 100000
     * enables start again. Either change also resets and disables the end label, while a start
     * label whose state already fits changes nothing. With a start point and no end point, the end
     * label opens once the position is at least 1.5 s past the start and at least 3 s remain.
     */
    final void updateRepeatLabels(int position, int duration) {
        Object tag = repeatStartText.getTag();
        if (tag == null) {
            if (repeatStartText.isEnabled()) {
                if (duration >= position + 4500) {
                    return;
                }
                repeatStartText.setEnabled(false);
                repeatStartText.setText(repeatStartLabel);
                repeatStartText.setTag(null);
                repeatClearText.setEnabled(false);
                repeatClearText.setText(repeatClearLabel);
            } else {
                if (duration <= position + 4500) {
                    return;
                }
                repeatStartText.setEnabled(true);
                repeatStartText.setText(repeatStartLabel);
                repeatStartText.setTag(null);
                repeatClearText.setEnabled(false);
                repeatClearText.setText(repeatClearLabel);
            }
        } else {
            if (tag == null || repeatEndText.getTag() != null) {
                return;
            }
            // For a start at 10000 and duration 200000: at 11000 the label stays disabled since
            // 11500 exceeds 11000; at 12000 it opens. Once an end point is stored, the early
            // return above keeps the label as it is.
            if (((Integer) tag).intValue() + 1500 <= position && duration >= position + 3000) {
                repeatEndText.setEnabled(true);
                repeatEndText.setText(repeatEndLabel);
                repeatEndText.setTag(null);
                return;
            }
        }
        repeatEndText.setEnabled(false);
        repeatEndText.setText(repeatEndLabel);
        repeatEndText.setTag(null);
    }

    /**
     * A negative position or a non-positive duration is ignored, so nothing moves before the
     * player reports a length. The max is set again on each update because the duration can change
     * between songs.
     */
    private void updateSeekBar(int position, int duration) {
        if (position >= 0 && duration > 0) {
            currentTimeText.setText(MusicElement.formatDuration(position));
            if (!seekBarTracking) {
                progressSeekBar.setMax(duration);
                progressSeekBar.setProgress(position);
            }
            updateRepeatLabels(position, duration);
        }
    }

    /**
     * The view switches to the new bitmap before the old one is recycled, so a recycled bitmap is
     * never left on screen. It must be given a different bitmap or null, since passing the one
     * already held would recycle it; null just releases the old one.
     */
    final void setJacketBitmap(Bitmap bitmap) {
        if (jacketView != null) {
            jacketView.setImageBitmap(bitmap);
        }
        if (jacketBitmap != null) {
            jacketBitmap.recycle();
            jacketBitmap = null;
        }
        jacketBitmap = bitmap;
    }

    /**
     * Sets the same stream number that getSystemVolume, syncVolumeBar and setVolumeControlStream
     * use; flags 0 asks for no system UI or sound with the change.
     */
    final void setSystemVolume(int volume) {
        audioManager.setStreamVolume(3, volume, 0);
    }

    /**
     * The translate item sits in the submenu of action_popup_menu; every lookup is null-checked
     * because onResume clears and re-inflates the toolbar menu, and the item may be absent.
     */
    private void setTranslateMenuVisible(Boolean visible) {
        MenuItem findItem = toolbar.getMenu().findItem(R.id.action_popup_menu);
        if (findItem != null) {
            Menu subMenu = findItem.getSubMenu();
            if (subMenu != null) {
                findItem = subMenu.findItem(R.id.player_translate);
                if (findItem != null) {
                    findItem.setVisible(visible.booleanValue());
                }
            }
        }
    }

    /**
     * Builds a new dialog with the given runnable unless the current one is showing. onDestroy
     * drops it.
     */
    private void showWifiDialog(Runnable runnable) {
        if (wifiDialog == null || !wifiDialog.isShowing()) {
            wifiDialog = AlsongUtils.createDialog(this, R.string.wifi_dialog_title, R.string.wifi_dialog_body, R.string.wifi_dialog_pos, R.string.wifi_dialog_neg, new ConfirmDialogCallback(this, runnable));
        }
    }

    /**
     * Hands the current center bitmap to a single background task. setCenterBitmap checks
     * jacketTask.bitmap and does not recycle the bitmap the task still holds. A second call while
     * a task is set does nothing.
     */
    final void startBitmapLoadTask() {
        if (jacketTask == null) {
            jacketTask = new BitmapLoadTask(this, centerBitmap);
            jacketTask.execute(new Void[0]);
        }
    }

    /**
     * Shows the background colour in the jacket view, then recycles the jacket bitmap once the
     * view has stopped using it.
     */
    final void resetJacketImage() {
        if (jacketView != null) {
            jacketView.setImageResource(R.color.albumart_background);
        }
        if (jacketBitmap != null) {
            jacketBitmap.recycle();
            jacketBitmap = null;
        }
    }

    /**
     * Picks the skin drawable for repeat modes 0, 1 and 2 as returned by the service; any other
     * value leaves the icon unchanged.
     */
    final void updateRepeatIcon(int repeatMode) {
        switch (repeatMode) {
            case 0:
                repeatButton.setImageDrawable(skinManager.getDrawable(44));
                break;
            case 1:
                repeatButton.setImageDrawable(skinManager.getDrawable(43));
                break;
            case 2:
                repeatButton.setImageDrawable(skinManager.getDrawable(42));
                break;
        }
    }

    /**
     * The view is updated first, then the old bitmap is released; the field is cleared even when
     * recycling is skipped, so only the task keeps a reference to that bitmap.
     */
    final void setCenterBitmap(Bitmap bitmap) {
        if (centerImage != null) {
            centerImage.setImageBitmap(bitmap);
        }
        if (centerBitmap != null) {
            // the running task may still be reading the old bitmap
            if (jacketTask == null || jacketTask.bitmap != centerBitmap) {
                centerBitmap.recycle();
            }
            centerBitmap = null;
        }
        centerBitmap = bitmap;
    }

    /**
     * true puts the lyric body and its background in front and makes the centre text INVISIBLE,
     * which keeps its space in the layout; false hides the lyrics with GONE and shows the centre
     * text. The lyric search item and the floating lyrics submenu item are shown only in lyric
     * mode. The toolbar menu must already be inflated, as onCreate does before its call.
     */
    final void setLyricsMode(Boolean showLyrics) {
        if (showLyrics.booleanValue()) {
            lyricsBackground.setVisibility(View.VISIBLE);
            bodyLayout.setVisibility(View.VISIBLE);
            centerTextLayout.setVisibility(View.INVISIBLE);
        } else {
            lyricsBackground.setVisibility(View.GONE);
            bodyLayout.setVisibility(View.GONE);
            centerTextLayout.setVisibility(View.VISIBLE);
        }
        updateCenterPanel();
        MenuItem findItem = toolbar.getMenu().findItem(R.id.player_search_lyrics);
        if (findItem != null) {
            findItem.setVisible(showLyrics.booleanValue());
        }
        findItem = toolbar.getMenu().findItem(R.id.action_popup_menu);
        if (findItem != null) {
            Menu subMenu = findItem.getSubMenu();
            if (subMenu != null) {
                findItem = subMenu.findItem(R.id.player_floating_lyrics);
                if (findItem != null) {
                    findItem.setVisible(showLyrics.booleanValue());
                }
            }
        }
    }

    /**
     * A null song or songId leaves the screen through goBackToHome. Otherwise the pending art
     * request is cancelled, title and artist are set in both the toolbar and the centre panel, and
     * a new request is made. With no manager or no request, the default picture is shown at once;
     * otherwise the art waits for AlbumArtLoadedCallback. The streaming icons follow currentSong,
     * not the argument, so the caller sets currentSong first, as onSongChanged does.
     */
    final void loadSong(MusicElement musicElement) {
        centerPanelShown = false;
        if (musicElement == null || musicElement.songId == null) {
            goBackToHome();
            return;
        }
        AlbumArtManager instance = AlbumArtManager.instance;
        if (!(lyricRequest == null || instance == null)) {
            instance.cancel(lyricRequest);
            lyricRequest = null;
        }
        AlbumArtLoadedCallback albumArtLoadedCallback = new AlbumArtLoadedCallback(this);
        String title = musicElement.title;
        String artist = AlsongUtils.formatArtist(musicElement.artist);
        titleText.setText(title);
        // setSelected(true) gives the text view the selected state, which a marquee-ellipsized
        // TextView needs before it scrolls.
        titleText.setSelected(true);
        artistText.setText(artist);
        centerTitleText.setText(title);
        centerTitleText.setSelected(true);
        centerArtistText.setText(artist);
        if (AlsongUtils.isStreaming(currentSong)) {
            bugsStatusIcon.setImageResource(R.drawable.icon_streaming);
            bugsStatusIcon.setVisibility(View.VISIBLE);
            centerIcon.setVisibility(View.VISIBLE);
            centerImageIcon.setVisibility(View.VISIBLE);
        } else {
            bugsStatusIcon.setVisibility(View.GONE);
            centerIcon.setVisibility(View.GONE);
            centerImageIcon.setVisibility(View.GONE);
        }
        lyricRequest = AlsongUtils.loadAlbumArt(this, musicElement, albumArtLoadedCallback);
        // Copy text and the translate item are reset here and come back only when onLyrics builds
        // non-empty text for the new song.
        lyricsCopyText = "";
        setTranslateMenuVisible(Boolean.valueOf(false));
        if (instance == null || lyricRequest == null) {
            updateCenterPanel();
        } else {
            instance.enqueue(lyricRequest);
        }
    }

    private void updateShuffleIcon(boolean shuffleOn) {
        if (shuffleOn) {
            shuffleButton.setImageDrawable(skinManager.getDrawable(45));
        } else {
            shuffleButton.setImageDrawable(skinManager.getDrawable(46));
        }
    }

    /**
     * Records the state; state 4 and a destroyed activity change nothing else. Otherwise the
     * loading view is hidden. If tag lyrics exist, they replace the rows as one unsynced block and
     * the see-tag links appear on the three message views. When the autoSeeTagLyricOption
     * preference is on, or the song id is in recentSongIds, the panel opens and the method returns
     * before any message view is chosen.
     */
    private void showLyricState(int state) {
        lyricState = state;
        if (state != 4 && !isDestroyed) {
            loadingLyricView.setVisibility(View.GONE);
            TextView textView = (TextView) loadingLyricView.findViewById(R.id.MusicPlayerLoadLyricText);
            textView.setText(R.string.lyric_prepare_text);
            if (tagLyricText != null) {
                lyricLinearLayout.removeAllViews();
                View lineView = getLayoutInflater().inflate(R.layout.music_lyric_line, null);
                TextView lineText = (TextView) lineView.findViewById(R.id.MusicPlayerLyricText);
                lineText.setText(getString(R.string.tag_lyric_header) + tagLyricText + "\n\n");
                lineText.setTextSize(0, lyricTextSize);
                lyricLinearLayout.addView(lineView);
                lyricScrollView.setIsSynced(false);
                lyricScrollView.requestScroll();
                noResultView.findViewById(R.id.MusicPlayerShowTagText).setVisibility(View.VISIBLE);
                noThreeGView.findViewById(R.id.MusicPlayerShowTagText).setVisibility(View.VISIBLE);
                noNetworkView.findViewById(R.id.MusicPlayerShowTagText).setVisibility(View.VISIBLE);
                if (prefs.getBoolean("autoSeeTagLyricOption", false) || (currentSong != null && recentSongIds.contains(currentSong.songId))) {
                    showLyricsPanel();
                    return;
                }
            } else {
                noResultView.findViewById(R.id.MusicPlayerShowTagText).setVisibility(View.GONE);
                noThreeGView.findViewById(R.id.MusicPlayerShowTagText).setVisibility(View.GONE);
                noNetworkView.findViewById(R.id.MusicPlayerShowTagText).setVisibility(View.GONE);
            }
            // States 1 and 5 both use the no-result view with different top text; 2 shows the
            // no-3G view and 3 the no-network view. 6 shows a service message in the no-result
            // view when LyricsManager has one, else the no-network view. 44 shows the error view,
            // with its Use3G button made visible when a network is connected. Unknown states leave
            // the message views as they are.
            switch (state) {
                case 1:
                    ((TextView) noResultView.findViewById(R.id.MusicPlayerNoResultTop)).setText(R.string.no_lyric_textview_top);
                    noResultView.setVisibility(View.VISIBLE);
                    noThreeGView.setVisibility(View.GONE);
                    noNetworkView.setVisibility(View.GONE);
                    bugsErrorView.setVisibility(View.GONE);
                    break;
                case 2:
                    noResultView.setVisibility(View.GONE);
                    noThreeGView.setVisibility(View.VISIBLE);
                    noNetworkView.setVisibility(View.GONE);
                    bugsErrorView.setVisibility(View.GONE);
                    break;
                case 3:
                    noResultView.setVisibility(View.GONE);
                    noThreeGView.setVisibility(View.GONE);
                    noNetworkView.setVisibility(View.VISIBLE);
                    bugsErrorView.setVisibility(View.GONE);
                    break;
                case 5:
                    ((TextView) noResultView.findViewById(R.id.MusicPlayerNoResultTop)).setText(R.string.not_supported_format_top);
                    noResultView.setVisibility(View.VISIBLE);
                    noThreeGView.setVisibility(View.GONE);
                    noNetworkView.setVisibility(View.GONE);
                    bugsErrorView.setVisibility(View.GONE);
                    break;
                case 6:
                    if (LyricsManager.getServiceMessage() != null) {
                        String message;
                        if (LyricsManager.getServiceStartTime() != null && LyricsManager.getServiceEndTime() != null) {
                            // The format string receives the start time, then the end time;
                            // "%s\n%s" puts the service message and that time text on two lines.
                            String serviceTime = String.format(getResources().getString(R.string.time_service_pm), LyricsManager.getServiceStartTime(), LyricsManager.getServiceEndTime());
                            message = String.format("%s\n%s", LyricsManager.getServiceMessage(), serviceTime);
                        } else {
                            message = LyricsManager.getServiceMessage();
                        }
                        ((TextView) noResultView.findViewById(R.id.MusicPlayerNoResultTop)).setText(message);
                        noResultView.setVisibility(View.VISIBLE);
                        noThreeGView.setVisibility(View.GONE);
                        noNetworkView.setVisibility(View.GONE);
                        bugsErrorView.setVisibility(View.GONE);
                        break;
                    }
                    noResultView.setVisibility(View.GONE);
                    noThreeGView.setVisibility(View.GONE);
                    noNetworkView.setVisibility(View.VISIBLE);
                    bugsErrorView.setVisibility(View.GONE);
                    break;
                case 44:
                    if (AlsongUtils.isNetworkConnected(this)) {
                        ((TextView) bugsErrorView.findViewById(R.id.MusicPlayerBugsErrorTop)).setText(R.string.loading_network_fail_text);
                        bugsErrorView.findViewById(R.id.MusicPlayerBugsErrorUse3G).setVisibility(View.VISIBLE);
                    } else {
                        ((TextView) bugsErrorView.findViewById(R.id.MusicPlayerBugsErrorTop)).setText(R.string.loading_network_block_text);
                    }
                    noResultView.setVisibility(View.GONE);
                    noThreeGView.setVisibility(View.GONE);
                    noNetworkView.setVisibility(View.GONE);
                    bugsErrorView.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
            updateCenterPanel();
        }
    }

    /**
     * Clears the per-song UI: the prepared flag on the state receiver, progress and secondary
     * progress, the time label, any popup, both info icons and the local repeat labels, and turns
     * auto scroll back on. Only a different song also hides the lyric views and resets the total
     * time; with sameSong the lyrics stay visible. Repeat labels change only while the service is
     * bound, since resetRepeatPoints needs it.
     */
    private void resetPlayback(boolean sameSong) {
        musicStateReceiver.prepared = false;
        controlArea.setVisibility(View.VISIBLE);
        progressSeekBar.setProgress(0);
        progressSeekBar.setSecondaryProgress(0);
        currentTimeText.setText("0:00");
        popupView.dismiss(null);
        bugsInfoIcon.setVisibility(View.GONE);
        musicInfoIcon.setVisibility(View.INVISIBLE);
        resetRepeatPoints(false);
        autoScroll = true;
        if (!sameSong) {
            hideLyricViews();
            totalTimeText.setText("0:00");
        }
    }

    /**
     * The repeat labels store their chosen time in an Integer tag, and null means unset. With
     * clearService, -2 is sent through setStartPosition and setEndPosition, the same two calls the start and
     * end labels use to set their points. Nothing changes while the service is unbound.
     */
    private void resetRepeatPoints(boolean clearService) {
        AlsongServiceBinder service = getService();
        if (service != null) {
            if (clearService) {
                service.setStartPosition(-2);
                service.setEndPosition(-2);
            }
            repeatStartText.setText(repeatStartLabel);
            repeatStartText.setEnabled(true);
            repeatStartText.setTag(null);
            repeatClearText.setText(repeatClearLabel);
            repeatClearText.setEnabled(false);
            repeatEndText.setText(repeatEndLabel);
            repeatEndText.setTag(null);
            repeatEndText.setEnabled(false);
        }
    }

    /**
     * Runs after binding and on each resume while bound, and does nothing without the service. It
     * enables stop-on-error on the service, starts a loading thread aimed at the track_id extra
     * (-1 when missing), syncs the shuffle and repeat icons and restores the section-repeat panel
     * from the player. It then checks the radio for the stored lyric mode, registers and resumes
     * the lyric controller, fills the seek bar and adds this activity to the service's listener
     * list.
     */
    private void initPlayerState() {
        int duration = -1;
        AlsongServiceBinder service = getService();
        if (service != null) {
            service.setStopOnError(true);
            playbackThread = new PlaybackUpdateThread(this);
            PlaybackUpdateThread thread = playbackThread;
            Intent intent = getIntent();
            thread.targetIndex = intent != null ? intent.getIntExtra("track_id", -1) : -1;
            thread.startLoading();
            updateShuffleIcon(AlsongServiceKpop.isShuffleMode(service.service));
            updateRepeatIcon(AlsongServiceKpop.getRepeatMode(service.service));
            AlsongServiceBinder binder = getService();
            if (binder != null) {
                int currentPosition = -1;
                int repeatEnd = -1;
                int repeatStart = -1;
                // Start and end stay -1 when the player is missing or any read throws, so a failed
                // read falls through to the branch that restores the panel from preferences.
                try {
                    AlsongServiceKpop kpopService = binder.service;
                    if (kpopService.player == null) {
                        repeatStart = -1;
                    } else {
                        repeatStart = kpopService.player.startPosition;
                    }
                    kpopService = binder.service;
                    if (kpopService.player == null) {
                        repeatEnd = -1;
                    } else {
                        repeatEnd = kpopService.player.endPosition;
                    }
                    currentPosition = binder.service.getCurrentPosition();
                    duration = binder.getDuration();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A saved start of 0 counts as set, but the end must be positive. The end label is
                // restored only while sectionRepeatOn is true; otherwise updateRepeatLabels
                // decides from the current position.
                if (repeatStart >= 0 && repeatEnd > 0) {
                    progressSeekBar.setProgress(currentPosition);
                    currentTimeText.setText(MusicElement.formatDuration(currentPosition));
                    if (repeatStart >= 0) {
                        repeatStartText.setText(MusicElement.formatDuration(repeatStart));
                        repeatStartText.setTag(Integer.valueOf(repeatStart));
                        repeatStartText.setEnabled(true);
                        repeatClearText.setEnabled(true);
                        repeatClearText.setText(repeatClearLabel);
                        if (repeatEnd > 0 && sectionRepeatOn) {
                            repeatEndText.setEnabled(true);
                            repeatEndText.setText(MusicElement.formatDuration(repeatEnd));
                            repeatEndText.setTag(Integer.valueOf(repeatEnd));
                        } else {
                            updateRepeatLabels(currentPosition, duration);
                        }
                        repeatController.setVisibility(View.VISIBLE);
                        sectionRepeatButton.setSelected(true);
                        repeatLabel.setSelected(true);
                    }
                } else {
                    // Without stored points, the panel's visibility comes from the
                    // repeat_mode_on_off preference written by the repeat toggles, and the labels
                    // are cleared locally without telling the service.
                    if (prefs.getBoolean("repeat_mode_on_off", false)) {
                        repeatController.setVisibility(View.VISIBLE);
                        sectionRepeatButton.setSelected(true);
                        repeatLabel.setSelected(true);
                    } else {
                        repeatController.setVisibility(View.GONE);
                        sectionRepeatButton.setSelected(false);
                        repeatLabel.setSelected(false);
                    }
                    resetRepeatPoints(false);
                }
            }
            lyricsDisplayMode = AlsongUtils.getLyricMode(this);
            if (lyricsDisplayMode == 1) {
                lyricsOnlyRadio.setChecked(true);
            } else if (lyricsDisplayMode == 2) {
                pronunciationOnlyRadio.setChecked(true);
            } else {
                lyricsBothRadio.setChecked(true);
            }
            // The controller is taken from the service on each call; onPause resets it and
            // unregisters the activity, so each registration here is paired with a pause.
            lyricsController = AlsongServiceKpop.getPlaybackController(service.service);
            lyricsController.registerCallback(this, false);
            lyricsController.resume();
            int position = service.getDuration();
            updateSeekBar(service.service.getCurrentPosition(), position);
            // Added on every call and removed in onPause, which keeps one entry per visible screen
            // as long as each call is paired with a pause.
            AlsongServiceKpop.getListeners(service.service).add(this);
            audioEffectButton.setVisibility(Build.VERSION.SDK_INT >= 9 ? 0 : 8);
        }
    }

    private int getSystemVolume() {
        return audioManager.getStreamVolume(3);
    }

    /**
     * Sets the bar's range to the stream maximum and its thumb to the current volume, and returns
     * that volume.
     */
    final int syncVolumeBar() {
        int streamMaxVolume = audioManager.getStreamMaxVolume(3);
        int systemVolume = getSystemVolume();
        volumeSeekBar.setMax(streamMaxVolume);
        volumeSeekBar.setProgress(systemVolume);
        return systemVolume;
    }

    final void updateCenterPanel() {
        if (centerPanelShown) {
            centerImageLayout.setVisibility(View.VISIBLE);
            centerImageDefault.setVisibility(View.INVISIBLE);
            return;
        }
        centerImageLayout.setVisibility(View.INVISIBLE);
        centerImageDefault.setVisibility(View.VISIBLE);
    }

    private void enableLyricNav() {
        pauseButton.setEnabled(true);
        playButton.setEnabled(true);
    }

    /**
     * Next and previous are disabled for 300 ms; EnableButtonsRunnable is posted on nextButton, so
     * it runs on the UI thread after that delay.
     */
    private void disableNavButtons() {
        nextButton.setEnabled(false);
        prevButton.setEnabled(false);
        nextButton.postDelayed(new EnableButtonsRunnable(this), 300);
    }

    /**
     * Skips while a previous reload thread is still alive. Otherwise the buttons are locked
     * briefly and a new thread reloads toward the next track; exceptions are printed and the
     * buttons still unlock on their timer.
     */
    private void playNextTrack() {
        try {
            if (playbackThread == null || !playbackThread.isAlive()) {
                disableNavButtons();
                playbackThread = new PlaybackUpdateThread(this);
                playbackThread.reload(true, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same gate as playNextTrack. Progress of 2500 ms moves to the previous track; progress of
     * 4000 ms restarts the current one.
     */
    private void playPreviousTrack() {
        try {
            if (playbackThread == null || !playbackThread.isAlive()) {
                boolean restartCurrent;
                disableNavButtons();
                playbackThread = new PlaybackUpdateThread(this);
                PlaybackUpdateThread playbackUpdateThread = playbackThread;
                // past 3 seconds, "previous" restarts the current track
                if (progressSeekBar.getProgress() > 3000) {
                    restartCurrent = true;
                } else {
                    restartCurrent = false;
                }
                playbackUpdateThread.reload(false, restartCurrent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets line state and shows the preparing message. lyricLineViews is left as it is, since
     * onLyrics clears it before rebuilding. removeAllViews also detaches the shared ad row so it
     * can be added again.
     */
    private void clearLyricView() {
        lyricLines = null;
        tagLyricText = null;
        currentLyricIndex = -1;
        showLyricMessage(R.string.lyric_prepare_text);
        lyricLinearLayout.removeAllViews();
    }

    /**
     * Polls one id only when the queue is over the limit, then records the current song so
     * showLyricState opens tag lyrics for it next time without asking. All message views are then
     * hidden and the scroll view shown.
     */
    final void showLyricsPanel() {
        if (recentSongIds.size() > RECENT_SONGS_LIMIT) {
            recentSongIds.poll();
        }
        if (currentSong != null) {
            recentSongIds.offer(currentSong.songId);
        }
        noThreeGView.setVisibility(View.GONE);
        loadingLyricView.setVisibility(View.GONE);
        bugsErrorView.setVisibility(View.GONE);
        noResultView.setVisibility(View.GONE);
        noNetworkView.setVisibility(View.GONE);
        lyricScrollView.setVisibility(View.VISIBLE);
    }

    /**
     * For streaming songs the streaming info icon replaces the local one, and the sourceType
     * string picks a popup: failed auth also hides the control area, holdback and prorate also
     * change the status icon, and the three error types hide the lyrics. Plain "streaming" shows
     * no popup. Local songs show the local info icon. Any exception is printed and stops the
     * update where it occurred.
     */
    final void updateStreamingState() {
        try {
            String streamingType = currentSong.sourceType;
            LogUtil.debug("streaming Type : " + streamingType);
            if (AlsongUtils.isStreaming(currentSong)) {
                bugsInfoIcon.setVisibility(View.VISIBLE);
                musicInfoIcon.setVisibility(View.GONE);
                if (!streamingType.equals("streaming")) {
                    if (streamingType.equals("streaming_fail_auth")) {
                        controlArea.setVisibility(View.INVISIBLE);
                        popupView.show(PopupType.FAIL_AUTH);
                    } else if (streamingType.equals("streaming_holdback")) {
                        popupView.show(PopupType.HOLDBACK);
                        bugsStatusIcon.setImageResource(R.drawable.icon_holdback);
                    } else if (streamingType.equals("streaming_prorate")) {
                        popupView.show(PopupType.PRORATE);
                        bugsStatusIcon.setImageResource(R.drawable.icon_pps);
                    } else if (streamingType.equals("streaming_not_login")) {
                        popupView.show(PopupType.LOGIN);
                    } else if (streamingType.equals("streaming_noPayment")) {
                        popupView.show(PopupType.NO_PAYMENT);
                    } else if (streamingType.equals("streaming_knowError")) {
                        bugsInfoIcon.setVisibility(View.INVISIBLE);
                        hideLyricViews();
                        popupView.showWithMessage(PopupType.ERROR, getString(R.string.line_popup_fail_network));
                    } else if (streamingType.equals("streaming_networkError")) {
                        bugsInfoIcon.setVisibility(View.INVISIBLE);
                        hideLyricViews();
                        popupView.showWithMessage(PopupType.ERROR, getString(R.string.line_popup_fail_network));
                    } else if (streamingType.equals("streaming_checkTime")) {
                        bugsInfoIcon.setVisibility(View.INVISIBLE);
                        hideLyricViews();
                        popupView.show(PopupType.CHECK_TIME);
                    }
                }
            } else {
                bugsInfoIcon.setVisibility(View.GONE);
                musicInfoIcon.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The binder's getDuration() is used as the track length for both the label and the bar.
     */
    final void updateTotalTime() {
        AlsongServiceBinder service = getService();
        if (service != null) {
            try {
                // An exception from the binder is printed and leaves the label and the bar as they
                // were.
                int duration = service.getDuration();
                totalTimeText.setText(MusicElement.formatDuration(duration));
                progressSeekBar.setMax(duration);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Initializes the player state as soon as the base class marks the binding, since every part
     * of initPlayerState needs the service.
     */
    @Override
    protected final void markBound() {
        super.markBound();
        initPlayerState();
    }

    /**
     * A negative velocity moves to the next track; zero or positive goes to the previous one, with
     * the 3 s restart rule of playPreviousTrack.
     */
    @Override
    public final void onScale(float velocity) {
        if (velocity < 0.0f) {
            playNextTrack();
        } else {
            playPreviousTrack();
        }
    }

    /**
     * Position updates are dropped while the service is unbound; otherwise they go through
     * updateSeekBar with the binder's current duration.
     */
    @Override
    public final void onPositionChanged(int position) {
        AlsongServiceBinder service = getService();
        if (service != null) {
            updateSeekBar(position, service.getDuration());
        }
    }

    /**
     * Clears the lyrics, the time and the bar before the popup for codes 0, 1 and 2. Codes 0 and 2
     * use the error popup, with a fixed network message or the given message, and 1 shows the time
     * check popup. Any other code is treated as a lyric state and handed to showLyricState, so 44
     * shows the error view there.
     */
    @Override
    public final void onStreamingError(int errorCode, String message) {
        hideLyricViews();
        currentTimeText.setText(MusicElement.formatDuration(0));
        progressSeekBar.setProgress(0);
        popupView.dismiss(null);
        switch (errorCode) {
            case 0:
                popupView.showWithMessage(PopupType.ERROR, getString(R.string.line_popup_fail_network));
                return;
            case 1:
                popupView.show(PopupType.CHECK_TIME);
                return;
            case 2:
                popupView.showWithMessage(PopupType.ERROR, message);
                return;
            default:
                showLyricState(errorCode);
                return;
        }
    }

    /**
     * A null song, a null id or the id "-1" closes the screen with finish, without the home start
     * that goBackToHome adds. A new id resets everything, stores the song and loads it; the same
     * id keeps the lyrics and only resets progress, popups, icons and repeat labels.
     */
    @Override
    public final void onSongChanged(MusicElement musicElement) {
        if (musicElement == null || musicElement.songId == null || musicElement.songId.equals("-1")) {
            finish();
        } else {
            LogUtil.info("SONG CHANGE ACTION CAPTURED!");
            if (currentSong == null || !currentSong.songId.equals(musicElement.songId)) {
                resetPlayback(false);
                currentSong = musicElement;
                loadSong(musicElement);
            } else {
                resetPlayback(true);
            }
        }
    }

    /**
     * Ignored while paused. The previous line's rows are deselected, the index is stored and the
     * new line's rows are selected. An index outside 0 to size - 1, such as -1 before the first
     * line, only clears the old selection. Scrolling happens only with auto scroll on, and its
     * exceptions are printed.
     */
    @Override
    public final void onProgress(MusicElement musicElement, int lineIndex) {
        if (!isPaused) {
            if (currentLyricIndex >= 0 && currentLyricIndex < lyricLines.size()) {
                for (View lineView : (Set<View>) lyricLineViews.get(currentLyricIndex)) {
                    ((TextView) lineView.findViewById(R.id.MusicPlayerLyricText)).setSelected(false);
                }
            }
            currentLyricIndex = lineIndex;
            if (lineIndex >= 0 && lineIndex < lyricLines.size()) {
                Set<View> set = (Set<View>) lyricLineViews.get(lineIndex);
                int topBottom = Integer.MAX_VALUE;
                View topView = null;
                // scroll to the highest of the line's views
                for (View lineView : set) {
                    ((TextView) lineView.findViewById(R.id.MusicPlayerLyricText)).setSelected(true);
                    int bottom = lineView.getBottom();
                    // The view with the smallest bottom edge is kept, which is the row nearest the
                    // top of the list.
                    if (bottom < topBottom && topBottom > 0) {
                        topView = lineView;
                        topBottom = bottom;
                    }
                }
                if (autoScroll && topView != null) {
                    try {
                        lyricScrollView.scrollToView(topView, autoScroll);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Scrolls to the top before showing the state, so the message or tag text starts from the
     * beginning; a null tagLyric makes showLyricState show only the message views.
     */
    @Override
    public final void onError(MusicElement musicElement, String tagLyric, int state) {
        lyricScrollView.scrollToTop();
        tagLyricText = tagLyric;
        showLyricState(state);
    }

    /**
     * Rebuilds the lyric list. clearLyricView runs first because it nulls lyricLines and removes
     * every row, the ad row included. The ad row is then always added first and made visible only
     * when its dismiss time has passed and an ad is loaded. Each source line adds count rows: the
     * plain layout in mode 0 for rows not highlighted, else the pronunciation layout. Only rows
     * marked as first lines go into lyricLineViews and the copy text. The scroll view is then
     * shown synced, and the service is told of the display type.
     */
    @Override
    public final void onLyrics(MusicElement musicElement, List list) {
        clearLyricView();
        lyricScrollView.scrollToTop();
        lyricLineViews.clear();
        lyricLines = list;
        lyricsCopyText = "";
        if (AlsongUtils.isDismissExpired(this, "adLyricsViewDismissTime") && AlsongAndroid.getInstance().notifier.adLoaded) {
            nativeAd = AlsongAndroid.getInstance().notifier.nativeAd;
            if (nativeAd != null) {
                nativeAd.f();
                NativeAd ad = nativeAd;
                View adItem = adView;
                if (adItem != null) {
                    adItem.setVisibility(View.VISIBLE);
                    ImageView iconView = (ImageView) adItem.findViewById(R.id.adIcon);
                    TextView titleView = (TextView) adItem.findViewById(R.id.adTitle);
                    TextView actionView = (TextView) adItem.findViewById(R.id.btCTA);
                    titleView.setText("Ad / " + ad.d());
                    actionView.setText(ad.e());
                    ImageView tailView = (ImageView) adItem.findViewById(R.id.ivTail);
                    ImageView noShowAgainButton = (ImageView) adItem.findViewById(R.id.btNoShowAgain);
                    NativeAd.a(ad.b(), iconView);
                    ad.registerViewForInteraction(adItem);
                    tailView.setOnClickListener(new ImageSwapClickListener(tailView, noShowAgainButton));
                    noShowAgainButton.setOnClickListener(new AdDismissClickListener(this));
                }
            }
        }
        // The ad row is a single view inflated in onCreate; addView would throw if it still had a
        // parent, which is why clearLyricView's removeAllViews comes first.
        lyricLinearLayout.addView(adView);
        int displayMode = AlsongUtils.getLyricMode(this);
        int size = list.size();
        for (int i = 0; i < size; i++) {
            LyricLineSource lyricLineSource = (LyricLineSource) list.get(i);
            int count = lyricLineSource.getCount();
            long time = lyricLineSource.getTime();
            Set firstLineViews = new HashSet(count);
            for (int j = 0; j < count; j++) {
                View lineView;
                TextView textView;
                if (displayMode == 0 && !lyricLineSource.isHighlighted(j)) {
                    lineView = getLayoutInflater().inflate(R.layout.music_lyric_line, null);
                    textView = (TextView) lineView.findViewById(R.id.MusicPlayerLyricText);
                } else {
                    lineView = getLayoutInflater().inflate(R.layout.music_pronunc_line, null);
                    textView = (TextView) lineView.findViewById(R.id.MusicPlayerLyricText);
                }
                if (lyricLineSource.isFirstLine(j)) {
                    firstLineViews.add(lineView);
                    // Copy text takes the main text of first rows in mode 2, and in other modes
                    // the subtext of first rows that are not highlighted, one line each.
                    if (displayMode == 2) {
                        lyricsCopyText += lyricLineSource.getText(j) + "\n";
                    } else if (!lyricLineSource.isHighlighted(j)) {
                        lyricsCopyText += lyricLineSource.getSubText(j) + "\n";
                    }
                }
                textView.setText(lyricLineSource.getSubText(j));
                // The line time goes into the text view's tag as a Long, and the touch listener
                // gets the same time cast to int.
                textView.setTag(Long.valueOf(time));
                textView.setTextSize(0, lyricTextSize);
                lineView.setOnTouchListener(new GestureTouchListener(this, (int) time));
                lyricLinearLayout.addView(lineView);
            }
            // Index i keeps the source list's order, so the line index from onProgress addresses
            // the same set.
            lyricLineViews.put(i, firstLineViews);
        }
        noThreeGView.setVisibility(View.GONE);
        loadingLyricView.setVisibility(View.GONE);
        noResultView.setVisibility(View.GONE);
        lyricScrollView.setVisibility(View.VISIBLE);
        lyricScrollView.setIsSynced(true);
        lyricScrollView.requestScroll();
        if (lyricsCopyText != null && lyricsCopyText.length() > 0) {
            setTranslateMenuVisible(Boolean.valueOf(true));
        }
        AlsongServiceBinder service = getService();
        if (service != null) {
            AlsongServiceKpop.sendLyricDisplayTypeChanged(service.service);
        }
    }

    /**
     * While buffering, the pause button is hidden, the play button shown and bufferingRunnable
     * posted. When buffering ends, the buttons swap back, the time label is shown and both
     * runnables are removed. Play and pause are re-enabled in either case.
     */
    @Override
    public final void onStatusChanged(boolean buffering) {
        isBuffering = buffering;
        if (isBuffering) {
            pauseButton.setVisibility(View.GONE);
            playButton.setVisibility(View.VISIBLE);
            handler.post(bufferingRunnable);
        } else {
            pauseButton.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.GONE);
            currentTimeText.setVisibility(View.VISIBLE);
            handler.removeCallbacks(syncLyricRunnable);
            handler.removeCallbacks(bufferingRunnable);
        }
        enableLyricNav();
    }

    @Override
    public final void onStopped() {
        showLyricMessage(R.string.lyric_load_text);
    }

    /**
     * Shows the loading view with the given message and hides every other message view and the
     * list. The no-result top text is put back to its default here because showLyricState rewrites
     * it for unsupported formats and service messages.
     */
    public final void showLyricMessage(int messageId) {
        lyricScrollView.resetScrollState(true);
        ((TextView) loadingLyricView.findViewById(R.id.MusicPlayerLoadLyricText)).setText(messageId);
        ((TextView) noResultView.findViewById(R.id.MusicPlayerNoResultTop)).setText(R.string.no_lyric_textview_top);
        noResultView.findViewById(R.id.MusicPlayerShowTagText).setVisibility(View.GONE);
        noThreeGView.findViewById(R.id.MusicPlayerShowTagText).setVisibility(View.GONE);
        noNetworkView.findViewById(R.id.MusicPlayerShowTagText).setVisibility(View.GONE);
        loadingLyricView.setVisibility(View.VISIBLE);
        noThreeGView.setVisibility(View.GONE);
        noNetworkView.setVisibility(View.GONE);
        noResultView.setVisibility(View.GONE);
        lyricScrollView.setVisibility(View.GONE);
        bugsErrorView.setVisibility(View.GONE);
    }

    /**
     * A new song is ready, so the lyric state goes back to 0 and the preparing message stays until
     * lyrics or an error arrive.
     */
    @Override
    public final void onPrepared(MusicElement musicElement) {
        lyricState = 0;
        showLyricMessage(R.string.lyric_prepare_text);
    }

    /**
     * Same reload as next and previous, but without locking the buttons and never restarting the
     * current track.
     */
    @Override
    public final void onStateChanged(boolean next) {
        if (this.playbackThread == null || !this.playbackThread.isAlive()) {
            this.playbackThread = new PlaybackUpdateThread(this);
            this.playbackThread.reload(next, false);
        }
    }

    /**
     * A single tap brings the lyrics back and resumes following the active line.
     */
    @Override
    public final void onSingleTap() {
        setLyricsMode(Boolean.valueOf(true));
        this.autoScroll = true;
    }

    /**
     * A drag on the jacket too short to count as a swipe. The jacket does not follow the drag, so
     * there is nothing to restore.
     */
    @Override
    public final void onReset() {
    }

    /**
     * On Wi-Fi, a paused streaming song is toggled back to playing and the lyric controller is
     * resumed. Any exception is printed.
     */
    @Override
    public final void onWifiConnected() {
        AlsongServiceBinder service = getService();
        try {
            if (currentSong != null && AlsongUtils.isStreaming(currentSong) && service != null && AlsongServiceKpop.isPaused(service.service)) {
                service.service.togglePlayPause();
            }
            if (lyricsController != null) {
                lyricsController.resume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * finish runs first; when the screen was opened from home, the tab activity is started
     * afterwards with fixed intent flags.
     */
    public final void goBackToHome() {
        finish();
        if (this.fromHome) {
            Intent intent = new Intent(this, AlsongTabActivity.class);
            intent.setFlags(603979776);
            startActivity(intent);
        }
    }

    /**
     * Hides every lyric message view, the see-tag links and the list, leaving the lyric area
     * empty; it is called when a new song arrives and when streaming fails.
     */
    public final void hideLyricViews() {
        noResultView.findViewById(R.id.MusicPlayerShowTagText).setVisibility(View.GONE);
        noThreeGView.findViewById(R.id.MusicPlayerShowTagText).setVisibility(View.GONE);
        noNetworkView.findViewById(R.id.MusicPlayerShowTagText).setVisibility(View.GONE);
        loadingLyricView.setVisibility(View.GONE);
        noThreeGView.setVisibility(View.GONE);
        noNetworkView.setVisibility(View.GONE);
        noResultView.setVisibility(View.GONE);
        lyricScrollView.setVisibility(View.GONE);
        bugsErrorView.setVisibility(View.GONE);
    }

    /**
     * Request 1 is the help screen started in onGlobalLayout, so its return shows the lyric
     * container hidden for it. For 111 and 112 the returned intent replaces the activity intent,
     * so later getIntent calls read its extras. 111 does so only for a non-null intent and turns
     * auto scroll on when isOkay is set; 112 shows a confirmation toast when resultCode is -1.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case 1:
                this.lyricContainer.setVisibility(View.VISIBLE);
                return;
            case 111:
                if (intent != null) {
                    if (intent.getBooleanExtra("isOkay", false)) {
                        this.autoScroll = true;
                    }
                    new Intent().putExtra("isFromAlsongHome", true);
                    setIntent(intent);
                    return;
                }
                return;
            case 112:
                if (resultCode == -1) {
                    Toast.makeText(this, R.string.add_playlist_comit, 0).show();
                }
                new Intent().putExtra("isFromAlsongHome", true);
                setIntent(intent);
                return;
            default:
                return;
        }
    }

    /**
     * Back goes through goBackToHome, so the home start applies.
     */
    @Override
    public void onBackPressed() {
        goBackToHome();
    }

    /**
     * Synchronized on the activity, and every click is ignored while the service is unbound. Most
     * buttons call one service method or post one action; the repeat labels, lyric mode radios and
     * panel toggles carry the rules noted below.
     */
    @Override
    public synchronized void onClick(View view) {
        boolean repeatOn = false;
        AlsongServiceBinder service = getService();
        if (service != null) {
            switch (view.getId()) {
                case R.id.MusicPlayerLyricView:
                    if (bodyLayout.getVisibility() == 0) {
                        setLyricsMode(Boolean.valueOf(false));
                    }
                    break;
                case R.id.MusicPlayerNextButton:
                    playNextTrack();
                    break;
                case R.id.MusicPlayerPauseButton:
                case R.id.MusicPlayerPlayButton:
                    try {
                        if (!service.service.togglePlayPause()) {
                            enableLyricNav();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.MusicPlayerPlaylistViewIcon:
                    handler.post(playlistAction);
                    break;
                case R.id.MusicPlayerPrevButton:
                    playPreviousTrack();
                    break;
                case R.id.MusicPlayerRepeatButton:
                    // cycleRepeatMode returns the new mode, which selects the icon.
                    updateRepeatIcon(service.service.cycleRepeatMode());
                    break;
                case R.id.MusicPlayerRepeatClearTime:
                    if (view.isEnabled()) {
                        resetRepeatPoints(true);
                    }
                    break;
                case R.id.MusicPlayerRepeatEndTime:
                    // An end can be set only while none is stored. An unset start tag makes the
                    // unboxing throw, which resets the end label. For start 10000, position 12000
                    // and duration 200000, the end is set at 12000; at position 11400, 9900 is not
                    // above 10000, so the end label is reset instead.
                    if (view.isEnabled() && view.getTag() == null) {
                        int startTime;
                        try {
                            startTime = (Integer) repeatStartText.getTag();
                        } catch (Exception e) {
                            e.printStackTrace();
                            repeatEndText.setEnabled(false);
                            repeatEndText.setText(repeatEndLabel);
                            repeatEndText.setTag(null);
                            break;
                        }
                        int currentPosition = service.service.getCurrentPosition();
                        // The end must fall more than 1.5 s after the start and leave more than 3
                        // s of track. These are the same windows updateRepeatLabels uses.
                        // Throughout this class, the binder's getDuration() is used as the track
                        // length.
                        if (service.getDuration() > currentPosition + 3000 && currentPosition - 1500 > startTime) {
                            service.setEndPosition(currentPosition);
                            sectionRepeatOn = true;
                            repeatEndText.setText(MusicElement.formatDuration(currentPosition));
                            repeatEndText.setTag(Integer.valueOf(currentPosition));
                            repeatEndText.setEnabled(true);
                            repeatStartText.setEnabled(true);
                            repeatClearText.setEnabled(true);
                            repeatClearText.setText(repeatClearLabel);
                            break;
                        }
                        repeatEndText.setEnabled(false);
                        repeatEndText.setText(repeatEndLabel);
                        repeatEndText.setTag(null);
                    }
                    break;
                case R.id.MusicPlayerRepeatStartTime:
                    // A start is taken only when none is set, and it needs more than 4.5 s left:
                    // at duration 180000 and position 176000, 180500 exceeds 180000, so all three
                    // labels are reset. Setting a start clears the end label and sectionRepeatOn
                    // and enables the clear label.
                    if (view.getTag() == null) {
                        int currentPosition = service.service.getCurrentPosition();
                        if (service.getDuration() < currentPosition + 4500) {
                            repeatStartText.setEnabled(false);
                            repeatStartText.setText(repeatStartLabel);
                            repeatStartText.setTag(null);
                            repeatClearText.setEnabled(false);
                            repeatClearText.setText(repeatClearLabel);
                            repeatEndText.setEnabled(false);
                            repeatEndText.setText(repeatEndLabel);
                            repeatEndText.setTag(null);
                            break;
                        }
                        service.setStartPosition(currentPosition);
                        sectionRepeatOn = false;
                        repeatStartText.setText(MusicElement.formatDuration(currentPosition));
                        repeatStartText.setTag(Integer.valueOf(currentPosition));
                        repeatStartText.setEnabled(true);
                        repeatClearText.setEnabled(true);
                        repeatClearText.setText(repeatClearLabel);
                        repeatEndText.setEnabled(false);
                        repeatEndText.setText(repeatEndLabel);
                        repeatEndText.setTag(null);
                    }
                    break;
                case R.id.MusicPlayerShuffleButton:
                    updateShuffleIcon(service.service.toggleShuffle());
                    break;
                // Each radio acts only when the mode changes: the new mode is stored, the
                // controller's play is called, and a preference counter named after the old and
                // new mode is incremented.
                case R.id.MusicPlayerLyricsPronunciation:
                    if (lyricsDisplayMode != 0) {
                        AlsongUtils.setLyricsDisplayMode(this, 0);
                        if (lyricsController != null) {
                            lyricsController.play();
                        }
                        if (lyricsDisplayMode == 1) {
                            int count = prefs.getInt("Lyrics_to_Both", 0);
                            // apply() writes in the background; the count is read first and
                            // written back plus one, so each switch adds one.
                            prefs.edit().putInt("Lyrics_to_Both", count + 1).apply();
                        } else if (lyricsDisplayMode == 2) {
                            int count = prefs.getInt("Pronunc_to_Both", 0);
                            prefs.edit().putInt("Pronunc_to_Both", count + 1).apply();
                        }
                        lyricsDisplayMode = 0;
                    }
                    break;
                case R.id.MusicPlayerLyricsOnly:
                    if (lyricsDisplayMode != 1) {
                        AlsongUtils.setLyricsDisplayMode(this, 1);
                        if (lyricsController != null) {
                            lyricsController.play();
                        }
                        if (lyricsDisplayMode == 0) {
                            int count = prefs.getInt("Both_to_Lyrics", 0);
                            prefs.edit().putInt("Both_to_Lyrics", count + 1).apply();
                        } else if (lyricsDisplayMode == 2) {
                            int count = prefs.getInt("Pronunc_to_Lyrics", 0);
                            prefs.edit().putInt("Pronunc_to_Lyrics", count + 1).apply();
                        }
                        lyricsDisplayMode = 1;
                    }
                    break;
                case R.id.MusicPlayerPronunciationOnly:
                    if (lyricsDisplayMode != 2) {
                        AlsongUtils.setLyricsDisplayMode(this, 2);
                        if (lyricsController != null) {
                            lyricsController.play();
                        }
                        if (lyricsDisplayMode == 0) {
                            int count = prefs.getInt("Both_to_Pronunc", 0);
                            prefs.edit().putInt("Both_to_Pronunc", count + 1).apply();
                        } else if (lyricsDisplayMode == 1) {
                            int count = prefs.getInt("Lyrics_to_Pronunc", 0);
                            prefs.edit().putInt("Lyrics_to_Pronunc", count + 1).apply();
                        }
                        lyricsDisplayMode = 2;
                    }
                    break;
                case R.id.player_button_volume:
                    if (volumeSeekBar.getVisibility() == 0) {
                        volumeSeekBar.setVisibility(View.GONE);
                        break;
                    }
                    volumeSeekBar.setVisibility(View.VISIBLE);
                    syncVolumeBar();
                    break;
                // Both repeat toggles open or close the repeat panel, close the lyric panel if it
                // is open, and store the result in repeat_mode_on_off, which initPlayerState reads
                // back. Only opening sends the analytics event.
                case R.id.player_repeat:
                case R.id.MusicPlayerSectionRepeatButton:
                    if (repeatController.isShown()) {
                        repeatController.setVisibility(View.GONE);
                        sectionRepeatButton.setSelected(false);
                        repeatLabel.setSelected(false);
                    } else {
                        repeatController.setVisibility(View.VISIBLE);
                        sectionRepeatButton.setSelected(true);
                        repeatLabel.setSelected(true);
                        ((AlsongAndroid) getApplicationContext()).sendEvent("Etc", "Etc_SectionReplay");
                        repeatOn = true;
                    }
                    if (lyricController != null && lyricController.isShown()) {
                        lyricController.setVisibility(View.GONE);
                        lyricsLabel.setSelected(false);
                    }
                    prefs.edit().putBoolean("repeat_mode_on_off", repeatOn).commit();
                    break;
                case R.id.player_equalizer:
                case R.id.btAudioEffect:
                    // Without a sound effect object on the service, a toast is shown and the
                    // effect screen is not opened.
                    if (service.service.soundEffect == null) {
                        Toast.makeText(this, R.string.audioeffect_msg_audio_effect_unavailable, 1).show();
                        break;
                    }
                    startActivity(new Intent(this, AudioEffectActivity.class));
                    ((AlsongAndroid) getApplicationContext()).sendEventWithLabel("Equalizer_Root", "Equalizer_Root_PlayActivity", "EQButton");
                    break;
                case R.id.player_lyrics:
                    // The radio is synced from the stored mode before the panel toggles, and
                    // toggling the lyric panel always closes the repeat panel and stores false.
                    lyricsDisplayMode = AlsongUtils.getLyricMode(this);
                    if (lyricsDisplayMode == 1) {
                        lyricsOnlyRadio.setChecked(true);
                    } else if (lyricsDisplayMode == 2) {
                        pronunciationOnlyRadio.setChecked(true);
                    } else {
                        lyricsBothRadio.setChecked(true);
                    }
                    if (lyricController.isShown()) {
                        lyricController.setVisibility(View.GONE);
                        lyricsLabel.setSelected(false);
                    } else {
                        lyricController.setVisibility(View.VISIBLE);
                        lyricsLabel.setSelected(true);
                    }
                    if (repeatController.isShown()) {
                        repeatController.setVisibility(View.GONE);
                        sectionRepeatButton.setSelected(false);
                        repeatLabel.setSelected(false);
                        prefs.edit().putBoolean("repeat_mode_on_off", false).commit();
                    }
                    break;
                case R.id.MusicPlayerMusicInfo:
                    handler.post(musicInfoAction);
                    break;
                case R.id.MusicPlayerMusicBugsInfo:
                    if (AlsongUtils.isWifiConnected(this) || NetworkState.isWifiOrBluetoothConnected(this)) {
                        handler.post(bugsInfoAction);
                    } else {
                        if (wifiDialog == null || !wifiDialog.isShowing()) {
                            showWifiDialog(bugsInfoAction);
                        }
                        wifiDialog.show();
                    }
                    break;
                case R.id.MusicPlayerLyricSearchButton:
                    if (AlsongUtils.isWifiConnected(this) || NetworkState.isWifiOrBluetoothConnected(this)) {
                        handler.post(lyricSearchAction);
                    } else {
                        if (wifiDialog == null || !wifiDialog.isShowing()) {
                            showWifiDialog(lyricSearchAction);
                        }
                        wifiDialog.show();
                    }
                    break;
                case R.id.MusicPlayerShareButton:
                    if (AlsongUtils.isWifiConnected(this) || NetworkState.isWifiOrBluetoothConnected(this)) {
                        handler.post(shareAction);
                    } else {
                        if (wifiDialog == null || !wifiDialog.isShowing()) {
                            showWifiDialog(shareAction);
                        }
                        wifiDialog.show();
                    }
                    break;
                case R.id.MusicPlayerAddtButton:
                    handler.post(addToPlaylistAction);
                    break;
                // Same as the floating lyrics menu item, without its null check, since the service
                // was checked above.
                case R.id.MusicPlayerFloatingLyricButton:
                    service.service.openOverlay();
                    moveTaskToBack(true);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Looks up all views before anything uses them, since clearLyricView and setLyricsMode touch
     * the message views and the toolbar menu. The ad row is inflated once here and reused by every
     * onLyrics. The song-change listener and the music state receiver are created once per
     * activity and released in onDestroy; the Wi-Fi and headset receivers belong to onResume and
     * onPause instead.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.music_player);
        currentLyricIndex = -1;
        lyricLineViews = new SparseArray();
        audioManager = (AudioManager) getApplicationContext().getSystemService("audio");
        if (prefs == null) {
            prefs = AlsongUtils.getPreferences(this);
        }
        skinManager = SkinManager.getInstance();
        // The skin is applied from the skin preference only when the shared SkinManager has not
        // been set up yet.
        if (!skinManager.ready) {
            skinManager.setSkin(this, prefs.getInt("skin", 0));
        }
        if (songChangedListener == null) {
            songChangedListener = new AlsongSongChangedListener(this, this);
        }
        if (musicStateReceiver == null) {
            musicStateReceiver = new MusicPlayerActivity$MusicStateReceiver(this, this);
        }
        artistText = (TextView) findViewById(R.id.MusicPlayerArtist);
        titleText = (TextView) findViewById(R.id.MusicPlayerTitle);
        titleText.setIncludeFontPadding(false);
        playlistIcon = (ImageView) findViewById(R.id.MusicPlayerPlaylistViewIcon);
        musicInfoIcon = (ImageView) findViewById(R.id.MusicPlayerMusicInfo);
        bugsInfoIcon = (ImageView) findViewById(R.id.MusicPlayerMusicBugsInfo);
        bugsStatusIcon = (ImageView) findViewById(R.id.title_bugs_icon);
        lyricContainer = (AlsongLyricContainer) findViewById(R.id.MusicPlayerLyricView);
        lyricScrollView = (AlsongScrollView) lyricContainer.findViewById(R.id.MusicPlayerLyricScrollView);
        lyricLinearLayout = (LinearLayout) lyricContainer.findViewById(R.id.MusicPlayerLyricContainer);
        noThreeGView = lyricContainer.findViewById(R.id.MusicPlayerNo3G);
        noNetworkView = lyricContainer.findViewById(R.id.MusicPlayerNoNetwork);
        loadingLyricView = lyricContainer.findViewById(R.id.MusicPlayerLoadLyric);
        noResultView = lyricContainer.findViewById(R.id.MusicPlayerNoResult);
        bugsErrorView = lyricContainer.findViewById(R.id.MusicPlayerBugsError);
        audioEffectButton = (ImageView) findViewById(R.id.btAudioEffect);
        jacketView = (ImageView) findViewById(R.id.MusicPlayerJacket);
        totalTimeText = (TextView) findViewById(R.id.MusicPlayerTotalTime);
        currentTimeText = (TextView) findViewById(R.id.MusicPlayerCurrentTime);
        pauseButton = (ImageView) findViewById(R.id.MusicPlayerPauseButton);
        playButton = (ImageView) findViewById(R.id.MusicPlayerPlayButton);
        prevButton = (ImageView) findViewById(R.id.MusicPlayerPrevButton);
        nextButton = (ImageView) findViewById(R.id.MusicPlayerNextButton);
        repeatButton = (ImageView) findViewById(R.id.MusicPlayerRepeatButton);
        shuffleButton = (ImageView) findViewById(R.id.MusicPlayerShuffleButton);
        repeatController = (LinearLayout) findViewById(R.id.MusicPlayerRepeatController);
        bodyLayout = (LinearLayout) findViewById(R.id.MusicPlayerBody);
        repeatStartText = (TextView) findViewById(R.id.MusicPlayerRepeatStartTime);
        repeatClearText = (TextView) findViewById(R.id.MusicPlayerRepeatClearTime);
        repeatEndText = (TextView) findViewById(R.id.MusicPlayerRepeatEndTime);
        lyricController = (LinearLayout) findViewById(R.id.MusicPlayerLyricController);
        lyricsBothRadio = (RadioButton) findViewById(R.id.MusicPlayerLyricsPronunciation);
        lyricsOnlyRadio = (RadioButton) findViewById(R.id.MusicPlayerLyricsOnly);
        pronunciationOnlyRadio = (RadioButton) findViewById(R.id.MusicPlayerPronunciationOnly);
        sectionRepeatButton = (ImageView) findViewById(R.id.MusicPlayerSectionRepeatButton);
        lyricSearchButton = (ImageView) findViewById(R.id.MusicPlayerLyricSearchButton);
        shareButton = (ImageView) findViewById(R.id.MusicPlayerShareButton);
        addToPlaylistButton = (ImageView) findViewById(R.id.MusicPlayerAddtButton);
        floatingLyricButton = (ImageView) findViewById(R.id.MusicPlayerFloatingLyricButton);
        volumeSeekBar = (SeekBar) findViewById(R.id.MusicPlayerVolumeSeekBar);
        progressSeekBar = (SeekBar) findViewById(R.id.MusicPlayerSeekBar);
        seekBarBackground = findViewById(R.id.seekbar_background);
        controlArea = findViewById(R.id.MusicPlayerControlArea);
        separatorLine = findViewById(R.id.MusicPlayerSeperateLine);
        controlSecondArea = findViewById(R.id.MusicPlayerControlSecondArea);
        toolbar = (Toolbar) findViewById(R.id.player_toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        toolbar.setNavigationOnClickListener(new ActionClickListener(this));
        toolbar.setOnMenuItemClickListener(new ToolbarMenuItemListener(this));
        // The menu is inflated before the setLyricsMode call at the end, which changes item
        // visibility in it.
        toolbar.inflateMenu(R.menu.controller_menu);
        repeatLabel = (TextView) findViewById(R.id.player_repeat);
        equalizerLabel = (TextView) findViewById(R.id.player_equalizer);
        lyricsLabel = (TextView) findViewById(R.id.player_lyrics);
        lyricsBackground = findViewById(R.id.lyrics_background);
        centerTitleText = (TextView) findViewById(R.id.center_title);
        centerArtistText = (TextView) findViewById(R.id.center_artist);
        centerImage = (ImageView) findViewById(R.id.center_image);
        centerImageDefault = findViewById(R.id.center_image_default);
        centerImageLayout = (ViewGroup) findViewById(R.id.center_image_layout);
        centerImageIcon = (ImageView) findViewById(R.id.center_image_icon);
        centerIcon = (ImageView) findViewById(R.id.center_icon);
        centerTextLayout = (ViewGroup) findViewById(R.id.center_text);
        volumeContainer = (ViewGroup) findViewById(R.id.player_volume);
        volumeButton = (ImageView) findViewById(R.id.player_button_volume);
        volumeButton.setOnClickListener(this);
        adView = getLayoutInflater().inflate(R.layout.lyric_ad_item, null);
        adView.setVisibility(View.GONE);
        clearLyricView();
        titleText.setText("Loading");
        audioEffectButton.setOnClickListener(this);
        playlistIcon.setOnClickListener(this);
        musicInfoIcon.setOnClickListener(this);
        bugsInfoIcon.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        repeatButton.setOnClickListener(this);
        shuffleButton.setOnClickListener(this);
        repeatStartText.setPaintFlags(repeatStartText.getPaintFlags() | 32);
        repeatClearText.setPaintFlags(repeatClearText.getPaintFlags() | 32);
        repeatEndText.setPaintFlags(repeatEndText.getPaintFlags() | 32);
        repeatStartText.setOnClickListener(this);
        repeatClearText.setOnClickListener(this);
        repeatEndText.setOnClickListener(this);
        sectionRepeatButton.setOnClickListener(this);
        lyricSearchButton.setOnClickListener(this);
        addToPlaylistButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        floatingLyricButton.setOnClickListener(this);
        repeatLabel.setOnClickListener(this);
        equalizerLabel.setOnClickListener(this);
        lyricsLabel.setOnClickListener(this);
        lyricsOnlyRadio.setOnClickListener(this);
        pronunciationOnlyRadio.setOnClickListener(this);
        lyricsBothRadio.setOnClickListener(this);
        ((TextView) lyricContainer.findViewById(R.id.MusicPlayerNo3GBottom)).setOnClickListener(new WifiEnabledClickListener(this));
        noThreeGView.findViewById(R.id.MusicPlayerShowTagText).setVisibility(View.GONE);
        noThreeGView.findViewById(R.id.MusicPlayerShowTagText).setOnClickListener(new ControlClickListener(this));
        TextView textView = (TextView) noNetworkView.findViewById(R.id.MusicPlayerNoNetworkBottom);
        textView.setBackgroundResource(R.drawable.btn_white_black_selector);
        textView.setOnClickListener(new WifiBannerClickListener(this));
        noNetworkView.findViewById(R.id.MusicPlayerShowTagText).setVisibility(View.GONE);
        noNetworkView.findViewById(R.id.MusicPlayerShowTagText).setOnClickListener(new ControlClickListener(this));
        noResultView.findViewById(R.id.MusicPlayerShowTagText).setVisibility(View.GONE);
        noResultView.findViewById(R.id.MusicPlayerShowTagText).setOnClickListener(new ControlClickListener(this));
        bugsErrorView.findViewById(R.id.MusicPlayerBugsErrorReload).setVisibility(View.GONE);
        bugsErrorView.findViewById(R.id.MusicPlayerBugsErrorUse3G).setVisibility(View.GONE);
        bugsErrorView.findViewById(R.id.MusicPlayerBugsErrorUse3G).setOnClickListener(new WifiEnabledClickListener(this));
        clearLyricView();
        HidePanelClickListener hidePanelClickListener = new HidePanelClickListener(this);
        this.lyricContainer.setOnClickListener(hidePanelClickListener);
        this.lyricContainer.setOnHorizontalFlingListener(this);
        this.noThreeGView.setOnClickListener(hidePanelClickListener);
        this.noNetworkView.setOnClickListener(hidePanelClickListener);
        this.noResultView.setOnClickListener(hidePanelClickListener);
        this.loadingLyricView.setOnClickListener(hidePanelClickListener);
        this.lyricLinearLayout.setOnClickListener(hidePanelClickListener);
        this.lyricScrollView.setOnClickListener(hidePanelClickListener);
        this.lyricScrollView.setOnTouchListener(new ScrollViewTouchListener(this));
        volumeSeekBar.setOnSeekBarChangeListener(new VolumeSeekBarListener(this));
        progressSeekBar.setProgress(0);
        progressSeekBar.setOnSeekBarChangeListener(new ProgressSeekBarListener(this));
        new SwipeHandler(jacketView, lyricContainer, this);
        popupView = new LinePopupManager(this, PopupCategory.MUSIC);
        popupView.listener = new PlaybackErrorListener(this);
        findViewById(R.id.music_player_screen).setOnTouchListener(new HidePanelTouchListener(this));
        // The first layout pass triggers onGlobalLayout, which decides on the first-run help
        // screen.
        toolbar.getViewTreeObserver().addOnGlobalLayoutListener(this);
        setLyricsMode(Boolean.valueOf(true));
    }

    /**
     * Releases the listener and receiver created in onCreate and drops the dialog; isDestroyed
     * makes later showLyricState calls return early.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.isDestroyed = true;
        if (this.songChangedListener != null) {
            this.songChangedListener.unregister(this);
            this.songChangedListener = null;
        }
        if (this.musicStateReceiver != null) {
            this.musicStateReceiver.unregister(this);
            this.musicStateReceiver = null;
        }
        this.wifiDialog = null;
    }

    /**
     * Removes itself first, so it runs once; the removal method's name differs before API 16. On
     * first use only, the lyric container is hidden, show_floating_help is stored as true and the
     * help screen is opened with request code 1, which onActivityResult uses to show the container
     * again.
     */
    @Override
    public void onGlobalLayout() {
        if (Build.VERSION.SDK_INT >= 16) {
            this.toolbar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            this.toolbar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
        if (!this.prefs.getBoolean("show_floating_help", false)) {
            this.lyricContainer.setVisibility(View.GONE);
            this.prefs.edit().putBoolean("show_floating_help", true).commit();
            startActivityForResult(new Intent(this, HelpActivity.class), 1);
        }
    }

    /**
     * Moves the volume bar alongside the key: key code 24 sets it one step above the current
     * volume (the bar caps at its max), key code 25 one step below, not under 0. The key is still
     * passed to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        this.keyPressed = true;
        int systemVolume = getSystemVolume();
        if (24 == keyCode) {
            this.volumeSeekBar.setProgress(systemVolume + 1);
        } else if (25 == keyCode) {
            this.volumeSeekBar.setProgress(Math.max(systemVolume - 1, 0));
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    /**
     * Key code 82 opens the toolbar overflow when the menu has visible items and it is not already
     * open; the event still goes to the superclass.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
        this.keyPressed = true;
        if (keyCode == 82 && this.toolbar.getMenu() != null && this.toolbar.getMenu().hasVisibleItems() && !this.toolbar.isOverflowMenuShowing()) {
            this.toolbar.showOverflowMenu();
        }
        return super.onKeyUp(keyCode, keyEvent);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem menuItem) {
        return handleMenuItem(menuItem).booleanValue();
    }

    /**
     * Keeps getIntent current, since onStart and initPlayerState read extras such as
     * isFromAlsongHome and track_id from it.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * Undoes onResume and initPlayerState: the service's stop-on-error setting and listener entry,
     * the lyric controller callback, the popup, the Wi-Fi and headset receivers, the dialog, the
     * window flag and the two blink runnables. The service part runs only while bound.
     */
    @Override
    protected void onPause() {
        super.onPause();
        this.isPaused = true;
        getApplicationContext();
        AlsongServiceBinder service = getService();
        if (this.bound && service != null) {
            service.setStopOnError(false);
            AlsongServiceKpop.getListeners(service.service).remove(this);
        }
        if (this.lyricsController != null) {
            this.lyricsController.reset();
            this.lyricsController.unregisterCallback(this);
        }
        this.popupView.dismiss(null);
        if (this.wifiListener != null) {
            this.wifiListener.unregister(this);
            this.wifiListener = null;
        }
        if (this.headsetReceiver != null) {
            MusicPlayerActivity$HeadsetStateChangeReceiver receiver = this.headsetReceiver;
            receiver.context.unregisterReceiver(receiver);
            this.headsetReceiver = null;
        }
        if (this.wifiDialog != null && this.wifiDialog.isShowing()) {
            this.wifiDialog.dismiss();
        }
        getWindow().clearFlags(128);
        this.handler.removeCallbacks(this.syncLyricRunnable);
        this.handler.removeCallbacks(this.bufferingRunnable);
        System.gc();
    }

    /**
     * Registers the Wi-Fi and headset receivers, sets the window flag from preventScreenOffOption
     * (default true), resets the per-song UI and, when bound, reloads the player state. Skin
     * drawables and colours are reapplied each time, the lyric size is reloaded and applied to
     * stored rows, and the toolbar menu is cleared and inflated again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        this.isPaused = false;
        setVolumeControlStream(3);
        if (this.wifiListener == null) {
            this.wifiListener = new AlsongWifiConnectedListener(this, this);
        }
        if (this.headsetReceiver == null) {
            this.headsetReceiver = new MusicPlayerActivity$HeadsetStateChangeReceiver(this, this);
        }
        if (this.prefs.getBoolean("preventScreenOffOption", true)) {
            getWindow().addFlags(128);
        } else {
            getWindow().clearFlags(128);
        }
        this.autoScroll = true;
        // resetPlayback runs before initPlayerState, so the repeat points and seek position that
        // initPlayerState restores are not wiped afterward.
        resetPlayback(false);
        this.controlArea.setVisibility(View.VISIBLE);
        if (this.bound) {
            initPlayerState();
        }
        this.prevButton.setImageDrawable(this.skinManager.getDrawable(38));
        this.playButton.setImageDrawable(this.skinManager.getDrawable(39));
        this.pauseButton.setImageDrawable(this.skinManager.getDrawable(40));
        this.nextButton.setImageDrawable(this.skinManager.getDrawable(41));
        AlsongUtils.setBackground(this.volumeContainer, this.skinManager.getDrawable(49));
        this.controlArea.setBackgroundColor(this.skinManager.getColor(28));
        this.separatorLine.setBackgroundColor(this.skinManager.getColor(39));
        this.controlSecondArea.setBackgroundColor(this.skinManager.getColor(28));
        this.repeatLabel.setTextColor(getResources().getColorStateList(this.skinManager.getResourceId(4)));
        this.equalizerLabel.setTextColor(getResources().getColorStateList(this.skinManager.getResourceId(4)));
        this.lyricsLabel.setTextColor(getResources().getColorStateList(this.skinManager.getResourceId(4)));
        this.repeatLabel.setText(R.string.player_btn_repeat);
        this.equalizerLabel.setText(R.string.player_btn_eq);
        this.lyricsLabel.setText(R.string.player_btn_lyric);
        AlsongUtils.setBackground(this.repeatLabel, this.skinManager.getDrawable(49));
        AlsongUtils.setBackground(this.equalizerLabel, this.skinManager.getDrawable(49));
        AlsongUtils.setBackground(this.lyricsLabel, this.skinManager.getDrawable(49));
        AlsongUtils.setBackground(this.lyricsBothRadio, getResources().getDrawable(R.drawable.lyrics_both_selector));
        AlsongUtils.setBackground(this.lyricsOnlyRadio, getResources().getDrawable(R.drawable.lyrics_lyric_selector));
        AlsongUtils.setBackground(this.pronunciationOnlyRadio, getResources().getDrawable(R.drawable.lyrics_pronunciation_selector));
        this.seekBarBackground.setBackgroundColor(this.skinManager.getColor(28));
        this.volumeSeekBar.setProgressDrawable(this.skinManager.getDrawable(70));
        if (getSystemVolume() > 0) {
            this.volumeButton.setImageDrawable(this.skinManager.getDrawable(47));
        } else {
            this.volumeButton.setImageDrawable(this.skinManager.getDrawable(48));
        }
        // Label texts are set only when labels are enabled; a label with a stored time in its tag
        // keeps showing the time.
        if (AlsongUtils.isLabelsEnabled(this)) {
            this.repeatStartLabel = getResources().getText(R.string.player_repeat_start_text);
            this.repeatEndLabel = getResources().getText(R.string.player_repeat_end_text);
            this.repeatClearLabel = getResources().getText(R.string.player_repeat_clear_text);
            if (this.repeatStartText.getTag() == null) {
                this.repeatStartText.setText(this.repeatStartLabel);
            }
            if (this.repeatClearText.getTag() == null) {
                this.repeatClearText.setText(this.repeatClearLabel);
            }
            if (this.repeatEndText.getTag() == null) {
                this.repeatEndText.setText(this.repeatEndLabel);
            }
            this.lyricsBothRadio.setText(getResources().getText(R.string.player_lyrics_caption_both));
            this.lyricsOnlyRadio.setText(getResources().getText(R.string.player_lyrics_caption_lyric));
            this.pronunciationOnlyRadio.setText(getResources().getText(R.string.player_lyrics_caption_pronunciation));
            ((TextView) this.noThreeGView.findViewById(R.id.MusicPlayerShowTagText)).setText(R.string.see_tag_lyric);
            ((TextView) this.noThreeGView.findViewById(R.id.MusicPlayerNo3GTop)).setText(R.string.wifi_textview_top);
            ((TextView) this.noThreeGView.findViewById(R.id.MusicPlayerNo3GBottom)).setText(R.string.wifi_textview_bottom);
            ((TextView) this.noNetworkView.findViewById(R.id.MusicPlayerShowTagText)).setText(R.string.see_tag_lyric);
            ((TextView) this.noNetworkView.findViewById(R.id.MusicPlayerNoNetworkBottom)).setText(R.string.network_textview_bottom);
            ((TextView) this.noNetworkView.findViewById(R.id.MusicPlayerNoNetworkTop)).setText(R.string.network_textview_top);
            ((TextView) this.noResultView.findViewById(R.id.MusicPlayerShowTagText)).setText(R.string.see_tag_lyric_no_comma);
            ((TextView) this.noResultView.findViewById(R.id.MusicPlayerNoResultTop)).setText(R.string.no_lyric_textview_top);
        }
        // Falls back to the size from LyricSizeDialog when the preference is missing.
        this.lyricTextSize = this.prefs.getInt("lyric_text_size", LyricSizeDialog.getDefaultLyricSize(this));
        int size = this.lyricLineViews.size();
        for (int i = 0; i < size; i++) {
            Set set = (Set) this.lyricLineViews.get(i);
            if (set != null) {
                for (View lineView : (Set<View>) set) {
                    ((TextView) lineView.findViewById(R.id.MusicPlayerLyricText)).setTextSize(0, this.lyricTextSize);
                }
            }
        }
        if (this.toolbar.getMenu() != null) {
            this.toolbar.getMenu().clear();
        }
        this.toolbar.inflateMenu(R.menu.controller_menu);
    }

    /**
     * fromHome is read only while false, so a later intent without the extra cannot clear it. The
     * notification extra only sends an analytics event.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Intent intent = getIntent();
        if (!this.fromHome) {
            if (intent != null) {
                this.fromHome = intent.getBooleanExtra("isFromAlsongHome", false);
            } else {
                this.fromHome = false;
            }
        }
        if (intent != null && intent.getBooleanExtra("isFromNotification", false)) {
            ((AlsongAndroid) getApplicationContext()).sendEvent("PlayActivity_Root", "PlayActivity_Root_Notification_Touch");
        }
    }

    /**
     * Releases both bitmaps while the screen is not visible. setCenterBitmap runs before the task
     * is cancelled, so it still sees the task holding its bitmap and skips recycling it;
     * cancel(false) lets the task finish without interruption.
     */
    @Override
    protected void onStop() {
        super.onStop();
        setJacketBitmap(null);
        setCenterBitmap(null);
        if (this.jacketTask != null) {
            this.jacketTask.cancel(false);
            this.jacketTask = null;
        }
    }
}
