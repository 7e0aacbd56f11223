/*
 * Exposes methods that the web page's JavaScript calls through the WebView bridge; each one runs
 * on the WebView's bridge thread, not the main thread. Item payloads arrive URL-encoded, with
 * items separated by "||" and fields by "|" in the order id, title, artist, image URL, duration.
 * Parsed items become MusicElement objects marked as streaming and are handed to the playlist
 * picker or the player. Other methods open settings screens, the music video screen or the player.
 */
package com.dorvira.alsongkpop.ui.webview;

import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.dorvira.alsongkpop.AlsongAndroid;
import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.menus.SelectPlaylistForAdd;
import com.dorvira.alsongkpop.service.AlsongServiceBinder;
import com.dorvira.alsongkpop.ui.bugs.BugsMusicVideoActivity;
import com.dorvira.alsongkpop.ui.musicplayer.MusicPlayerActivity;
import com.dorvira.alsongkpop.ui.setting.SettingMainActivity;
import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.utils.LogUtil;
import com.dorvira.alsongkpop.utils.NetworkState;
import com.dorvira.alsongkpop.utils.bugs.BugsSession;
import com.dorvira.alsongkpop.wrapper.MusicElement;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

public class WebScriptInterface {

    final BugsWebFragment fragment;

    public WebScriptInterface(BugsWebFragment fragment) {
        this.fragment = fragment;
    }

    @JavascriptInterface
    public void edit_appReturnUrl() {
        // Reports a successful result for request 0, so the fragment shows its toast and calls the
        // page's appReturnUrl.
        this.fragment.onActivityResult(0, -1, null);
    }

    //담기
    @JavascriptInterface
    public void getInputByItem(String data) {
        if (data == null) {
            return;
        }

        try {
            String musicList = URLDecoder.decode(data, "utf-8");

            ArrayList inputList = new ArrayList();
            String[] items;

            try {
                // "[|]{2}" splits on a literal "||", so "1|A|B|img|3:25||2|C|D|img|4:00" yields
                // two items before each is split on single bars.
                items = musicList.split("[|]{2}");
                String[] entries = items;
                int count = entries.length;
                int index = 0;

                while (index < count) {
                    String item = entries[index];
                    String[] attributes = item.split("[|]");

                    // Items with fewer than five fields are skipped. A non-numeric id or duration
                    // part throws, and only that item is logged and dropped.
                    if (attributes.length >= 5) try {
                        MusicElement element = new MusicElement();

                        element.songId = attributes[0];
                        element.trackId = Integer.parseInt(attributes[0]);
                        element.title = attributes[1];
                        element.artist = attributes[2];
                        element.imageUrl = attributes[3];

                        String[] durations = attributes[4].split(":");

                        int seconds = 0;
                        int multiplier = 1;

                        // Folds the colon parts right to left in base 60: "1:03:25" gives 25 +
                        // 3*60 + 1*3600 = 3805 seconds.
                        for (int part = (-1 + durations.length); part >= 0; part--) {
                            seconds += multiplier * Integer.parseInt(durations[part]);
                            multiplier *= 60;
                        }

                        // Stored in milliseconds as text, so "3:25" becomes "205000".
                        element.duration = String.valueOf(1000 * seconds);
                        element.sourceType = "streaming";
                        inputList.add(element);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        LogUtil.error(item);
                    }

                    index++;
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.error(musicList);
            }

            // Request code 0 is what BugsWebFragment.onActivityResult checks before showing its
            // toast.
            if (!inputList.isEmpty()) {
                Intent intent = new Intent(this.fragment.getActivity(), SelectPlaylistForAdd.class);
                intent.putParcelableArrayListExtra("BugsSongList", inputList);
                this.fragment.startActivityForResult(intent, 0);
            } else {
                String errorLine = "BugsWebFragment Error line:" + new Exception().getStackTrace()[0].getLineNumber();
                LogUtil.error(errorLine);
                LogUtil.error(musicList);
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    //벅스 MV 재생
    @JavascriptInterface
    public void getMVByItem(String data) {
        try {
            // If decoding fails, data keeps its raw value.
            data = URLDecoder.decode(data, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A null payload or the literal "0" only shows an error toast.
        if ((data == null) || (data.equals("0"))) {
            Toast.makeText(this.fragment.getActivity(), R.string.bugs_movie_unknow_error, 0).show();
            return;
        }
        String[] str = data.split("[|]");
        if (str == null) {
            return;
        }

        // The id must parse as an integer, but the original string is what gets passed on.
        String key = str[0];
        try {
            Integer.parseInt(key);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        Intent intent = new Intent(this.fragment.getActivity(), BugsMusicVideoActivity.class);
        intent.putExtra(BugsMusicVideoActivity.EXTRA_MOVIE_ID, key);
        fragment.startActivity(intent);
    }

    // 재생
    @JavascriptInterface
    public void getTrackByItem(String data) {
        ((AlsongAndroid) this.fragment.getActivity().getApplicationContext()).sendEventWithLabel("PlayActivity_Root", "PlayActivity_Root_Bugs", "StreamingMusicFile_Touch");
        try {
            LogUtil.debug("str : " + data);
            data = URLDecoder.decode(data, "utf-8");
            // The payload is "index|||item||item...", where index picks the tapped item; without
            // "|||" the call does nothing.
            int i = data.indexOf("|||");
            if (i == -1) return;

            int j = Integer.parseInt(data.substring(0, i));
            String playListStr = data.substring(i + 3);
            ArrayList playlist = new ArrayList();
            String multiSarray[] = playListStr.split("[|]{2}");
            int pos = 0;
            // Maps the page's index, which also counts skipped items, to a position in the
            // filtered list. With items [A, short, C] and index 2, A is added and the short item
            // is skipped. When index 2 is reached the playlist size is 1, so C is chosen.
            int selected = j;

            for (String element : multiSarray) {
                if (pos++ == j) selected = playlist.size();
                String oneSarray[] = element.split("[|]");

                if (oneSarray.length < 5) {
                    continue;
                }

                MusicElement me = new MusicElement();
                me.songId = oneSarray[0];
                // Unlike getInputByItem, a single non-numeric id here throws to the outer catch
                // and drops the whole request.
                me.trackId = Integer.parseInt(oneSarray[0]);
                me.title = oneSarray[1];
                me.artist = oneSarray[2];
                me.imageUrl = oneSarray[3];

                // A literal "null" duration becomes "0". Otherwise only the first two colon parts
                // are read, as minutes and seconds, so "3:25" gives "205000".
                if (oneSarray[4].equals("null")) {
                    me.duration = "0";
                } else {
                    String timeSplit[] = oneSarray[4].split(":");
                    int sum = Integer.parseInt(timeSplit[0]) * 60;
                    sum += Integer.parseInt(timeSplit[1]);

                    sum *= 1000;
                    me.duration = Integer.toString(sum);
                }
                me.sourceType = "streaming";
                playlist.add(me);
            }

            if (playlist.isEmpty()) {
                String errorLineStr = "BugsWebFragment Error line:" + new Exception().getStackTrace()[0].getLineNumber();
                LogUtil.error(errorLineStr);
                LogUtil.error(playListStr);
            } else {
                AlsongServiceBinder alsongServiceBinder = fragment.bugsController.service;
                boolean isWifiAvailable = NetworkState.isWifiOrBluetoothConnected(fragment.getActivity());

                // Both branches show the same toast: one for no connection at all, the other for
                // no Wi-Fi or Bluetooth and no usable mobile data.
                if (!AlsongUtils.isNetworkConnected(fragment.getActivity()) && !isWifiAvailable)
                    Toast.makeText(fragment.getActivity(), fragment.getString(R.string.toast_want_bugs_network_on), Toast.LENGTH_LONG).show();
                else if (!isWifiAvailable && !NetworkState.isMobileDataAvailable(fragment.getActivity())) {
                    Toast.makeText(fragment.getActivity(), fragment.getString(R.string.toast_want_bugs_network_on), Toast.LENGTH_LONG).show();
                } else {
                    // If the service is not bound yet, the tap is ignored without feedback.
                    if (null != alsongServiceBinder) {
                        alsongServiceBinder.setPlaylist(playlist);
                        Intent intent = new Intent(this.fragment.getActivity(), MusicPlayerActivity.class);
                        intent.setFlags(604110848);
                        intent.putExtra("isFromAlsongHome", true);
                        intent.putExtra("track_id", ((MusicElement) playlist.get(selected)).trackId);
                        fragment.startActivity(intent);
                    }
                }
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void getValue(String debugStr) {
        if (debugStr != null) {
            LogUtil.debug(debugStr);
        }
    }

    //로그인 화면 이동
    @JavascriptInterface
    public void login() {
        Intent intent = new Intent(this.fragment.getActivity(), SettingMainActivity.class);
        // "goFragment" picks which settings page opens: 4 here, 6 for notice.
        intent.putExtra("goFragment", 4);
        this.fragment.startActivity(intent);

        // The analytics event is sent only when the session has no connection info yet.
        if (!BugsSession.getInstance().hasConinfo())
            ((AlsongAndroid) this.fragment.getActivity().getApplicationContext()).sendEventWithLabel("Bugs_Login_Root", "Bugs_Login_Root_MyAlbum", "LoginButton");
    }

    //공지사항 화면 이동
    @JavascriptInterface
    public void notice() {
        Intent intent = new Intent(this.fragment.getActivity(), SettingMainActivity.class);
        intent.putExtra("goFragment", 6);
        this.fragment.startActivity(intent);
    }

    //재생탭 화면 이동
    @JavascriptInterface
    public void nowplaying() {
        Intent intent = new Intent(this.fragment.getActivity(), MusicPlayerActivity.class);
        intent.setFlags(537001984);
        intent.putExtra("isFromAlsongHome", true);
        this.fragment.startActivity(intent);
    }

    @JavascriptInterface
    public void rightbugs() {
        // Runs its work on a new thread rather than on the bridge thread.
        new BugsInfoThread(this).start();
    }
}
