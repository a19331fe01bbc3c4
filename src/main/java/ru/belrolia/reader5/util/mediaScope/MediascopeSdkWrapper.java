package ru.belrolia.reader5.util.mediaScope;

import android.content.Context;

import com.uv1;

/**
 * Apart from the uv1 call on the first argument, every method here has an empty body. Titles and
 * numeric arguments are ignored, so calls have no further effect at any point.
 */
public final class MediascopeSdkWrapper {
    public static final int $stable = 0;
    public static final MediascopeSdkWrapper INSTANCE = new MediascopeSdkWrapper();

    private MediascopeSdkWrapper() {
    }

    /**
     * Has no effect.
     */
    public final void resume() {
    }

    /**
     * Has no effect.
     */
    public final void pause() {
    }

    public final void init(Context ctx) {
        uv1.ˉ(ctx, "ctx");
    }

    /**
     * Only articleId goes through uv1, so title is not passed on anywhere.
     */
    public final void sendArticleOpened(String articleId, String title) {
        uv1.ˉ(articleId, "articleId");
    }

    public final void sendStartAudio(String id, String title, long length) {
        uv1.ˉ(id, "id");
    }

    public final void sendPauseAudio(String id, String title, long timeBeforePause) {
        uv1.ˉ(id, "id");
    }

    public final void sendStopAudio(String id, String title, long ts) {
        uv1.ˉ(id, "id");
    }

    public final void sendHeartbeatAudio(String id, String title, long heartbeatInterval) {
        uv1.ˉ(id, "id");
    }

    public final void sendHeartbeatVideo(String id, String title, long ts) {
        uv1.ˉ(id, "id");
    }

    public final void sendStartLiveAudio(String id, String title, long ts) {
        uv1.ˉ(id, "id");
    }

    public final void sendStopLiveAudio(String id, String title, long ts) {
        uv1.ˉ(id, "id");
    }

    public final void sendPauseLiveAudio(String id, String title, long timeBeforePause) {
        uv1.ˉ(id, "id");
    }

    public final void sendHeartbeatLiveAudio(String id, String title, long heartbeatInterval) {
        uv1.ˉ(id, "id");
    }

    public final void sendStartVideo(String id, String title, long position) {
        uv1.ˉ(id, "id");
    }

    public final void sendPauseVideo(String id, String title, long ts) {
        uv1.ˉ(id, "id");
    }

    public final void sendStopVideo(String id, String title, long ts) {
        uv1.ˉ(id, "id");
    }
}
