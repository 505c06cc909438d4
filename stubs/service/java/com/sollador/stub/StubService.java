/*
 * Stand-in for the app's web service, which can't be had here: a small HTTPS server on this
 * machine, written from the app's callers. At start it builds the app's SQLite database from
 * app.sql and its own data from service.sql, and draws a placeholder PNG for each image the data
 * names. It prints one line for each request it stores.
 */
package com.sollador.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.sqlite.SQLiteDataSource;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class StubService {
    public static final int PORT = 8443;
    public static final String DIR = "stubs/service";
    /** Where the built files live; tests read what clients sent from service.db here. */
    public static final File WORK = new File("target/stub-service");
    private static final String BASE = "/service";
    private static final String DATABASE = "nfaas.db";

    private final HttpsServer server;
    private final Connection service;
    private final List<String> images = new ArrayList<>();

    private StubService(int port) throws Exception {
        WORK.mkdirs();
        new File(WORK, "images").mkdirs();
        try (Connection app = build(new File(WORK, DATABASE), "app.sql")) {
            drawImages(app);
        }
        service = build(new File(WORK, "service.db"), "service.sql");

        server = HttpsServer.create(new InetSocketAddress("localhost", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        server.createContext(BASE, this::handle);
        server.start();
    }

    public static StubService start() throws Exception {
        return new StubService(PORT);
    }

    public void stop() {
        server.stop(0);
        try {
            service.close();
        } catch (SQLException ignored) {
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stand-in service: https://localhost:" + PORT + BASE);
    }

    private static Connection build(File file, String seed) throws Exception {
        Files.deleteIfExists(file.toPath());
        SQLiteDataSource source = new SQLiteDataSource();
        source.setUrl("jdbc:sqlite:" + file.getPath());
        Connection connection = source.getConnection();
        try (Statement statement = connection.createStatement()) {
            statement.executeUpdate(new String(Files.readAllBytes(new File(DIR, seed).toPath()), StandardCharsets.UTF_8));
        }
        return connection;
    }

    private void drawImages(Connection app) throws Exception {
        Set<String> names = new LinkedHashSet<>();
        names.addAll(column(app, "SELECT image FROM dashboard UNION ALL SELECT blurred_image FROM dashboard"));
        names.addAll(column(app, "SELECT image FROM resources UNION ALL SELECT image FROM prepare"));
        int index = 0;
        for (String name : names) {
            // One solid colour each, darker for the blurred background.
            Color color = Color.getHSBColor((index++ * 0.17f) % 1f, 0.6f, name.contains("blurred") ? 0.35f : 0.8f);
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 64; x++) {
                for (int y = 0; y < 64; y++) {
                    image.setRGB(x, y, color.getRGB());
                }
            }
            ImageIO.write(image, "png", new File(WORK, "images/" + name));
            images.add(name);
        }
    }

    private static List<String> column(Connection connection, String sql, Object... params) throws SQLException {
        List<String> values = new ArrayList<>();
        for (String[] row : rows(connection, sql, params)) {
            values.add(row[0]);
        }
        return values;
    }

    private static List<String[]> rows(Connection connection, String sql, Object... params) throws SQLException {
        List<String[]> rows = new ArrayList<>();
        synchronized (connection) {
            try (PreparedStatement statement = connection.prepareStatement(sql)) {
                for (int i = 0; i < params.length; i++) {
                    statement.setObject(i + 1, params[i]);
                }
                try (ResultSet result = statement.executeQuery()) {
                    int columns = result.getMetaData().getColumnCount();
                    while (result.next()) {
                        String[] row = new String[columns];
                        for (int c = 0; c < columns; c++) {
                            row[c] = result.getString(c + 1);
                        }
                        rows.add(row);
                    }
                }
            }
        }
        return rows;
    }

    private void update(String sql, Object... params) throws SQLException {
        synchronized (service) {
            try (PreparedStatement statement = service.prepareStatement(sql)) {
                for (int i = 0; i < params.length; i++) {
                    statement.setObject(i + 1, params[i]);
                }
                statement.executeUpdate();
            }
        }
    }

    /** Rows of what clients sent, read through the service's own connection, so they wait out its writes. */
    public List<String[]> stored(String sql, Object... params) throws SQLException {
        return rows(service, sql, params);
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(DIR, "localhost.p12"))) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(BASE.length());
            boolean post = "POST".equals(exchange.getRequestMethod());
            if (!post && path.equals("/checkDate")) {
                xml(exchange, checkDate(exchange));
            } else if (!post && path.startsWith("/database/") && path.substring(10).equals(DATABASE)) {
                file(exchange, new File(WORK, DATABASE), "application/octet-stream");
            } else if (!post && path.startsWith("/images/") && images.contains(path.substring(8))) {
                file(exchange, new File(WORK, "images/" + path.substring(8)), "image/png");
            } else if (!post && path.startsWith("/announcement/")) {
                announcementDetail(exchange, path.substring(14));
            } else if (!post && path.equals("/rss")) {
                xml(exchange, feed(exchange.getRequestURI().getQuery()));
            } else if (!post && path.equals("/support")) {
                send(exchange, 200, "text/html", "<html><body><h3>Support</h3><p>Write to us through Feedback in the app's menu.</p></body></html>");
            } else if (post) {
                post(exchange, path, body(exchange));
            } else {
                send(exchange, 404, "text/plain", "Not Found");
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", "Server Error");
        }
    }

    private void post(HttpExchange exchange, String path, Element request) throws Exception {
        if (request == null) {
            send(exchange, 400, "text/plain", "Bad Request");
            return;
        }
        switch (path) {
            case "/announcement":
                if (require(exchange, request, "installation")) {
                    xml(exchange, announcements(request.getAttribute("installation")));
                }
                break;
            case "/announcement/settings":
                if (require(exchange, request, "installation")) {
                    StringBuilder xml = new StringBuilder("<categories>");
                    for (String[] c : rows(service, "SELECT id, title FROM categories WHERE installation = ? ORDER BY sort", request.getAttribute("installation"))) {
                        xml.append("<category id=\"").append(escape(c[0])).append("\" title=\"").append(escape(c[1])).append("\"/>");
                    }
                    xml(exchange, xml.append("</categories>").toString());
                }
                break;
            case "/subscription":
                // The token is empty on a first use, before the app has made one; it is stored all the same.
                if (require(exchange, request, "announcementCategory", "action")) {
                    update("INSERT OR REPLACE INTO subscriptions (token, category, action) VALUES (?, ?, ?)",
                            request.getAttribute("token"), request.getAttribute("announcementCategory"), request.getAttribute("action"));
                    System.out.println("stand-in: subscription " + request.getAttribute("announcementCategory") + " " + request.getAttribute("action")
                            + " for token '" + request.getAttribute("token") + "'");
                    xml(exchange, "<ok/>");
                }
                break;
            case "/registration":
                if (require(exchange, request, "installation")) {
                    update("INSERT OR REPLACE INTO registrations (token, installation, device_name, enabled) VALUES (?, ?, ?, ?)",
                            request.getAttribute("token"), request.getAttribute("installation"),
                            request.getAttribute("deviceName"), request.getAttribute("enabled"));
                    System.out.println("stand-in: registration for " + request.getAttribute("installation")
                            + ", device name '" + request.getAttribute("deviceName") + "', enabled " + request.getAttribute("enabled"));
                    xml(exchange, "<ok/>");
                }
                break;
            case "/locations":
                if (require(exchange, request, "latitude", "longitude")) {
                    xml(exchange, locations(Double.parseDouble(request.getAttribute("latitude")), Double.parseDouble(request.getAttribute("longitude"))));
                }
                break;
            case "/contact/":
                String[] fields = { text(request, "name"), text(request, "email"), text(request, "subject"), text(request, "comments") };
                for (String field : fields) {
                    if (field.isEmpty()) {
                        send(exchange, 400, "text/plain", "Bad Request");
                        return;
                    }
                }
                update("INSERT INTO contact_messages (name, email, subject, comments) VALUES (?, ?, ?, ?)", (Object[]) fields);
                System.out.println("stand-in: feedback from " + fields[0] + " <" + fields[1] + ">: " + fields[2]);
                xml(exchange, "<ok/>");
                break;
            default:
                send(exchange, 404, "text/plain", "Not Found");
        }
    }

    private String checkDate(HttpExchange exchange) throws SQLException {
        String base = "https://localhost:" + server.getAddress().getPort() + BASE;
        StringBuilder xml = new StringBuilder("<files date=\"")
                .append(escape(column(service, "SELECT date FROM data_date").get(0))).append("\">");
        xml.append("<item filename=\"").append(DATABASE).append("\" url=\"").append(base).append("/database/").append(DATABASE).append("\"/>");
        for (String image : images) {
            xml.append("<item filename=\"").append(escape(image)).append("\" url=\"").append(base).append("/images/").append(escape(image)).append("\"/>");
        }
        return xml.append("</files>").toString();
    }

    private String announcements(String installation) throws SQLException {
        StringBuilder xml = new StringBuilder("<announcements>");
        for (String[] group : rows(service, "SELECT id, title FROM categories WHERE installation = ? ORDER BY sort", installation)) {
            xml.append("<group id=\"").append(escape(group[0])).append("\" title=\"").append(escape(group[1])).append("\">");
            for (String[] a : rows(service, "SELECT id, title, created_on, link, short_description FROM announcements WHERE category_id = ? ORDER BY created_on DESC", group[0])) {
                xml.append("<announcement id=\"").append(escape(a[0])).append("\" title=\"").append(escape(a[1]))
                        .append("\" createdOn=\"").append(escape(a[2])).append("\"");
                if (a[3] != null) {
                    xml.append(" link=\"").append(escape(a[3])).append("\"");
                }
                xml.append("><shortDescription>").append(escape(a[4])).append("</shortDescription></announcement>");
            }
            xml.append("</group>");
        }
        return xml.append("</announcements>").toString();
    }

    private void announcementDetail(HttpExchange exchange, String id) throws Exception {
        List<String> description = column(service, "SELECT description FROM announcements WHERE id = ?", id);
        if (description.isEmpty() || description.get(0) == null) {
            send(exchange, 404, "text/plain", "Not Found");
        } else {
            xml(exchange, "<announcementDetail><description>" + escape(description.get(0)) + "</description></announcementDetail>");
        }
    }

    /** Every location, nearest to the posted point first. */
    private String locations(double latitude, double longitude) throws SQLException {
        StringBuilder xml = new StringBuilder("<locations>");
        for (String[] l : rows(service, "SELECT id, title, category, latitude, longitude FROM locations "
                + "ORDER BY (latitude - ?) * (latitude - ?) + (longitude - ?) * (longitude - ?)", latitude, latitude, longitude, longitude)) {
            xml.append("<location id=\"").append(escape(l[0])).append("\" title=\"").append(escape(l[1]))
                    .append("\" category=\"").append(escape(l[2])).append("\" latitude=\"").append(l[3])
                    .append("\" longitude=\"").append(l[4]).append("\"/>");
        }
        return xml.append("</locations>").toString();
    }

    /** GET /rss?do=NAME: the entries of that feed. */
    private String feed(String query) throws SQLException {
        String name = query != null && query.startsWith("do=") ? query.substring(3) : "";
        StringBuilder xml = new StringBuilder("<feed>");
        for (String[] e : rows(service, "SELECT title, link, external FROM rss WHERE feed = ?", name)) {
            xml.append("<entry><title>").append(escape(e[0])).append("</title><link>").append(escape(e[1]))
                    .append("</link><external>").append(e[2]).append("</external></entry>");
        }
        return xml.append("</feed>").toString();
    }

    private static boolean require(HttpExchange exchange, Element request, String... attributes) throws IOException {
        for (String attribute : attributes) {
            if (request.getAttribute(attribute).isEmpty()) {
                send(exchange, 400, "text/plain", "Bad Request");
                return false;
            }
        }
        return true;
    }

    private static String text(Element request, String name) {
        return request.getElementsByTagName(name).getLength() == 0 ? "" : request.getElementsByTagName(name).item(0).getTextContent().trim();
    }

    /** The request's XML root, or null when the body is not XML. */
    private static Element body(HttpExchange exchange) {
        try (InputStream in = exchange.getRequestBody()) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setExpandEntityReferences(false);
            Document document = factory.newDocumentBuilder().parse(in);
            return document.getDocumentElement();
        } catch (Exception e) {
            return null;
        }
    }

    private static String escape(String value) {
        if (value == null) {
            return "";
        }
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }

    private static void xml(HttpExchange exchange, String xml) throws IOException {
        send(exchange, 200, "application/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xml);
    }

    private static void file(HttpExchange exchange, File file, String type) throws IOException {
        send(exchange, 200, type, Files.readAllBytes(file.toPath()));
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        send(exchange, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
