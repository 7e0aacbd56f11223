/*
 * Builds a client from the Google Play services wearable classes in the constructor, then pushes
 * lyrics, album art and bare path Uris through r.a. Every send first calls ensureConnected; if the
 * client reports d() the request goes out at once, and if it reports only e() it is wrapped in a
 * PendingDataTask or PendingUriTask and queued in pendingTasks. The queue is run in insertion
 * order and dropped by a(Bundle), dropped unrun by a(com.google.android.gms.common.a) and by
 * disconnect. AlbumArtCompressTask fills and clears albumArtTask, which disconnect cancels.
 */
package com.dorvira.alsongkpop.wear;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.google.android.gms.common.api.ae;
import com.google.android.gms.common.api.af;
import com.google.android.gms.common.api.ag;
import com.google.android.gms.common.api.k;
import com.google.android.gms.common.api.l;
import com.google.android.gms.common.api.m;
import com.google.android.gms.common.api.n;
import com.google.android.gms.common.api.t;
import com.google.android.gms.internal.qq;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.j;
import com.google.android.gms.wearable.q;
import com.google.android.gms.wearable.r;

import java.util.ArrayList;
import java.util.Iterator;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public final class WearDataSender implements m, n {
    /**
     * Set once in the constructor; PendingDataTask and PendingUriTask read this field when they
     * run, not when they are queued.
     */
    k client;
    /**
     * Runnables waiting while the client reports e() but not d(); null when nothing is queued.
     */
    private ArrayList pendingTasks;
    /**
     * AlbumArtCompressTask nulls this when it finishes or is cancelled.
     */
    public AlbumArtCompressTask albumArtTask;

    /**
     * Registers this object in both the g and h lists of the builder, which it can join because it
     * implements m and n.
     */
    public WearDataSender(Context context) {
        boolean canManage = true;
        l builder = new l(context).a(r.g);
        builder.g.add(this);
        builder.h.add(this);
        // qq.b stops here with the message when builder.b is empty.
        qq.b(!builder.b.isEmpty(), "must call addApi() to add at least one API");
        // A non-negative builder.d takes the managed path through ae; otherwise a fresh t is built
        // with id -1.
        if (builder.d >= 0) {
            ae manager = ae.a(builder.c);
            int clientId = builder.d;
            af entry;
            k apiClient;
            // An existing client is reused only when the manager has an activity and an entry for
            // clientId.
            if (manager.getActivity() != null && (entry = manager.a(clientId)) != null) {
                apiClient = entry.a_3;
            } else {
                apiClient = null;
            }
            if (apiClient == null) {
                // A new managed client gets the application context, while the unmanaged path
                // below passes builder.a as is.
                apiClient = new t(builder.a.getApplicationContext(), builder.f, builder.a(), builder.b, builder.g, builder.h, builder.d);
            }
            int managedId = builder.d;
            n failedListener = builder.e;
            qq.a(apiClient, "GoogleApiClient instance cannot be null");
            // canManage never changes, so the check passes only when managedId is not yet a key of
            // manager.a; a second client with the same id stops here.
            qq.a(manager.a.indexOfKey(managedId) >= 0 ? false : canManage, "Already managing a GoogleApiClient with id " + managedId);
            ag managedClient = new ag(apiClient, failedListener, (byte) 0);
            manager.a.put(managedId, managedClient);
            if (manager.getActivity() != null) {
                manager.getLoaderManager().initLoader(managedId, null, manager);
            }
            this.client = apiClient;
            return;
        }
        this.client = new t(builder.a, builder.f, builder.a(), builder.b, builder.g, builder.h, -1);
    }

    @Override
    public final void a(int cause) {
    }

    /**
     * Creates the list on first use; tasks keep the order they were added in.
     */
    private void runWhenConnected(Runnable runnable) {
        if (this.pendingTasks == null) {
            this.pendingTasks = new ArrayList();
        }
        this.pendingTasks.add(runnable);
    }

    /**
     * If ensureConnected returns false the lyrics are neither sent nor queued.
     */
    public final void sendLyrics(int id, String text, int type) {
        if (ensureConnected()) {
            q request = q.a("/lyrics");
            j dataMap = request.a;
            if (text == null) {
                text = "";
            }
            dataMap.a("text", text);
            dataMap.a("type", type);
            dataMap.a("id", id);
            sendDataItem(request.a());
        }
    }

    /**
     * Runs every queued task on the calling thread, then nulls the list so the next queue starts
     * fresh.
     */
    @Override
    public final void a(Bundle bundle) {
        if (this.pendingTasks != null) {
            Iterator it = this.pendingTasks.iterator();
            while (it.hasNext()) {
                ((Runnable) it.next()).run();
            }
            this.pendingTasks.clear();
            this.pendingTasks = null;
        }
    }

    @Override
    public final void a(com.google.android.gms.common.a result) {
        if (this.pendingTasks != null) {
            this.pendingTasks.clear();
            this.pendingTasks = null;
        }
    }

    /**
     * With d() false and e() false the request is dropped without notice.
     */
    public final void sendDataItem(final PutDataRequest putDataRequest) {
        if (this.client.d()) {
            r.a.a(this.client, putDataRequest);
        } else if (this.client.e()) {
            this.runWhenConnected(new PendingDataTask(this, putDataRequest));
        }
    }

    public final void sendAlbumArt(byte[] albumArt) {
        if (ensureConnected()) {
            q request = q.a("/wear/album_art");
            // A null array still sends a /wear/album_art item, only without the album_art asset.
            if (albumArt != null) {
                j dataMap = request.a;
                dataMap.a.put("album_art", Asset.a(albumArt));
            }
            sendDataItem(request.a());
        }
    }

    /**
     * Calls b() only when neither e() nor d() holds, then checks again; false means b() left the
     * client in neither state.
     */
    public final boolean ensureConnected() {
        if (this.client.e() || this.client.d()) {
            return true;
        }
        this.client.b();
        if (this.client.e() || this.client.d()) {
            return true;
        }
        return false;
    }

    /**
     * Sends the Uri at once or queues a PendingUriTask by the same d()/e() rule as sendDataItem.
     */
    private void sendToPath(String path) {
        if (ensureConnected()) {
            final Uri build = new Uri.Builder().scheme("wear").path(path).build();
            if (this.client.d()) {
                r.a.a(this.client, build);
            } else if (this.client.e()) {
                this.runWhenConnected(new PendingUriTask(this, build));
            }
        }
    }

    public final void disconnect() {
        if (this.client.d() || client.e()) {
            this.client.c();
        }
        if (this.pendingTasks != null) {
            this.pendingTasks.clear();
            this.pendingTasks = null;
        }
        // cancel(true) keeps onPostExecute from running, so no album art is sent after this point.
        if (this.albumArtTask != null) {
            this.albumArtTask.cancel(true);
            this.albumArtTask = null;
        }
    }

    /**
     * Each path gets its own connection check and send, /wear/album_art first.
     */
    public final void clearAlbumArt() {
        sendToPath("/wear/album_art");
        sendToPath("/wear");
    }

    public final void clearLyrics() {
        sendToPath("/lyrics");
        sendToPath("/lyrics/position");
    }

    @Override
    protected final void finalize() throws Throwable {
        // Runs whenever the collector finalizes this object, on a thread and at a time the runtime
        // picks.
        this.disconnect();
        super.finalize();
    }
}
