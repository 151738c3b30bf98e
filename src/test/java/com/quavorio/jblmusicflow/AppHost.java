package com.quavorio.jblmusicflow;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the host's part for the start and the tests: the services the app binds, and following
 * the activities the app starts.
 */
public class AppHost {

    /** Clears the app's static singletons that outlive one Robolectric application. */
    public static void reset() throws Exception {
        setStatic(com.quavorio.jblmusicflow.config.TutorialUtil.class, "mTutorialUtil", null);
        setStatic(com.quavorio.jblmusicflow.device.net.DeviceWifiManager.class, "mDeviceManager", null);
        setStatic(com.quavorio.jblmusicflow.config.MediaRouterCallBack.class, "mediaRouterCallBack", null);
        setStatic(com.quavorio.jblmusicflow.config.ServiceUtil.class, "mServiceUtil", null);
        setStatic(com.quavorio.jblmusicflow.config.ServiceUtil.class, "sService", null);
        setStatic(com.quavorio.jblmusicflow.device.bt.util.BluetoothUtilHelper.class, "mUtilHelper", null);
    }

    /** The songs the host's media store holds: title, artist, album, genre, duration in ms. */
    public static final Object[][] SONGS = {
            {"Blue Morning", "Ada Lane", "First Light", "Pop", 180000},
            {"City Rain", "Ada Lane", "First Light", "Pop", 200000},
            {"Night Drive", "The Harbors", "Coastline", "Rock", 240000},
            {"Slow River", "Mira Stone", "Quiet Hours", "Jazz", 210000},
    };

    /** The music service prepare() started and the dashboard binds. */
    public static com.quavorio.jblmusicflow.common.music.service.MusicService musicService;

    /** The host's media store, filled by prepare(). */
    public static com.quavorio.jblmusicflow.host.MediaStoreStandIn mediaStore;

    /**
     * Starts what the host starts for the app: the media store with a few songs (each a small file
     * under the app's files dir that the host's player knows), and the music service, bound as the
     * dashboard asks. The music code's singletons keep the context and data of an earlier run in
     * the same process, so they start empty here, as in a new process.
     */
    public static void prepare() {
        try {
            clearMusicState();
            fillMediaStore();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        musicService = Robolectric.buildService(com.quavorio.jblmusicflow.common.music.service.MusicService.class).create().get();
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), musicService.getClass()), musicService.onBind(new Intent()));
        prepareDlna();
    }

    private static void fillMediaStore() throws Exception {
        mediaStore = Robolectric.setupContentProvider(com.quavorio.jblmusicflow.host.MediaStoreStandIn.class,
                com.quavorio.jblmusicflow.host.MediaStoreStandIn.AUTHORITY);
        File dir = new File(app().getFilesDir(), "Music");
        dir.mkdirs();
        for (Object[] song : SONGS) {
            File file = new File(dir, ((String) song[0]).replace(' ', '_') + ".mp3");
            FileOutputStream out = new FileOutputStream(file);
            out.write(new byte[] {'I', 'D', '3', 3, 0, 0, 0, 0, 0, 0});
            out.close();
            int duration = (Integer) song[4];
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()),
                    new ShadowMediaPlayer.MediaInfo(duration, 0));
            mediaStore.addSong((String) song[0], (String) song[1], (String) song[2], (String) song[3],
                    duration, file.getPath());
        }
    }

    private static void clearMusicState() throws Exception {
        Object query = getStatic(com.quavorio.jblmusicflow.common.music.localmusic.LocalMusicQueryUtil.class, "sInstance");
        if (query != null) {
            ((com.quavorio.jblmusicflow.common.music.localmusic.LocalMusicQueryUtil) query).clearAll();
        }
        setStatic(com.quavorio.jblmusicflow.common.music.localmusic.LocalMusicQueryUtil.class, "sInstance", null);
        Object playlists = getStatic(com.quavorio.jblmusicflow.common.music.playlist.PlaylistManager.class, "sInstance");
        if (playlists != null) {
            ((com.quavorio.jblmusicflow.common.music.playlist.PlaylistManager) playlists).clearAll();
        }
        setStatic(com.quavorio.jblmusicflow.common.music.playlist.PlaylistManager.class, "sInstance", null);
        setStatic(com.quavorio.jblmusicflow.common.music.playlist.PlaylistManager.class, "mQueueList",
                new java.util.ArrayList<Object>());
        setStatic(com.quavorio.jblmusicflow.config.ServiceUtil.class, "mServiceUtil", null);
        setStatic(com.quavorio.jblmusicflow.config.ServiceUtil.class, "sService", null);
        setStatic(com.quavorio.jblmusicflow.common.music.adapter.AsynCoverLoader.class, "sInstance", null);
        setStatic(com.quavorio.jblmusicflow.media.ui.music.ui.MusicMainActivity.class, "mCurPage", 0);
        com.quavorio.jblmusicflow.common.music.ui.MusicLibraryFragment.mIsPlaylistEdit = false;
        com.quavorio.jblmusicflow.common.music.util.Constant.mEditMode = false;
        com.quavorio.jblmusicflow.common.music.service.MusicService.observable.deleteObservers();
        com.quavorio.jblmusicflow.common.music.playlist.PlaylistListView.observable.deleteObservers();
    }

    private static Object getStatic(Class<?> cls, String name) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    public static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The activity the app asked to start last, or null. */
    public static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Creates, starts and resumes the activity an intent names, as the host would. */
    @SuppressWarnings("unchecked")
    public static ActivityController<Activity> launch(Intent intent) throws Exception {
        Class<Activity> cls = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<Activity> c = Robolectric.buildActivity(cls, intent).setup();
        ShadowLooper.idleMainLooper();
        return c;
    }

    /** Launches the app's launcher and follows what each screen starts until one stays; returns that screen. */
    public static Activity start(java.util.List<Activity> screens) throws Exception {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return follow(intent, screens);
    }

    /** Follows the activities the app has asked to start; returns the last one, or null. */
    public static Activity follow(java.util.List<Activity> screens) throws Exception {
        return follow(nextStarted(), screens);
    }

    private static Activity follow(Intent intent, java.util.List<Activity> screens) throws Exception {
        Activity a = null;
        for (int i = 0; intent != null && i < 10; i++) {
            a = launch(intent).get();
            if (screens != null) {
                screens.add(a);
            }
            intent = nextStarted();
        }
        return a;
    }

    /** The visible texts of a screen, one per line, with the view class of each. */
    public static String describe(View v) {
        StringBuilder sb = new StringBuilder();
        describe(v, sb, "");
        return sb.toString();
    }

    private static void describe(View v, StringBuilder sb, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(indent).append(v.getClass().getSimpleName()).append(": ")
                    .append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                describe(g.getChildAt(i), sb, indent);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static File screenshot(Activity a, File file) throws Exception {
        View root = a.getWindow().getDecorView();
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /**
     * For the DLNA library stand-in (stubs/nflc): a fresh library, whose media server holds the
     * audio files of the folder named by the setting "nflc.dms.folder"; the host fills that folder
     * with two small files.
     */
    private static void prepareDlna() {
        try {
            File server = new File(app().getFilesDir(), "Home Music");
            server.mkdirs();
            for (String name : new String[] {"Blue Harbour.mp3", "Night Train.mp3"}) {
                FileOutputStream out = new FileOutputStream(new File(server, name));
                out.write(new byte[] {'I', 'D', '3', 3, 0, 0, 0, 0, 0, 0});
                out.close();
            }
            System.setProperty("nflc.dms.folder", server.getAbsolutePath());
            setStatic(com.quavorio.jblmusicflow.common.music.dmc.NflcDmcApplication.class, "mDmc", null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
