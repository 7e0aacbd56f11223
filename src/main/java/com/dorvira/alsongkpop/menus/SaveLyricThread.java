/*
 * Saves a chosen lyric file for the viewer's track on a worker thread. It finds the track's hash,
 * records the file for that hash in the lyric database and the recent list, sets an OK result on
 * the viewer, broadcasts the parsed timed lines with the music element, switches playback to the
 * track if another one is current, and closes the viewer. Messages from this thread reach the
 * screen through runOnUiThread with a ToastRunnable.
 */
package com.dorvira.alsongkpop.menus;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import com.dorvira.alsongkpop.AlsongAndroid;
import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.library.LyricDbHelper;
import com.dorvira.alsongkpop.library.MusicDatabase;
import com.dorvira.alsongkpop.service.AlsongServiceBinder;
import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.utils.LyricLineSource;
import com.dorvira.alsongkpop.utils.LyricsManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class SaveLyricThread extends Thread {

    final AlsongSearchLyricViewer owner;
    String filePath;
    public SaveLyricThread(AlsongSearchLyricViewer owner, String filePath) {
        this.owner = owner;
        this.filePath = filePath;
    }

    @Override
    public final void run() {
        try {
            String hash = null;

            // For a local track a non-empty track-id text is used as the hash; otherwise the hash
            // is looked up by file path in the music database, and computed from the file itself
            // as a last resort.
            if(!AlsongUtils.isStreaming(owner.musicElement)){
                hash = owner.musicElement.trackIdText;

                String path = owner.musicElement.songId;

                if ((hash == null) || (hash.length() == 0)) {
                    MusicDatabase musicDB = MusicDatabase.getInstance(AlsongAndroid.getAppContext());
                    if (musicDB != null) {
                        // A lookup failure is only printed, leaving hash null so the file hash is
                        // computed below.
                        try {
                            hash = musicDB.findHash(path);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (hash == null) {
                        // The extension is the lowercased text after the last dot, e.g.
                        // "/a/song.MP3" gives "mp3"; with no dot the whole path is used, and a
                        // null path leaves it empty.
                        String ext = "";
                        try {
                            ext = path.substring(path.lastIndexOf(".") + 1).toLowerCase();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        hash = AlsongUtils.computeFileHash(new File(path), ext);
                    }
                }

            }else{
                hash = owner.musicElement.trackIdText;
            }


            // Without a hash the not-supported-format message is shown on the UI thread, and
            // nothing is saved, set as a result or finished.
            if (hash == null) {
                owner.runOnUiThread(new ToastRunnable(owner, owner.getString(com.dorvira.alsongkpop.R.string.not_supported_format_top)));
                return;
            }

            LyricDbHelper.getInstance().replaceLyric(hash, this.filePath);
            // The OK result with isOkay=true is set before the broadcast and playback steps, so it
            // stays set even if one of those later throws.
            Intent intent = new Intent();
            intent.putExtra("isOkay", true);
            owner.setResult(Activity.RESULT_OK, intent);

            LyricsManager.rememberRecent(hash, this.filePath);

            try {
                List<LyricLineSource> lyricLineSources = LyricsManager.parseTimedLines(AlsongAndroid.getAppContext(), this.filePath);
                // An empty parse result sends no broadcast; otherwise each line source is wrapped
                // as a parcelable token and sent along with the music element.
                if(lyricLineSources.size() > 0){
                    ArrayList<AlsongSearchLyricViewer.ParcelableSyncLyricToken> tokens = new ArrayList<AlsongSearchLyricViewer.ParcelableSyncLyricToken>();
                    for(LyricLineSource source : lyricLineSources){
                        tokens.add(AlsongSearchLyricViewer.ParcelableSyncLyricToken.fromSource(source));
                    }
                    Intent lyricIntent = new Intent("com.dorvira.alsongkpop.ALSONG_LYRIC_CHANGED");
                    lyricIntent.putExtra("extra_music_element", (Parcelable) owner.musicElement);
                    lyricIntent.putParcelableArrayListExtra("extra_sync_lyric_tokens", tokens);
                    this.owner.sendBroadcast(lyricIntent);
                }
            } catch (NumberFormatException e){
                // malformed sync lyric; the change is not broadcast
            }

            AlsongServiceBinder binder = owner.getService();
            // Playback jumps to the saved track only when a service is bound and its current track
            // id differs.
            if(binder != null && binder.service.getCurrentElement().trackId != owner.musicElement.trackId){
                binder.playTrackAt(owner.musicElement.trackId);
            }
            // Reached only if nothing above threw. Any exception is printed and shown as a toast,
            // and owner stays open.
            owner.finish();
        } catch (Exception localException) {
            localException.printStackTrace();
            owner.runOnUiThread(new ToastRunnable(owner, localException.toString()));
        }
    }

}
