/*
 * Loads one MusicElement into the service's StreamingPlayer, then hands control back to
 * PlaybackScheduler. start() runs on the caller's thread. For a local item, or while the network
 * is up, it starts the thread; otherwise it handles the missing network itself and never runs the
 * thread. run() checks a streaming item's track, rights and auth, tagging element.sourceType, then
 * prepares the player under its lock unless a replacement is pending. Both paths end with
 * scrobbleTask.schedule().
 */
package com.dorvira.alsongkpop.service;

import android.app.ActivityManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;

import com.dorvira.alsongkpop.AlsongAndroid;
import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.player.OwnedMediaPlayer;
import com.dorvira.alsongkpop.player.PlayerState;
import com.dorvira.alsongkpop.player.StreamingPlayer;
import com.dorvira.alsongkpop.receiver.MusicPlayerStateReceiver;
import com.dorvira.alsongkpop.ui.setting.Use3gDialog;
import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.utils.LogUtil;
import com.dorvira.alsongkpop.utils.bugs.BugsApiClient;
import com.dorvira.alsongkpop.utils.bugs.BugsSession;
import com.dorvira.alsongkpop.utils.bugs.BugsUIHelper;
import com.dorvira.alsongkpop.utils.bugs.json.BaseInfo;
import com.dorvira.alsongkpop.utils.bugs.json.BugsAuth;
import com.dorvira.alsongkpop.utils.bugs.json.BugsRightInfo;
import com.dorvira.alsongkpop.utils.bugs.json.BugsTrackInfo;
import com.dorvira.alsongkpop.wrapper.MusicElement;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SongLoaderThread extends Thread {
	final AlsongServiceKpop service;
	MusicElement element;
	BugsApiClient bugsApi = null;
	/**
	 * Set by start() and read by run(), so run() relies on start() having been called first.
	 */
	boolean streaming = false;
	/**
	 * Set only when start() does not run the thread, which makes PlaybackScheduler.advance reset
	 * the player.
	 */
	boolean finished = false;

	public SongLoaderThread(AlsongServiceKpop service, MusicElement element) {
		this.service = service;
		this.element = element;
	}
	
	/**
	 * Returns true only when no replacement is pending and info has ret_code 0. A pending
	 * replacement undoes start()'s retryCount increment and reports nothing. Otherwise onPlayError
	 * gets code 0 with an empty message for null info, code 1 for ret_code 2000, and code 2 for
	 * any other non-zero code. Example: ret_code 2000 sets streaming_checkTime and passes code 1
	 * with the server's detail message.
	 */
	private boolean checkResponse(BaseInfo info, MusicElement element) {
		if (service.scrobbleTask.hasPendingReplacement()) {
			service.retryCount--;
			return false;
		} else {
			try {
				if (info == null) {
					element.sourceType = "streaming_networkError";
					service.onPlayError(0, "", element);
					return false;
				} else if (info.getRet_code() == 2000) {
					element.sourceType = "streaming_checkTime";
					service.onPlayError(1, info.getRet_detail_msg(), element);
					return false;
				} else if (info.getRet_code() != 0) {
					element.sourceType = "streaming_knowError";
					service.onPlayError(2, info.getRet_detail_msg(), element);
					return false;
				} else {
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				element.sourceType = "streaming_knowError";
				service.onPlayError(2, "parsing error", element);
				return false;
			}
		}
	}
	
	@Override
	public final void run() {
		// Every failure breaks out of this block, so the cleanup and the scheduler tick below
		// still run.
		load: {
			if (streaming) {
				// Held for the network requests; PlaybackScheduler.advance releases it when it
				// resets the player.
				AlsongServiceKpop.acquireWifiLock(service);
				try {
					// Waits 200 ms before the first request; an interrupt is only logged and
					// loading goes on.
					Thread.sleep(200L);
				} catch (InterruptedException e2) {
					e2.printStackTrace();
				}
				bugsApi = new BugsApiClient();
				
				BugsTrackInfo trackInfo = bugsApi.getTrackInfo(element.songId);
				if (!checkResponse(trackInfo, element)) {
					break load;
				}
				// A track result that cannot fill the element is reported like a missing response,
				// code 0.
				if (!element.fillFrom(trackInfo.getResult())) {
					checkResponse(null, element);
					break load;
				}
				
				BugsSession session = BugsSession.getInstance();
				try {
					BugsRightInfo rightInfo;
					boolean playable;
					// An adult track is playable only when the session has connection info and the
					// rights response reports getProtect().isAdult(); a non-adult track skips the
					// rights request here.
					if (trackInfo.getResult().isAdult()) {
						if (session.hasConinfo()) {
							rightInfo = bugsApi.getRightInfo();
							if (!checkResponse(rightInfo, element)) {
								break load;
							}
							if (rightInfo.getResult().getProtect().isAdult()) {
								// Clearing mainHandler.title also clears what the duplicate-toast
								// check below compares against.
								service.mainHandler.title = "";
								service.mainHandler.text = "";
								playable = true;
							} else {
								playable = false;
							}
						} else {
							rightInfo = null;
							playable = false;
						}
					} else {
						playable = true;
						rightInfo = null;
					}

					// An unplayable adult track shows the toast, calls forcePlayPause and ends the
					// load without preparing the player.
					if (!playable) {
						String msg = service.getApplicationContext().getString(R.string.toast_want_auth_adult);
						ToastRunnable runnable = new ToastRunnable(service, msg);
						// Skip the toast when the same message is already being shown
						boolean alreadyShown = (runnable.service.getString(R.string.player_finish_play).compareTo(runnable.message) == 0
								|| runnable.service.getString(R.string.toast_want_auth_adult).compareTo(runnable.message) == 0)
								&& runnable.message.compareTo(runnable.service.mainHandler.title) == 0;
						if (!alreadyShown) {
							service.mainHandler.post(runnable);
						}
						AlsongServiceKpop.forcePlayPause(service);
						break load;
					}

					// rightInfo is reused when the adult check already fetched it, so rights are
					// requested at most once. The tags set from here on do not stop the load; the
					// element still goes on to preparation.
					if (session.hasConinfo()) {
						if (rightInfo == null) {
							rightInfo = bugsApi.getRightInfo();
						}
						if (!checkResponse(rightInfo, element)) {
							break load;
						}
						if (rightInfo.getResult() != null && rightInfo.getResult().getStream() != null
								&& rightInfo.getResult().getStream().is_mobile_platform()) {
							BugsAuth authInfo = bugsApi.getStreamingAuth();
							if (!checkResponse(authInfo, element)) {
								break load;
							}
							if (!authInfo.isResult()) {
								// A failed auth is retried with getStreamingAuthGet only when
								// service.songChanged is set; otherwise it is tagged
								// streaming_fail_auth at once.
								if (service.songChanged) {
									BugsAuth retryAuth = bugsApi.getStreamingAuthGet();
									if (!checkResponse(retryAuth, element)) {
										break load;
									}
									if (!retryAuth.isResult()) {
										element.sourceType = "streaming_fail_auth";
									}
								} else {
									element.sourceType = "streaming_fail_auth";
								}
							}
						} else {
							element.sourceType = "streaming_noPayment";
						}
					} else {
						element.sourceType = "streaming_not_login";
					}

					// These checks run last, so streaming_holdback or streaming_prorate replaces
					// any tag set above.
					if (trackInfo.getResult().isIs_str_premium()) {
						element.sourceType = "streaming_holdback";
					} else if (trackInfo.getResult().isIs_pps()) {
						element.sourceType = "streaming_prorate";
					}
				} catch (Exception e1) {
					e1.printStackTrace();
					checkResponse(null, element);
					break load;
				}
			}
			
			// From here schedule(element) no longer sets replacePending, but a replacement flagged
			// earlier still skips the preparation below. Local items come straight here.
			service.scrobbleTask.disableAutoAdvance();
			
			if (!service.scrobbleTask.hasPendingReplacement()) {
				Intent intent = new Intent(MusicPlayerStateReceiver.MUSIC_LOAD_COMPLETE);
				intent.putExtra("com.dorvira.alsongkpop.ALSONG_PLAY_ITEM", (Parcelable) element);
				service.sendBroadcast(intent);
				LogUtil.debug(element.title + " player prepare start");
				service.playState = 3;
				StreamingPlayer player = service.player;
				// Every player field and the player instance change below while player.lock is
				// held.
				synchronized (player.lock) {
					player.startPosition = -1;
					player.prepared = false;
					player.ready = false;
					player.bufferPercent = 0;
					player.expectedTrackId = element.trackId;
					if (player.player != null && player.player.state == PlayerState.IDLE) {
						player.handler.removeCallbacks(player.progressTask);
						// An idle player keeps its instance. Only the progress callback and the
						// start and end positions are cleared.
						player.startPosition = -2;
						player.endPosition = -2;
					} else {
						// Taken for a null or non-idle player.
						player.reset();
					}
					Log.i("ALSONG_PLAYER", "set song!");
					boolean sourceSet;
					try {
						OwnedMediaPlayer mediaPlayer = player.player;
						// The tracked state moves to INITIALIZED before setDataSource and to
						// PREPARING before prepareAsync.
						if (mediaPlayer.state == PlayerState.IDLE) {
							mediaPlayer.state = PlayerState.INITIALIZED;
						}
						if (!AlsongUtils.isStreaming(element)) {
							// For local items songId holds a file path. A missing file falls back
							// to the media store entry for trackId.
							File file = new File(element.songId);
							if (file.exists()) {
								player.player.setDataSource(file.getPath());
							} else {
								player.player.setDataSource(player.context,
										ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, element.trackId));
							}
							mediaPlayer.state = PlayerState.PREPARING;
							player.player.prepareAsync();
						} else {
							// Streams send the client's User-Agent header, which needs the headers
							// overload of setDataSource from API 14; older systems pass the URL
							// alone.
							String url = player.bugsClient.getStreamUrl(element);
							if (Build.VERSION.SDK_INT >= 14) {
								MediaPlayer streamPlayer = player.player;
								Map<String, String> headers = new HashMap<>();
								headers.put("User-Agent", player.bugsClient.userAgent);
								streamPlayer.setDataSource(player.context, Uri.parse(url), headers);
							} else {
								player.player.setDataSource(url);
							}
							mediaPlayer.state = PlayerState.PREPARING;
							player.player.prepareAsync();
						}
						player.lastProgress = 0;
						sourceSet = true;
					} catch (IllegalArgumentException e) {
						// IOException passes true to notifyPrepareFailed, while argument and state
						// exceptions pass false.
						player.notifyPrepareFailed(false);
						e.printStackTrace();
						sourceSet = false;
					} catch (IllegalStateException e) {
						player.notifyPrepareFailed(false);
						e.printStackTrace();
						sourceSet = false;
					} catch (IOException e) {
						e.printStackTrace();
						player.notifyPrepareFailed(true);
						sourceSet = false;
					}
					// A player whose source failed is released and nulled, so the next load takes
					// the reset path.
					if (!sourceSet && player.player != null) {
						player.player.release();
						player.player = null;
					}
					// Runs whether or not the source was set, still under the lock.
					player.owner.onMusicSelected(element);
				}
			}
		}

		if (bugsApi != null) {
			bugsApi.shutdown2();
		}
		
		// Reached on every path out of the load block; the posted tick lets the scheduler reset
		// after a replacement and start any pending element.
		service.scrobbleTask.schedule();
	}

	@Override
	public final synchronized void start() {
		final AlsongServiceKpop svc = this.service;
		
		if (AlsongUtils.isNetworkConnected(svc)) {
			for (ToastRunnable runnable : service.pendingToasts) {
				if (runnable != null && runnable.toast != null) {
					runnable.toast.cancel();
				}
			}
			service.pendingToasts.clear();
		}
		
		streaming = AlsongUtils.isStreaming(element);
		if (!streaming || AlsongUtils.isNetworkConnected(svc)) {
			svc.playState = 2;
			svc.sendBroadcast(new Intent(MusicPlayerStateReceiver.ALSONG_SONG_LOADING));
			// Counted before the thread starts; checkResponse takes it back when a replacement is
			// pending.
			svc.retryCount++;
			super.start();
		} else {
			// Stays null when no skip is wanted; otherwise it holds findNextPlayable's index, and
			// a null result there pauses playback and broadcasts the paused state.
			Integer nextValidIdx = null;
			if (AlsongUtils.isNetworkError(svc)) {
				nextValidIdx = svc.findNextPlayable();
				if (nextValidIdx == null) {
					svc.paused = true;
					svc.broadcastPlayState(svc.paused);
				}
				svc.mainHandler.post(new ToastRunnable(svc, svc.getString(R.string.loading_network_block_text)));
				svc.broadcastStreamingError(44, svc.getString(R.string.loading_network_block_text));
			} else {
				boolean bVal = svc.stopOnError;
				ActivityManager am = (ActivityManager) svc.getSystemService(Context.ACTIVITY_SERVICE);
				// Only the top activity of the first returned task is compared with this app's
				// package. An empty list gives an empty name, so the background branch runs.
				List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(10);
				String packageName = tasks.isEmpty() ? "" : tasks.get(0).topActivity.getPackageName();
				if (packageName.equals(svc.getApplication().getApplicationInfo().packageName)) {
					// With networkBlocked set, the error is broadcast and toasted, but nothing is
					// skipped or paused.
					if (!svc.networkBlocked) {
						BugReportCallback callback = new BugReportCallback(svc, bVal);
						boolean bIs3G = false;
						// use3gWarning is cleared before the dialog opens, so later loads skip the
						// dialog until it is set again. NetPopupCloseReceiver gets the
						// BugReportCallback, and no skip happens here.
						if (AlsongAndroid.getInstance().settings.use3gWarning) {
							AlsongAndroid.getInstance().settings.use3gWarning = false;
							new BugsUIHelper.NetPopupCloseReceiver(svc, callback);
							Intent newIntent = new Intent(svc, Use3gDialog.class);
							newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							svc.startActivity(newIntent);
							bIs3G = true;
						}
						if (!bIs3G) {
							// With stopOnError set, the error is also broadcast and toasted before
							// the skip.
							if (bVal) {
								svc.broadcastStreamingError(44, svc.getString(R.string.loading_network_block_text));
								svc.mainHandler.post(new ToastRunnable(svc, svc.getString(R.string.loading_network_block_text)));
							}
							nextValidIdx = svc.findNextPlayable();
							if (nextValidIdx == null) {
								svc.paused = true;
								svc.broadcastPlayState(svc.paused);
							}
						}
					} else {
						svc.broadcastStreamingError(44, svc.getString(R.string.loading_network_block_text));
						svc.mainHandler.post(new ToastRunnable(svc, svc.getString(R.string.loading_network_block_text)));
					}
				} else {
					// With the app not in front, a toast asks for the network, then the load skips
					// ahead or pauses.
					svc.mainHandler.post(new ToastRunnable(svc, svc.getString(R.string.toast_want_bugs_network_on)));
					nextValidIdx = svc.findNextPlayable();
					if (nextValidIdx == null) {
						svc.paused = true;
						svc.broadcastPlayState(svc.paused);
					}
				}
			}
			if (nextValidIdx != null) {
				svc.selectPlaylistIndex(nextValidIdx, true);
			}
			
			if (bugsApi != null) {
				bugsApi.shutdown2();
			}
			// Marks this loader as never run, so the next advance resets the player and releases
			// the Wi-Fi lock. The tick is posted here because run() never executes.
			finished = true;
			service.scrobbleTask.schedule();
		}
	}
	
}
