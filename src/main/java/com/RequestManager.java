/*
 * Ties a set of image requests to a lifecycle. The manager registers itself as a lifecycle
 * listener, resumes requests on start, and pauses them on stop. On destroy it clears every tracked
 * target and detaches. A connectivity monitor restarts requests when the network returns, and a
 * moderate memory trim can pause this manager and its descendants. Targets and requests are
 * tracked together: track adds both, and clear removes the pair or clears a request owned
 * elsewhere.
 */
package com;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Priority;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RequestManager implements ComponentCallbacks2, LifecycleListener {
    /**
     * The bitmap and GIF option sets are built once, locked and shared by every manager.
     */
    public static final RequestOptions bitmapOptions =
            RequestOptions.decodeTypeOf(Bitmap.class).lock();
    public static final RequestOptions gifOptions =
            RequestOptions.decodeTypeOf(GifImage.class).lock();
    public static final RequestOptions defaultOptions =
            RequestOptions.diskCacheStrategyOf(CacheStrategy.DATA)
    .priority(Priority.LOW)
    .skipMemoryCache(true);

    public final com.bumptech.glide.Glide glide;
    public final Context context;
    public final Lifecycle lifecycle;

    // Registers this manager with the lifecycle from the main thread.
    public final Runnable addSelfToLifecycle = new Runnable() {
        @Override
        public void run() {
            lifecycle.addListener(RequestManager.this);
        }
    };

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final ConnectivityMonitor connectivityMonitor;
    public final CopyOnWriteArrayList<RequestListener<Object>> defaultRequestListeners;

    public RequestOptions requestOptions;

    public final RequestTracker requestTracker;
    public final RequestManagerTreeNode treeNode;
    public final TargetTracker targetTracker = new TargetTracker();

    /**
     * The default is false, so onTrimMemory has no effect until this is set.
     */
    public boolean clearOnMemoryTrim;

    public RequestManager(
            com.bumptech.glide.Glide glide,
            Lifecycle lifecycle,
            RequestManagerTreeNode treeNode,
            Context context) {
        // This constructor delegates with a new RequestTracker and the connectivity monitor
        // factory that glide supplies.
        this(glide, lifecycle, treeNode, new RequestTracker(), glide.ˈ(), context);
    }

    public RequestManager(
            com.bumptech.glide.Glide glide,
            Lifecycle lifecycle,
            RequestManagerTreeNode treeNode,
            RequestTracker requestTracker,
            ConnectivityMonitorFactory connectivityMonitorFactory,
            Context context) {
        this.glide = glide;
        this.lifecycle = lifecycle;
        this.treeNode = treeNode;
        this.requestTracker = requestTracker;
        this.context = context;

        // The application context is used, and the listener acts on this manager's tracker.
        connectivityMonitor = connectivityMonitorFactory.build(context.getApplicationContext(),
                new ConnectivityListener(requestTracker));


        // Off the main thread, registration with the lifecycle is posted to the main thread.
        if (Threads.isOnBackgroundThread()) {
            // The posted Runnable is the same field that onDestroy removes, so a pending
            // registration can be cancelled.
            mainHandler.post(addSelfToLifecycle);
        } else {
            lifecycle.addListener(this);
        }
        // The connectivity monitor is registered right away on every thread, unlike the manager
        // itself.
        lifecycle.addListener(connectivityMonitor);

        // The copy-on-write list lets the listeners be read while another thread changes the list.
        defaultRequestListeners =
                new CopyOnWriteArrayList<>(glide.ˊ().ʼ());
        setRequestOptions(glide.ˊ().ʽ());

        glide.ـ(this);
    }

    @Override
    public void onTrimMemory(int level) {
        // Only the exact TRIM_MEMORY_MODERATE level triggers a pause, and only when
        // clearOnMemoryTrim is set.
        if (level == TRIM_MEMORY_MODERATE && clearOnMemoryTrim) {
            pauseAllRequests();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
    }

    public <ResourceType> RequestBuilder<ResourceType> as(
            Class<ResourceType> resourceClass) {
        return new RequestBuilder<>(glide, this, resourceClass, context);
    }

    public RequestBuilder<Bitmap> asBitmap() {
        // The locked bitmap options are applied on top of the new builder for Bitmap.
        return as(Bitmap.class).apply(bitmapOptions);
    }

    @Override
    public synchronized void onStart() {
        resumeRequests();
        targetTracker.onStart();
    }

    @Override
    public synchronized void onStop() {
        pauseRequests();
        targetTracker.onStop();
    }

    /** Clears all tracked targets and requests and detaches from the lifecycle. */
    @Override
    public synchronized void onDestroy() {
        // The order matters: targets are notified, each one is cleared, both trackers are emptied,
        // and only then are listeners and the pending registration removed.
        targetTracker.onDestroy();
        for (Target<?> target : targetTracker.getAll()) {
            clear(target);
        }
        targetTracker.clear();
        requestTracker.clearRequests();
        lifecycle.removeListener(this);
        lifecycle.removeListener(connectivityMonitor);
        mainHandler.removeCallbacks(addSelfToLifecycle);
        glide.ᵎ(this);
    }

    public void clear(final Target<?> target) {
        // A null target is ignored.
        if (target == null) {
            return;
        }

        clearTargetIfUntracked(target);

    }

    public synchronized void track(Target<?> target, Request request) {
        // The target is recorded before its request is run, so it is already tracked when the
        // request starts.
        targetTracker.track(target);
        requestTracker.runRequest(request);
    }

    public synchronized boolean untrackTarget(Target<?> target) {
        // A target with no request counts as handled. Its request is detached only when this
        // manager's tracker owned it and cleared it.
        Request request = target.getRequest();
        if (request == null) {
            return true;
        }
        if (requestTracker.clearAndRemove(request)) {
            targetTracker.untrack(target);
            target.setRequest(null);
            return true;
        }
        return false;
    }

    public final void clearTargetIfUntracked(final Target<?> target) {
        final boolean isTracked = untrackTarget(target);
        final Request request = target.getRequest();
        // A request this tracker did not own is cleared directly, unless glide's check on the
        // target returns true.
        if (!isTracked && !glide.ٴ(target) && request != null) {
            target.setRequest(null);
            request.clear();
        }
    }

    @Override
    public synchronized String toString() {
        // The method is synchronized so that the tracker is read under the same lock as its
        // mutations.
        return super.toString() + "{tracker=" + requestTracker + ", treeNode=" + treeNode + "}";
    }

    public <T> Transcoder<?, T> getTranscoder(Class<T> chFor) {
        return glide.ˊ().ʾ(chFor);
    }

    public synchronized RequestOptions getRequestOptions() {
        return requestOptions;
    }

    /** Resumes the requests of this manager. */
    public synchronized void resumeRequests() {
        requestTracker.resumeRequests();
    }

    /** Pauses the requests of this manager (but not of its children). */
    public synchronized void pauseRequests() {
        requestTracker.pauseRequests();
    }

    /** Pauses the requests of this manager and of its descendants. */
    public synchronized void pauseAllRequests() {
        pauseOwnRequests();
        // The pause reaches each descendant from the tree node. Only the own-request pause is
        // called on each one.
        for (RequestManager requestManager : treeNode.getDescendants()) {
            requestManager.pauseOwnRequests();
        }
    }

    public synchronized void pauseOwnRequests() {
        requestTracker.pauseAllRequests();
    }

    public synchronized void setRequestOptions(RequestOptions requestOptions) {
        // The result of clone().autoClone() is stored rather than the argument itself.
        this.requestOptions = requestOptions.clone().autoClone();
    }

    public List<RequestListener<Object>> getDefaultRequestListeners() {
        return defaultRequestListeners;
    }

    public class ConnectivityListener implements ConnectivityMonitor.Listener {
        public final RequestTracker requestTracker;

        public ConnectivityListener(RequestTracker requestTracker) {
            this.requestTracker = requestTracker;
        }

        @Override
        public void onConnectivityChanged(boolean isConnected) {
            // Only reconnection acts, restarting requests under the manager's lock. A lost
            // connection is ignored.
            if (isConnected) {
                synchronized (RequestManager.this) {
                    requestTracker.restartRequests();
                }
            }
        }
    }
}
