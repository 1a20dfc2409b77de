/*
 * Stand-in for the remote platform web service (the *.php endpoints and the images) that the app
 * calls at platform_uriprefix. It runs in-process, on the JDK's HTTP server, and answers from its
 * data file, platform.json, by doing the work: it filters the agencies and announces by the
 * request's criteria, sorts, pages and counts them. Images are placeholders of the asked size, each of one colour.
 */
package com.valrolio.platform;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PlatformServer {
    /** Universe codes of the "univ" parameter: sale, rent, program. */
    private static final String[] COUNT_KEYS = {null, "sales", "rents", "programs"};
    /** Fields of the data file that stay on the server. */
    private static final List<String> PRIVATE_FIELDS = Arrays.asList("univ", "agency", "loc_key", "date", "master");
    /** Sort fields of the "order" parameter ("<sort>_asc" or "<sort>_desc"), with the data field that they sort on. */
    private static final Map<String, String> SORT_FIELDS = new HashMap<String, String>();
    static {
        SORT_FIELDS.put("price", "price");
        SORT_FIELDS.put("area", "area");
        SORT_FIELDS.put("date", "date");
        SORT_FIELDS.put("lots", "nb_lots");
        SORT_FIELDS.put("delivery", "delivery_date");
    }

    private static PlatformServer running;

    private final HttpServer server;
    private final List<JSONObject> agencies = new ArrayList<JSONObject>();
    private final List<JSONObject> localities = new ArrayList<JSONObject>();
    private final List<JSONObject> announces = new ArrayList<JSONObject>();

    /** Starts the stand-in on this machine's port, unless it already runs. */
    public static synchronized void start(int port) throws IOException {
        if (running == null) {
            running = new PlatformServer(port);
        }
    }

    /** Stops the stand-in, if it runs. */
    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running = null;
        }
    }

    private PlatformServer(int port) throws IOException {
        try {
            JSONObject data = new JSONObject(read(PlatformServer.class.getResourceAsStream("/platform.json")));
            addAll(agencies, data.getJSONArray("agencies"));
            addAll(localities, data.getJSONArray("localities"));
            addAll(announces, data.getJSONArray("announces"));
        } catch (JSONException e) {
            throw new IOException("Invalid platform.json", e);
        }
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        server.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
            if (path.equals("/get_image.php")) {
                serveImage(exchange, query);
                return;
            }
            if ("POST".equals(exchange.getRequestMethod())) {
                query = parseForm(read(exchange.getRequestBody()));
            }
            String json = query.get("json");
            Object answer;
            if (path.equals("/get_agencies.php")) {
                answer = getAgencies(new JSONObject(json));
            } else if (path.equals("/get_ads.php")) {
                answer = getAds(new JSONObject(json));
            } else if (path.equals("/get_ad.php")) {
                answer = getAd(new JSONObject(json));
            } else if (path.equals("/search_localities.php")) {
                answer = searchLocalities(new JSONObject(json));
            } else if (path.equals("/get_notifications.php")) {
                answer = getNotifications(new JSONArray(json));
            } else {
                send(exchange, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(exchange, 200, "application/json; charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException | RuntimeException e) {
            send(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    // region Endpoints

    /** get_agencies: the agencies of the master, with their announces counted by universe. */
    private JSONObject getAgencies(JSONObject request) throws JSONException {
        List<String> universes = split(request.optString("ads_univ", "1,2,3"));
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject agency : agencies) {
            if (agency.getString("master").equals(request.optString("master", agency.getString("master")))) {
                JSONObject item = publicFields(agency);
                for (JSONObject announce : announces) {
                    String countKey = COUNT_KEYS[announce.getInt("univ")];
                    if (announce.getString("agency").equals(agency.getString("id")) && universes.contains(announce.getString("univ"))) {
                        item.put(countKey, item.optInt(countKey) + 1);
                    }
                }
                found.add(item);
            }
        }
        return page(found, request);
    }

    /** get_ads: the announces that match the criteria, sorted by "order" and paged. */
    private JSONObject getAds(JSONObject request) throws JSONException {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject announce : announces) {
            if (matches(announce, request)) {
                found.add(announce);
            }
        }
        String order = request.optString("order", "date_desc");
        final String field = SORT_FIELDS.get(order.substring(0, order.lastIndexOf('_')));
        final int direction = order.endsWith("_desc") ? -1 : 1;
        Collections.sort(found, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject left, JSONObject right) {
                Object l = left.opt(field), r = right.opt(field);
                return direction * (l instanceof Number && r instanceof Number
                        ? Double.compare(((Number) l).doubleValue(), ((Number) r).doubleValue())
                        : String.valueOf(l).compareTo(String.valueOf(r)));
            }
        });
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (JSONObject announce : found) {
            items.add(announceItem(announce));
        }
        return page(items, request);
    }

    /** get_ad: the announce with its agency; without "ad" when it is gone. */
    private JSONObject getAd(JSONObject request) throws JSONException {
        JSONObject answer = new JSONObject();
        for (JSONObject announce : announces) {
            if (announce.getString("id").equals(request.optString("id"))
                    && announce.getInt("univ") == request.optInt("univ", announce.getInt("univ"))) {
                answer.put("ad", announceItem(announce));
                answer.put("agency", publicFields(agency(announce.getString("agency"))));
            }
        }
        return answer;
    }

    /** search_localities: the localities whose name or postal code starts with the typed text, with their announces counted. */
    private JSONArray searchLocalities(JSONObject request) throws JSONException {
        String typed = normalize(request.optString("locality"));
        JSONArray found = new JSONArray();
        for (JSONObject locality : localities) {
            if (found.length() < request.optInt("limit", 25)
                    && (normalize(locality.getString("lct_name")).startsWith(typed) || locality.getString("lct_post_code").startsWith(typed))) {
                JSONObject criteria = new JSONObject(request, new String[] {"univ", "master", "presto"});
                criteria.put("loc_keys", new JSONArray().put(locality.getString("lct_key")));
                int count = 0;
                for (JSONObject announce : announces) {
                    count += matches(announce, criteria) ? 1 : 0;
                }
                if (count > 0 || !"with_ads_only".equals(request.optString("mode"))) {
                    found.put(new JSONObject(locality.toString()).put("lct_count", count));
                }
            }
        }
        return found;
    }

    /** get_notifications: for each search, the number of its announces that are newer than its date. */
    private JSONArray getNotifications(JSONArray searches) throws JSONException {
        JSONArray counts = new JSONArray();
        for (int i = 0; i < searches.length(); i++) {
            JSONObject search = searches.getJSONObject(i);
            int count = 0;
            for (JSONObject announce : announces) {
                count += matches(announce, search) && announce.getLong("date") > search.optLong("date") ? 1 : 0;
            }
            counts.put(count);
        }
        return counts;
    }

    /** get_image: an image of the asked size and of one colour, for an agency's logo (key=ag) or an announce's picture. */
    private void serveImage(HttpExchange exchange, Map<String, String> query) throws IOException {
        String parent = query.get("parent");
        String picture = query.get("id");
        boolean known = false;
        // the hue, in turns: golden ratio turns from one agency or announce of the data file to the next keep
        // images side by side apart, and fifths of a turn the pictures of an announce
        float hue = 0F;
        try {
            if ("ag".equals(query.get("key"))) {
                JSONObject agency = agency(parent);
                known = agency != null && picture.equals(agency.optString("picture"));
                hue = agencies.indexOf(agency) * 0.618034F;
            } else {
                for (int i = 0; i < announces.size(); i++) {
                    JSONArray pictures = announces.get(i).getJSONArray("pictures");
                    if (announces.get(i).getString("id").equals(parent) && isAnyOf(picture, pictures)) {
                        known = true;
                        hue = i * 0.618034F;
                        for (int j = 0; j < pictures.length(); j++) {
                            hue += picture.equals(pictures.getString(j)) ? j / 5F : 0F;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            known = false;
        }
        String[] size = query.containsKey("size") ? query.get("size").split("x") : new String[] {"1", "1"};
        if (!known) {
            send(exchange, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        BufferedImage image = new BufferedImage(Integer.parseInt(size[0]), Integer.parseInt(size[1]), BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.getHSBColor(hue, 0.5F, 0.8F));
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
    }

    // endregion

    // region Criteria

    /** Whether the announce matches the criteria of the request: universe, agencies, localities, property types and ranges. */
    private boolean matches(JSONObject announce, JSONObject request) throws JSONException {
        JSONObject agency = agency(announce.getString("agency"));
        return announce.getInt("univ") == request.optInt("univ", announce.getInt("univ"))
                && (!request.has("master") || split(request.getString("master")).contains(agency.getString("master")))
                && (!request.has("presto") || split(request.getString("presto")).contains(agency.getString("account")))
                && isAnyOf(announce.getString("loc_key"), request.optJSONArray("loc_keys"))
                && isAnyOf(announce.getString("property_type"), request.optJSONArray("property_type"))
                && isInRange(announce.optInt("price"), request.optJSONArray("price"))
                && isInRange(announce.optInt("area"), request.optJSONArray("area"))
                && isInRange(announce.optInt("nb_rooms"), request.optJSONArray("nb_rooms"));
    }

    /** An empty or missing list accepts any value. */
    private static boolean isAnyOf(String value, JSONArray accepted) throws JSONException {
        if (accepted == null || accepted.length() == 0) {
            return true;
        }
        for (int i = 0; i < accepted.length(); i++) {
            if (value.equals(accepted.getString(i))) {
                return true;
            }
        }
        return false;
    }

    /** A range is [min, max], where 0 is no bound. */
    private static boolean isInRange(int value, JSONArray range) {
        if (range == null) {
            return true;
        }
        int min = range.optInt(0), max = range.optInt(1);
        return (min == 0 || value >= min) && (max == 0 || value <= max);
    }

    // endregion

    // region Records

    private JSONObject agency(String identifier) throws JSONException {
        for (JSONObject agency : agencies) {
            if (agency.getString("id").equals(identifier)) {
                return agency;
            }
        }
        return null;
    }

    /** An announce as the app reads it: its locality and agency identifiers joined in. */
    private JSONObject announceItem(JSONObject announce) throws JSONException {
        JSONObject item = publicFields(announce);
        for (JSONObject locality : localities) {
            if (locality.getString("lct_key").equals(announce.getString("loc_key"))) {
                item.put("locality", locality.getString("lct_name"));
                item.put("post_code", locality.getString("lct_post_code"));
            }
        }
        JSONObject agency = agency(announce.getString("agency"));
        item.put("agency_presto", agency.getString("account"));
        item.put("agency_id", agency.getString("id"));
        return item;
    }

    private static JSONObject publicFields(JSONObject record) throws JSONException {
        JSONObject copy = new JSONObject(record.toString());
        for (String field : PRIVATE_FIELDS) {
            copy.remove(field);
        }
        return copy;
    }

    /** The "start" and "limit" page of the items, with their total count. */
    private static JSONObject page(List<JSONObject> items, JSONObject request) throws JSONException {
        int start = Math.min(request.optInt("start"), items.size());
        int end = Math.min(start + request.optInt("limit", items.size()), items.size());
        return new JSONObject()
                .put("search", new JSONObject().put("start", start).put("count", items.size()))
                .put("items", new JSONArray(items.subList(start, end)));
    }

    // endregion

    // region Helpers

    private static void addAll(List<JSONObject> list, JSONArray array) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
    }

    private static List<String> split(String commaList) {
        List<String> values = new ArrayList<String>();
        for (String value : commaList.split(",")) {
            values.add(value.trim());
        }
        return values;
    }

    private static String normalize(String text) {
        return java.text.Normalizer.normalize(text.trim().toLowerCase(), java.text.Normalizer.Form.NFD).replaceAll("\\p{M}", "");
    }

    private static Map<String, String> parseForm(String form) throws IOException {
        Map<String, String> values = new HashMap<String, String>();
        if (form != null) {
            for (String pair : form.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    values.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                }
            }
        }
        return values;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    // endregion
}
