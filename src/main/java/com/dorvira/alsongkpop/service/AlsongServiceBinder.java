/*
 * Gives bound clients control over the playback service by forwarding each call to the service's
 * fields and methods, with null and state guards added. setPlaylist hands the list to a background
 * thread and returns at once. The remote-control methods keep media-button registration in line
 * with the saved "use_remote_control_client" preference.
 */
package com.dorvira.alsongkpop.service;

import android.os.Binder;

import java.util.List;

public final class AlsongServiceBinder extends Binder
{
    /**
     * Held for the binder's lifetime; every method reads or writes this service's state directly.
     */
    public final AlsongServiceKpop service;

    public AlsongServiceBinder(AlsongServiceKpop service)
    {
        this.service = service;
    }

    public boolean seekTo(final int position)
    {
        return this.service.seekTo(position);
    }

    /**
     * Returns -1 unless a player exists, is prepared, the playlist has ids and playState is 4;
     * only that case reports the player's own duration.
     */
    public int getDuration()
    {
        if (this.service.player == null || !this.service.player.isPrepared() || this.service.playlistIds.size() == 0) {
            return -1;
        }
        switch (this.service.playState) {
            case 4: {
                return this.service.player.getDuration();
            }
            default: {
                return -1;
            }
        }
    }

    /**
     * True means only that the reload thread was started, not that the reload finished; a missing
     * player or null list returns false.
     */
    public boolean setPlaylist(final List list) {
        if (this.service.player == null || list == null) {
            return false;
        }
        new PlaylistReloadThread(this.service, list).start();
        return true;
    }

    public void removeElements(int[] ids) {
        this.service.removeElements(ids);
    }

    public boolean playTrackAt(final int index) {
        // prepareTrackChange runs before the index changes; when paused, the start runnable is
        // only posted, so it runs on the handler's thread after selectPlaylistIndex below has been
        // called.
        AlsongServiceKpop.prepareTrackChange(this.service);
        if (AlsongServiceKpop.isPaused(this.service)) {
            this.service.handler.post(this.service.startRunnable);
        }
        return this.service.selectPlaylistIndex(index, true);
    }

    public void setEndPosition(int position) {
        // A position of -1 is ignored, which leaves the player's current end position unchanged.
        if (this.service.player != null && position != -1) {
            this.service.player.setEndPosition(position);
        }
    }

    public void setStartPosition(int position) {
        // As with the end position, -1 leaves the start position unchanged.
        if (this.service.player != null && position != -1) {
            this.service.player.setStartPosition(position);
        }
    }

    public boolean setSleepTimer(int minutes) {
        return AlsongServiceKpop.setSleepTimer(this.service, minutes);
    }

    public boolean playPrevSong(boolean reload) {
        return this.service.playPrevSong(reload);
    }

    public void setUserPaused(boolean userPaused) {
        this.service.userPaused = userPaused;
    }

    public void registerRemoteControl() {
        this.service.registerMediaButton(this.service.audioManager, this.service.mediaButtonReceiver);
    }

    public void unregisterRemoteControl() {
        this.service.unregisterMediaButton(this.service.audioManager, this.service.mediaButtonReceiver);
    }

    public void setRemoteControlEnabled(final boolean enabled) {
        if (enabled) {
            this.service.prefs.edit().putBoolean("use_remote_control_client", true).commit();
            if (this.service.mediaButtonRegistered) {
                this.service.registerRemoteControl(this.service.audioManager);
            }
        }
        else {
            // The registered flag is captured before unregistering, so re-registration after the
            // preference is saved depends on the state before the switch.
            final boolean registered = this.service.mediaButtonRegistered;
            if (registered) {
                this.service.unregisterMediaButton(this.service.audioManager, this.service.mediaButtonReceiver);
            }
            this.service.prefs.edit().putBoolean("use_remote_control_client", false).commit();
            if (registered) {
                this.service.registerMediaButton(this.service.audioManager, this.service.mediaButtonReceiver);
            }
        }
    }

    public void setStopOnError(boolean stopOnError) {
        this.service.stopOnError = stopOnError;
    }
}
