// Stand-in for the Turing cloud (can't be had here): a plain HTTP server on 127.0.0.1 that answers
// the app's Turing requests by plain rules. Its speech recognition cannot listen: it "hears" the words
// it is set to hear. It serves its own short sounds and tracks. Started by the tests that need it and
// by the start command; the app reaches it through HttpManager's "turing_server" setting.
package turing;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Routes every request through handle by path: speech paths turn text into an answer map built by
 * keyword rules in answer, audio and music paths return a generated silent WAV, and the bind,
 * connect-info, status and audio-list paths wrap results in a code/desc/payload map. The track
 * cursor nextTrack is shared by the song rule and /v2/iot/audio, so both advance one rotation.
 * Settings from hear and setRefuseBind apply to the next request; stop ends the server.
 */
public class TuringServer {
    /** The tracks it serves: title, artist. */
    private static final String[][] TRACKS = {{"小星星", "儿歌"}, {"春天在哪里", "儿歌"}, {"茉莉花", "民歌"}};
    private static final String[][] STORIES = {{"龟兔赛跑", "寓言"}, {"小红帽", "童话"}};
    private static final Pattern MINUTES_LATER = Pattern.compile("(\\d+)分钟后");
    private static final Pattern HOUR = Pattern.compile("(\\d{1,2})点");
    private final HttpServer server;
    private final Gson gson = new Gson();
    private final List<String> statusNotices = Collections.synchronizedList(new ArrayList<String>());
    private final String broker;
    private volatile String heard = "";
    private volatile boolean refuseBind;
    private int nextTrack;

    private TuringServer(String broker) throws IOException {
        this.broker = broker;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on a free port; broker is the MQTT broker its connect info names. */
    public static TuringServer start(String broker) throws IOException {
        return new TuringServer(broker);
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** What its speech recognition hears next. */
    public void hear(String words) {
        heard = words == null ? "" : words;
    }

    public void setRefuseBind(boolean refuse) {
        refuseBind = refuse;
    }

    /** The bodies of the play-state notices received, in order. */
    public List<String> getStatusNotices() {
        return new ArrayList<>(statusNotices);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = read(exchange.getRequestBody());
        try {
            if (path.startsWith("/audio/") || path.startsWith("/music/")) {
                // Every audio path, tts and story included, gets the same half second of silence
                // whatever its name.
                send(exchange, 200, "audio/wav", wav());
            } else if (path.equals("/speech/v2/asr")) {
                // Recognition ignores the uploaded audio in body and answers from whatever hear
                // last set, which stays until changed again.
                json(exchange, answer(heard));
            } else if (path.equals("/speech/v2/text")) {
                Map<?, ?> request = gson.fromJson(new String(body, StandardCharsets.UTF_8), Map.class);
                json(exchange, answer(request == null ? "" : String.valueOf(request.get("text"))));
            } else if (path.equals("/speech/v2/tts")) {
                Map<String, Object> tts = new LinkedHashMap<>();
                tts.put("code", 200);
                tts.put("token", "standin-token");
                tts.put("url", Collections.singletonList(getBaseUrl() + "/audio/tts.wav"));
                json(exchange, tts);
            } else if (path.equals("/app-author/bind")) {
                // Refusal depends only on the refuseBind switch; the request body is not checked.
                json(exchange, refuseBind ? result(40004, "设备绑定被拒绝", null) : result(0, "success", null));
            } else if (path.equals("/public/mqttManager/getMQTTConnectInfo")) {
                Map<String, Object> topic = new LinkedHashMap<>();
                topic.put("clientId", "standin-" + System.nanoTime());
                topic.put("topic", "turing/standin/music");
                topic.put("account", "standin");
                topic.put("password", "standin");
                topic.put("endpoint", "local," + broker);
                json(exchange, result(0, "success", gson.toJson(topic)));
            } else if (path.equals("/iot/status/notify")) {
                statusNotices.add(new String(body, StandardCharsets.UTF_8));
                json(exchange, result(0, "success", null));
            } else if (path.equals("/v2/iot/audio")) {
                Map<String, Object> track = new LinkedHashMap<>();
                Map<?, ?> request = gson.fromJson(new String(body, StandardCharsets.UTF_8), Map.class);
                // Gson parses JSON numbers as Double, so a type of 1 steps back one track and any
                // other value steps forward.
                String[] next = nextTrack(request != null && Double.valueOf(1).equals(request.get("type")) ? -1 : 1);
                track.put("id", 100 + nextTrack);
                track.put("name", next[0]);
                track.put("url", getBaseUrl() + "/music/" + nextTrack + ".wav");
                json(exchange, result(0, "success", track));
            } else if (path.equals("/jump/app/source")) {
                String page = "<html><head><meta charset=\"utf-8\"><title>音乐库</title></head><body><h3>音乐库</h3>"
                        + "<p>" + TRACKS[0][0] + "</p><p>" + TRACKS[1][0] + "</p><p>" + TRACKS[2][0] + "</p></body></html>";
                send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Steps through the tracks: 1 to the next, -1 to the previous. */
    private synchronized String[] nextTrack(int step) {
        nextTrack = (nextTrack + step + TRACKS.length) % TRACKS.length;
        return TRACKS[nextTrack];
    }

    private static Map<String, Object> result(int code, String desc, Object payload) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("code", code);
        map.put("desc", desc);
        if (payload != null) map.put("payload", payload);
        return map;
    }

    /** The language service's answer to the words, by plain rules. */
    Map<String, Object> answer(String text) {
        Map<String, Object> answer = new LinkedHashMap<>();
        Map<String, Object> func = new LinkedHashMap<>();
        text = text == null ? "" : text.trim();
        int code;
        String tts;
        if (text.isEmpty()) {
            code = 40001;
            tts = "我没有听清，请再说一遍";
        } else if (text.contains("故事")) {
            String[] story = STORIES[Math.abs(text.hashCode()) % STORIES.length];
            code = 20012;
            tts = "好的，来听" + story[0];
            func.put("id", 200 + Math.abs(text.hashCode()) % 100);
            func.put("title", story[0]);
            func.put("author", story[1]);
            func.put("url", getBaseUrl() + "/music/story" + Math.abs(story[0].hashCode()) + ".wav");
            func.put("duration", 60_000);
            func.put("operate", 1000);
        } else if (text.contains("暂停") || text.contains("继续") || text.contains("下一首") || text.contains("上一首")) {
            code = 20005;
            tts = "好的";
            func.put("operate", text.contains("暂停") ? 1200 : text.contains("继续") ? 1300 : text.contains("下一首") ? 2005 : 2006);
        } else if (text.contains("歌") || text.contains("音乐")) {
            String[] track = nextTrack(1);
            code = 20005;
            tts = "好的，为你播放" + track[0];
            func.put("id", 100 + nextTrack);
            func.put("title", track[0]);
            func.put("singer", track[1]);
            func.put("url", getBaseUrl() + "/music/" + nextTrack + ".wav");
            func.put("operate", 1000);
        } else if (text.contains("闹钟") || text.contains("提醒") || text.contains("叫我")) {
            code = 20013;
            Calendar at = alarmTime(text);
            String date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(at.getTime());
            String time = new SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(at.getTime());
            tts = "好的，" + time.substring(0, 5) + "提醒你";
            func.put("startDate", date);
            func.put("endDate", date);
            func.put("time", time);
            func.put("memoContent", text);
        } else if (text.contains("叫声")) {
            code = 20001;
            String animal = text.replaceAll("(怎么叫|的叫声).*", "").replaceAll(".*听", "");
            tts = animal + "的叫声是这样的";
            func.put("animal", animal);
            func.put("url", getBaseUrl() + "/audio/animal.wav");
        } else if (text.contains("诗")) {
            code = 20007;
            tts = "床前明月光，疑是地上霜";
            func.put("title", "静夜思");
            func.put("author", "李白");
        } else if (text.contains("大声") || text.contains("小声")) {
            code = 20014;
            tts = "好的";
            func.put("operate", text.contains("大声") ? 1 : 0);
        } else {
            code = 20016;
            tts = "你说的是“" + text + "”";
        }
        answer.put("code", code);
        answer.put("asr", text);
        answer.put("tts", tts);
        answer.put("func", func);
        return answer;
    }

    private static Calendar alarmTime(String text) {
        Calendar at = Calendar.getInstance();
        at.set(Calendar.MILLISECOND, 0);
        Matcher later = MINUTES_LATER.matcher(text);
        Matcher hour = HOUR.matcher(text);
        if (later.find()) {
            at.add(Calendar.MINUTE, Integer.parseInt(later.group(1)));
        } else if (hour.find()) {
            at.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour.group(1)) % 24);
            at.set(Calendar.MINUTE, 0);
            at.set(Calendar.SECOND, 0);
            if (text.contains("明天") || !at.after(Calendar.getInstance())) at.add(Calendar.DAY_OF_MONTH, 1);
        } else {
            at.add(Calendar.MINUTE, 1);
        }
        return at;
    }

    /** Half a second of 8 kHz silence. */
    private static byte[] wav() {
        int samples = 4000;
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2)
                .putShort((short) 16).put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        return b.array();
    }

    private void json(HttpExchange exchange, Object value) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", gson.toJson(value).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
