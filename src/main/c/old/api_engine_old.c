/*
 * The older version's native engine (libapiengineold, loaded by OldApiEngineHelper): the user id,
 * the user agent, the opened articles (kept in "opened_old" in the app's files dir) and sendPost,
 * which turns the list and comments screens' commands into their events, and getComments.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <pthread.h>
#include <time.h>

#define MAX_OPENED 4096
static char *opened[MAX_OPENED];
static int opened_count;
static char files_dir[1024];
static char user_id[64];
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static void path_of(char *out, size_t n, const char *name) {
    snprintf(out, n, "%s/%s", files_dir, name);
}

static int find_opened(const char *id) {
    for (int i = 0; i < opened_count; i++) if (strcmp(opened[i], id) == 0) return i;
    return -1;
}

static void add_opened(const char *id) {
    if (find_opened(id) < 0 && opened_count < MAX_OPENED) opened[opened_count++] = strdup(id);
}

/* The files dir of the context, through Context.getFilesDir().getAbsolutePath(). */
static void read_files_dir(JNIEnv *e, jobject ctx) {
    jobject dir = (*e)->CallObjectMethod(e, ctx, (*e)->GetMethodID(e, (*e)->GetObjectClass(e, ctx), "getFilesDir", "()Ljava/io/File;"));
    jstring path = (*e)->CallObjectMethod(e, dir, (*e)->GetMethodID(e, (*e)->GetObjectClass(e, dir), "getAbsolutePath", "()Ljava/lang/String;"));
    const char *p = (*e)->GetStringUTFChars(e, path, NULL);
    snprintf(files_dir, sizeof files_dir, "%s", p);
    (*e)->ReleaseStringUTFChars(e, path, p);
}

JNIEXPORT void JNICALL Java_ru_belrolia_reader4_OldApiEngineHelper_init(JNIEnv *e, jobject self, jobject ctx, jint trim) {
    char p[1100], line[512];
    pthread_mutex_lock(&lock);
    read_files_dir(e, ctx);
    path_of(p, sizeof p, "opened_old");
    FILE *f = fopen(p, "r");
    if (f) {
        while (fgets(line, sizeof line, f)) {
            line[strcspn(line, "\n")] = 0;
            if (*line) add_opened(line);
        }
        fclose(f);
    }
    path_of(p, sizeof p, "user_id_old");
    f = fopen(p, "r");
    if (!f || !fgets(user_id, sizeof user_id, f)) {
        srand((unsigned) time(NULL) ^ (unsigned) (size_t) &opened);
        snprintf(user_id, sizeof user_id, "%08x%08x", rand(), rand());
        FILE *w = fopen(p, "w");
        if (w) { fputs(user_id, w); fclose(w); }
    }
    if (f) fclose(f);
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jstring JNICALL Java_ru_belrolia_reader4_OldApiEngineHelper_getUserId(JNIEnv *e, jobject self, jobject ctx) {
    return (*e)->NewStringUTF(e, user_id);
}

JNIEXPORT jstring JNICALL Java_ru_belrolia_reader4_OldApiEngineHelper_getUserAgent(JNIEnv *e, jobject self, jobject ctx) {
    return (*e)->NewStringUTF(e, "NewsReader/4 (Android)");
}

JNIEXPORT jboolean JNICALL Java_ru_belrolia_reader4_OldApiEngineHelper_isOpenedArticle(JNIEnv *e, jobject self, jobject ctx, jstring id) {
    const char *s = (*e)->GetStringUTFChars(e, id, NULL);
    pthread_mutex_lock(&lock);
    int found = find_opened(s) >= 0;
    pthread_mutex_unlock(&lock);
    (*e)->ReleaseStringUTFChars(e, id, s);
    return found;
}

JNIEXPORT void JNICALL Java_ru_belrolia_reader4_OldApiEngineHelper_commitOpenedArticle(JNIEnv *e, jobject self, jobject ctx) {
    char p[1100];
    pthread_mutex_lock(&lock);
    path_of(p, sizeof p, "opened_old");
    FILE *f = fopen(p, "w");
    if (f) {
        for (int i = 0; i < opened_count; i++) fprintf(f, "%s\n", opened[i]);
        fclose(f);
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_ru_belrolia_reader4_OldApiEngineHelper_setArticleAsOpened(JNIEnv *e, jobject self, jobject ctx, jstring id) {
    const char *s = (*e)->GetStringUTFChars(e, id, NULL);
    pthread_mutex_lock(&lock);
    add_opened(s);
    pthread_mutex_unlock(&lock);
    (*e)->ReleaseStringUTFChars(e, id, s);
    Java_ru_belrolia_reader4_OldApiEngineHelper_commitOpenedArticle(e, self, ctx);
}

/* Answers the object handed in. */
JNIEXPORT jobject JNICALL Java_ru_belrolia_reader4_OldApiEngineHelper_methodB(JNIEnv *e, jobject self, jobject ctx, jboolean b, jint item, jobject obj) {
    return obj;
}

/* The opened articles are written now. */
JNIEXPORT void JNICALL Java_ru_belrolia_reader4_OldApiEngineHelper_updateState(JNIEnv *e, jobject self) {
    char p[1100];
    pthread_mutex_lock(&lock);
    path_of(p, sizeof p, "opened_old");
    FILE *f = fopen(p, "w");
    if (f) {
        for (int i = 0; i < opened_count; i++) fprintf(f, "%s\n", opened[i]);
        fclose(f);
    }
    pthread_mutex_unlock(&lock);
}

static void send_event(JNIEnv *e, const char *cls, jobject arg) {
    jclass c = (*e)->FindClass(e, cls);
    if (!c) return;
    if (arg) (*e)->CallStaticVoidMethod(e, c, (*e)->GetStaticMethodID(e, c, "send", "(Ljava/lang/Object;)V"), arg);
    else (*e)->CallStaticVoidMethod(e, c, (*e)->GetStaticMethodID(e, c, "send", "()V"));
}

/* Event17 of the comments screen: a comment to load by its id (first), or a comment's text to post (second). */
static void send_comments_event(JNIEnv *e, jobject first, jobject second) {
    jclass c = (*e)->FindClass(e, "ru/belrolia/reader4/event/Event17");
    if (!c) return;
    (*e)->CallStaticVoidMethod(e, c, (*e)->GetStaticMethodID(e, c, "send", "(Ljava/lang/Object;Ljava/lang/Object;)V"), first, second);
}

/* The comments screen asks for the newest page (obj null) or for the comment of id obj; the screen adds its article. */
JNIEXPORT void JNICALL Java_ru_belrolia_reader4_OldApiEngineHelper_getComments(JNIEnv *e, jobject self, jobject articleId, jobject obj) {
    send_comments_event(e, obj, NULL);
}

/*
 * The list screen's commands: 98746633 favourites (Event3), 4439853 settings (Event2), 55433223
 * search (Event4), 557632 open the feed obj (Event5), 76388829 refresh the feed obj (Event20),
 * 754533 the subscription that removes ads (Event22); the comments screen's 6620417 posts the
 * comment text obj (Event17); the gallery's 8896675 saves the picture of enclosure obj (Event7).
 */
JNIEXPORT void JNICALL Java_ru_belrolia_reader4_OldApiEngineHelper_sendPost(JNIEnv *e, jobject self, jobject ctx, jint action, jobject obj) {
    switch (action) {
        case 98746633: send_event(e, "ru/belrolia/reader4/event/Event3", NULL); break;
        case 4439853: send_event(e, "ru/belrolia/reader4/event/Event2", NULL); break;
        case 55433223: send_event(e, "ru/belrolia/reader4/event/Event4", NULL); break;
        case 557632: if (obj) send_event(e, "ru/belrolia/reader4/event/Event5", obj); break;
        case 76388829: if (obj) send_event(e, "ru/belrolia/reader4/event/Event20", obj); break;
        case 754533: send_event(e, "ru/belrolia/reader4/event/Event22", NULL); break;
        case 6620417: if (obj) send_comments_event(e, NULL, obj); break;
        case 8896675: if (obj) send_event(e, "ru/belrolia/reader4/event/Event7", obj); break;
        default: break;
    }
}
