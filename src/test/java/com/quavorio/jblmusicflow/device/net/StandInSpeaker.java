package com.quavorio.jblmusicflow.device.net;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavorio.jblmusicflow.AppHost;
import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.config.TutorialUtil;
import com.quavorio.jblmusicflow.main.ui.CellView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.nio.file.Paths;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import speaker.WifiSpeaker;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's side of the Wi-Fi speaker tests: the stand-in speaker (stubs/speaker) on 127.0.0.1,
 * the app's settings pointed at it, Wi-Fi up, and the waits for what arrives over the network.
 */
public class StandInSpeaker {

    /**
     * Clears the app's singletons, binds the music service, reports Wi-Fi as connected, starts the
     * stand-in (discovery on a free port, HTTP on 8080 and control on 10025 as the app expects),
     * points the app at it and marks the tutorial seen.
     */
    public static WifiSpeaker start() throws Exception {
        return start("authentics", "L16");
    }

    /** As {@link #start()}, with the stand-in started as the given family and model. */
    public static WifiSpeaker start(String family, String model) throws Exception {
        AppHost.reset();
        AppHost.setStatic(DeviceWifiManager.class, "mDeviceManager", null);
        AppHost.prepare();
        ConnectivityManager cm = (ConnectivityManager) AppHost.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        // The phone's own music volume is at 6 of 15, as on a phone in use.
        AudioManager audio = (AudioManager) AppHost.app().getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0);

        WifiSpeaker speaker = new WifiSpeaker(WifiSpeaker.family(family, model), "127.0.0.1", 0,
                8080, DeviceHelper.CONNECT_PORT, Paths.get("stubs/update"));
        // The app's ports are fixed; another run on this machine may hold them for a while.
        for (int i = 0; ; i++) {
            try {
                speaker.start();
                break;
            } catch (BindException e) {
                if (i == 300) {
                    throw e;
                }
                Thread.sleep(200);
            }
        }
        System.setProperty("jbl.discovery.host", "127.0.0.1");
        System.setProperty("jbl.discovery.port", String.valueOf(speaker.getSsdpPort()));
        System.setProperty("jbl.update.base", "http://127.0.0.1:" + speaker.getHttpPort());
        TutorialUtil.getInstance(AppHost.app()).updateMainTutorial();
        return speaker;
    }

    /** Drops the app's link and search, and stops the stand-in. */
    public static void stop(WifiSpeaker speaker) {
        try {
            DeviceWifiManager manager = DeviceWifiManager.getInstance(AppHost.app());
            manager.setUIHandler(null);
            manager.stopSearch();
            manager.disconnect();
        } finally {
            if (speaker != null) {
                speaker.stop();
            }
            System.clearProperty("jbl.discovery.host");
            System.clearProperty("jbl.discovery.port");
            System.clearProperty("jbl.update.base");
        }
    }

    /**
     * Runs the app's main thread while the speaker answers in real time, until the condition
     * holds; fails after 10 s. The app's clock moves no faster than real time, so its polls and
     * heartbeats keep the pace they have against a real speaker.
     */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (true) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return;
            }
            if (System.nanoTime() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(10);
        }
    }

    /** The stand-in's tile on the dashboard strip, once it has appeared. */
    public static CellView tile(final Activity dashboard) throws Exception {
        final CellView[] found = new CellView[1];
        waitFor("the speaker on the dashboard strip", new Callable<Boolean>() {
            public Boolean call() {
                found[0] = findTile((ViewGroup) dashboard.findViewById(R.id.find_device_view));
                return found[0] != null;
            }
        });
        return found[0];
    }

    private static CellView findTile(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof CellView && child.getVisibility() == View.VISIBLE) {
                return (CellView) child;
            }
            if (child instanceof ViewGroup) {
                CellView c = findTile((ViewGroup) child);
                if (c != null) {
                    return c;
                }
            }
        }
        return null;
    }

    /** The text of the tile's name label. */
    public static String name(CellView tile) {
        return ((TextView) tile.findViewById(R.id.main_cell_name)).getText().toString();
    }

    /** Taps the tile and waits for the screen the connect opens; launches and returns it. */
    public static Activity connect(CellView tile) throws Exception {
        tile.performClick();
        final android.content.Intent[] started = new android.content.Intent[1];
        waitFor("the connect to open a screen", new Callable<Boolean>() {
            public Boolean call() {
                started[0] = AppHost.nextStarted();
                return started[0] != null;
            }
        });
        return AppHost.launch(started[0]).get();
    }

    /**
     * The host's SAX parser for android.util.Xml.parse(InputStream, Encoding, ContentHandler),
     * whose platform parser (Expat) is native and absent from the host. The speaker families other
     * than Authentics read the speaker's replies through it. Tests take it with
     * {@code @Config(shadows = StandInSpeaker.SaxXml.class)}.
     */
    @Implements(android.util.Xml.class)
    public static class SaxXml {
        @Implementation
        protected static void parse(InputStream in, android.util.Xml.Encoding encoding, ContentHandler handler)
                throws IOException, SAXException {
            try {
                SAXParserFactory factory = SAXParserFactory.newDefaultInstance();
                factory.setNamespaceAware(true);
                XMLReader reader = factory.newSAXParser().getXMLReader();
                reader.setContentHandler(handler);
                InputSource source = new InputSource(in);
                source.setEncoding(encoding.name().replace('_', '-'));
                reader.parse(source);
            } catch (javax.xml.parsers.ParserConfigurationException e) {
                throw new SAXException(e);
            }
        }
    }
}
