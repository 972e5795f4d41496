/*
 * Stand-in servers for the remote music services the app calls (Jamendo, ccMixter, Migu, Xiami,
 * taihe/qianqian, the NetMusic API, Google's suggest and time, the video sites behind the extractor
 * stand-in, and the audio files). Two okhttp3 MockWebServers on loopback: a plain one behind
 * http.proxyHost and a TLS one that accepts CONNECT behind https.proxyHost, with a certificate made
 * at start and trusted through javax.net.ssl.trustStore. Every answer comes from catalog.tsv.
 */
package com.prinonor.stubserver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import okio.Buffer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StandInServers {
    private static final String[] TLS_HOSTS = {"api.jamendo.com", "mp3d.jamendo.com", "usercontent.jamendo.com",
            "suggestqueries.google.com", "www.google.com", "www.youtube.com", "soundcloud.com"};
    private static final int VIDEO_PAGE = 20;
    private static final List<Track> catalog = new ArrayList<>();
    private static final java.util.logging.Logger SERVER_LOG = java.util.logging.Logger.getLogger(MockWebServer.class.getName());
    /** Hosts that answer every request with 500, as services that are down. */
    public static final java.util.Set<String> down = java.util.concurrent.ConcurrentHashMap.newKeySet();
    /** Hosts that take a request and never answer it, as services that stall. */
    public static final java.util.Set<String> stalled = java.util.concurrent.ConcurrentHashMap.newKeySet();
    private static MockWebServer plain;
    private static MockWebServer tls;

    static class Track {
        final int id;
        final String title;
        final String artist;
        final String tags;
        final int duration;
        final int listens;
        final int downloads;

        Track(String[] f) {
            id = Integer.parseInt(f[0]);
            title = f[1];
            artist = f[2];
            tags = f[3];
            duration = Integer.parseInt(f[4]);
            listens = Integer.parseInt(f[5]);
            downloads = Integer.parseInt(f[6]);
        }

        /**
         * Matching is a case-insensitive substring test on the title or the artist, and results
         * keep catalog order with no ranking, unlike the search of a real service.
         */
        boolean matches(String query) {
            String q = query.toLowerCase(Locale.ROOT);
            return title.toLowerCase(Locale.ROOT).contains(q) || artist.toLowerCase(Locale.ROOT).contains(q);
        }
    }

    /** Starts both servers once and points the JVM's proxies and trust store at them. */
    public static synchronized void start() throws Exception {
        if (plain != null) {
            return;
        }
        SERVER_LOG.setLevel(java.util.logging.Level.WARNING);
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                StandInServers.class.getResourceAsStream("catalog.tsv"), StandardCharsets.UTF_8));
        for (String line; (line = reader.readLine()) != null; ) {
            if (!line.startsWith("#") && !line.isEmpty()) {
                catalog.add(new Track(line.split("\t")));
            }
        }
        reader.close();

        HeldCertificate.Builder certificate = new HeldCertificate.Builder().commonName("stand-in");
        for (String host : TLS_HOSTS) {
            certificate.addSubjectAlternativeName(host);
        }
        HeldCertificate held = certificate.build();
        KeyStore trustStore = KeyStore.getInstance("PKCS12");
        trustStore.load(null, null);
        trustStore.setCertificateEntry("stand-in", held.certificate());
        File trustFile = File.createTempFile("stand-in", ".p12");
        trustFile.deleteOnExit();
        FileOutputStream out = new FileOutputStream(trustFile);
        trustStore.store(out, "stand-in".toCharArray());
        out.close();
        System.setProperty("javax.net.ssl.trustStore", trustFile.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "stand-in");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        HttpsURLConnection.setDefaultSSLSocketFactory(new HandshakeCertificates.Builder()
                .addTrustedCertificate(held.certificate()).build().sslSocketFactory());

        Dispatcher dispatcher = new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if ("CONNECT".equals(request.getMethod())) {
                    return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
                }
                try {
                    HttpUrl url = urlOf(request);
                    if (stalled.contains(url.host())) {
                        return new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE);
                    }
                    return down.contains(url.host()) ? new MockResponse().setResponseCode(500)
                            : compressed(answer(url), request.getHeader("Accept-Encoding"));
                } catch (Exception e) {
                    return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
                }
            }

            @Override
            public MockResponse peek() {
                return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
            }
        };
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        plain = new MockWebServer();
        plain.setDispatcher(dispatcher);
        plain.start(loopback, 0);
        tls = new MockWebServer();
        tls.setDispatcher(dispatcher);
        tls.setProtocols(Collections.singletonList(Protocol.HTTP_1_1));
        tls.useHttps(new HandshakeCertificates.Builder().heldCertificate(held).build().sslSocketFactory(), true);
        tls.start(loopback, 0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(plain.getPort()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tls.getPort()));
    }

    /** A proxied plain request names its URL in the request line; a tunnelled one its host in Host. */
    private static HttpUrl urlOf(RecordedRequest request) {
        String target = request.getRequestLine().split(" ")[1];
        if (target.startsWith("http")) {
            return HttpUrl.get(target);
        }
        return HttpUrl.get("https://" + request.getHeader("Host") + target);
    }

    /** JSON goes out gzipped to a client that accepts gzip, as the services' servers send it. */
    private static MockResponse compressed(MockResponse response, String acceptEncoding) throws java.io.IOException {
        if (acceptEncoding == null || !acceptEncoding.contains("gzip")
                || !"application/json".equals(response.getHeaders().get("Content-Type"))) {
            return response;
        }
        Buffer gzipped = new Buffer();
        okio.BufferedSink sink = okio.Okio.buffer(new okio.GzipSink(gzipped));
        sink.writeAll(response.getBody());
        sink.close();
        return response.setBody(gzipped).setHeader("Content-Encoding", "gzip");
    }

    private static MockResponse json(Object body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body.toString());
    }

    static MockResponse answer(HttpUrl url) throws JSONException {
        String host = url.host();
        String path = url.encodedPath();
        boolean media = path.startsWith("/audio/") || path.startsWith("/video/") || path.startsWith("/cover/");
        if (media && byId(String.valueOf(idIn(path))) == null) {
            return new MockResponse().setResponseCode(HttpURLConnection.HTTP_NOT_FOUND);
        }
        if (path.startsWith("/audio/") || path.startsWith("/video/")) {
            // Audio and video come back as a one-second WAV tone labelled audio/wav, whatever the
            // extension (.mp3 or .mp4), not as the encoded files a real service sends.
            return new MockResponse().setHeader("Content-Type", "audio/wav").setBody(wav(idIn(path)));
        }
        if (path.startsWith("/cover/")) {
            return new MockResponse().setHeader("Content-Type", "image/bmp").setBody(bmp(idIn(path)));
        }
        switch (host + path) {
            case "api.jamendo.com/v3.0/tracks":
                return jamendo(url);
            case "ccmixter.org/api/queries":
                return ccMixter(url);
            case "pd.musicapp.migu.cn/MIGUM2.0/v1.0/content/search_all.do":
                return migu(url);
            case "app.pd.nf.migu.cn/MIGUM2.0/v1.0/content/sub/listenSong.do":
                return new MockResponse().setHeader("Content-Type", "audio/wav")
                        .setBody(wav(Integer.parseInt(url.queryParameter("contentId"))));
            case "api.xiami.com/web":
                return xiami(url);
            case "musicapi.qianqian.com/v1/restserver/ting":
                return qianqian(url);
            case "music.taihe.com/data/music/links":
                return taihe(url);
            case "music.163.com/api/search/get/web":
                return netMusicSearch(url);
            case "music.163.com/api/song/enhance/player/url":
                return netMusicUrl(url);
            case "suggestqueries.google.com/complete/search":
                return suggest(url);
            case "www.google.com/":
                // Only a Date header with an empty body is sent, where the real page is an HTML
                // document, so a caller can use nothing but the time from this answer.
                return new MockResponse().setHeader("Date", new java.util.Date().toGMTString());
            case "www.youtube.com/results":
                // This answer is JSON of up to 20 items with an offset as the page token, in the
                // shape the extractor stub parses, not the site's HTML results page.
                return videoPage(url, search(url.queryParameter("search_query")), "https://www.youtube.com");
            case "www.youtube.com/watch":
            case "soundcloud.com/watch":
                return streams(url);
        }
        if (path.startsWith("/feed/") && (host.equals("www.youtube.com") || host.equals("soundcloud.com"))) {
            return videoPage(url, kiosk(url.pathSegments().get(1).replace('+', ' ')), "https://" + host);
        }
        return new MockResponse().setResponseCode(HttpURLConnection.HTTP_NOT_FOUND);
    }

    /** The track id a media path names, as 12 in /audio/12.mp3. */
    private static int idIn(String path) {
        return Integer.parseInt(path.substring(path.lastIndexOf('/') + 1).replaceAll("\\..*", ""));
    }

    private static List<Track> search(String query) {
        List<Track> found = new ArrayList<>();
        for (Track track : catalog) {
            if (query != null && !query.trim().isEmpty() && track.matches(query.trim())) {
                found.add(track);
            }
        }
        return found;
    }

    private static int intParam(HttpUrl url, String name, int defaultValue) {
        String value = url.queryParameter(name);
        return value == null || value.isEmpty() ? defaultValue : Integer.parseInt(value);
    }

    private static <T> List<T> page(List<T> list, int offset, int limit) {
        return list.subList(Math.min(offset, list.size()), Math.min(offset + limit, list.size()));
    }

    private static MockResponse jamendo(HttpUrl url) throws JSONException {
        List<Track> tracks = new ArrayList<>(catalog);
        String search = url.queryParameter("search");
        if (search != null) {
            tracks = search(search);
        }
        String tags = url.queryParameter("tags");
        if (tags != null) {
            List<Track> tagged = new ArrayList<>();
            for (Track track : tracks) {
                if ((" " + track.tags + " ").contains(" " + tags.trim() + " ")) {
                    tagged.add(track);
                }
            }
            tracks = tagged;
        }
        final String order = String.valueOf(url.queryParameter("order"));
        if (order.startsWith("popularity") || order.startsWith("listens") || order.startsWith("downloads")) {
            Collections.sort(tracks, new Comparator<Track>() {
                @Override
                public int compare(Track a, Track b) {
                    return score(b, order) - score(a, order);
                }
            });
        }
        JSONArray results = new JSONArray();
        // Only search, tags, order, offset and limit are read; every other parameter, such as the
        // client id, is ignored, so any key is accepted here, unlike the real API.
        for (Track t : page(tracks, intParam(url, "offset", 0), intParam(url, "limit", 10))) {
            results.put(new JSONObject().put("id", String.valueOf(t.id)).put("name", t.title).put("duration", t.duration)
                    .put("artist_name", t.artist).put("album_name", t.title)
                    .put("license_ccurl", "http://creativecommons.org/licenses/by-nc/3.0/")
                    .put("image", "https://usercontent.jamendo.com/cover/" + t.id + ".bmp")
                    .put("audio", "https://mp3d.jamendo.com/audio/" + t.id + ".mp3")
                    .put("audiodownload", "https://mp3d.jamendo.com/audio/" + t.id + ".mp3?download")
                    .put("shareurl", "https://www.jamendo.com/track/" + t.id));
        }
        return json(new JSONObject().put("headers", new JSONObject().put("status", "success")
                .put("results_count", results.length())).put("results", results));
    }

    private static int score(Track track, String order) {
        if (order.startsWith("listens")) {
            return track.listens;
        }
        return order.startsWith("downloads") ? track.downloads : track.listens + track.downloads;
    }

    /** The items query carries "searchp=..." inside its own encoded query. */
    private static MockResponse ccMixter(HttpUrl url) throws JSONException {
        String query = HttpUrl.get("http://ccmixter.org/?" + url.queryParameter("items")).queryParameter("searchp");
        JSONArray items = new JSONArray();
        for (Track t : page(search(query), 0, 40)) {
            items.put(new JSONObject().put("upload_name", t.title).put("upload_id", t.id).put("user_real_name", t.artist)
                    .put("download_url", "http://ccmixter.org/audio/" + t.id + ".mp3"));
        }
        return json(new JSONArray().put(new JSONObject().put("items", items)));
    }

    private static MockResponse migu(HttpUrl url) throws JSONException {
        int size = intParam(url, "pageSize", 50);
        JSONArray result = new JSONArray();
        for (Track t : page(search(url.queryParameter("text")), (intParam(url, "pageNo", 1) - 1) * size, size)) {
            result.put(new JSONObject().put("name", t.title).put("contentId", String.valueOf(t.id))
                    .put("imgItems", new JSONArray().put(new JSONObject().put("img", "http://pd.musicapp.migu.cn/cover/" + t.id + ".bmp")))
                    .put("rateFormats", new JSONArray().put(new JSONObject().put("formatType", "PQ").put("resourceType", "E"))
                            .put(new JSONObject().put("formatType", "HQ").put("resourceType", "E"))));
        }
        return json(new JSONObject().put("songResultData", new JSONObject().put("result", result)));
    }

    private static MockResponse xiami(HttpUrl url) throws JSONException {
        List<Track> found = search(url.queryParameter("key"));
        int limit = intParam(url, "limit", 20);
        JSONArray songs = new JSONArray();
        for (Track t : page(found, (intParam(url, "page", 1) - 1) * limit, limit)) {
            songs.put(new JSONObject().put("song_name", t.title).put("song_id", t.id).put("artist_name", t.artist)
                    .put("album_logo", "http://api.xiami.com/cover/" + t.id + ".bmp")
                    .put("listen_file", "http://m128.xiami.net/audio/" + t.id + ".mp3"));
        }
        return json(new JSONObject().put("data", new JSONObject().put("total", found.size()).put("songs", songs)));
    }

    private static MockResponse qianqian(HttpUrl url) throws JSONException {
        JSONArray list = new JSONArray();
        for (Track t : page(search(url.queryParameter("query")), 0, intParam(url, "page_size", 20))) {
            list.put(new JSONObject().put("title", "<em>" + t.title + "</em>").put("song_id", String.valueOf(t.id))
                    .put("author", t.artist).put("all_rate", "128,320")
                    .put("pic_small", "http://music.taihe.com/cover/" + t.id + ".bmp"));
        }
        return json(new JSONObject().put("result", new JSONObject().put("song_info", new JSONObject().put("song_list", list))));
    }

    private static MockResponse taihe(HttpUrl url) throws JSONException {
        JSONArray list = new JSONArray();
        for (String id : url.queryParameter("songIds").split(",")) {
            if (byId(id) != null) {
                list.put(new JSONObject().put("songLink", "http://music.taihe.com/audio/" + id + ".mp3"));
            }
        }
        return json(new JSONObject().put("data", new JSONObject().put("songList", list)));
    }

    private static Track byId(String id) {
        for (Track track : catalog) {
            if (String.valueOf(track.id).equals(id.trim())) {
                return track;
            }
        }
        return null;
    }

    private static MockResponse netMusicSearch(HttpUrl url) throws JSONException {
        JSONArray songs = new JSONArray();
        for (Track t : page(search(url.queryParameter("s")), intParam(url, "offset", 0), intParam(url, "limit", 30))) {
            songs.put(new JSONObject().put("id", t.id).put("name", t.title).put("duration", t.duration * 1000L)
                    .put("artists", new JSONArray().put(new JSONObject().put("name", t.artist)))
                    .put("album", new JSONObject().put("picUrl", "http://music.163.com/cover/" + t.id + ".bmp")));
        }
        return json(new JSONObject().put("result", new JSONObject().put("songs", songs).put("songCount", songs.length())));
    }

    private static MockResponse netMusicUrl(HttpUrl url) throws JSONException {
        JSONArray data = new JSONArray();
        for (String id : url.queryParameter("ids").replaceAll("[\\[\\]]", "").split(",")) {
            data.put(new JSONObject().put("id", id).put("url", byId(id) == null ? JSONObject.NULL
                    : "http://music.163.com/audio/" + id.trim() + ".mp3"));
        }
        return json(new JSONObject().put("data", data));
    }

    private static MockResponse suggest(HttpUrl url) {
        String query = url.queryParameter("q");
        JSONArray words = new JSONArray();
        for (Track track : search(query)) {
            if (words.length() < 10) {
                words.put(track.title.toLowerCase(Locale.ROOT).contains(query.trim().toLowerCase(Locale.ROOT))
                        ? track.title : track.artist);
            }
        }
        return json(new JSONArray().put(query).put(words));
    }

    /** Trending is the catalog by listens; "Top 50" its first fifty; "New & hot" the newest first. */
    private static List<Track> kiosk(String id) {
        List<Track> tracks = new ArrayList<>(catalog);
        if (id.equals("New & hot")) {
            Collections.reverse(tracks);
            return tracks;
        }
        Collections.sort(tracks, new Comparator<Track>() {
            @Override
            public int compare(Track a, Track b) {
                return b.listens - a.listens;
            }
        });
        return id.equals("Top 50") ? tracks.subList(0, 50) : id.equals("Trending") ? tracks : new ArrayList<Track>();
    }

    /** The page token is the offset of the page; an empty next token ends the list. */
    private static MockResponse videoPage(HttpUrl url, List<Track> tracks, String base) throws JSONException {
        int offset = intParam(url, "page", 0);
        JSONArray items = new JSONArray();
        for (Track t : page(tracks, offset, VIDEO_PAGE)) {
            items.put(new JSONObject().put("url", base + "/watch?v=" + t.id).put("name", t.title).put("uploader", t.artist)
                    .put("thumbnail", base + "/cover/" + t.id + ".bmp").put("duration", t.duration));
        }
        String next = offset + VIDEO_PAGE < tracks.size() ? String.valueOf(offset + VIDEO_PAGE) : "";
        return json(new JSONObject().put("items", items).put("nextPage", next));
    }

    private static MockResponse streams(HttpUrl url) throws JSONException {
        String id = url.queryParameter("v");
        if (byId(id) == null) {
            return new MockResponse().setResponseCode(HttpURLConnection.HTTP_NOT_FOUND);
        }
        String base = "https://" + url.host();
        // The watch page here is JSON that lists one audio URL and one video URL, not the site's
        // HTML page; an id that is not in the catalog gives 404 above.
        return json(new JSONObject().put("audioStreams", new JSONArray().put(base + "/audio/" + id + ".mp3"))
                .put("videoStreams", new JSONArray().put(base + "/video/" + id + ".mp4")));
    }

    private static void writeIntLe(Buffer buffer, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            buffer.writeByte(value >> (8 * i));
        }
    }

    /** One second of an 8 kHz, 8-bit mono WAV tone, its pitch set by the track id. */
    static Buffer wav(int id) {
        int rate = 8000;
        Buffer buffer = new Buffer().writeUtf8("RIFF");
        writeIntLe(buffer, 36 + rate, 4);
        buffer.writeUtf8("WAVEfmt ");
        writeIntLe(buffer, 16, 4);
        writeIntLe(buffer, 1, 2);
        writeIntLe(buffer, 1, 2);
        writeIntLe(buffer, rate, 4);
        writeIntLe(buffer, rate, 4);
        writeIntLe(buffer, 1, 2);
        writeIntLe(buffer, 8, 2);
        buffer.writeUtf8("data");
        writeIntLe(buffer, rate, 4);
        double pitch = 220 + 10 * (id % 40);
        for (int i = 0; i < rate; i++) {
            buffer.writeByte((int) (128 + 100 * Math.sin(2 * Math.PI * pitch * i / rate)));
        }
        return buffer;
    }

    /** A 16 x 16 solid 24-bit BMP cover, its colour set by the track id. */
    static Buffer bmp(int id) {
        int size = 16;
        Buffer buffer = new Buffer().writeUtf8("BM");
        writeIntLe(buffer, 54 + size * size * 3, 4);
        writeIntLe(buffer, 0, 4);
        writeIntLe(buffer, 54, 4);
        writeIntLe(buffer, 40, 4);
        writeIntLe(buffer, size, 4);
        writeIntLe(buffer, size, 4);
        writeIntLe(buffer, 1, 2);
        writeIntLe(buffer, 24, 2);
        writeIntLe(buffer, 0, 4);
        writeIntLe(buffer, size * size * 3, 4);
        writeIntLe(buffer, 2835, 4);
        writeIntLe(buffer, 2835, 4);
        writeIntLe(buffer, 0, 8);
        for (int i = 0; i < size * size; i++) {
            buffer.writeByte(40 + id * 37 % 200).writeByte(40 + id * 71 % 200).writeByte(40 + id * 13 % 200);
        }
        return buffer;
    }
}
