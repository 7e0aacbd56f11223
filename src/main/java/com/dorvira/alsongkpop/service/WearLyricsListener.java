/*
 * Forwards lyric loading events for the playing track to the watch through the service's
 * WearDataSender. Each step is skipped when no sender exists. Each message carries the track id
 * and a type: 3 for the loading notice, 2 for an error text, 0 for plain tagged lyrics and 1 for
 * timed lines. The loading flag rises in onPrepared and falls in onError and onLyrics. Playback
 * positions go out as separate data items.
 */
package com.dorvira.alsongkpop.service;

import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.lyrics.PlaybackCallback;
import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.utils.LyricLineSource;
import com.dorvira.alsongkpop.wear.WearDataSender;
import com.dorvira.alsongkpop.wrapper.MusicElement;
import com.google.android.gms.wearable.q;

import java.util.Iterator;
import java.util.List;

final class WearLyricsListener implements PlaybackCallback {
    final AlsongServiceKpop service;
    /**
     * True from onPrepared until onError or onLyrics, and set even when no watch sender exists.
     */
    boolean loading;

    private WearLyricsListener(AlsongServiceKpop service) {
        this.service = service;
        this.loading = false;
    }

    /**
     * The byte argument is ignored, and the private constructor does the work.
     */
    WearLyricsListener(AlsongServiceKpop service, byte unused) {
        this(service);
    }

    @Override
    public final void onPrepared(MusicElement element) {
        this.loading = true;
        if(this.service.wearMessenger != null) {
            // 현재 상태를 로딩중으로 지정함
            this.service.wearMessenger.sendLyrics(element.trackId, this.service.getString(R.string.lyric_load_text), 3);
        }

    }

    // loading state, 가사 없는 경우 에러 처리
    @Override
    public final void onError(MusicElement element, String lyrics, int errorCode) {
        this.loading = false;
        if(this.service.wearMessenger != null) {
            int messageId = 0;
            // Type 2 is sent only when there is an error code and no lyric text. A code with no
            // mapped message, such as 4, sends an empty string.
            if(errorCode != 0 && lyrics == null) {
                switch(errorCode) {
                case 1:
                    messageId = R.string.wear_empty_lyric;
                    break;
                case 2:
                    messageId = R.string.wear_network_disabled;
                    break;
                case 3:
                    messageId = R.string.wear_network_error;
                    break;
                case 5:
                    messageId = R.string.not_supported_format_top;
                    break;
                case 6:
                    messageId = R.string.wear_service_pm;
                    break;
                case 44:   // 네트워크 오류
                    // Code 44 picks between two texts by checking the network at the moment the
                    // error arrives.
                    if(AlsongUtils.isNetworkConnected(this.service)) {
                        messageId = R.string.loading_network_fail_text;
                    } else {
                        messageId = R.string.loading_network_block_text;
                    }
                    break;
                default:
                    break;
                }

                String message = "";
                if(messageId != 0) {
                    message = this.service.getString(messageId);
                }

                this.service.wearMessenger.sendLyrics(element.trackId, message, 2);
            } else {
                // Lyrics that come as one text are prefixed with the header string and sent as
                // type 0.
                WearDataSender sender = this.service.wearMessenger;
                int trackId = element.trackId;
                String header = this.service.getString(R.string.tag_lyric_header);
                String text = header + lyrics;
                sender.sendLyrics(trackId, text, 0);
            }
        }

    }

    // 가사 가져왔을 때 가사 설정
    @Override
    public final void onLyrics(MusicElement element, List lines) {
        this.loading = false;
        if(this.service.wearMessenger != null) {
            WearDataSender sender = this.service.wearMessenger;
            int trackId = element.trackId;
            StringBuilder builder = new StringBuilder();
            // Each sub-line becomes "lineIndex flag text" plus a newline, where flag is 1 when
            // isFirstLine is true. A line at index 2 with two sub-lines gives two rows that both
            // start with "2 ". The index counts lines, not sub-lines.
            int lineIndex = 0;

            LyricLineSource line;
            for(Iterator iterator = lines.iterator(); iterator.hasNext(); ++lineIndex) {
                line = (LyricLineSource)iterator.next();

                for(int subIndex = 0; subIndex < line.getCount(); ++subIndex) {
                    builder.append(lineIndex);
                    builder.append(" ");
                    builder.append(line.isFirstLine(subIndex) ? 1 : 0);
                    builder.append(" ");
                    builder.append(line.getSubText(subIndex) + "\n");
                }
            }

            sender.sendLyrics(trackId, builder.toString(), 1);
        }

    }

    @Override
    public final void onProgress(MusicElement element, int position) {
        if(this.service.wearMessenger != null) {
            WearDataSender sender = this.service.wearMessenger;
            int trackId = element.trackId;
            // The position is sent only when ensureConnected returns true, under path
            // /lyrics/position with position and id entries. Otherwise the update is dropped.
            if(sender.ensureConnected()) {
                q request = q.a("/lyrics/position");
                request.a.a("position", position);
                request.a.a("id", trackId);
                sender.sendDataItem(request.a());
            }
        }

    }

    @Override
    public final void onStopped() {
    }
}
