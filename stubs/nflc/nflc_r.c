/*
 * Stand-in for the DLNA library "nflc_r" (libnflc_r.so) for the app's host: the JNI natives of
 * the com.talbeza.android.nflc wrapper classes that the app's own paths reach, and no network.
 *
 * It plays one media server and one renderer:
 *   - the server ("Home Music Server", device 1) holds one level of items: the audio files of the
 *     folder named by the system property "nflc.dms.folder", sorted by name, each 3:00 long
 *     (the files' bytes are not read);
 *   - the renderer ("Living Room Renderer", device 2) keeps the object it has open, its state
 *     (stopped, playing, paused), its position (seconds, running on while playing), its volume
 *     (0..100) and its mute flag.
 * Both are listed once the DMC is opened. Besides the natives on the app's paths there are the
 * renderer's getters (volume, mute, play state) through which a test reads what the app set, and
 * the device count, type, icon, player list and search that the library's own test activity
 * uses. Results go back the way the wrappers expect: the native
 * calls the wrapper's callback method (browseCallBack, play...CallBack, set...Event, the list
 * callbacks) at once, on the calling thread; the wrapper posts it to the receiver's UI handler.
 *
 * Built by the Maven build with gcc for the machine it runs on (see pom.xml), into
 * target/native/libnflc_r.so, which the tests and the start find on java.library.path.
 */
#include <jni.h>
#include <dirent.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <time.h>

#define DMC_ID 1
#define DMS_ID 1
#define DMR_ID 2
#define ITEM_BASE 100
#define MAX_ITEMS 256
#define DURATION_SEC 180

/* nflcObject.playEvent and nflcObject.playState */
#define OPEN_OK 100
#define OPEN_FAILED 101
#define PLAY_OK 102
#define STOP_OK 104
#define PAUSE_OK 106
#define JUMP_OK 108
#define JUMP_FAILED 109
#define POSITION_INFO_OK 120
#define STATE_CHANGED 123
#define STATE_NO_MEDIA 1
#define STATE_STOPPED 2
#define STATE_PLAYING 3
#define STATE_PAUSED 4

#define PKG "com/talbeza/android/nflc/"

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static jobject dmc_ref;          /* the nflcDmc of the last nflcDmcNew, for the list callbacks */
static int opened;

static char folder[1024];
static char *items[MAX_ITEMS];   /* file names in folder, from the last browse of the server */
static int item_count;

static struct {
    int object;                  /* item id open on the renderer, 0 for none */
    jobject ref;                 /* the nflcObject that opened it, for the play callbacks */
    int state;
    int base;                    /* position in seconds when the state last changed */
    struct timespec since;
    int volume;
    int mute;
} dmr;

/* ---- helpers ---- */

static void call_void(JNIEnv *env, jobject obj, const char *cls, const char *name, const char *sig, ...)
{
    jclass c = (*env)->FindClass(env, cls);
    jmethodID m = (*env)->GetMethodID(env, c, name, sig);
    va_list args;
    va_start(args, sig);
    (*env)->CallVoidMethodV(env, obj, m, args);
    va_end(args);
    (*env)->DeleteLocalRef(env, c);
}

static jobject new_wrapper(JNIEnv *env, const char *cls, int id)
{
    jclass c = (*env)->FindClass(env, cls);
    jobject o = (*env)->NewObject(env, c, (*env)->GetMethodID(env, c, "<init>", "()V"));
    (*env)->SetIntField(env, o, (*env)->GetFieldID(env, c, "nflcInstanceID", "I"), id);
    (*env)->DeleteLocalRef(env, c);
    return o;
}

static jstring str(JNIEnv *env, const char *s)
{
    return s ? (*env)->NewStringUTF(env, s) : NULL;
}

static const char *audio_mime(const char *name)
{
    static const char *table[][2] = {
        {".mp3", "audio/mpeg"}, {".m4a", "audio/mp4"}, {".aac", "audio/aac"}, {".ogg", "audio/ogg"},
        {".wav", "audio/x-wav"}, {".flac", "audio/flac"}, {".wma", "audio/x-ms-wma"},
    };
    const char *dot = strrchr(name, '.');
    size_t i;
    for (i = 0; dot && i < sizeof(table) / sizeof(table[0]); i++) {
        if (strcasecmp(dot, table[i][0]) == 0) {
            return table[i][1];
        }
    }
    return NULL;
}

static int by_name(const void *a, const void *b)
{
    return strcmp(*(char *const *) a, *(char *const *) b);
}

/* Reads the setting and lists the folder's audio files. Called with the lock held. */
static void scan_folder(JNIEnv *env)
{
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring key = (*env)->NewStringUTF(env, "nflc.dms.folder");
    jstring value = (jstring) (*env)->CallStaticObjectMethod(env, sys, get, key);
    DIR *dir;
    struct dirent *e;
    int i;

    for (i = 0; i < item_count; i++) {
        free(items[i]);
    }
    item_count = 0;
    folder[0] = 0;
    if (value != NULL) {
        const char *s = (*env)->GetStringUTFChars(env, value, NULL);
        strncpy(folder, s, sizeof(folder) - 1);
        (*env)->ReleaseStringUTFChars(env, value, s);
    }
    dir = folder[0] ? opendir(folder) : NULL;
    while (dir != NULL && (e = readdir(dir)) != NULL && item_count < MAX_ITEMS) {
        if (e->d_name[0] != '.' && audio_mime(e->d_name) != NULL) {
            items[item_count++] = strdup(e->d_name);
        }
    }
    if (dir != NULL) {
        closedir(dir);
    }
    qsort(items, item_count, sizeof(char *), by_name);
}

static const char *item_name(int id)
{
    return (id >= ITEM_BASE && id < ITEM_BASE + item_count) ? items[id - ITEM_BASE] : NULL;
}

static double elapsed(void)
{
    struct timespec now;
    clock_gettime(CLOCK_MONOTONIC, &now);
    return (now.tv_sec - dmr.since.tv_sec) + (now.tv_nsec - dmr.since.tv_nsec) / 1e9;
}

/* The renderer's position in seconds; a track played to its end stops there. Lock held. */
static int position(void)
{
    if (dmr.state == STATE_PLAYING) {
        int p = dmr.base + (int) elapsed();
        if (p < DURATION_SEC) {
            return p;
        }
        dmr.state = STATE_STOPPED;
        dmr.base = DURATION_SEC;
    }
    return dmr.base;
}

static void set_state(int state, int base)
{
    dmr.state = state;
    dmr.base = base;
    clock_gettime(CLOCK_MONOTONIC, &dmr.since);
}

static jobject device_list(JNIEnv *env, int id)
{
    jclass c = (*env)->FindClass(env, PKG "nflcDevice");
    int n;
    jobjectArray a;
    pthread_mutex_lock(&lock);
    n = opened ? 1 : 0;
    pthread_mutex_unlock(&lock);
    a = (*env)->NewObjectArray(env, n, c, NULL);
    if (n) {
        (*env)->SetObjectArrayElement(env, a, 0, new_wrapper(env, PKG "nflcDevice", id));
    }
    return a;
}

/* ---- nflcDmc ---- */

JNIEXPORT jint JNICALL Java_com_talbeza_android_nflc_nflcDmc_nflcDmcNew(JNIEnv *env, jclass cls, jobject dmc)
{
    pthread_mutex_lock(&lock);
    if (dmc_ref != NULL) {
        (*env)->DeleteGlobalRef(env, dmc_ref);
    }
    if (dmr.ref != NULL) {
        (*env)->DeleteGlobalRef(env, dmr.ref);
    }
    dmc_ref = (*env)->NewGlobalRef(env, dmc);
    opened = 0;
    memset(&dmr, 0, sizeof(dmr));
    dmr.state = STATE_NO_MEDIA;
    dmr.volume = 50;
    pthread_mutex_unlock(&lock);
    return DMC_ID;
}

/* Opening finds the server and the renderer at once and tells the DMC both lists changed. */
JNIEXPORT jint JNICALL Java_com_talbeza_android_nflc_nflcDmc_nflcDmcOpen(JNIEnv *env, jclass cls, jint id)
{
    jobject dmc;
    pthread_mutex_lock(&lock);
    opened = 1;
    dmc = dmc_ref ? (*env)->NewLocalRef(env, dmc_ref) : NULL;
    pthread_mutex_unlock(&lock);
    if (dmc != NULL) {
        call_void(env, dmc, PKG "nflcDmc", "nflcDmcDmsListUpdatedCallBack", "()V");
        call_void(env, dmc, PKG "nflcDmc", "nflcDmcDmrListUpdatedCallBack", "()V");
    }
    return 0;
}

JNIEXPORT void JNICALL Java_com_talbeza_android_nflc_nflcDmc_nflcDmcDel(JNIEnv *env, jclass cls, jint id)
{
    pthread_mutex_lock(&lock);
    opened = 0;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jobjectArray JNICALL Java_com_talbeza_android_nflc_nflcDmc_nflcDmcDmsList(JNIEnv *env, jclass cls, jint id)
{
    return device_list(env, DMS_ID);
}

JNIEXPORT jobjectArray JNICALL Java_com_talbeza_android_nflc_nflcDmc_nflcDmcDmrList(JNIEnv *env, jclass cls, jint id)
{
    return device_list(env, DMR_ID);
}

/* The server and the renderer, once opened. */
JNIEXPORT jint JNICALL Java_com_talbeza_android_nflc_nflcDmc_nflcDmcDeviceCount(JNIEnv *env, jclass cls, jint id)
{
    int n;
    pthread_mutex_lock(&lock);
    n = opened ? 2 : 0;
    pthread_mutex_unlock(&lock);
    return n;
}

/* There is no media player (DMPR) on this network. */
JNIEXPORT jobjectArray JNICALL Java_com_talbeza_android_nflc_nflcDmc_nflcDmcDmprList(JNIEnv *env, jclass cls, jint id)
{
    return (*env)->NewObjectArray(env, 0, (*env)->FindClass(env, PKG "nflcDevice"), NULL);
}

/* A new search finds the same two devices, so no list changes and no callback is made. */
JNIEXPORT jint JNICALL Java_com_talbeza_android_nflc_nflcDmc_nflcDmcDeviceSearch(JNIEnv *env, jclass cls, jint id)
{
    return 0;
}

/* ---- nflcDevice ---- */

/* Neither device offers an icon. */
JNIEXPORT jstring JNICALL Java_com_talbeza_android_nflc_nflcDevice_nflcDmcDeviceIconURL(JNIEnv *env, jclass cls, jint id)
{
    return NULL;
}

JNIEXPORT void JNICALL Java_com_talbeza_android_nflc_nflcDevice_nflcDmcDeviceRelease(JNIEnv *env, jclass cls, jint id)
{
    /* the two devices are fixed; there is nothing to free */
}

JNIEXPORT jstring JNICALL Java_com_talbeza_android_nflc_nflcDevice_nflcDmcDeviceName(JNIEnv *env, jclass cls, jint id)
{
    return str(env, id == DMS_ID ? "Home Music Server" : id == DMR_ID ? "Living Room Renderer" : NULL);
}

JNIEXPORT jint JNICALL Java_com_talbeza_android_nflc_nflcDevice_nflcDmcDeviceType(JNIEnv *env, jclass cls, jint id)
{
    return id == DMS_ID ? 2 : id == DMR_ID ? 4 : 0;
}

JNIEXPORT jstring JNICALL Java_com_talbeza_android_nflc_nflcDevice_nflcDmcDeviceUUID(JNIEnv *env, jclass cls, jint id)
{
    return str(env, id == DMS_ID ? "uuid:nflc-stand-in-server" : id == DMR_ID ? "uuid:nflc-stand-in-renderer" : NULL);
}

JNIEXPORT jint JNICALL Java_com_talbeza_android_nflc_nflcDevice_nflcDmcPlayerSetVolume(JNIEnv *env, jclass cls, jint id, jobject device, jint volume)
{
    if (id != DMR_ID || volume < 0 || volume > 100) {
        call_void(env, device, PKG "nflcDevice", "setVolumeError", "(ILjava/lang/String;)V", -2, str(env, "no such renderer or volume"));
        return -2;
    }
    pthread_mutex_lock(&lock);
    dmr.volume = volume;
    pthread_mutex_unlock(&lock);
    call_void(env, device, PKG "nflcDevice", "setVolumeEvent", "()V");
    return 0;
}

JNIEXPORT jint JNICALL Java_com_talbeza_android_nflc_nflcDevice_nflcDmcPlayerGetVolume(JNIEnv *env, jclass cls, jint id, jobject device)
{
    int volume;
    if (id != DMR_ID) {
        call_void(env, device, PKG "nflcDevice", "getVolumeError", "(ILjava/lang/String;)V", -2, str(env, "no such renderer"));
        return -2;
    }
    pthread_mutex_lock(&lock);
    volume = dmr.volume;
    pthread_mutex_unlock(&lock);
    call_void(env, device, PKG "nflcDevice", "getVolumeEvent", "(I)V", volume);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_talbeza_android_nflc_nflcDevice_nflcDmcPlayerSetMuteState(JNIEnv *env, jclass cls, jint id, jobject device, jboolean mute)
{
    if (id != DMR_ID) {
        call_void(env, device, PKG "nflcDevice", "setMuteStateError", "(ILjava/lang/String;)V", -2, str(env, "no such renderer"));
        return -2;
    }
    pthread_mutex_lock(&lock);
    dmr.mute = mute ? 1 : 0;
    pthread_mutex_unlock(&lock);
    call_void(env, device, PKG "nflcDevice", "setMuteStateEvent", "()V");
    return 0;
}

JNIEXPORT jint JNICALL Java_com_talbeza_android_nflc_nflcDevice_nflcDmcPlayerGetMuteState(JNIEnv *env, jclass cls, jint id, jobject device)
{
    int mute;
    if (id != DMR_ID) {
        call_void(env, device, PKG "nflcDevice", "getMuteStateError", "(ILjava/lang/String;)V", -2, str(env, "no such renderer"));
        return -2;
    }
    pthread_mutex_lock(&lock);
    mute = dmr.mute;
    pthread_mutex_unlock(&lock);
    call_void(env, device, PKG "nflcDevice", "getMuteStateEvent", "(Z)V", (jboolean) mute);
    return 0;
}

/* ---- nflcObject: browsing and properties ---- */

/* Browsing the server lists its items from offset (all of them when number is -1). */
JNIEXPORT jint JNICALL Java_com_talbeza_android_nflc_nflcObject_nflcDmcObjectBrowse(JNIEnv *env, jclass cls, jint id, jobject object, jint offset, jint number, jint sort)
{
    jclass c = (*env)->FindClass(env, PKG "nflcObject");
    jobjectArray a;
    int i, matched, returned;
    if (id != DMS_ID) {
        call_void(env, object, PKG "nflcObject", "browseError", "()V");
        return 2; /* NFLC_BROWSE_ERROR_GENERIC */
    }
    pthread_mutex_lock(&lock);
    scan_folder(env);
    matched = item_count;
    pthread_mutex_unlock(&lock);
    if (offset < 0 || offset > matched) {
        offset = matched;
    }
    returned = (number < 0 || offset + number > matched) ? matched - offset : number;
    a = (*env)->NewObjectArray(env, returned, c, NULL);
    for (i = 0; i < returned; i++) {
        jobject o = new_wrapper(env, PKG "nflcObject", ITEM_BASE + offset + i);
        (*env)->SetObjectArrayElement(env, a, i, o);
        (*env)->DeleteLocalRef(env, o);
    }
    call_void(env, object, PKG "nflcObject", "browseCallBack", "([L" PKG "nflcObject;II)V", a, matched, returned);
    return 0;
}

JNIEXPORT jboolean JNICALL Java_com_talbeza_android_nflc_nflcObject_nflcDmcObjectBrowseCancel(JNIEnv *env, jclass cls, jint id)
{
    return JNI_TRUE; /* browsing answers at once; there is never one to cancel */
}

JNIEXPORT jboolean JNICALL Java_com_talbeza_android_nflc_nflcObject_nflcDmcObjectTypeIsContainer(JNIEnv *env, jclass cls, jint id)
{
    return id == DMS_ID;
}

static jboolean is_item(int id)
{
    int yes;
    pthread_mutex_lock(&lock);
    yes = item_name(id) != NULL;
    pthread_mutex_unlock(&lock);
    return yes ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_talbeza_android_nflc_nflcObject_nflcDmcObjectTypeIsMusicTrack(JNIEnv *env, jclass cls, jint id)
{
    return is_item(id);
}

JNIEXPORT jboolean JNICALL Java_com_talbeza_android_nflc_nflcObject_nflcDmcObjectTypeIsAudioItem(JNIEnv *env, jclass cls, jint id)
{
    return is_item(id);
}

enum prop { TITLE, ARTIST, ALBUM, GENRE, ART, URI, MIME, DURATION };

static jstring item_prop(JNIEnv *env, jint id, enum prop p)
{
    char buf[2048];
    const char *name, *slash, *dot;
    const char *value = NULL;
    pthread_mutex_lock(&lock);
    name = item_name(id);
    if (name == NULL) {
        if (p == TITLE) {
            value = id == DMS_ID ? "Home Music Server" : id == DMR_ID ? "Living Room Renderer" : NULL;
        }
    } else {
        switch (p) {
        case TITLE:
            dot = strrchr(name, '.');
            snprintf(buf, sizeof(buf), "%.*s", (int) (dot - name), name);
            value = buf;
            break;
        case ARTIST:
            value = "Unknown artist";
            break;
        case ALBUM:
            slash = strrchr(folder, '/');
            value = slash && slash[1] ? slash + 1 : folder;
            break;
        case GENRE:
        case ART:
            value = "";
            break;
        case URI:
            snprintf(buf, sizeof(buf), "file://%s/%s", folder, name);
            value = buf;
            break;
        case MIME:
            value = audio_mime(name);
            break;
        case DURATION:
            snprintf(buf, sizeof(buf), "%d:%02d:%02d.000", DURATION_SEC / 3600, DURATION_SEC / 60 % 60, DURATION_SEC % 60);
            value = buf;
            break;
        }
    }
    jstring s = str(env, value);
    pthread_mutex_unlock(&lock);
    return s;
}

#define PROP(jname, p) \
    JNIEXPORT jstring JNICALL Java_com_talbeza_android_nflc_nflcObject_##jname(JNIEnv *env, jclass cls, jint id) \
    { return item_prop(env, id, p); }
#define RES_PROP(jname, p) \
    JNIEXPORT jstring JNICALL Java_com_talbeza_android_nflc_nflcObject_##jname(JNIEnv *env, jclass cls, jint id, jint index) \
    { return item_prop(env, id, p); }

PROP(nflcDmcObjectPropTitle, TITLE)
PROP(nflcDmcObjectPropArtist, ARTIST)
PROP(nflcDmcObjectPropAlbum, ALBUM)
PROP(nflcDmcObjectPropGenre, GENRE)
PROP(nflcDmcObjectPropAlbumArtURI, ART)
RES_PROP(nflcDmcObjectPropResURI, URI)
RES_PROP(nflcDmcObjectPropResMimeType, MIME)
RES_PROP(nflcDmcObjectPropResDuration, DURATION)

JNIEXPORT jint JNICALL Java_com_talbeza_android_nflc_nflcObject_nflcDmcObjectPropResDurationAsInt(JNIEnv *env, jclass cls, jint id, jint index)
{
    return is_item(id) ? DURATION_SEC : 0;
}

/* ---- nflcObject: playing on the renderer ---- */

JNIEXPORT jboolean JNICALL Java_com_talbeza_android_nflc_nflcObject_nflcDmcObjectIsPlayable(JNIEnv *env, jclass cls, jint id, jint renderer)
{
    return renderer == DMR_ID && is_item(id);
}

JNIEXPORT jint JNICALL Java_com_talbeza_android_nflc_nflcObject_nflcDmcObjectPlayOpen(JNIEnv *env, jclass cls, jint id, jint renderer, jobject object)
{
    int ok = renderer == DMR_ID && is_item(id);
    if (ok) {
        pthread_mutex_lock(&lock);
        if (dmr.ref != NULL) {
            (*env)->DeleteGlobalRef(env, dmr.ref);
        }
        dmr.ref = (*env)->NewGlobalRef(env, object);
        dmr.object = id;
        set_state(STATE_STOPPED, 0);
        pthread_mutex_unlock(&lock);
    }
    call_void(env, object, PKG "nflcObject", "playOpenCallBack", "(I)V", ok ? OPEN_OK : OPEN_FAILED);
    return ok ? 0 : -1;
}

/* The nflcObject that opened the renderer (a local ref) when id is the object open, else NULL. */
static jobject opener(JNIEnv *env, jint id)
{
    jobject ref = NULL;
    if (dmr.object != 0 && dmr.object == id && dmr.ref != NULL) {
        ref = (*env)->NewLocalRef(env, dmr.ref);
    }
    return ref;
}

/* Play, pause or stop: applies only to the object open on the renderer, which hears the result. */
static jint transport(JNIEnv *env, jint id, int state, int keep_position, const char *callback, int ok)
{
    jobject ref;
    pthread_mutex_lock(&lock);
    ref = opener(env, id);
    if (ref != NULL) {
        set_state(state, keep_position ? position() : 0);
    }
    pthread_mutex_unlock(&lock);
    if (ref == NULL) {
        return -1;
    }
    call_void(env, ref, PKG "nflcObject", callback, "(I)V", ok);
    call_void(env, ref, PKG "nflcObject", "playStateChangedCallBack", "(II)V", STATE_CHANGED, state);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_talbeza_android_nflc_nflcObject_nflcDmcObjectPlayPlay(JNIEnv *env, jclass cls, jint id)
{
    pthread_mutex_lock(&lock);
    /* a track played to its end starts again from the top */
    int at_end = dmr.object == id && position() >= DURATION_SEC;
    if (at_end) {
        dmr.base = 0;
    }
    pthread_mutex_unlock(&lock);
    return transport(env, id, STATE_PLAYING, 1, "playPlayCallBack", PLAY_OK);
}

JNIEXPORT jint JNICALL Java_com_talbeza_android_nflc_nflcObject_nflcDmcObjectPlayPause(JNIEnv *env, jclass cls, jint id)
{
    return transport(env, id, STATE_PAUSED, 1, "playPauseCallBack", PAUSE_OK);
}

JNIEXPORT jint JNICALL Java_com_talbeza_android_nflc_nflcObject_nflcDmcObjectPlayStop(JNIEnv *env, jclass cls, jint id)
{
    return transport(env, id, STATE_STOPPED, 0, "playStopCallBack", STOP_OK);
}

/* The app passes whole seconds (MusicService.seek). */
JNIEXPORT jint JNICALL Java_com_talbeza_android_nflc_nflcObject_nflcDmcObjectPlayJump(JNIEnv *env, jclass cls, jint id, jint seconds)
{
    jobject ref;
    int ok;
    pthread_mutex_lock(&lock);
    ref = opener(env, id);
    ok = ref != NULL && seconds >= 0 && seconds <= DURATION_SEC;
    if (ok) {
        set_state(dmr.state, seconds);
    }
    pthread_mutex_unlock(&lock);
    if (ref == NULL) {
        return -1;
    }
    call_void(env, ref, PKG "nflcObject", "playJumpCallBack", "(I)V", ok ? JUMP_OK : JUMP_FAILED);
    return ok ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_com_talbeza_android_nflc_nflcObject_nflcDmcObjectPlayGetPosition(JNIEnv *env, jclass cls, jint id)
{
    jobject ref;
    int pos = 0;
    pthread_mutex_lock(&lock);
    ref = opener(env, id);
    if (ref != NULL) {
        pos = position();
    }
    pthread_mutex_unlock(&lock);
    if (ref == NULL) {
        return -1;
    }
    call_void(env, ref, PKG "nflcObject", "playPositionInfoCallBack", "(II)V", POSITION_INFO_OK, pos);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_talbeza_android_nflc_nflcObject_nflcDmcObjectPlayGetState(JNIEnv *env, jclass cls, jint id)
{
    int state;
    pthread_mutex_lock(&lock);
    state = dmr.object != 0 && dmr.object == id ? (position(), dmr.state) : STATE_NO_MEDIA;
    pthread_mutex_unlock(&lock);
    return state;
}
