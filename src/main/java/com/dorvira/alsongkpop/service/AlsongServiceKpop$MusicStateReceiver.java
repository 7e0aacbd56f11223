/*
 * Turns the player's state broadcasts into changes on the owning AlsongServiceKpop by writing its
 * fields directly. Prepare sets playState 4. With "match" set it announces the metadata, starts
 * playback unless paused and zeroes the error and retry counters; without it, it resets the player
 * instead. Prepare_fail counts consecutive errors and on the third stops and clears the whole
 * list; earlier failures skip or drop the failed song. A buffer update that reaches the duration
 * releases the Wi-Fi lock, and a load-complete hands the element to the lyrics controller and the
 * overlay.
 */
package com.dorvira.alsongkpop.service;

import android.content.Context;
import android.content.Intent;

import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.player.StreamingPlayer;
import com.dorvira.alsongkpop.receiver.MusicPlayerStateReceiver;
import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.wrapper.MusicElement;

import java.io.File;

public class AlsongServiceKpop$MusicStateReceiver extends MusicPlayerStateReceiver {
	final AlsongServiceKpop service;
	
	public AlsongServiceKpop$MusicStateReceiver(AlsongServiceKpop service, Context context)
  {
    super(context);
    this.service = service;
  }
	
	@Override
  public void onReceive(Context context, Intent intent)
  {
    String action = intent.getAction();
    MusicElement element;
    if (action.equals("MusicPlayerStateReceiver_Kpop.Prepare")) {
      service.songChanged = false;
      service.playState = 4;
      // Without the "match" extra the prepared player is reset rather than started; a playing
      // service only schedules scrobbling for the element, and a paused one passes it to the
      // lyrics controller and the overlay.
      if (!intent.getBooleanExtra("match", false)) {
      	service.player.resetSafely();
        element = service.player.getElement();
        if (!AlsongServiceKpop.isPaused(service)) {
          if (element != null) {
            service.scrobbleTask.schedule(element);
          }
        } else {
          AlsongServiceKpop.getPlaybackController(service).setCurrentElement(element);
          if (service.overlayView != null) {
            service.overlayView.requestLyrics(element);
          }
        }
      } else {
        // access$7800 forwards to broadcastMusicAction; the last argument is !isPaused, so
        // receivers of metachanged learn whether playback is running.
        AlsongServiceKpop.access$7800(service, "com.android.music.metachanged", service.player.getElement(), !AlsongServiceKpop.isPaused(service));
        if (!AlsongServiceKpop.isPaused(service)) {
          service.startPlayback();
        }
        service.errorCount = 0;
        StreamingPlayer player = service.player;
        // The prepared check and the onMusicSelected call both happen under the player's lock, so
        // a reset on another thread cannot clear prepared between them.
        synchronized (player.lock) {
          if (player.prepared) {
            player.owner.onMusicSelected(player.getElement());
          }
        }
        service.retryCount = 0;
        // movingNext true makes a later moveToNeighborSong skip forward after this success.
        service.movingNext = true;
      }
    } else if (action.equals("MusicPlayerStateReceiver_Kpop.Prepare_fail")) {
      service.playState = 6;
      if (service.wifiLock != null) {
        service.wifiLock.release();
      }
      boolean isIOError = intent.getBooleanExtra("isIOError", false);
      // errorCount is shared with onPlayError and zeroed by each successful Prepare, so only
      // consecutive failures add up: the third one makes it 3, which is above 2, and access$10500
      // clears the list.
      service.errorCount++;
      service.movingNext = true;
      if (service.player != null) {
        service.player.resetSafely();
      }
      if (service.errorCount > 2) {
        service.errorCount = 0;
        try {
          // The NullPointerException catch covers a mainHandler that is still null; the clear
          // below runs either way.
          service.mainHandler.post(new ToastRunnable(service, service.getString(R.string.player_has_error_on_prepare)));
        } catch (NullPointerException e) {
        }
        AlsongServiceKpop.access$10500(service);
      } else {
        // element can be the one that just failed; the player was reset above but still reports it
        // through getElement.
        element = service.player.getElement();
        if (isIOError) {
          if (AlsongUtils.isStreaming(element)) {
            element.sourceType = "streaming_networkError";
            service.onPlayError(0, "PREPARE_FAIL", element);
          } else {
            // For a local file the toast appears only if the file still exists; a vanished file is
            // dropped without a message.
            if (new File(element.songId).exists()) {
              try {
                service.mainHandler.post(new ToastRunnable(service, service.getString(R.string.player_cannot_play)));
              } catch (NullPointerException e) {
              }
            }
            // A single song with repeatMode 1 would keep retrying the same failing file, so the
            // list is stopped and cleared instead.
            if (service.playlistIds.size() == 1 && AlsongServiceKpop.getRepeatMode(service) == 1) {
              AlsongServiceKpop.access$10500(service);
            } else {
              // The failing id is saved before moveToNeighborSong changes currentId, then removed
              // from all four collections the same way access$7600 does it.
              int id = service.currentId;
              service.moveToNeighborSong();
              if (id != -1 && service.playlistIds.size() != 0) {
                synchronized (service.playlistIds) {
                	// Boxing to Integer makes ArrayList.remove delete by value; passing the int
                	// would remove by position instead.
                	Integer iId = id;
                	service.elementMap.remove(iId);
                	service.playlistIds.remove(iId);
                	service.shuffleIds.remove(iId);
                	service.playedIds.remove(iId);
                	if (service.shuffleMode) {
                		service.playIndex = service.shuffleIds.indexOf(service.currentId);
                	} else {
                    service.playIndex = service.playlistIds.indexOf(service.currentId);
                	}
                	// If currentId is no longer in the active order, playback falls back to the
                	// first playlist id, or to currentId 0 when nothing is left.
                	if (service.playIndex == -1) {
                	  service.playIndex = 0;
                	  service.currentId = 0;
                	  if (service.playlistIds.size() != 0) {
                	    service.currentId = service.playlistIds.get(0);
                	    if (service.shuffleMode) {
                	      service.playIndex = service.shuffleIds.indexOf(service.currentId);
                	    }
                	  }
                	}
                }
                // An emptied list, or repeatMode 1 that would replay the same track, ends in a
                // full stop and clear.
                if (service.playlistIds.size() == 0 || AlsongServiceKpop.getRepeatMode(service) == 1) {
                	AlsongServiceKpop.access$10500(service);
                }
              }
            }
          }
        } else if (service.playlistIds.size() == 1 && AlsongServiceKpop.getRepeatMode(service) == 1) {
          AlsongServiceKpop.access$10500(service);
        } else if (!AlsongUtils.isStreaming(element)) {
          service.moveToNeighborSong();
        }
      }
    } else if ("MusicPlayerStateReceiver_Kpop.streamingBufferUpdate".equals(action)) {
      int value = intent.getIntExtra("value", -1);
      // The wifi lock is released once the buffered position (ms) reaches the duration.
      if (value == service.player.getDuration() && service.wifiLock != null) {
        service.wifiLock.release();
      }
    } else if ("MusicPlayerStateReceiver_Kpop.MUSIC_LOAD_COMPLETE".equals(action)) {
      service.retryCount = 0;
      // The element comes from the intent extra rather than the player, so the lyrics and overlay
      // follow what the broadcaster loaded.
      element = intent.getParcelableExtra("com.dorvira.alsongkpop.ALSONG_PLAY_ITEM");
      AlsongServiceKpop.getPlaybackController(service).setCurrentElement(element);
      if (service.overlayView != null) {
        service.overlayView.requestLyrics(element);
      }
    }
  }
}
