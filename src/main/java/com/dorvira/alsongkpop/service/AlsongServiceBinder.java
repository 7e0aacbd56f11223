package com.dorvira.alsongkpop.service;

import android.os.Binder;

import java.util.List;

public final class AlsongServiceBinder extends Binder
{
    public final AlsongServiceKpop service;

    public AlsongServiceBinder(AlsongServiceKpop service)
    {
        this.service = service;
    }

    public boolean playIndex(final int index)
    {
        return this.service.seek(index);
    }

    public int getPosition()
    {
        if (this.service.player == null || !this.service.player.isPrepared() || this.service.songList.size() == 0) {
            return -1;
        }
        switch (this.service.playerState) {
            case 4: {
                return this.service.player.getPosition();
            }
            default: {
                return -1;
            }
        }
    }

    public boolean setPlaylist(final List list) {
        if (this.service.player == null || list == null) {
            return false;
        }
        new PlaylistReloadThread(this.service, list).start();
        return true;
    }

    public void setPlaylistOrder(int[] order) {
        this.service.setPlayOrder(order);
    }

    public boolean playTrackAt(final int index) {
        AlsongServiceKpop.prepareTrackChange(this.service);
        if (AlsongServiceKpop.isPaused(this.service)) {
            this.service.handler.post(this.service.startRunnable);
        }
        return this.service.playTrack(index, true);
    }

    public void seekTo(int position) {
        if (this.service.player != null && position != -1) {
            this.service.player.seekTo(position);
        }
    }

    public void setBandLevel(int level) {
        if (this.service.player != null && level != -1) {
            this.service.player.setBandLevel(level);
        }
    }

    public boolean isPlayableIndex(int index) {
        return AlsongServiceKpop.isPlayableIndex(this.service, index);
    }

    public boolean setRandomPlay(boolean enabled) {
        return this.service.previous(enabled);
    }

    public void setUserPaused(boolean userPaused) {
        this.service.userPaused = userPaused;
    }

    public void registerRemoteControl() {
        this.service.registerMediaControls(this.service.audioManager, this.service.mediaButtonReceiver);
    }

    public void unregisterRemoteControl() {
        this.service.unregisterMediaControls(this.service.audioManager, this.service.mediaButtonReceiver);
    }

    public void setRemoteControlEnabled(final boolean enabled) {
        if (enabled) {
            this.service.prefs.edit().putBoolean("use_remote_control_client", true).commit();
            if (this.service.remoteControlRegistered) {
                this.service.registerRemoteControlClient(this.service.audioManager);
            }
        }
        else {
            final boolean registered = this.service.remoteControlRegistered;
            if (registered) {
                this.service.unregisterMediaControls(this.service.audioManager, this.service.mediaButtonReceiver);
            }
            this.service.prefs.edit().putBoolean("use_remote_control_client", false).commit();
            if (registered) {
                this.service.registerMediaControls(this.service.audioManager, this.service.mediaButtonReceiver);
            }
        }
    }

    public void setStopped(boolean stopped) {
        this.service.stopped = stopped;
    }
}
