/*
 * Native engine of ru.belrolia.reader4.ApiEngineHelper (library "api_engine").
 *
 * Everything is kept under <filesDir>/api_engine:
 *   int.dat string.dat bool.dat long.dat  settings; put/remove change memory, commit*DutyValues write
 *   opened.dat                            opened article ids, written by commitOpenedArticle
 *   polls.dat                             checked poll answers, written by commitPollAnswerResult
 *   favorites.dat likes.dat               favourites and like/dislike items, written at once
 *   blocks/<complexId %-encoded>.json     one JSON object per cached block
 * A .dat file is a list of records; each field is written as "<length>\n<bytes>\n".
 * initDutyHelper reads the settings and init the rest, so a new ApiEngineHelper starts over from
 * the files.
 *
 * A downloaded block is the API's {"articles": [...], "nextPage": URL while more remain}. Its
 * articles are stored in the Gson names of ArticleShort / ArticleFull (id -> mId, body -> mContent
 * as a JSON string, ...: api_names), and the result objects are built from them by Gson. A block
 * file keeps those articles with the block's description (complexId, sectionId, feedId, blockId,
 * title, sortBy, sortDir, limit, has_more_items, and dataUrl ... from updateBlock).
 * Strings cross JNI in modified UTF-8 and are stored so.
 */
#define _GNU_SOURCE
#include <jni.h>
#include <dirent.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <time.h>
#include <unistd.h>
#include "ru_belrolia_reader4_ApiEngineHelper.h"

#define FN(name) JNICALL Java_ru_belrolia_reader4_ApiEngineHelper_##name
#define ART "ru/belrolia/reader4/data/article/"
#define JSTR "Ljava/lang/String;"
#define JEL "Lcom/google/gson/JsonElement;"
#define FAVORITES_LIMIT 100

/* One lock for all engine state; recursive, since Java called from here may call back in. */
static pthread_mutex_t mu = PTHREAD_RECURSIVE_MUTEX_INITIALIZER_NP;
#define LOCK pthread_mutex_lock(&mu)
#define UNLOCK pthread_mutex_unlock(&mu)

static char *base;     /* <filesDir>/api_engine */
static char *user_id;  /* uuid given to init */
static jobject app;    /* application context (global ref) */
static jobject gson;   /* com.google.gson.Gson (global ref) */

/* ---------- tables of string records ---------- */

typedef struct { const char *file; int nf, n, cap; char **v; } table;
#define CELL(t, i, j) ((t)->v[(size_t) (i) * (t)->nf + (j)])

static table t_int = {"int.dat", 2}, t_str = {"string.dat", 2}, t_bool = {"bool.dat", 2},
        t_long = {"long.dat", 2}, t_open = {"opened.dat", 1}, t_poll = {"polls.dat", 4},
        t_fav = {"favorites.dat", 3}, t_like = {"likes.dat", 3};

static char *path_of(const char *name) {
    char *p = NULL;
    if (base && asprintf(&p, "%s/%s", base, name) < 0) p = NULL;
    return p;
}

static void t_clear(table *t) {
    for (int i = 0; i < t->n * t->nf; i++) free(t->v[i]);
    t->n = 0;
}

/* Takes ownership of the nf strings in rec. */
static int t_push(table *t, char **rec) {
    if (t->n == t->cap) {
        t->cap = t->cap ? t->cap * 2 : 16;
        t->v = realloc(t->v, sizeof(char *) * t->cap * t->nf);
    }
    memcpy(&CELL(t, t->n, 0), rec, sizeof(char *) * t->nf);
    return t->n++;
}

static int t_add(table *t, ...) {
    char *rec[8];
    va_list ap;
    va_start(ap, t);
    for (int j = 0; j < t->nf; j++) {
        const char *s = va_arg(ap, const char *);
        rec[j] = strdup(s ? s : "");
    }
    va_end(ap);
    return t_push(t, rec);
}

static void t_set(table *t, int i, int j, const char *s) {
    free(CELL(t, i, j));
    CELL(t, i, j) = strdup(s ? s : "");
}

static void t_del(table *t, int i) {
    for (int j = 0; j < t->nf; j++) free(CELL(t, i, j));
    memmove(&CELL(t, i, 0), &CELL(t, i + 1, 0), sizeof(char *) * (t->n - i - 1) * t->nf);
    t->n--;
}

/* Row whose column col equals a and, if b is given, column col + 1 equals b. */
static int t_find(table *t, int col, const char *a, const char *b) {
    for (int i = 0; a && i < t->n; i++) {
        if (!strcmp(CELL(t, i, col), a) && (!b || !strcmp(CELL(t, i, col + 1), b))) return i;
    }
    return -1;
}

/* Callers give (issuer, id) or (id, issuer); either order finds the favourite. */
static int fav_row(const char *a, const char *b) {
    int i = t_find(&t_fav, 0, a, b);
    return i >= 0 ? i : t_find(&t_fav, 0, b, a);
}

static void t_load(table *t) {
    char *p = path_of(t->file), *rec[8];
    FILE *f = p ? fopen(p, "rb") : NULL;
    size_t len;
    int j;
    t_clear(t);
    free(p);
    if (!f) return;
    for (;;) {
        for (j = 0; j < t->nf; j++) {
            if (fscanf(f, "%zu", &len) != 1 || fgetc(f) != '\n') break;
            rec[j] = malloc(len + 1);
            if (fread(rec[j], 1, len, f) != len) { free(rec[j]); break; }
            rec[j][len] = 0;
            fgetc(f);
        }
        if (j < t->nf) {
            while (j--) free(rec[j]);
            break;
        }
        t_push(t, rec);
    }
    fclose(f);
}

/* Writes a file whole, through a temporary file renamed over it. */
static int write_file(const char *p, const char *data, size_t n) {
    char *tmp = NULL;
    FILE *f;
    int ok;
    if (!p || asprintf(&tmp, "%s.tmp", p) < 0) return 0;
    f = fopen(tmp, "wb");
    ok = f && fwrite(data, 1, n, f) == n;
    if (f && fclose(f)) ok = 0;
    ok = ok && !rename(tmp, p);
    free(tmp);
    return ok;
}

static void t_save(table *t) {
    char *buf = NULL, *p = path_of(t->file);
    size_t n = 0;
    FILE *m = open_memstream(&buf, &n);
    for (int i = 0; i < t->n * t->nf; i++) {
        fprintf(m, "%zu\n", strlen(t->v[i]));
        fputs(t->v[i], m);
        fputc('\n', m);
    }
    fclose(m);
    if (p) write_file(p, buf, n);
    free(buf);
    free(p);
}

/* ---------- JNI helpers ---------- */

static int failed(JNIEnv *e) {
    if (!(*e)->ExceptionCheck(e)) return 0;
    (*e)->ExceptionDescribe(e);
    (*e)->ExceptionClear(e);
    return 1;
}

static jmethodID method(JNIEnv *e, jobject o, const char *n, const char *s) {
    jclass c = (*e)->GetObjectClass(e, o);
    jmethodID m = (*e)->GetMethodID(e, c, n, s);
    (*e)->DeleteLocalRef(e, c);
    if (!m) (*e)->ExceptionClear(e);
    return m;
}

#define CALLER(name, type, call)                                                     \
    static type name(JNIEnv *e, jobject o, const char *n, const char *s, ...) {      \
        type r = 0;                                                                  \
        jmethodID m = o ? method(e, o, n, s) : NULL;                                 \
        va_list ap;                                                                  \
        if (!m) return r;                                                            \
        va_start(ap, s);                                                             \
        r = (*e)->call(e, o, m, ap);                                                 \
        va_end(ap);                                                                  \
        return failed(e) ? 0 : r;                                                    \
    }
CALLER(callo, jobject, CallObjectMethodV)
CALLER(calli, jint, CallIntMethodV)
CALLER(callz, jboolean, CallBooleanMethodV)

static void callv(JNIEnv *e, jobject o, const char *n, const char *s, ...) {
    jmethodID m = o ? method(e, o, n, s) : NULL;
    va_list ap;
    if (!m) return;
    va_start(ap, s);
    (*e)->CallVoidMethodV(e, o, m, ap);
    va_end(ap);
    failed(e);
}

static jobject scall(JNIEnv *e, const char *cls, const char *n, const char *s, ...) {
    jclass c = (*e)->FindClass(e, cls);
    jmethodID m = c ? (*e)->GetStaticMethodID(e, c, n, s) : NULL;
    jobject r = NULL;
    va_list ap;
    if (m) {
        va_start(ap, s);
        r = (*e)->CallStaticObjectMethodV(e, c, m, ap);
        va_end(ap);
    }
    if (failed(e)) r = NULL;
    if (c) (*e)->DeleteLocalRef(e, c);
    return r;
}

static jobject make(JNIEnv *e, const char *cls, const char *s, ...) {
    jclass c = (*e)->FindClass(e, cls);
    jmethodID m = c ? (*e)->GetMethodID(e, c, "<init>", s) : NULL;
    jobject r = NULL;
    va_list ap;
    if (m) {
        va_start(ap, s);
        r = (*e)->NewObjectV(e, c, m, ap);
        va_end(ap);
    }
    if (failed(e)) r = NULL;
    if (c) (*e)->DeleteLocalRef(e, c);
    return r;
}

static char *cs(JNIEnv *e, jstring s) {
    const char *u;
    char *r;
    if (!s) return NULL;
    u = (*e)->GetStringUTFChars(e, s, NULL);
    r = strdup(u);
    (*e)->ReleaseStringUTFChars(e, s, u);
    return r;
}

static jstring js(JNIEnv *e, const char *s) {
    return s ? (*e)->NewStringUTF(e, s) : NULL;
}

static void del(JNIEnv *e, jobject o) {
    if (o) (*e)->DeleteLocalRef(e, o);
}

static jstring str_call(JNIEnv *e, jobject o, const char *n) {
    return callo(e, o, n, "()" JSTR);
}

static long long now_ms(void) {
    struct timespec ts;
    clock_gettime(CLOCK_REALTIME, &ts);
    return ts.tv_sec * 1000LL + ts.tv_nsec / 1000000;
}

/* ---------- JSON through Gson ---------- */

static jobject gson_of(JNIEnv *e) {
    if (!gson) {
        jobject g = make(e, "com/google/gson/Gson", "()V");
        if (g) gson = (*e)->NewGlobalRef(e, g);
    }
    return gson;
}

/* The parsed JSON, or NULL for null or malformed text. */
static jobject jparse(JNIEnv *e, jstring s) {
    jclass c = s ? (*e)->FindClass(e, "com/google/gson/JsonParser") : NULL;
    jmethodID m = c ? (*e)->GetStaticMethodID(e, c, "parseString", "(" JSTR ")" JEL) : NULL;
    jobject r = m ? (*e)->CallStaticObjectMethod(e, c, m, s) : NULL;
    if ((*e)->ExceptionCheck(e)) {
        (*e)->ExceptionClear(e);
        r = NULL;
    }
    del(e, c);
    return r;
}

static int is(JNIEnv *e, jobject el, const char *what) {
    return el && callz(e, el, what, "()Z");
}

static jobject jget(JNIEnv *e, jobject o, const char *k) {
    jstring key = js(e, k);
    jobject r = is(e, o, "isJsonObject") ? callo(e, o, "get", "(" JSTR ")" JEL, key) : NULL;
    del(e, key);
    return r;
}

static jobject jarr(JNIEnv *e, jobject o, const char *k) {
    jobject r = jget(e, o, k);
    return is(e, r, "isJsonArray") ? r : NULL;
}

/* The value of o.k as a malloc'd string, or NULL when absent or not a primitive. */
static char *jstr(JNIEnv *e, jobject o, const char *k) {
    jobject v = jget(e, o, k);
    jstring s = is(e, v, "isJsonPrimitive") ? str_call(e, v, "getAsString") : NULL;
    char *r = cs(e, s);
    del(e, s);
    del(e, v);
    return r;
}

static int jbool(JNIEnv *e, jobject o, const char *k) {
    jobject v = jget(e, o, k);
    int r = is(e, v, "isJsonPrimitive") && callz(e, v, "getAsBoolean", "()Z");
    del(e, v);
    return r;
}

static void jput(JNIEnv *e, jobject o, const char *k, jobject v, const char *sig) {
    jstring key = js(e, k);
    callv(e, o, "addProperty", sig, key, v);
    del(e, key);
}
#define jput_s(e, o, k, v) jput(e, o, k, v, "(" JSTR JSTR ")V")
#define jput_n(e, o, k, v) jput(e, o, k, v, "(" JSTR "Ljava/lang/Number;)V")

static void jput_i(JNIEnv *e, jobject o, const char *k, jint v) {
    jput_n(e, o, k, scall(e, "java/lang/Integer", "valueOf", "(I)Ljava/lang/Integer;", v));
}

static void jput_z(JNIEnv *e, jobject o, const char *k, jboolean v) {
    jput(e, o, k, scall(e, "java/lang/Boolean", "valueOf", "(Z)Ljava/lang/Boolean;", v),
         "(" JSTR "Ljava/lang/Boolean;)V");
}

static int same(const char *a, const char *b) {
    return a && b && !strcmp(a, b);
}

/* Whether article object a has this id and, when issuer is given, this issuer. */
static int is_article(JNIEnv *e, jobject a, const char *issuer, const char *id) {
    char *ai = jstr(e, a, "mId"), *ais = issuer ? jstr(e, a, "mIssuer") : NULL;
    int r = same(ai, id) && (!issuer || same(ais, issuer));
    free(ai);
    free(ais);
    return r;
}

static jobject from_json(JNIEnv *e, jobject el, const char *cls) {
    jclass c = (*e)->FindClass(e, cls);
    jobject r = c ? callo(e, gson_of(e), "fromJson", "(" JEL "Ljava/lang/Class;)Ljava/lang/Object;", el, c) : NULL;
    if (!c) failed(e);
    else (*e)->DeleteLocalRef(e, c);
    return r;
}

/*
 * API names of an article and of the objects it holds (cover and medias, lists, authors) with the
 * fields of the data classes (ArticleShort, ArticleFull, Media, ListMember, Author) they fill.
 * Names the classes share with the API (isImportant, mediaDuration, podcastId ...) stay. The last
 * AS_TEXT ones are kept as JSON text, which the classes parse themselves.
 */
static const char *const api_names[][2] = {
        {"id", "mId"}, {"issuer", "mIssuer"}, {"type", "mType"}, {"url", "mUrl"}, {"title", "mTitle"},
        {"announce", "mAnnounce"}, {"publishedAt", "mPublishedAt"}, {"modifiedAt", "mModifiedAt"},
        {"cover", "mCover"}, {"medias", "mMedias"}, {"photobook", "mPhotobook"}, {"lists", "mLists"},
        {"authors", "mAuthors"}, {"comments", "mComments"}, {"sourceUrl", "mSourceUrl"},
        {"downloadUrl", "mDownloadUrl"}, {"posterUrl", "mPosterUrl"}, {"posterWidth", "mPosterWidth"},
        {"posterHeight", "mPosterHeight"}, {"etag", "mEtag"}, {"description", "mDescription"},
        {"name", "mDisplayName"}, {"position", "mPosition"}, {"extra", "mExtra"}, {"body", "mContent"}};
#define AS_TEXT 2

/* Renames the API names in el, its objects and arrays (not inside the JSON text ones). */
static void to_fields(JNIEnv *e, jobject el) {
    int n = (int) (sizeof api_names / sizeof *api_names);
    if (is(e, el, "isJsonArray")) {
        int len = calli(e, el, "size", "()I");
        for (int i = 0; i < len; i++) {
            jobject a = callo(e, el, "get", "(I)" JEL, i);
            to_fields(e, a);
            del(e, a);
        }
        return;
    }
    if (!is(e, el, "isJsonObject")) return;
    for (int i = 0; i < n; i++) {
        jstring k = js(e, api_names[i][0]);
        jobject v = callo(e, el, "remove", "(" JSTR ")" JEL, k);
        del(e, k);
        if (!v) continue;
        if (i >= n - AS_TEXT && !is(e, v, "isJsonPrimitive")) {
            jstring t = str_call(e, v, "toString");
            del(e, v);
            v = make(e, "com/google/gson/JsonPrimitive", "(" JSTR ")V", t);
            del(e, t);
        } else {
            to_fields(e, v);
        }
        k = js(e, api_names[i][1]);
        callv(e, el, "add", "(" JSTR JEL ")V", k, v);
        del(e, k);
        del(e, v);
    }
}

/* ---------- block files ---------- */

static char *block_path(const char *cid) {
    char *enc = malloc(strlen(cid) * 3 + 8), *q = enc, *p;
    for (const unsigned char *s = (const unsigned char *) cid; *s; s++) {
        if ((*s >= '0' && *s <= '9') || (*s >= 'a' && *s <= 'z') || (*s >= 'A' && *s <= 'Z') || *s == '_' || *s == '-') *q++ = *s;
        else q += sprintf(q, "%%%02X", *s);
    }
    strcpy(q, ".json");
    q = NULL;
    if (asprintf(&q, "blocks/%s", enc) < 0) q = NULL;
    p = q ? path_of(q) : NULL;
    free(enc);
    free(q);
    return p;
}

static jobject load_json(JNIEnv *e, const char *p) {
    FILE *f = p ? fopen(p, "rb") : NULL;
    char *buf;
    long n;
    jobject r;
    if (!f) return NULL;
    fseek(f, 0, SEEK_END);
    n = ftell(f);
    rewind(f);
    buf = malloc(n + 1);
    buf[fread(buf, 1, n, f)] = 0;
    fclose(f);
    r = jparse(e, js(e, buf));
    free(buf);
    return is(e, r, "isJsonObject") ? r : NULL;
}

static jobject block_load(JNIEnv *e, const char *cid) {
    char *p = cid ? block_path(cid) : NULL;
    jobject r = load_json(e, p);
    free(p);
    return r;
}

static void save_json(JNIEnv *e, const char *p, jobject o) {
    char *s = cs(e, str_call(e, o, "toString"));
    if (s) write_file(p, s, strlen(s));
    free(s);
}

static void block_save(JNIEnv *e, const char *cid, jobject o) {
    char *p = block_path(cid);
    save_json(e, p, o);
    free(p);
}

/* Index of the article with this issuer and id in the JSON array, or -1. */
static int find_in(JNIEnv *e, jobject arr, const char *issuer, const char *id) {
    int n = arr ? calli(e, arr, "size", "()I") : 0;
    for (int i = 0; i < n; i++) {
        jobject a = callo(e, arr, "get", "(I)" JEL, i);
        int hit = is_article(e, a, issuer, id);
        (*e)->DeleteLocalRef(e, a);
        if (hit) return i;
    }
    return -1;
}

/*
 * Goes through every cached block for the article (issuer, id). Returns a copy of the first one
 * found as JSON text (malloc'd). With title and content given, every copy is rewritten with them.
 */
static char *scan_blocks(JNIEnv *e, const char *issuer, const char *id, jstring title, jstring content) {
    char *dir = path_of("blocks"), *found = NULL, *p;
    DIR *d = dir ? opendir(dir) : NULL;
    struct dirent *de;
    while (d && (de = readdir(d))) {
        if (de->d_name[0] == '.' || asprintf(&p, "%s/%s", dir, de->d_name) < 0) continue;
        (*e)->PushLocalFrame(e, 32);
        jobject b = load_json(e, p), arr = jarr(e, b, "articles");
        int n = arr ? calli(e, arr, "size", "()I") : 0, dirty = 0;
        for (int i = 0; i < n; i++) {
            jobject a = callo(e, arr, "get", "(I)" JEL, i);
            if (is_article(e, a, issuer, id)) {
                if (title) {
                    jput_s(e, a, "mTitle", title);
                    jput_s(e, a, "mContent", content);
                    dirty = 1;
                }
                if (!found) found = cs(e, str_call(e, a, "toString"));
            }
            (*e)->DeleteLocalRef(e, a);
        }
        if (dirty) save_json(e, p, b);
        (*e)->PopLocalFrame(e, NULL);
        free(p);
        if (found && !title) break;
    }
    if (d) closedir(d);
    free(dir);
    return found;
}

/* The hs.Block an ArticleShort of this block points to; NULL when that class is not there. */
static jobject block_object(JNIEnv *e, jobject b) {
    static const char *const props[][2] = {{"setComplexId", "complexId"}, {"setSectionId", "sectionId"},
            {"setFeedId", "feedId"}, {"setId", "blockId"}, {"setTitle", "title"}};
    jobject o = make(e, "ru/belrolia/reader4/data/hs/Block", "()V");
    for (int i = 0; o && i < 5; i++) {
        char *v = jstr(e, b, props[i][1]);
        jstring s = js(e, v);
        callv(e, o, props[i][0], "(" JSTR ")V", s);
        (*e)->DeleteLocalRef(e, s);
        free(v);
    }
    return o;
}

/* ArticleBundle of a cached block, its articles built as cls; NULL when the block is not cached. */
static jobject bundle_of(JNIEnv *e, jstring complexId, const char *cls, int external_only) {
    char *cid = cs(e, complexId), *feed;
    int is_short = strstr(cls, "Short") != NULL, added = 0;
    jobject r = NULL;
    LOCK;
    jobject b = block_load(e, cid);
    if (b) {
        jobject arr = jarr(e, b, "articles"), blk = is_short ? block_object(e, b) : NULL;
        int n = arr ? calli(e, arr, "size", "()I") : 0;
        feed = jstr(e, b, "feedId");
        r = make(e, ART "ArticleBundle", "(" JSTR ")V", feed ? js(e, feed) : complexId);
        free(feed);
        jobject list = callo(e, r, "getList", "()Ljava/util/ArrayList;");
        for (int i = 0; r && i < n; i++) {
            (*e)->PushLocalFrame(e, 16);
            jobject a = callo(e, arr, "get", "(I)" JEL, i), o = NULL;
            char *type = external_only ? jstr(e, a, "mType") : NULL;
            if (!external_only || same(type, "external")) o = from_json(e, a, cls);
            if (o && is_short) {
                if (blk) callv(e, o, "setBlock", "(Lru/belrolia/reader4/data/hs/Block;)V", blk);
                callv(e, o, "setFirstInBlock", "(Z)V", (jboolean) (added == 0));
            }
            if (o) added++, callz(e, list, "add", "(Ljava/lang/Object;)Z", o);
            free(type);
            (*e)->PopLocalFrame(e, NULL);
        }
        callv(e, r, "setNextPage", "(Z)V", (jboolean) jbool(e, b, "has_more_items"));
    }
    UNLOCK;
    free(cid);
    return r;
}

/*
 * Stores a downloaded block. json is {"articles": [...], "nextPage": URL} or a bare array of
 * articles. mode 3 (next page) appends the articles not cached yet; any other mode replaces them.
 */
static jint save_block(JNIEnv *e, jstring complexId, jstring sectionId, jstring feedId, jstring blockId,
                       jint sortBy, jstring sortDir, jint limit, jstring title, jstring json, jint mode) {
    char *cid = cs(e, complexId);
    jobject res = jparse(e, json), arts = is(e, res, "isJsonArray") ? res : jarr(e, res, "articles");
    if (!cid || !*cid || !arts) {
        free(cid);
        return 1;
    }
    to_fields(e, arts);
    LOCK;
    jobject b = block_load(e, cid), old = jarr(e, b, "articles");
    if (!b) b = make(e, "com/google/gson/JsonObject", "()V");
    if (mode == 3 && old) {
        int n = calli(e, arts, "size", "()I");
        for (int i = 0; i < n; i++) {
            jobject a = callo(e, arts, "get", "(I)" JEL, i);
            char *id = jstr(e, a, "mId"), *issuer = jstr(e, a, "mIssuer");
            if (find_in(e, old, issuer, id) < 0) callv(e, old, "add", "(" JEL ")V", a);
            free(id);
            free(issuer);
            (*e)->DeleteLocalRef(e, a);
        }
        arts = old;
    }
    callv(e, b, "add", "(" JSTR JEL ")V", js(e, "articles"), arts);
    jput_s(e, b, "complexId", complexId);
    jput_s(e, b, "sectionId", sectionId);
    jput_s(e, b, "feedId", feedId);
    jput_s(e, b, "blockId", blockId);
    jput_s(e, b, "title", title);
    jput_s(e, b, "sortDir", sortDir);
    jput_i(e, b, "sortBy", sortBy);
    jput_i(e, b, "limit", limit);
    jobject next = jget(e, res, "nextPage");
    jput_z(e, b, "has_more_items", (jboolean) (next && !is(e, next, "isJsonNull")));
    block_save(e, cid, b);
    UNLOCK;
    free(cid);
    return 0;
}

/* url + "?" or "&" + query */
static jstring join_url(JNIEnv *e, const char *url, const char *query) {
    char *r = NULL;
    jstring s;
    if (asprintf(&r, "%s%s%s", url, strchr(url, '?') ? "&" : "?", query) < 0) return NULL;
    s = js(e, r);
    free(r);
    return s;
}

static void put_encoded(FILE *m, const char *s) {
    for (; s && *s; s++) {
        unsigned char c = *s;
        if ((c >= '0' && c <= '9') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || strchr("-._~", c)) fputc(c, m);
        else fprintf(m, "%%%02X", c);
    }
}

/* url with the names and values appended as an encoded query; pairs with a null name are left out */
static jstring prepared_url(JNIEnv *e, jstring url, jobjectArray names, jobjectArray values) {
    char *u = cs(e, url), *buf = NULL;
    size_t len = 0;
    int n = names ? (*e)->GetArrayLength(e, names) : 0, nv = values ? (*e)->GetArrayLength(e, values) : 0;
    jstring r;
    if (!u || !*u) {
        free(u);
        return NULL;
    }
    FILE *m = open_memstream(&buf, &len);
    fputs(u, m);
    char sep = strchr(u, '?') ? '&' : '?';
    for (int i = 0; i < n; i++) {
        char *k = cs(e, (*e)->GetObjectArrayElement(e, names, i));
        char *v = i < nv ? cs(e, (*e)->GetObjectArrayElement(e, values, i)) : NULL;
        if (k) {
            fputc(sep, m);
            sep = '&';
            put_encoded(m, k);
            fputc('=', m);
            put_encoded(m, v);
        }
        free(k);
        free(v);
    }
    fclose(m);
    r = js(e, buf);
    free(buf);
    free(u);
    return r;
}

/* ---------- init ---------- */

static void set_base(JNIEnv *e, jobject ctx) {
    char *dir = cs(e, str_call(e, callo(e, ctx, "getFilesDir", "()Ljava/io/File;"), "getAbsolutePath")), *blocks;
    if (!dir) return;
    free(base);
    if (asprintf(&base, "%s/api_engine", dir) < 0) base = NULL;
    free(dir);
    if (!base) return;
    mkdir(base, 0700);
    blocks = path_of("blocks");
    mkdir(blocks, 0700);
    free(blocks);
}

JNIEXPORT void FN(initDutyHelper)(JNIEnv *e, jobject self, jobject ctx, jobject lock) {
    LOCK;
    set_base(e, ctx);
    t_load(&t_int);
    t_load(&t_str);
    t_load(&t_bool);
    t_load(&t_long);
    UNLOCK;
}

JNIEXPORT void FN(init)(JNIEnv *e, jobject self, jobject ctx, jint poolSize, jstring uuid) {
    jobject a = callo(e, ctx, "getApplicationContext", "()Landroid/content/Context;");
    LOCK;
    set_base(e, ctx);
    free(user_id);
    user_id = cs(e, uuid);
    if (app) (*e)->DeleteGlobalRef(e, app);
    app = (*e)->NewGlobalRef(e, a ? a : ctx);
    gson_of(e);
    t_load(&t_open);
    t_load(&t_poll);
    t_load(&t_fav);
    t_load(&t_like);
    UNLOCK;
}

/* ---------- settings ---------- */

static void kv_put(JNIEnv *e, table *t, jstring key, const char *v) {
    char *k = cs(e, key);
    if (!k) return;
    LOCK;
    int i = t_find(t, 0, k, NULL);
    if (i < 0) t_add(t, k, v);
    else t_set(t, i, 1, v);
    UNLOCK;
    free(k);
}

/* The stored value (malloc'd) or NULL. */
static char *kv_get(JNIEnv *e, table *t, jstring key) {
    char *k = cs(e, key), *r = NULL;
    LOCK;
    int i = t_find(t, 0, k, NULL);
    if (i >= 0) r = strdup(CELL(t, i, 1));
    UNLOCK;
    free(k);
    return r;
}

/* 0 when the key was there and is removed, 1 when it was not there */
static jint kv_remove(JNIEnv *e, table *t, jstring key) {
    char *k = cs(e, key);
    LOCK;
    int i = t_find(t, 0, k, NULL);
    if (i >= 0) t_del(t, i);
    UNLOCK;
    free(k);
    return i >= 0 ? 0 : 1;
}

static void kv_commit(table *t) {
    LOCK;
    t_save(t);
    UNLOCK;
}

JNIEXPORT void FN(putIntValue)(JNIEnv *e, jobject self, jstring key, jint v) {
    char b[16];
    snprintf(b, sizeof b, "%d", (int) v);
    kv_put(e, &t_int, key, b);
}

JNIEXPORT jint FN(getIntValue)(JNIEnv *e, jobject self, jstring key, jint def) {
    char *v = kv_get(e, &t_int, key);
    jint r = v ? (jint) atoi(v) : def;
    free(v);
    return r;
}

JNIEXPORT jint FN(removeIntValue)(JNIEnv *e, jobject self, jstring key) {
    return kv_remove(e, &t_int, key);
}

JNIEXPORT void FN(putLongValue)(JNIEnv *e, jobject self, jstring key, jlong v) {
    char b[24];
    snprintf(b, sizeof b, "%lld", (long long) v);
    kv_put(e, &t_long, key, b);
}

JNIEXPORT jlong FN(getLongValue)(JNIEnv *e, jobject self, jstring key, jlong def) {
    char *v = kv_get(e, &t_long, key);
    jlong r = v ? (jlong) atoll(v) : def;
    free(v);
    return r;
}

JNIEXPORT jint FN(removeLongValue)(JNIEnv *e, jobject self, jstring key) {
    return kv_remove(e, &t_long, key);
}

JNIEXPORT void FN(putBooleanValue)(JNIEnv *e, jobject self, jstring key, jboolean v) {
    kv_put(e, &t_bool, key, v ? "1" : "0");
}

JNIEXPORT jboolean FN(getBooleanValue)(JNIEnv *e, jobject self, jstring key, jboolean def) {
    char *v = kv_get(e, &t_bool, key);
    jboolean r = v ? (jboolean) (*v == '1') : def;
    free(v);
    return r;
}

JNIEXPORT jint FN(removeBooleanValue)(JNIEnv *e, jobject self, jstring key) {
    return kv_remove(e, &t_bool, key);
}

/* A null value removes the key. */
JNIEXPORT void FN(putStringValue)(JNIEnv *e, jobject self, jstring key, jstring v) {
    char *s = cs(e, v);
    if (s) kv_put(e, &t_str, key, s);
    else kv_remove(e, &t_str, key);
    free(s);
}

JNIEXPORT jstring FN(getStringValue)(JNIEnv *e, jobject self, jstring key, jstring def) {
    char *v = kv_get(e, &t_str, key);
    jstring r = v ? js(e, v) : def;
    free(v);
    return r;
}

JNIEXPORT jint FN(removeStringValue)(JNIEnv *e, jobject self, jstring key) {
    return kv_remove(e, &t_str, key);
}

JNIEXPORT void FN(commitIntDutyValues)(JNIEnv *e, jobject self) { kv_commit(&t_int); }
JNIEXPORT void FN(commitStringDutyValues)(JNIEnv *e, jobject self) { kv_commit(&t_str); }
JNIEXPORT void FN(commitBooleanDutyValues)(JNIEnv *e, jobject self) { kv_commit(&t_bool); }
JNIEXPORT void FN(commitLongDutyValues)(JNIEnv *e, jobject self) { kv_commit(&t_long); }

JNIEXPORT void FN(commitDutyValues)(JNIEnv *e, jobject self) {
    LOCK;
    t_save(&t_int);
    t_save(&t_str);
    t_save(&t_bool);
    t_save(&t_long);
    UNLOCK;
}

/* ---------- opened articles ---------- */

JNIEXPORT void FN(setArticleAsOpened)(JNIEnv *e, jobject self, jobject ctx, jstring id) {
    char *s = cs(e, id);
    LOCK;
    if (s && t_find(&t_open, 0, s, NULL) < 0) t_add(&t_open, s);
    UNLOCK;
    free(s);
}

JNIEXPORT jboolean FN(isOpenedArticle)(JNIEnv *e, jobject self, jobject ctx, jstring id) {
    char *s = cs(e, id);
    LOCK;
    int r = t_find(&t_open, 0, s, NULL) >= 0;
    UNLOCK;
    free(s);
    return (jboolean) r;
}

JNIEXPORT void FN(commitOpenedArticle)(JNIEnv *e, jobject self, jobject ctx) { kv_commit(&t_open); }

/* ---------- polls: rows of (poll id, answer id, block id, votes) for the checked answers ---------- */

JNIEXPORT void FN(updatePollAnswerResult)(JNIEnv *e, jobject self, jobject ctx, jstring blockId, jstring pollId,
                                          jstring answerId, jint itemsQty, jboolean isChecked) {
    char *b = cs(e, blockId), *p = cs(e, pollId), *a = cs(e, answerId), q[16];
    snprintf(q, sizeof q, "%d", (int) itemsQty);
    LOCK;
    int i = p && a ? t_find(&t_poll, 0, p, a) : -1;
    if (i >= 0 && !isChecked) t_del(&t_poll, i);
    else if (i >= 0) t_set(&t_poll, i, 2, b), t_set(&t_poll, i, 3, q);
    else if (p && a && isChecked) t_add(&t_poll, p, a, b, q);
    UNLOCK;
    free(b);
    free(p);
    free(a);
}

JNIEXPORT void FN(commitPollAnswerResult)(JNIEnv *e, jobject self, jobject ctx) { kv_commit(&t_poll); }

/* Row of the checked answer with this answer id, or else the first checked answer of this poll id. */
static int poll_row(JNIEnv *e, jstring id, int answer_first) {
    char *s = cs(e, id);
    LOCK;
    int i = answer_first ? t_find(&t_poll, 1, s, NULL) : -1;
    if (i < 0) i = t_find(&t_poll, 0, s, NULL);
    UNLOCK;
    free(s);
    return i;
}

JNIEXPORT jboolean FN(hasPollAnswer)(JNIEnv *e, jobject self, jobject ctx, jstring pollId) {
    return (jboolean) (poll_row(e, pollId, 0) >= 0);
}

JNIEXPORT jboolean FN(isPollAnswerSelected)(JNIEnv *e, jobject self, jobject ctx, jstring answerId) {
    char *s = cs(e, answerId);
    LOCK;
    int r = t_find(&t_poll, 1, s, NULL) >= 0;
    UNLOCK;
    free(s);
    return (jboolean) r;
}

JNIEXPORT jint FN(getPollVotesAnswer)(JNIEnv *e, jobject self, jobject ctx, jstring id) {
    LOCK;
    int i = poll_row(e, id, 1);
    jint r = i >= 0 ? atoi(CELL(&t_poll, i, 3)) : 0;
    UNLOCK;
    return r;
}

/* ---------- article cache ---------- */

JNIEXPORT jint FN(updateBlock2)(JNIEnv *e, jobject self, jstring complexId, jstring sectionId, jstring feedId,
                                jstring blockId, jint sortBy, jstring sortDir, jint limit, jstring title,
                                jstring json, jint mode) {
    return save_block(e, complexId, sectionId, feedId, blockId, sortBy, sortDir, limit, title, json, mode);
}

JNIEXPORT jint FN(saveArticlesResult)(JNIEnv *e, jobject self, jstring complexId, jstring sectionId, jstring feedId,
                                      jstring blockId, jint sortBy, jstring sortDir, jint limit, jstring title,
                                      jstring json, jint mode) {
    return save_block(e, complexId, sectionId, feedId, blockId, sortBy, sortDir, limit, title, json, mode);
}

/* Describes the block baseUrl (its complexId): data URL and update settings; its articles stay. */
JNIEXPORT jint FN(updateBlock)(JNIEnv *e, jobject self, jobject ctx, jobject lock, jstring baseUrl, jstring blockUrl,
                               jstring updateTitle, jstring updateDescription, jint updateType, jint contentType,
                               jint viewType, jstring postfix, jstring updateStartLink, jint limit) {
    char *cid = cs(e, baseUrl);
    if (!cid || !*cid) {
        free(cid);
        return 1;
    }
    LOCK;
    jobject b = block_load(e, cid);
    if (!b) b = make(e, "com/google/gson/JsonObject", "()V");
    jput_s(e, b, "complexId", baseUrl);
    jput_s(e, b, "dataUrl", blockUrl);
    jput_s(e, b, "title", updateTitle);
    jput_s(e, b, "description", updateDescription);
    jput_i(e, b, "updateType", updateType);
    jput_i(e, b, "contentType", contentType);
    jput_i(e, b, "viewType", viewType);
    jput_s(e, b, "postfix", postfix);
    jput_s(e, b, "updateStartLink", updateStartLink);
    jput_i(e, b, "limit", limit);
    block_save(e, cid, b);
    UNLOCK;
    free(cid);
    return 0;
}

/* The data URL kept for the block by updateBlock, relative ones put after apiUrl; else null. */
JNIEXPORT jstring FN(getDataUrl)(JNIEnv *e, jobject self, jstring apiUrl, jstring complexId) {
    char *cid = cs(e, complexId), *api = cs(e, apiUrl), *u;
    jstring r = NULL;
    LOCK;
    u = jstr(e, block_load(e, cid), "dataUrl");
    UNLOCK;
    if (u && *u) r = strstr(u, "://") || !api ? js(e, u) : join_url(e, api, u);
    free(u);
    free(api);
    free(cid);
    return r;
}

/*
 * direction 1 (update): the first page, blockUrl itself. direction 3 (next page): blockUrl with
 * offset=<cached article count>, or null when the last download said there are no more items.
 */
JNIEXPORT jstring FN(getUpdateOrNextPageBlockUrl)(JNIEnv *e, jobject self, jobject ctx, jobject lock,
                                                  jstring baseUrl, jstring blockUrl, jint direction) {
    char *cid = cs(e, baseUrl), *u = cs(e, blockUrl), q[32];
    jstring r = NULL;
    LOCK;
    jobject b = block_load(e, cid);
    jobject arr = jarr(e, b, "articles");
    if (!u) u = jstr(e, b, "dataUrl");
    if (u && direction != 3) r = js(e, u);
    else if (u && (!b || jbool(e, b, "has_more_items"))) {
        snprintf(q, sizeof q, "offset=%d", arr ? calli(e, arr, "size", "()I") : 0);
        r = join_url(e, u, q);
    }
    UNLOCK;
    free(cid);
    free(u);
    return r;
}

JNIEXPORT jobject FN(getShortArticlesFromCachedBlock)(JNIEnv *e, jobject self, jobject ctx, jobject lock, jstring url) {
    return bundle_of(e, url, ART "ArticleShort", 0);
}

JNIEXPORT jobject FN(getShortExternalArticlesFromCachedBlock)(JNIEnv *e, jobject self, jobject ctx, jobject lock,
                                                              jstring url) {
    return bundle_of(e, url, ART "ArticleShort", 1);
}

JNIEXPORT jobject FN(getArticlesFullFromCachedBlock)(JNIEnv *e, jobject self, jobject ctx, jobject lock,
                                                     jstring baseUrl) {
    return bundle_of(e, baseUrl, ART "ArticleFull", 0);
}

JNIEXPORT jobject FN(getArticleBundle)(JNIEnv *e, jobject self, jstring complexId) {
    return bundle_of(e, complexId, ART "ArticleShort", 0);
}

/* The article from the cache, or else from the favourites. */
JNIEXPORT jobject FN(getOneArticleData)(JNIEnv *e, jobject self, jobject ctx, jobject lock, jstring baseUrl,
                                        jstring articleId) {
    char *issuer = cs(e, baseUrl), *id = cs(e, articleId), *json;
    jobject r = NULL;
    LOCK;
    json = id ? scan_blocks(e, issuer, id, NULL, NULL) : NULL;
    int i = json || !id ? -1 : fav_row(issuer, id);
    if (json || i >= 0) r = from_json(e, jparse(e, js(e, json ? json : CELL(&t_fav, i, 2))), ART "ArticleFull");
    UNLOCK;
    free(json);
    free(issuer);
    free(id);
    return r;
}

/* New title and content for every cached copy and the favourite; 0 when the article was found. */
JNIEXPORT jint FN(updateOneArticle)(JNIEnv *e, jobject self, jobject ctx, jobject lock, jstring baseUrl,
                                    jstring articleId, jstring newTitle, jstring newContent) {
    char *issuer = cs(e, baseUrl), *id = cs(e, articleId), *json;
    LOCK;
    json = scan_blocks(e, issuer, id, newTitle, newContent);
    int i = fav_row(issuer, id), found = json || i >= 0;
    if (i >= 0) {
        jobject a = jparse(e, js(e, CELL(&t_fav, i, 2)));
        jput_s(e, a, "mTitle", newTitle);
        jput_s(e, a, "mContent", newContent);
        char *s = cs(e, str_call(e, a, "toString"));
        if (s) t_set(&t_fav, i, 2, s), t_save(&t_fav);
        free(s);
    }
    UNLOCK;
    free(issuer);
    free(id);
    free(json);
    return found ? 0 : 1;
}

JNIEXPORT void FN(deleteArticlesCache)(JNIEnv *e, jobject self, jobject ctx, jobject lock) {
    LOCK;
    char *dir = path_of("blocks"), *p;
    DIR *d = dir ? opendir(dir) : NULL;
    struct dirent *de;
    while (d && (de = readdir(d))) {
        if (de->d_name[0] != '.' && asprintf(&p, "%s/%s", dir, de->d_name) >= 0) {
            unlink(p);
            free(p);
        }
    }
    if (d) closedir(d);
    free(dir);
    UNLOCK;
}

/* Bytes taken by the cached blocks. */
JNIEXPORT jlong FN(getArticlesSize)(JNIEnv *e, jobject self, jobject ctx) {
    jlong sum = 0;
    LOCK;
    char *dir = path_of("blocks"), *p;
    DIR *d = dir ? opendir(dir) : NULL;
    struct dirent *de;
    struct stat st;
    while (d && (de = readdir(d))) {
        if (de->d_name[0] != '.' && asprintf(&p, "%s/%s", dir, de->d_name) >= 0) {
            if (!stat(p, &st)) sum += st.st_size;
            free(p);
        }
    }
    if (d) closedir(d);
    free(dir);
    UNLOCK;
    return sum;
}

/* ---------- favourites: rows of (issuer, id, article JSON), newest last ---------- */

JNIEXPORT jboolean FN(addFavorite)(JNIEnv *e, jobject self, jobject ctx, jobject lock, jstring baseUrl, jstring articleId) {
    char *issuer = cs(e, baseUrl), *id = cs(e, articleId), *json;
    int added = 0;
    LOCK;
    if (issuer && id && fav_row(issuer, id) < 0 && t_fav.n < FAVORITES_LIMIT) {
        json = scan_blocks(e, issuer, id, NULL, NULL);
        if (!json && asprintf(&json, "{}") < 0) json = NULL;
        jobject a = jparse(e, js(e, json));
        jput_s(e, a, "mId", js(e, id));
        jput_s(e, a, "mIssuer", js(e, issuer));
        free(json);
        json = cs(e, str_call(e, a, "toString"));
        if (json) {
            t_add(&t_fav, issuer, id, json);
            t_save(&t_fav);
            added = 1;
        }
        free(json);
    }
    UNLOCK;
    free(issuer);
    free(id);
    return (jboolean) added;
}

JNIEXPORT jboolean FN(deleteFavorite)(JNIEnv *e, jobject self, jobject ctx, jobject lock, jstring baseUrl,
                                      jstring articleId) {
    char *a = cs(e, baseUrl), *b = cs(e, articleId);
    LOCK;
    int i = fav_row(a, b);
    if (i >= 0) {
        t_del(&t_fav, i);
        t_save(&t_fav);
    }
    UNLOCK;
    free(a);
    free(b);
    return (jboolean) (i >= 0);
}

JNIEXPORT jboolean FN(isFavorite)(JNIEnv *e, jobject self, jobject ctx, jobject lock, jstring baseUrl, jstring articleId) {
    char *a = cs(e, baseUrl), *b = cs(e, articleId);
    LOCK;
    int i = fav_row(a, b);
    UNLOCK;
    free(a);
    free(b);
    return (jboolean) (i >= 0);
}

JNIEXPORT jint FN(getNumberFavoriteArticles)(JNIEnv *e, jobject self, jobject ctx, jobject lock) {
    return t_fav.n;
}

JNIEXPORT jint FN(getLimitFavoriteArticles)(JNIEnv *e, jobject self) {
    return FAVORITES_LIMIT;
}

/* Fills the bundle's list with the favourites as cls, newest first, posts it and returns it. */
static jobject favorites(JNIEnv *e, jobject bundle, const char *cls) {
    jobject list = callo(e, bundle, "getList", "()Ljava/util/ArrayList;");
    if (!list) list = callo(e, bundle, "getList", "()Ljava/util/List;");
    if (!list) return bundle;
    LOCK;
    for (int i = t_fav.n - 1; i >= 0; i--) {
        (*e)->PushLocalFrame(e, 16);
        jobject o = from_json(e, jparse(e, js(e, CELL(&t_fav, i, 2))), cls);
        if (o) callz(e, list, "add", "(Ljava/lang/Object;)Z", o);
        (*e)->PopLocalFrame(e, NULL);
    }
    UNLOCK;
    callv(e, bundle, "post", "()V");
    return bundle;
}

JNIEXPORT jobject FN(getFavoriteArticles)(JNIEnv *e, jobject self, jobject ctx, jobject lock, jobject bundle) {
    return favorites(e, bundle, ART "ArticleShort");
}

JNIEXPORT jobject FN(getFavoriteArticlesFull)(JNIEnv *e, jobject self, jobject ctx, jobject lock, jobject bundle) {
    return favorites(e, bundle, ART "ArticleFull");
}

/* ---------- like / dislike: rows of (issuer, id, LikeDislikeBodyItem JSON) ---------- */

/* The vote answer's API names with the LikeDislikeBodyItem fields they fill. */
static const char *const like_names[][2] = {
        {"id", "mArticleId"}, {"issuer", "mArticleIssuer"}, {"like", "mLike"}, {"dislike", "mDislike"}};

/*
 * json is the vote answer {issuer, id, like, dislike}, kept as a LikeDislikeBodyItem in its Gson
 * names (mArticleId, mArticleIssuer, mLike, mDislike) with the user's vote (10 like, 20 dislike,
 * 30 none) and the time.
 */
JNIEXPORT jint FN(updateLikeDislikeBodyItem)(JNIEnv *e, jobject self, jobject ctx, jobject lock, jstring json,
                                             jint vote) {
    jobject a = jparse(e, json);
    for (int n = 0; a && n < (int) (sizeof like_names / sizeof *like_names); n++) {
        jstring k = js(e, like_names[n][0]);
        jobject v = is(e, a, "isJsonObject") ? callo(e, a, "remove", "(" JSTR ")" JEL, k) : NULL;
        del(e, k);
        if (!v) continue;
        k = js(e, like_names[n][1]);
        callv(e, a, "add", "(" JSTR JEL ")V", k, v);
        del(e, k);
        del(e, v);
    }
    char *id = jstr(e, a, "mArticleId"), *issuer = jstr(e, a, "mArticleIssuer"), *s;
    jint r = 1;
    if (id && issuer) {
        jput_i(e, a, "mSelectedState", vote);
        jput_n(e, a, "mTimestamp", scall(e, "java/lang/Long", "valueOf", "(J)Ljava/lang/Long;", (jlong) now_ms()));
        s = cs(e, str_call(e, a, "toString"));
        LOCK;
        int i = t_find(&t_like, 0, issuer, id);
        if (i < 0) t_add(&t_like, issuer, id, s);
        else t_set(&t_like, i, 2, s);
        t_save(&t_like);
        UNLOCK;
        free(s);
        r = 0;
    }
    free(id);
    free(issuer);
    return r;
}

JNIEXPORT jobject FN(getLikeDislikeBodyItem)(JNIEnv *e, jobject self, jobject ctx, jobject lock, jstring baseUrl,
                                             jstring articleId) {
    char *issuer = cs(e, baseUrl), *id = cs(e, articleId);
    jobject r = NULL;
    LOCK;
    int i = t_find(&t_like, 0, issuer, id);
    if (i >= 0) r = from_json(e, jparse(e, js(e, CELL(&t_like, i, 2))), ART "body/LikeDislikeBodyItem");
    UNLOCK;
    free(issuer);
    free(id);
    return r;
}

/* ---------- URLs and identity ---------- */

JNIEXPORT jstring FN(getPreparedUrl)(JNIEnv *e, jobject self, jstring url, jobjectArray names, jobjectArray values) {
    return prepared_url(e, url, names, values);
}

/* url + issuer, id, height, width, mode and etag of the image */
JNIEXPORT jstring FN(getImageUrlImpl)(JNIEnv *e, jobject self, jobject ctx, jobject lock, jstring url,
                                      jstring metaData, jstring path, jint sideCount, jint floor, jint id, jstring query) {
    char h[16], w[16], m[16];
    jclass sc = (*e)->FindClass(e, "java/lang/String");
    jobjectArray names = (*e)->NewObjectArray(e, 6, sc, NULL), values = (*e)->NewObjectArray(e, 6, sc, NULL);
    const char *keys[] = {"issuer", "id", "height", "width", "mode", "etag"};
    snprintf(h, sizeof h, "%d", (int) sideCount);
    snprintf(w, sizeof w, "%d", (int) floor);
    snprintf(m, sizeof m, "%d", (int) id);
    jstring vals[] = {metaData, path, js(e, h), js(e, w), js(e, m), query};
    for (int i = 0; i < (query ? 6 : 5); i++) {
        (*e)->SetObjectArrayElement(e, names, i, js(e, keys[i]));
        (*e)->SetObjectArrayElement(e, values, i, vals[i]);
    }
    return prepared_url(e, url, names, values);
}

static jstring version_name(JNIEnv *e, jobject ctx) {
    jobject pm = callo(e, ctx, "getPackageManager", "()Landroid/content/pm/PackageManager;");
    jobject info = callo(e, pm, "getPackageInfo", "(" JSTR "I)Landroid/content/pm/PackageInfo;",
                         str_call(e, ctx, "getPackageName"), 0);
    jclass c = info ? (*e)->GetObjectClass(e, info) : NULL;
    jfieldID f = c ? (*e)->GetFieldID(e, c, "versionName", JSTR) : NULL;
    if (!f) (*e)->ExceptionClear(e);
    return f ? (*e)->GetObjectField(e, info, f) : NULL;
}

JNIEXPORT jstring FN(getAppVersionName)(JNIEnv *e, jobject self) {
    return app ? version_name(e, app) : NULL;
}

static char *static_string(JNIEnv *e, const char *cls, const char *name) {
    jclass c = (*e)->FindClass(e, cls);
    jfieldID f = c ? (*e)->GetStaticFieldID(e, c, name, JSTR) : NULL;
    char *r = f ? cs(e, (*e)->GetStaticObjectField(e, c, f)) : NULL;
    if (!f) (*e)->ExceptionClear(e);
    return r;
}

/* "<package>/<versionName> (Linux; Android <release>; <model>)" */
JNIEXPORT jstring FN(getUserAgent)(JNIEnv *e, jobject self, jobject ctx) {
    jobject c = ctx ? ctx : app;
    char *pkg = cs(e, str_call(e, c, "getPackageName")), *ver = cs(e, version_name(e, c)), *ua = NULL;
    char *rel = static_string(e, "android/os/Build$VERSION", "RELEASE"), *model = static_string(e, "android/os/Build", "MODEL");
    jstring r = NULL;
    if (pkg && asprintf(&ua, "%s/%s (Linux; Android %s; %s)", pkg, ver ? ver : "", rel ? rel : "", model ? model : "") >= 0) {
        r = js(e, ua);
        free(ua);
    }
    free(pkg);
    free(ver);
    free(rel);
    free(model);
    return r;
}

/* The installation uuid given to init. */
JNIEXPORT jstring FN(getUserId)(JNIEnv *e, jobject self, jobject ctx) {
    LOCK;
    jstring r = js(e, user_id);
    UNLOCK;
    return r;
}

/* The original hides a key here; this engine has none. */
JNIEXPORT jstring FN(getGcpKey)(JNIEnv *e, jobject self) {
    return NULL;
}
