// Replacement of the app's backend (the HTTP API and the TCP chat server) for running and testing
// the app on this machine: data in memory, uploaded files on disk. Each area's requests are in its
// own *Api class. Start: java -cp target/test-classes stubserver.StubServer [httpPort]
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {
    public interface Endpoint {
        String handle(Request request) throws Exception;
    }

    public interface Command {
        void handle(ChatSession session, String param) throws IOException;
    }

    public final Store store = new Store();
    public final File files;
    final Map<String, Endpoint> endpoints = new HashMap<>();
    final Map<String, Command> commands = new HashMap<>();
    public final AdApi ads;
    private final HttpServer http;
    private final ServerSocket tcp;

    public StubServer(int httpPort) throws IOException {
        files = Files.createTempDirectory("stubserver").toFile();
        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 50);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        tcp = new ServerSocket(0, 50, loopback);
        new MainApi(this);
        new ProfileApi(this);
        new ChatApi(this);
        new UsersApi(this);
        new PostsApi(this);
        new BillingApi(this);
        new PushApi(this);
        ads = new AdApi(this);
    }

    public static StubServer start(int httpPort) throws IOException {
        StubServer server = new StubServer(httpPort);
        server.http.start();
        Thread acceptor = new Thread(server::accept, "stubserver-tcp");
        acceptor.setDaemon(true);
        acceptor.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stub server: " + server.baseUrl() + " chat port " + server.chatPort());
    }

    public void stop() {
        http.stop(0);
        try {
            tcp.close();
        } catch (IOException e) {
            // closing
        }
        for (ChatSession s : store.sessions())
            s.close();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public int chatPort() {
        return tcp.getLocalPort();
    }

    // Hands a new message's notification to the user's push channel (PushApi).
    public void push(Store.User to, Map<String, Object> extras) {
        PushApi.deliver(this, to, extras);
    }

    public void http(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    public void tcp(String command, Command handler) {
        commands.put(command, handler);
    }

    private void accept() {
        while (!tcp.isClosed()) {
            try {
                Socket socket = tcp.accept();
                new ChatSession(this, socket).start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            File file = new File(files, path);
            if (ex.getRequestMethod().equals("GET") && file.isFile() && file.getCanonicalPath().startsWith(files.getCanonicalPath())) {
                reply(ex, 200, Files.readAllBytes(file.toPath()), "application/octet-stream");
                return;
            }
            Endpoint endpoint = endpoints.get(path);
            if (endpoint == null) {
                reply(ex, 404, "not found".getBytes(StandardCharsets.UTF_8), "text/plain");
                return;
            }
            Request request = new Request(ex, readAll(ex.getRequestBody()));
            String body = endpoint.handle(request);
            reply(ex, 200, body.getBytes(StandardCharsets.UTF_8), body.startsWith("<!") ? "text/html; charset=utf-8" : "text/xml; charset=utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            reply(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    private static void reply(HttpExchange ex, int status, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0)
            out.write(buffer, 0, n);
        return out.toByteArray();
    }

    // Saves an uploaded file under each of the given folders and returns its name.
    public String saveFile(byte[] data, String name, String... folders) throws IOException {
        for (String folder : folders) {
            File dir = new File(files, folder);
            dir.mkdirs();
            Files.write(new File(dir, name).toPath(), data);
        }
        return name;
    }

    // <tag>text</tag>
    public static String xml(String tag, Object text) {
        return "<" + tag + ">" + escape(String.valueOf(text)) + "</" + tag + ">";
    }

    // <tag><k1>v1</k1><k2>v2</k2>...</tag>, skipping null values
    public static String xml(String tag, Object... keysAndValues) {
        StringBuilder sb = new StringBuilder("<").append(tag).append(">");
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            if (keysAndValues[i + 1] != null)
                sb.append(xml(String.valueOf(keysAndValues[i]), keysAndValues[i + 1]));
        }
        return sb.append("</").append(tag).append(">").toString();
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // One POST: form fields, or multipart parts (file parts in files).
    public class Request {
        public final String path;
        public final String host;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        public final Map<String, String> fileNames = new HashMap<>();
        public final byte[] body;

        Request(HttpExchange ex, byte[] body) throws IOException {
            path = ex.getRequestURI().getPath();
            this.body = body;
            host = ex.getRequestHeaders().getFirst("Host");
            parseForm(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.contains("multipart/"))
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            else
                parseForm(new String(body, StandardCharsets.UTF_8));
        }

        private void parseForm(String form) throws IOException {
            if (form == null || form.isEmpty())
                return;
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                // the first value of a key wins
                params.putIfAbsent(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        private void parseMultipart(byte[] body, String boundary) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
                int headerEnd = part.indexOf("\r\n\r\n");
                if (headerEnd < 0)
                    continue;
                String headers = part.substring(0, headerEnd);
                String content = part.substring(headerEnd + 4);
                if (content.endsWith("\r\n"))
                    content = content.substring(0, content.length() - 2);
                java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=[\"']([^\"']*)[\"']").matcher(headers);
                java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=[\"']([^\"']*)[\"']").matcher(headers);
                if (!name.find())
                    continue;
                if (file.find()) {
                    files.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
                    fileNames.put(name.group(1), file.group(1));
                } else {
                    params.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }

        public String get(String key) {
            return params.get(key);
        }

        public int getInt(String key, int otherwise) {
            try {
                return Integer.parseInt(params.get(key).trim());
            } catch (RuntimeException e) {
                return otherwise;
            }
        }

        // The base URL the app reached this server at.
        public String base() {
            return host == null ? baseUrl() : "http://" + host + "/";
        }

        // The app's picture uploads have one part, image_field, named "<userIndex>_<password>":
        // the user it names, or null (also for an empty picture).
        public Store.User uploader() {
            String owner = fileNames.get("image_field");
            int cut = owner == null ? -1 : owner.indexOf('_');
            return cut < 0 || files.get("image_field").length == 0 ? null
                    : store.auth(owner.substring(0, cut), owner.substring(cut + 1));
        }

        // The signed-in user of user_index and user_passwd, or null.
        public Store.User user() {
            return store.auth(get("user_index"), get("user_passwd"));
        }
    }
}
