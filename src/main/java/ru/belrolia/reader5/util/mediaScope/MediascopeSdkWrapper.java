/*
 * Exposes a single shared INSTANCE, reachable only through that field because the constructor is
 * private. It offers lifecycle hooks (init, resume, pause) and an article-opened event. It also
 * offers start, pause, stop and heartbeat events for audio, live audio and video. No state is kept
 * between calls, so they may come in any order.
 */
package ru.belrolia.reader5.util.mediaScope;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

/**
 * Apart from the null check on the first argument, every method here has an empty body. Titles and
 * numeric arguments are ignored, so calls have no further effect at any point.
 */
public final class MediascopeSdkWrapper {
    public static final int $stable = 0;
    /**
     * The only instance; every call site goes through this field.
     */
    public static final MediascopeSdkWrapper INSTANCE = new MediascopeSdkWrapper();

    private MediascopeSdkWrapper() {
    }

    /**
     * Neither resume nor pause takes an argument, so these two can never throw.
     */
    public final void resume() {
    }

    public final void pause() {
    }

    /**
     * A null context throws naming "ctx"; a non-null one is not stored.
     */
    public final void init(Context ctx) {
        Intrinsics.checkNotNullParameter(ctx, "ctx");
    }

    /**
     * Only articleId is null-checked, so title is not passed on anywhere.
     */
    public final void sendArticleOpened(String articleId, String title) {
        Intrinsics.checkNotNullParameter(articleId, "articleId");
    }

    public final void sendStartAudio(String id, String title, long length) {
        // Only a null id throws; a null title is accepted here and in every sibling method.
        Intrinsics.checkNotNullParameter(id, "id");
    }

    public final void sendPauseAudio(String id, String title, long timeBeforePause) {
        Intrinsics.checkNotNullParameter(id, "id");
    }

    public final void sendStopAudio(String id, String title, long ts) {
        Intrinsics.checkNotNullParameter(id, "id");
    }

    public final void sendHeartbeatAudio(String id, String title, long heartbeatInterval) {
        Intrinsics.checkNotNullParameter(id, "id");
    }

    public final void sendHeartbeatVideo(String id, String title, long ts) {
        Intrinsics.checkNotNullParameter(id, "id");
    }

    public final void sendStartLiveAudio(String id, String title, long ts) {
        Intrinsics.checkNotNullParameter(id, "id");
    }

    public final void sendStopLiveAudio(String id, String title, long ts) {
        Intrinsics.checkNotNullParameter(id, "id");
    }

    public final void sendPauseLiveAudio(String id, String title, long timeBeforePause) {
        Intrinsics.checkNotNullParameter(id, "id");
    }

    public final void sendHeartbeatLiveAudio(String id, String title, long heartbeatInterval) {
        Intrinsics.checkNotNullParameter(id, "id");
    }

    public final void sendStartVideo(String id, String title, long position) {
        Intrinsics.checkNotNullParameter(id, "id");
    }

    public final void sendPauseVideo(String id, String title, long ts) {
        Intrinsics.checkNotNullParameter(id, "id");
    }

    public final void sendStopVideo(String id, String title, long ts) {
        Intrinsics.checkNotNullParameter(id, "id");
    }
}
