package speaker;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A stand-in Wi-Fi speaker for the app's runs and tests. It is not part of the app: it plays, on
 * this machine, the network speaker the app finds and controls.
 *
 * <ul>
 * <li>Discovery (UDP, default port 1900): every datagram holding "M-SEARCH" gets the SSDP-style
 * reply the app's DeviceWifiManager accepts, sent back to where it came from. Its LOCATION names
 * the description on the HTTP port.</li>
 * <li>HTTP (port 8080, the port the app's discovery checks): GET /description.xml gives the
 * speaker's description; any other path is a file of the served folder (default stubs/update,
 * where the update indexes the app checks live), or 404.</li>
 * <li>Control (TCP, port 10025, the port the app connects to): the app's command requests
 * ("POST MM HTTP/1.1", headers, then one XML body with name, zone and para). Every request is
 * answered from the speaker's own state, so what a set changes shows in the next query. The
 * heartbeat (heart-alive) is answered; sets are not acknowledged. Replies are written one at a
 * time with a short pause between them, because the app takes each read from the socket as one
 * reply.</li>
 * </ul>
 *
 * Start (JDK 17, no dependencies): {@code java stubs/speaker/speaker/WifiSpeaker.java} with any of
 * {@code --host 127.0.0.1 --ssdp-port 1900 --http-port 8080 --tcp-port 10025 --family authentics
 * --model L16|L8 --name TEXT --version 120 --files stubs/update}. Stop it with Ctrl-C; the app then loses the
 * heartbeat and shows its disconnect notice. The tests start it in-process with
 * {@link #start()} and end it with {@link #stop()}.
 *
 * Speaker families: what differs per family (the request target it takes, the XML element of the
 * replies, the discovery reply, the description, the commands and the state) sits in a
 * {@link Family}, chosen with {@code --family}: authentics (the default), avr, bds, bds3, hkone,
 * soundtube or soundbar (see {@link #family(String, String)}). A request for another target (such
 * as "POST BDS" to a speaker started as AVR) is logged and not answered.
 */
public class WifiSpeaker {

    /** Pause between two replies on one connection, so that each arrives in its own read. */
    private static final long REPLY_GAP_MS = 40;

    private final Family mFamily;
    private final String mHost;
    private final Path mFiles;
    private final String mUuid;
    private int mSsdpPort;
    private int mHttpPort;
    private int mTcpPort;
    private boolean mVerbose;

    private DatagramSocket mSsdpSocket;
    private HttpServer mHttpServer;
    private ServerSocket mServerSocket;
    private final List<Socket> mClients = new CopyOnWriteArrayList<Socket>();
    private volatile boolean mRunning;

    /**
     * A port of 0 takes a free one (see the getters after {@link #start()}). The app itself expects
     * HTTP on 8080 and TCP on 10025; discovery goes where its jbl.discovery.host/port settings say.
     */
    public WifiSpeaker(Family family, String host, int ssdpPort, int httpPort, int tcpPort, Path files) {
        mFamily = family;
        mHost = host;
        mSsdpPort = ssdpPort;
        mHttpPort = httpPort;
        mTcpPort = tcpPort;
        mFiles = files;
        mUuid = UUID.nameUUIDFromBytes(("stand-in speaker " + family.category() + " " + tcpPort)
                .getBytes(StandardCharsets.UTF_8)).toString();
    }

    public static void main(String[] args) throws Exception {
        Map<String, String> opt = new LinkedHashMap<String, String>();
        opt.put("--host", "127.0.0.1");
        opt.put("--ssdp-port", "1900");
        opt.put("--http-port", "8080");
        opt.put("--tcp-port", "10025");
        opt.put("--family", "authentics");
        opt.put("--model", "");
        opt.put("--name", "");
        opt.put("--version", "");
        opt.put("--files", "stubs/update");
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (!opt.containsKey(args[i])) {
                System.err.println("unknown option " + args[i] + "; options: " + opt.keySet());
                System.exit(2);
            }
            opt.put(args[i], args[i + 1]);
        }
        Family family = family(opt.get("--family"), opt.get("--model"));
        if (!opt.get("--name").isEmpty()) {
            family.set("name", opt.get("--name"));
        }
        if (!opt.get("--version").isEmpty()) {
            family.set("version", opt.get("--version"));
        }
        final WifiSpeaker speaker = new WifiSpeaker(family, opt.get("--host"),
                Integer.parseInt(opt.get("--ssdp-port")), Integer.parseInt(opt.get("--http-port")),
                Integer.parseInt(opt.get("--tcp-port")), Paths.get(opt.get("--files")));
        speaker.mVerbose = true;
        speaker.start();
        Runtime.getRuntime().addShutdownHook(new Thread(speaker::stop));
        System.out.println("stand-in speaker '" + family.get("name") + "' (" + family.modelDescription()
                + ") on " + speaker.mHost + ": discovery udp " + speaker.getSsdpPort() + ", http "
                + speaker.getHttpPort() + ", control tcp " + speaker.getTcpPort()
                + "; serving " + speaker.mFiles.toAbsolutePath() + " (Ctrl-C stops it)");
        Thread.currentThread().join();
    }

    /**
     * The family by name: authentics (model L16 or L8), avr (model such as 370 or 171), bds (model
     * 580 or 280), bds3, hkone, soundtube or soundbar (model SB26 or SB35).
     */
    public static Family family(String name, String model) {
        switch (name.toLowerCase()) {
        case "authentics":
            return new Authentics(model);
        case "avr":
            return new Avr(model);
        case "bds":
            return new Bds(model);
        case "bds3":
            return new Remote("bds", "HK_APP", "BDS", "BDS", 40);
        case "hkone":
            return new Remote("mm", "MM", "HK ONE", "HK ONE", 30);
        case "soundtube":
            return new Remote("mm", "MM", "HK SoundTube", "SoundTube", 30);
        case "soundbar":
            return new Remote("soundbar", "Soundbar", "Soundbar " + ("SB35".equalsIgnoreCase(model) ? "SB35" : "SB26"),
                    "Soundbar", 30);
        default:
            throw new IllegalArgumentException("no such speaker family: " + name);
        }
    }

    public synchronized void start() throws IOException {
        InetAddress address = InetAddress.getByName(mHost);
        mRunning = true;

        try {
            mServerSocket = new ServerSocket();
            mServerSocket.setReuseAddress(true);
            mServerSocket.bind(new InetSocketAddress(address, mTcpPort));
            mTcpPort = mServerSocket.getLocalPort();

            mHttpServer = HttpServer.create(new InetSocketAddress(address, mHttpPort), 0);
            mHttpServer.createContext("/", this::serveHttp);
            mHttpServer.start();
            mHttpPort = mHttpServer.getAddress().getPort();

            mSsdpSocket = new DatagramSocket(null);
            mSsdpSocket.setReuseAddress(true);
            mSsdpSocket.bind(new InetSocketAddress(address, mSsdpPort));
            mSsdpPort = mSsdpSocket.getLocalPort();
        } catch (BindException e) {
            stop();
            throw new BindException("stand-in speaker: a port is in use (tcp " + mTcpPort + ", http "
                    + mHttpPort + ", udp " + mSsdpPort + "): " + e.getMessage());
        }

        final DatagramSocket ssdp = mSsdpSocket;
        final ServerSocket server = mServerSocket;
        daemon("speaker-ssdp", () -> answerDiscovery(ssdp));
        daemon("speaker-accept", () -> acceptControl(server));
    }

    /** Closes every socket; the app's link drops as when a speaker is switched off. */
    public synchronized void stop() {
        mRunning = false;
        if (mSsdpSocket != null) {
            mSsdpSocket.close();
            mSsdpSocket = null;
        }
        if (mHttpServer != null) {
            mHttpServer.stop(0);
            mHttpServer = null;
        }
        try {
            if (mServerSocket != null) {
                mServerSocket.close();
                mServerSocket = null;
            }
        } catch (IOException ignored) {
        }
        for (Socket s : mClients) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
        mClients.clear();
    }

    public int getSsdpPort() {
        return mSsdpPort;
    }

    public int getHttpPort() {
        return mHttpPort;
    }

    public int getTcpPort() {
        return mTcpPort;
    }

    /** A value of the speaker's state, such as "volume" or "source". */
    public String get(String key) {
        return mFamily.get(key);
    }

    /** Sets a value of the speaker's state, as a control on the speaker itself would. */
    public void set(String key, String value) {
        mFamily.set(key, value);
    }

    /** Number of control connections open now. */
    public int connections() {
        return mClients.size();
    }

    // ---------------------------------------------------------------- discovery

    private void answerDiscovery(DatagramSocket socket) {
        byte[] buffer = new byte[4096];
        while (mRunning) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                String text = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
                if (text.contains("M-SEARCH")) {
                    byte[] reply = discoveryReply().getBytes(StandardCharsets.UTF_8);
                    socket.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
                }
            } catch (IOException e) {
                if (mRunning) {
                    log("discovery: " + e);
                }
            }
        }
    }

    private String discoveryReply() {
        return "HTTP/1.1 200 OK\r\n"
                + "CACHE-CONTROL: max-age=1800\r\n"
                + "EXT:\r\n"
                + "LOCATION: http://" + mHost + ":" + mHttpPort + mFamily.descriptionPath() + "\r\n"
                + "SERVER: " + mFamily.server() + "\r\n"
                + "ST: urn:schemas-upnp-org:device:MediaRenderer:1\r\n"
                + "USN: uuid:" + mUuid + "::urn:schemas-upnp-org:device:MediaRenderer:1\r\n"
                + "\r\n";
    }

    // ---------------------------------------------------------------- HTTP

    private void serveHttp(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = null;
        if (path.equals(mFamily.descriptionPath())) {
            body = mFamily.description(mUuid).getBytes(StandardCharsets.UTF_8);
        } else if (mFiles != null) {
            Path root = mFiles.toAbsolutePath().normalize();
            Path file = root.resolve(path.replaceFirst("^/+", "")).normalize();
            if (file.startsWith(root) && Files.isRegularFile(file)) {
                body = Files.readAllBytes(file);
            }
        }
        log("http GET " + path + (body == null ? " -> 404" : ""));
        if (body == null) {
            body = "not found".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(404, body.length);
        } else {
            // No charset: the app reads the description as ISO-8859-1 and re-decodes it as UTF-8.
            exchange.getResponseHeaders().set("Content-Type", "text/xml");
            exchange.sendResponseHeaders(200, body.length);
        }
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    // ---------------------------------------------------------------- control

    private void acceptControl(ServerSocket server) {
        while (mRunning) {
            try {
                final Socket client = server.accept();
                mClients.add(client);
                log("control: connected " + client.getRemoteSocketAddress());
                daemon("speaker-control", () -> serveControl(client));
            } catch (IOException e) {
                if (mRunning) {
                    log("control: " + e);
                }
            }
        }
    }

    /**
     * Requests are cut at the end of their XML body ("&lt;/harman&gt;"), which every family's
     * request has; this also copes with requests that arrive together or in pieces.
     */
    private void serveControl(Socket client) {
        byte[] end = "</harman>".getBytes(StandardCharsets.US_ASCII);
        ByteArrayOutputStream pending = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            InputStream in = client.getInputStream();
            OutputStream out = client.getOutputStream();
            int n;
            while ((n = in.read(buffer)) != -1) {
                pending.write(buffer, 0, n);
                byte[] data = pending.toByteArray();
                int from = 0;
                int at;
                while ((at = indexOf(data, end, from)) != -1) {
                    int stop = at + end.length;
                    Request request = Request.parse(new String(data, from, stop - from, StandardCharsets.UTF_8));
                    from = stop;
                    if (!request.target.equals(mFamily.target())) {
                        log("control: not for this speaker (it takes POST " + mFamily.target() + "): " + request);
                        continue;
                    }
                    if (!quiet(request)) {
                        log("control: " + request);
                    }
                    for (String[] reply : mFamily.answer(request)) {
                        if (!quiet(request)) {
                            log("  -> " + reply[0] + " = " + reply[2]);
                        }
                        byte[] bytes = ("HTTP/1.1 200 OK\r\n\r\n" + mFamily.replyXml(reply))
                                .getBytes(StandardCharsets.UTF_8);
                        out.write(bytes);
                        out.flush();
                        Thread.sleep(REPLY_GAP_MS);
                    }
                }
                pending.reset();
                pending.write(data, from, data.length - from);
            }
        } catch (SocketException e) {
            // closed by stop() or by the app
        } catch (IOException | InterruptedException e) {
            log("control: " + e);
        } finally {
            mClients.remove(client);
            try {
                client.close();
            } catch (IOException ignored) {
            }
            if (mRunning) {
                log("control: closed by the app");
            }
        }
    }

    private static boolean quiet(Request r) {
        return r.name.equals("heart-alive") || r.para.equals("spectrum_data");
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private void log(String line) {
        if (mVerbose) {
            System.out.println(line);
        }
    }

    private static void daemon(String name, Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    // ---------------------------------------------------------------- protocol

    /** One command request: the target of its request line and the name, zone and para of its body. */
    public static final class Request {
        public final String target;
        public final String name;
        public final String zone;
        public final String para;

        Request(String target, String name, String zone, String para) {
            this.target = target;
            this.name = name;
            this.zone = zone;
            this.para = para;
        }

        static Request parse(String text) {
            String target = "";
            int post = text.indexOf("POST ");
            if (post != -1) {
                int space = text.indexOf(' ', post + 5);
                if (space != -1) {
                    target = text.substring(post + 5, space);
                }
            }
            return new Request(target, between(text, "name"), between(text, "zone"), between(text, "para"));
        }

        private static String between(String text, String tag) {
            int begin = text.indexOf("<" + tag + ">");
            int end = text.indexOf("</" + tag + ">");
            if (begin == -1 || end < begin) {
                return "";
            }
            return text.substring(begin + tag.length() + 2, end);
        }

        @Override
        public String toString() {
            return target + " " + name + " [" + zone + "] " + para;
        }
    }

    /**
     * What one speaker family says and keeps. Subclasses fill the state, answer requests from it
     * and may change the discovery and reply forms.
     */
    public abstract static class Family {
        private final Map<String, String> mState = new LinkedHashMap<String, String>();

        /** The element under &lt;harman&gt; in replies, such as "mm". */
        public abstract String category();

        /** The target of the request line this speaker takes ("POST MM HTTP/1.1"). */
        public String target() {
            return "MM";
        }

        /** Text the app's discovery matches in the description's modelName. */
        public abstract String modelName();

        /** The description's modelDescription, which the app reads the model from. */
        public abstract String modelDescription();

        /** Answers one request from the state; each reply is {name, zone, para}. */
        protected abstract List<String[]> answer(Request request);

        /** The SERVER header of the discovery reply. */
        public String server() {
            return "KNOS/3.2 UPnP/1.0 DMP/3.5";
        }

        public String descriptionPath() {
            return "/description.xml";
        }

        public synchronized String get(String key) {
            return mState.get(key);
        }

        public synchronized void set(String key, String value) {
            mState.put(key, value);
        }

        /** The device description; friendlyName follows the speaker's name. */
        public String description(String uuid) {
            return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n"
                    + "<root xmlns=\"urn:schemas-upnp-org:device-1-0\">\r\n"
                    + "<specVersion><major>1</major><minor>0</minor></specVersion>\r\n"
                    + "<device>\r\n"
                    + "<deviceType>urn:schemas-upnp-org:device:MediaRenderer:1</deviceType>\r\n"
                    + "<friendlyName>" + get("name") + "</friendlyName>\r\n"
                    + "<manufacturer>Stand-in</manufacturer>\r\n"
                    + "<manufacturerURL>http://127.0.0.1/</manufacturerURL>\r\n"
                    + "<modelDescription>" + modelDescription() + "</modelDescription>\r\n"
                    + "<modelName>" + modelName() + "</modelName>\r\n"
                    + "<UDN>uuid:" + uuid + "</UDN>\r\n"
                    + "</device>\r\n"
                    + "</root>\r\n";
        }

        /** One reply as the app reads it: a single line starting with the XML declaration. */
        public String replyXml(String[] reply) {
            String cat = category();
            return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><harman><" + cat + "><common><status>"
                    + "<name>" + reply[0] + "</name><zone>" + reply[1] + "</zone><para>" + reply[2] + "</para>"
                    + "</status></common></" + cat + "></harman>";
        }

        protected static String[] reply(String name, String zone, String para) {
            return new String[] {name, zone, para};
        }

        protected static int clamp(String text, int min, int max, int otherwise) {
            try {
                return Math.max(min, Math.min(max, Integer.parseInt(text.trim())));
            } catch (NumberFormatException e) {
                return otherwise;
            }
        }
    }

    /**
     * Authentics L16 / L8 ("MM" requests). State: name, source, volume 0..39, mute, power, bass,
     * mid and high 0..10 with the manual EQ flag, signal doctor on/off with level 0..9, and the
     * system version. The spectrum moves on with every query and rises when the signal doctor is
     * on.
     */
    public static class Authentics extends Family {
        private static final int BANDS = 16;
        private int mFrame;

        public Authentics(String model) {
            set("model", "L8".equalsIgnoreCase(model) ? "L8" : "L16");
            set("name", "Stand-in " + get("model"));
            set("source", "bluetooth");
            set("volume", "20");
            set("mute", "off");
            set("power", "on");
            set("manual", "on");
            set("bass", "5");
            set("mid", "5");
            set("high", "5");
            set("signal_doctor", "off");
            set("signal_level", "5");
            set("version", "120");
        }

        @Override
        public String category() {
            return "mm";
        }

        @Override
        public String modelName() {
            return "jbl_authentics";
        }

        @Override
        public String modelDescription() {
            return get("model");
        }

        @Override
        protected synchronized List<String[]> answer(Request r) {
            List<String[]> out = new ArrayList<String[]>();
            String zone = r.zone;
            switch (r.name) {
            case "heart-alive":
                out.add(reply("heart-alive", "", ""));
                break;
            case "query-status":
                String value = query(r.para);
                if (value != null) {
                    out.add(reply(r.para, zone, value));
                }
                break;
            case "set_device_name":
                set("name", r.para);
                break;
            case "set_system_volume":
                set("volume", String.valueOf(clamp(r.para, 0, 39, Integer.parseInt(get("volume")))));
                break;
            case "volume-up":
            case "volume-down":
                int v = Integer.parseInt(get("volume")) + (r.name.equals("volume-up") ? 1 : -1);
                set("volume", String.valueOf(Math.max(0, Math.min(39, v))));
                break;
            case "mute-on":
            case "mute-off":
                set("mute", r.name.equals("mute-on") ? "on" : "off");
                break;
            case "mute-toggle":
                set("mute", get("mute").equals("on") ? "off" : "on");
                break;
            case "set_bass_level":
            case "set_mid_level":
            case "set_high_level":
                String band = r.name.substring(4, r.name.length() - 6);
                set(band, String.valueOf(clamp(r.para, 0, 10, Integer.parseInt(get(band)))));
                set("manual", "on");
                break;
            case "set_manual_mode":
                // "off" gives the flat response back
                if (r.para.equalsIgnoreCase("off")) {
                    set("manual", "off");
                    set("bass", "5");
                    set("mid", "5");
                    set("high", "5");
                } else {
                    set("manual", "on");
                }
                break;
            case "signal_doctor_control":
                if (r.para.toLowerCase().startsWith("on")) {
                    set("signal_doctor", "on");
                    int bar = r.para.indexOf("||");
                    if (bar != -1) {
                        set("signal_level", String.valueOf(clamp(r.para.substring(bar + 2), 0, 9,
                                Integer.parseInt(get("signal_level")))));
                    }
                } else {
                    set("signal_doctor", "off");
                }
                break;
            case "source-selection":
                set("source", r.para.toLowerCase());
                break;
            case "power-on":
            case "power-off":
                set("power", r.name.equals("power-on") ? "on" : "off");
                break;
            case "power-toggle":
                set("power", get("power").equals("on") ? "off" : "on");
                break;
            default:
                // not an Authentics command (bye-bye and the like): nothing to answer
                break;
            }
            return out;
        }

        /** The para of the reply to query-status, or null for an item this speaker does not have. */
        private String query(String item) {
            switch (item) {
            case "device_name":
                return get("name");
            case "source":
                return get("source");
            case "volume":
                return get("volume");
            case "mute":
                return get("mute");
            case "power":
                return get("power");
            case "bass_level":
                // on||0@BMH: manual EQ flag, then one character per band, '0'+level (10 is ':')
                return get("manual") + "||0@" + level("bass") + level("mid") + level("high");
            case "signal_doctor":
                return get("signal_doctor").equals("on") ? "on||" + get("signal_level") : "off";
            case "spectrum_data":
                return spectrum();
            case "sys_version":
                return get("version");
            default:
                return null;
            }
        }

        private char level(String band) {
            return (char) ('0' + Integer.parseInt(get(band)));
        }

        /**
         * BANDS values, two characters each, read by the app as big-endian 16-bit numbers. Only
         * printable ASCII other than &lt;, &gt; and &amp; is used, so the text stays plain in the reply.
         */
        private String spectrum() {
            mFrame++;
            boolean on = get("signal_doctor").equals("on");
            double lift = on ? 0.15 + 0.05 * Integer.parseInt(get("signal_level")) : 0;
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < BANDS; i++) {
                double fall = 1.0 - (double) i / BANDS;
                double wave = 0.5 + 0.5 * Math.sin((mFrame + i) * 0.7);
                double level = fall * (0.55 + 0.35 * wave) + lift * (1 - fall);
                char high = (char) ('!' + (int) Math.round(Math.max(0, Math.min(1, level)) * ('~' - '!')));
                if (high == '<' || high == '>' || high == '&') {
                    high++;
                }
                sb.append(high).append('0');
            }
            return sb.toString();
        }
    }

    /**
     * The remote-control families (BDS3, HK One, SoundTube, Soundbar; AVR and BDS below): request
     * target, reply element, names and the top of the volume scale are given. State: name, power
     * (on, off or sleep), volume, mute, source, bass, EQ mode, battery level, and the last key
     * pressed with a count of keys (the navigation, playback and other keys that change nothing
     * the speaker reports). Queries are answered under the name they ask for; sets are not
     * acknowledged.
     */
    public static class Remote extends Family {
        private final String mCategory;
        private final String mTarget;
        private final String mModelName;
        private final int mMaxVolume;

        public Remote(String category, String target, String modelName, String name, int maxVolume) {
            mCategory = category;
            mTarget = target;
            mModelName = modelName;
            mMaxVolume = maxVolume;
            set("name", "Stand-in " + name);
            set("power", "on");
            set("volume", String.valueOf(maxVolume / 2));
            set("mute", "off");
            set("source", "");
            set("bass", String.valueOf(maxVolume / 2));
            set("eq_mode", "Basic");
            set("battery", "80");
            set("key", "");
            set("keys", "0");
        }

        @Override
        public String category() {
            return mCategory;
        }

        @Override
        public String target() {
            return mTarget;
        }

        @Override
        public String modelName() {
            return mModelName;
        }

        @Override
        public String modelDescription() {
            return mModelName;
        }

        /** The state key a command to a zone changes; one zone here. */
        protected String key(String zone, String key) {
            return key;
        }

        @Override
        protected synchronized List<String[]> answer(Request r) {
            List<String[]> out = new ArrayList<String[]>();
            String z = r.zone;
            switch (r.name) {
            case "heart-alive":
                out.add(reply("heart-alive", z, ""));
                break;
            case "query-status":
                String value = query(z, r.para);
                if (value != null) {
                    out.add(reply(r.para, z, value));
                }
                break;
            case "set_device_name":
                set("name", r.para);
                break;
            case "set_system_volume":
                set(key(z, "volume"), String.valueOf(clamp(r.para, 0, mMaxVolume, Integer.parseInt(get(key(z, "volume"))))));
                break;
            case "volume-up":
            case "volume-down":
                int v = Integer.parseInt(get(key(z, "volume"))) + (r.name.equals("volume-up") ? 1 : -1);
                set(key(z, "volume"), String.valueOf(Math.max(0, Math.min(mMaxVolume, v))));
                break;
            case "mute-on":
            case "mute-off":
                set(key(z, "mute"), r.name.equals("mute-on") ? "on" : "off");
                break;
            case "mute-toggle":
                set(key(z, "mute"), get(key(z, "mute")).equals("on") ? "off" : "on");
                break;
            case "power-on":
            case "power-off":
                set(key(z, "power"), r.name.equals("power-on") ? "on" : "off");
                break;
            case "power-toggle":
                set(key(z, "power"), get(key(z, "power")).equals("on") ? "off" : "on");
                break;
            case "sleep":
                set(key(z, "power"), "sleep");
                break;
            case "source-selection":
                set(key(z, "source"), r.para);
                break;
            case "set_bass_level":
                set("bass", String.valueOf(clamp(r.para, 0, mMaxVolume, Integer.parseInt(get("bass")))));
                break;
            case "set_eq_mode":
                set("eq_mode", r.para);
                break;
            case "bye-bye":
                break;
            default:
                // a key: ok, play, up, eject, ...
                set(key(z, "key"), r.name);
                set("keys", String.valueOf(Integer.parseInt(get("keys")) + 1));
                break;
            }
            return out;
        }

        /** The para of the reply to query-status, or null for an item this speaker does not have. */
        protected String query(String zone, String item) {
            switch (item) {
            case "device_name":
                return get("name");
            case "power":
            case "volume":
            case "mute":
            case "source":
                return get(key(zone, item));
            case "bass_level":
                return get("bass");
            case "eq_mode":
                return get("eq_mode");
            case "battery_level":
                return get("battery");
            default:
                return null;
            }
        }
    }

    /**
     * AVR receivers ("POST AVR", replies under &lt;control&gt;): two zones, "Main Zone" and "Zone
     * 2", each with its own power, volume, mute, source and last key; the Zone 2 values are kept
     * under "zone2." + key. The model (such as 370 or 171) goes into the description's name, from
     * which the app picks its layout.
     */
    public static class Avr extends Remote {
        public Avr(String model) {
            super("avr", "AVR", "AVR " + (model.isEmpty() ? "370" : model),
                    "AVR", 80);
            for (String k : new String[] {"power", "volume", "mute", "source", "key"}) {
                set("zone2." + k, get(k));
            }
        }

        @Override
        protected String key(String zone, String key) {
            return "Zone 2".equals(zone) ? "zone2." + key : key;
        }

        @Override
        public String replyXml(String[] reply) {
            return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><harman><avr><common><control>"
                    + "<name>" + reply[0] + "</name><zone>" + reply[1] + "</zone><para>" + reply[2] + "</para>"
                    + "</control></common></avr></harman>";
        }
    }

    /**
     * BDS 580 / 280 disc receivers ("POST BDS"). They name themselves in the discovery reply as
     * well as in the description.
     */
    public static class Bds extends Remote {
        public Bds(String model) {
            super("bds", "BDS", "Harman Kardon BDS " + ("280".equals(model) ? "280" : "580"), "BDS", 40);
        }

        @Override
        public String server() {
            return super.server() + " " + modelName();
        }
    }
}
