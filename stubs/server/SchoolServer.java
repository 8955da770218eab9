// Stand-in for the school's server, which can't be had here. It runs on 127.0.0.1 and is reached
// as the JVM's proxy (http.proxyHost/Port, https.proxyHost/Port): plain requests arrive as
// "POST http://SCODE.host/page.php", https ones as CONNECT, served with a certificate made at
// start for the school hosts (trust store: trust.p12 in the keys folder, password "changeit").
// The school is the first label of the host; its data are the plain text files in
// stubs/data/SCODE/, read on each request, and what the app posts is appended to them.
//
//   java stubs/server/SchoolServer.java [PORT [DATA_FOLDER [KEYS_FOLDER]]]
package schoolserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class SchoolServer {
    static final String[] HOSTS = {"schoolhost.example", "schoolserver.example", "schoolportal.example",
            "school-portal.example", "appserver.example"};
    static final char[] PASSWORD = "changeit".toCharArray();
    static final String[] PROFILE = {"name", "fname", "mname", "gender", "sclass", "ssection", "sdob",
            "contact1", "contact2", "addr", "photop", "fphotop", "mphotop"};

    private final Path data;
    private final Path keys;
    private final ServerSocket server;
    private SSLContext ssl;

    public static void main(String[] args) throws Exception {
        SchoolServer s = new SchoolServer(args.length > 0 ? Integer.parseInt(args[0]) : 8765,
                Paths.get(args.length > 1 ? args[1] : "stubs/data"),
                Paths.get(args.length > 2 ? args[2] : "target/school-server"));
        System.out.println("School server on 127.0.0.1:" + s.port() + ", trust store " + s.trustStore());
        Thread.currentThread().join();
    }

    public SchoolServer(int port, Path data, Path keys) throws Exception {
        this.data = data;
        this.keys = keys;
        makeCertificate();
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::accept, "school-server");
        t.setDaemon(true);
        t.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    public Path trustStore() {
        return keys.resolve("trust.p12").toAbsolutePath();
    }

    public void close() throws IOException {
        server.close();
    }

    private void makeCertificate() throws Exception {
        Files.createDirectories(keys);
        Path store = keys.resolve("server.p12");
        Files.deleteIfExists(store);
        StringBuilder san = new StringBuilder("SAN=");
        for (String h : HOSTS) {
            san.append(san.length() > 4 ? "," : "").append("dns:*.").append(h);
        }
        String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "school", "-keyalg", "RSA",
                "-keysize", "2048", "-validity", "3650", "-dname", "CN=school server", "-ext", san.toString(),
                "-storetype", "PKCS12", "-keystore", store.toString(), "-storepass", "changeit")
                .redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            throw new IOException("keytool: " + out);
        }
        KeyStore server = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(store)) {
            server.load(in, PASSWORD);
        }
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, PASSWORD);
        trust.setCertificateEntry("school", server.getCertificate("school"));
        try (OutputStream o = Files.newOutputStream(trustStore())) {
            trust.store(o, PASSWORD);
        }
    }

    // made at the first CONNECT, so that the JVM's TLS provider is the one in force by then
    private synchronized SSLContext ssl() throws Exception {
        if (ssl == null) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(keys.resolve("server.p12"))) {
                ks.load(in, PASSWORD);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, PASSWORD);
            ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
        }
        return ssl;
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                Thread t = new Thread(() -> handle(s), "school-request");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                // closed
            }
        }
    }

    static class Request {
        String method, host, path;
        Map<String, String> params = new HashMap<>();
    }

    private void handle(Socket s) {
        try (s) {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            Request r = read(in, null);
            if (r == null) {
                return;
            }
            if (r.method.equals("CONNECT")) {
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                SSLSocket tls = (SSLSocket) ssl().getSocketFactory().createSocket(s, r.host, s.getPort(), true);
                tls.setUseClientMode(false);
                in = tls.getInputStream();
                out = tls.getOutputStream();
                r = read(in, r.host);
                if (r == null) {
                    return;
                }
            }
            reply(out, r);
        } catch (Exception e) {
            System.err.println("school server: " + e);
        }
    }

    // reads the request head byte by byte, so that nothing past it is taken from the socket
    private static Request read(InputStream in, String tunnelHost) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            head.write(c);
            byte[] b = head.toByteArray();
            int n = b.length;
            if (n >= 4 && b[n - 4] == '\r' && b[n - 3] == '\n' && b[n - 2] == '\r' && b[n - 1] == '\n') {
                break;
            }
        }
        String[] lines = head.toString(StandardCharsets.ISO_8859_1).split("\r\n");
        if (lines.length == 0 || lines[0].isEmpty()) {
            return null;
        }
        String[] first = lines[0].split(" ");
        Request r = new Request();
        r.method = first[0];
        int length = 0;
        for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            String name = lines[i].substring(0, colon).trim().toLowerCase();
            String value = lines[i].substring(colon + 1).trim();
            if (name.equals("content-length")) {
                length = Integer.parseInt(value);
            } else if (name.equals("host")) {
                r.host = value;
            }
        }
        if (r.method.equals("CONNECT")) {
            r.host = first[1];
        } else {
            URI uri = URI.create(first[1]);
            if (uri.getHost() != null) {
                r.host = uri.getHost();
            } else if (tunnelHost != null) {
                r.host = tunnelHost;
            }
            r.path = uri.getPath();
            form(uri.getRawQuery(), r.params);
            form(new String(in.readNBytes(length), StandardCharsets.UTF_8), r.params);
        }
        r.host = r.host.replaceAll(":\\d+$", "");
        return r;
    }

    private static void form(String s, Map<String, String> params) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private void reply(OutputStream out, Request r) throws IOException {
        String code = r.host.substring(0, r.host.indexOf('.'));
        Path school = null;
        if (Files.isDirectory(data)) {
            try (var dirs = Files.list(data)) {
                school = dirs.filter(d -> d.getFileName().toString().equalsIgnoreCase(code)).findFirst().orElse(null);
            }
        }
        String page = r.path.substring(r.path.lastIndexOf('/') + 1);
        byte[] body;
        String type = "text/plain; charset=utf-8";
        int status = 200;
        if (page.endsWith(".php")) {
            String text = school == null ? "NO" : new School(school, r).page(page.substring(0, page.length() - 4));
            if (text.startsWith("<")) {
                type = "text/html; charset=utf-8";
            }
            body = text.getBytes(StandardCharsets.UTF_8);
        } else {
            Path file = school == null ? null : school.resolve(r.path.substring(1)).normalize();
            if (file != null && file.startsWith(school) && Files.isRegularFile(file)) {
                body = Files.readAllBytes(file);
                type = Files.probeContentType(file);
            } else {
                status = 404;
                body = "Not Found".getBytes(StandardCharsets.UTF_8);
            }
        }
        String headers = "HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\nContent-Type: "
                + (type == null ? "application/octet-stream" : type) + "\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n";
        out.write(headers.getBytes(StandardCharsets.US_ASCII));
        out.write(body);
        out.flush();
    }

    /** One request to one school: its data files and the request's fields. */
    static class School {
        private static final Object LOCK = new Object();
        private final Path dir;
        private final Request r;

        School(Path dir, Request r) {
            this.dir = dir;
            this.r = r;
        }

        String p(String name) {
            return r.params.getOrDefault(name, "");
        }

        int n(String name) {
            try {
                return Integer.parseInt(p(name).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        // the rows of a data file: '|'-separated fields named by its first line; '#' lines are notes
        List<Map<String, String>> rows(String table) throws IOException {
            List<Map<String, String>> rows = new ArrayList<>();
            Path f = dir.resolve(table + ".txt");
            if (!Files.exists(f)) {
                return rows;
            }
            String[] names = null;
            for (String line : Files.readAllLines(f, StandardCharsets.UTF_8)) {
                if (line.trim().isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] cells = line.split("\\|", -1);
                if (names == null) {
                    names = cells;
                    continue;
                }
                Map<String, String> row = new LinkedHashMap<>();
                for (int i = 0; i < names.length; i++) {
                    row.put(names[i].trim(), i < cells.length ? cells[i].trim() : "");
                }
                rows.add(row);
            }
            return rows;
        }

        List<Map<String, String>> rows(String table, Predicate<Map<String, String>> which) throws IOException {
            List<Map<String, String>> rows = rows(table);
            rows.removeIf(which.negate());
            return rows;
        }

        // appends a row in the order of the file's first line
        void append(String table, Map<String, String> row) throws IOException {
            Path f = dir.resolve(table + ".txt");
            String header = Files.readAllLines(f, StandardCharsets.UTF_8).stream()
                    .filter(l -> !l.trim().isEmpty() && !l.startsWith("#")).findFirst().orElseThrow();
            StringBuilder line = new StringBuilder();
            for (String name : header.split("\\|")) {
                String v = row.getOrDefault(name.trim(), "").replace('|', '/').replaceAll("[\r\n]+", " ");
                line.append(line.length() > 0 ? "|" : "").append(v);
            }
            Files.writeString(f, line + "\n", StandardCharsets.UTF_8, StandardOpenOption.APPEND);
        }

        int next(String table, String field, Predicate<Map<String, String>> which) throws IOException {
            int max = 0;
            for (Map<String, String> row : rows(table, which)) {
                max = Math.max(max, Integer.parseInt(row.get(field)));
            }
            return max + 1;
        }

        Map<String, String> student(String rno) throws IOException {
            List<Map<String, String>> s = rows("students", row -> row.get("rno").equalsIgnoreCase(rno));
            return s.isEmpty() ? null : s.get(0);
        }

        static String today() {
            return new SimpleDateFormat("dd-MM-yyyy").format(new Date());
        }

        static Map<String, String> pick(Map<String, String> row, String... names) {
            Map<String, String> m = new LinkedHashMap<>();
            for (String name : names) {
                m.put(name, row.getOrDefault(name, ""));
            }
            return m;
        }

        static String json(Object... arrays) {
            StringBuilder sb = new StringBuilder("{");
            for (int i = 0; i < arrays.length; i += 2) {
                sb.append(i > 0 ? "," : "").append(str((String) arrays[i])).append(":[");
                @SuppressWarnings("unchecked")
                List<Map<String, String>> rows = (List<Map<String, String>>) arrays[i + 1];
                for (int j = 0; j < rows.size(); j++) {
                    sb.append(j > 0 ? "," : "").append("{");
                    int k = 0;
                    for (Map.Entry<String, String> e : rows.get(j).entrySet()) {
                        sb.append(k++ > 0 ? "," : "").append(str(e.getKey())).append(":").append(str(e.getValue()));
                    }
                    sb.append("}");
                }
                sb.append("]");
            }
            return sb.append("}").toString();
        }

        static String str(String s) {
            StringBuilder sb = new StringBuilder("\"");
            for (char c : s.toCharArray()) {
                if (c == '"' || c == '\\') {
                    sb.append('\\').append(c);
                } else if (c < 0x20) {
                    sb.append(String.format("\\u%04x", (int) c));
                } else {
                    sb.append(c);
                }
            }
            return sb.append('"').toString();
        }

        static String result(List<Map<String, String>> rows) {
            return rows.isEmpty() ? "NO" : json("result", rows);
        }

        String url(String path) {
            return "https://" + r.host + "/" + path;
        }

        // the circular or homework rule: the student's class and section, all its sections, or all classes
        static boolean meantFor(Map<String, String> row, Map<String, String> st) {
            String c = row.get("nclass"), s = row.get("nsection");
            return (c.equals(st.get("sclass")) && (s.equals(st.get("ssection")) || s.equals("All Sections")))
                    || (c.equals("All Classes") && s.equals("All Sections"));
        }

        String page(String name) throws IOException {
            synchronized (LOCK) {
                return answer(name);
            }
        }

        private String answer(String name) throws IOException {
            Map<String, String> st = student(r.params.containsKey("rno") ? p("rno") : p("regno"));
            List<Map<String, String>> out = new ArrayList<>();
            switch (name) {
                case "logon":
                    if (st == null || !st.get("pass").equals(p("pass"))) {
                        return "NO";
                    }
                    return json("result", List.of(pick(st, PROFILE)));
                case "app_get_profile":
                    return st == null ? "NO" : json("result", List.of(pick(st, PROFILE)));
                case "cloudtoken":
                    if (st == null || p("gtoken").isEmpty()) {
                        return "NO";
                    }
                    append("tokens", Map.of("rno", st.get("rno"), "gtoken", p("gtoken")));
                    return "OK";
                case "get_school":
                    return result(rows("school"));
                case "get_circular":
                case "get_hwork":
                    if (st == null) {
                        return "NO";
                    }
                    for (Map<String, String> row : rows(name.equals("get_hwork") ? "homework" : "circulars")) {
                        if (Integer.parseInt(row.get("cnum")) > n("cno") && meantFor(row, st)) {
                            out.add(pick(row, "nsub", "dtime", "nfile", "nmess", "cnum", "nclass", "nsection"));
                        }
                    }
                    return result(out);
                case "get_calander":
                    if (p("op").equals("S")) {
                        if (st == null) {
                            return "NO";
                        }
                        for (Map<String, String> row : rows("timings", t -> t.get("sclass").equals(st.get("sclass")))) {
                            out.add(pick(row, "on_start", "on_end", "off_start", "off_end", "wef"));
                        }
                    } else {
                        for (Map<String, String> row : rows("calendar", d -> d.get("kind").equals(p("op")))) {
                            out.add(pick(row, "dname1", "dname", "ddate"));
                        }
                    }
                    return result(out);
                case "get_absent": {
                    if (st == null) {
                        return "NO";
                    }
                    for (Map<String, String> row : rows("absent", a -> a.get("rno").equals(st.get("rno")))) {
                        out.add(Map.of("abs", row.get("date")));
                    }
                    List<Map<String, String>> holidays = new ArrayList<>();
                    for (Map<String, String> row : rows("calendar", d -> d.get("kind").equals("H"))) {
                        for (String day : days(row.get("dname1"), row.get("dname"))) {
                            holidays.add(Map.of("hname", day));
                        }
                    }
                    return out.isEmpty() && holidays.isEmpty() ? "NO" : json("absent", out, "holiday", holidays);
                }
                case "get_vehicle":
                case "get_bus_location":
                    if (st == null) {
                        return "NO";
                    }
                    boolean bus = name.equals("get_bus_location");
                    for (Map<String, String> row : rows(bus ? "buslocation" : "vehicles", v -> v.get("vno").equals(st.get("vno")))) {
                        out.add(bus ? pick(row, "lati", "longi", "vno", "address", "ltime")
                                : pick(row, "dname", "dno", "cname", "cno", "vname", "vno"));
                    }
                    return result(out);
                case "get_subject":
                    if (st == null) {
                        return "NO";
                    }
                    return result(rows("subjects", s -> s.get("cls").equals(st.get("sclass")) && s.get("sect").equals(st.get("ssection"))));
                case "get_achi":
                case "get_comp":
                    if (st == null) {
                        return "NO";
                    }
                    for (Map<String, String> row : rows(name.equals("get_achi") ? "achievements" : "remarks",
                            a -> a.get("rno").equals(st.get("rno")))) {
                        out.add(pick(row, "adate", "achie"));
                    }
                    return out.isEmpty() ? "NO" : json("achiev", out);
                case "class_mate":
                    if (st == null) {
                        return "NO";
                    }
                    for (Map<String, String> row : rows("students")) {
                        if (row.get("sclass").equals(st.get("sclass")) && row.get("ssection").equals(st.get("ssection"))
                                && !row.get("rno").equals(st.get("rno"))) {
                            out.add(pick(row, "name", "fname", "sdob", "photop"));
                        }
                    }
                    return result(out);
                case "get_gallery":
                    for (Map<String, String> row : rows("galleries")) {
                        Map<String, String> g = pick(row, "name", "gdate");
                        g.put("count", String.valueOf(rows("photos", ph -> ph.get("gno").equals(row.get("gno"))).size()));
                        g.put("picture", url(row.get("picture")));
                        g.put("gno", row.get("gno"));
                        out.add(g);
                    }
                    return result(out);
                case "get_photo":
                    for (Map<String, String> row : rows("photos", ph -> ph.get("gno").equals(p("gno")))) {
                        out.add(Map.of("name", url(row.get("path"))));
                    }
                    return result(out);
                case "put_discu": {
                    if (st == null || p("msg").isEmpty()) {
                        return "NO";
                    }
                    int qno = next("topics", "qno", t -> true);
                    append("topics", Map.of("qno", "" + qno, "rno", st.get("rno"), "mess", p("msg"), "qdate", today(), "status", "P"));
                    return "" + qno;
                }
                case "get_discu": {
                    if (st == null) {
                        return "NO";
                    }
                    List<Map<String, String>> rejected = new ArrayList<>();
                    for (Map<String, String> t : rows("topics")) {
                        Map<String, String> by = student(t.get("rno"));
                        if (t.get("status").equals("A") && by != null && by.get("sclass").equals(st.get("sclass"))
                                && by.get("ssection").equals(st.get("ssection")) && Integer.parseInt(t.get("apno")) > n("acno")) {
                            Map<String, String> a = new LinkedHashMap<>();
                            a.put("regno", by.get("rno"));
                            a.put("sname", by.get("name"));
                            a.putAll(pick(by, "sclass", "ssection"));
                            a.putAll(pick(t, "mess", "apno", "qno", "qdate"));
                            out.add(a);
                        } else if (t.get("status").equals("R") && t.get("rno").equals(st.get("rno"))
                                && Integer.parseInt(t.get("apno")) > n("rcno")) {
                            rejected.add(pick(t, "apno", "qno"));
                        }
                    }
                    return out.isEmpty() && rejected.isEmpty() ? "NO" : json("approved", out, "rejected", rejected);
                }
                case "put_answer": {
                    if (st == null || p("msg").isEmpty()) {
                        return "NO";
                    }
                    int ansno = next("answers", "ansno", a -> true);
                    append("answers", Map.of("ansno", "" + ansno, "apno", p("apno"), "rno", st.get("rno"),
                            "answer", p("msg"), "adate", today()));
                    return "" + ansno;
                }
                case "get_disc_answer":
                    for (Map<String, String> a : rows("answers", a -> a.get("apno").equals(p("apno")))) {
                        if (Integer.parseInt(a.get("ansno")) <= n("ano")) {
                            continue;
                        }
                        Map<String, String> by = student(a.get("rno"));
                        Map<String, String> row = new LinkedHashMap<>();
                        row.put("regno", a.get("rno"));
                        // an answer of the school's staff: rno is the writer's name, not a student
                        row.put("sname", by == null ? a.get("rno") : by.get("name"));
                        row.put("sclass", by == null ? "@@@" : by.get("sclass"));
                        row.put("ssection", by == null ? "@@@" : by.get("ssection"));
                        row.putAll(pick(a, "answer", "ansno", "apno", "adate"));
                        out.add(row);
                    }
                    return out.isEmpty() ? "NO" : json("answer", out);
                case "put_message": {
                    if (st == null || p("msg").isEmpty()) {
                        return "NO";
                    }
                    int cno = next("messages", "cno", m -> m.get("rno").equals(st.get("rno")));
                    append("messages", Map.of("rno", st.get("rno"), "cno", "" + cno, "msg", p("msg"), "qdate", today()));
                    return "" + cno;
                }
                case "get_answer":
                    if (st == null) {
                        return "NO";
                    }
                    for (Map<String, String> m : rows("messages", m -> m.get("rno").equals(st.get("rno")))) {
                        if (Integer.parseInt(m.get("cno")) >= n("cno") && !m.get("sanswer").isEmpty()) {
                            Map<String, String> a = new LinkedHashMap<>();
                            a.put("regno", m.get("rno"));
                            a.putAll(pick(m, "cno", "sanswer", "adate"));
                            out.add(a);
                        }
                    }
                    return result(out);
                case "app_p_feed_back":
                    if (st == null) {
                        return "NO";
                    }
                    append("feedback", pick(r.params, "rno", "stime", "ttime", "gtime", "youb", "eldb"));
                    return "OK";
                default:
                    return html(name, st);
            }
        }

        // the pages the app shows in a WebView: the student's rows of pages.txt for that page
        private String html(String name, Map<String, String> st) throws IOException {
            StringBuilder sb = new StringBuilder("<html><body><h3>").append(esc(name)).append("</h3>");
            List<Map<String, String>> rows = st == null ? List.of()
                    : rows("pages", row -> row.get("page").equals(name) && row.get("rno").equals(st.get("rno")));
            if (rows.isEmpty()) {
                return sb.append("<p>No records</p></body></html>").toString();
            }
            sb.append("<p>").append(esc(st.get("name"))).append("</p><table>");
            for (Map<String, String> row : rows) {
                String v = esc(row.get("value"));
                sb.append("<tr><td>").append(esc(row.get("label"))).append("</td><td>")
                        .append(v.endsWith(".pdf") ? "<a href=\"" + url(v) + "\">" + v + "</a>" : v).append("</td></tr>");
            }
            return sb.append("</table></body></html>").toString();
        }

        static String esc(String s) {
            return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        }

        // the days from one dd-MM-yyyy date to another, both included
        static List<String> days(String from, String to) {
            List<String> days = new ArrayList<>();
            SimpleDateFormat fmt = new SimpleDateFormat("dd-MM-yyyy");
            try {
                Calendar c = Calendar.getInstance();
                c.setTime(fmt.parse(from));
                Date end = fmt.parse(to);
                while (!c.getTime().after(end)) {
                    days.add(fmt.format(c.getTime()));
                    c.add(Calendar.DAY_OF_MONTH, 1);
                }
            } catch (ParseException e) {
                // not a date range
            }
            return days;
        }
    }
}
