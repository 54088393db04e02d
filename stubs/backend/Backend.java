// Stand-in for the app's PHP backend, which is not part of this project: an HTTP server on the
// JDK's com.sun.net.httpserver that answers each *.php request the app makes (a form-encoded POST)
// with JSON computed from data held in memory, seeded at start from seed.json beside this file.
// It also serves the drivers' placeholder photos. Routes' running state and positions are seed data.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Backend implements HttpHandler {
    private static final Path DIR = Paths.get("stubs", "backend");
    private final JSONObject data;

    private Backend(JSONObject data) {
        this.data = data;
    }

    /** Starts a server with fresh seed data on 127.0.0.1 at the given port. */
    public static HttpServer start(int port) throws IOException, JSONException {
        String seed = new String(Files.readAllBytes(DIR.resolve("seed.json")), StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new Backend(new JSONObject(seed)));
        server.start();
        return server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        byte[] body;
        int code = 200;
        try {
            if (name.endsWith(".png")) {
                body = Files.readAllBytes(DIR.resolve(name));
                exchange.getResponseHeaders().set("Content-Type", "image/png");
            } else {
                Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                JSONObject reply;
                synchronized (this) {
                    reply = reply(name, form, "http://" + exchange.getRequestHeaders().getFirst("Host") + "/");
                }
                if (reply == null) throw new IOException("No such page: " + name);
                body = reply.toString().getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
            }
        } catch (IOException | JSONException e) {
            code = 404;
            body = String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(code, body.length);
        OutputStream os = exchange.getResponseBody();
        os.write(body);
        os.close();
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> values = new HashMap<>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            String value = pair.substring(eq + 1);
            try {
                value = URLDecoder.decode(value, "UTF-8");
            } catch (Exception e) {
                // A malformed escape is kept as it is.
            }
            values.put(pair.substring(0, eq), value);
        }
        return values;
    }

    /** The reply to one page, or null for a page this backend doesn't have. */
    private JSONObject reply(String page, Map<String, String> p, String base) throws JSONException {
        switch (page) {
            case "states.php":
                return list("state_list", data.getJSONArray("states"), "No state found");
            case "educational_level.php":
                return list("edu_list", data.getJSONArray("edu_levels"), "No education level found");
            case "sessions.php":
                return list("session_list", data.getJSONArray("sessions"), "No session found");
            case "trips.php": {
                JSONArray trips = new JSONArray();
                for (JSONObject trip : rows("trips")) {
                    trips.put(new JSONObject().put("id", trip.get("id")).put("name", tripName(trip, p.get("Language"))));
                }
                return list("trip_list", trips, "No trip found");
            }
            case "schools_filter.php": {
                JSONArray schools = new JSONArray();
                for (JSONObject school : rows("schools")) {
                    if (matches(p.get("edu_id"), school.get("edu_id")) && matches(p.get("state_id"), school.get("state_id"))) {
                        schools.put(idName(school));
                    }
                }
                return list("school_list", schools, "No school found");
            }
            case "search_company_bus_list.php": {
                JSONArray buses = new JSONArray();
                String plate = p.get("bus_plate");
                for (JSONObject bus : rows("buses")) {
                    List<JSONObject> served = schoolsOf(bus);
                    if (matches(p.get("postal_code"), bus.get("postal_code"))
                            && (blank(plate) || bus.getString("plate").toLowerCase().contains(plate.toLowerCase()))
                            && serves(served, "id", p.get("school_id"))
                            && serves(served, "state_id", p.get("state_id"))
                            && serves(served, "edu_id", p.get("edu_id"))) {
                        buses.put(new JSONObject().put("bus_id", bus.get("id")).put("bus_plate_no", bus.get("plate"))
                                .put("drive_experience", bus.get("experience")).put("gender", bus.get("gender"))
                                .put("driver_image", base + bus.getString("image")));
                    }
                }
                return list("school_list", buses, "No bus found");
            }
            case "bus_detail.php": {
                JSONObject bus = find("buses", p.get("bus_id"));
                if (bus == null) return fail("Unknown bus");
                return ok().put("bus_plate_no", bus.get("plate")).put("driver_name", bus.get("driver_name"))
                        .put("gender", bus.get("gender")).put("drive_experience", bus.get("experience"));
            }
            case "booking_school_list.php": {
                JSONObject bus = find("buses", p.get("bus_id"));
                if (bus == null) return fail("Unknown bus");
                JSONArray schools = new JSONArray();
                for (JSONObject school : schoolsOf(bus)) schools.put(idName(school));
                return list("school_list", schools, "No school found");
            }
            case "add_booking.php": {
                String parent_id = p.get("parent_id");
                JSONObject route = null;
                for (JSONObject r : rows("routes")) {
                    if (same(r.get("bus_id"), p.get("bus_id")) && same(r.get("trip"), p.get("trip"))) route = r;
                }
                if (blank(p.get("student_name")) || blank(p.get("contact_no"))) {
                    return fail("Enter the student's name and a contact number");
                }
                if (route == null || find("sessions", p.get("session")) == null || find("schools", p.get("school_id")) == null
                        || (!blank(parent_id) && find("parents", parent_id) == null)) {
                    return fail("Unknown bus, trip, session, school or parent");
                }
                JSONArray bookings = data.getJSONArray("bookings");
                bookings.put(new JSONObject().put("id", bookings.length() + 1).put("parent_id", blank(parent_id) ? "" : parent_id)
                        .put("bus_id", route.get("bus_id")).put("route_id", route.get("id")).put("trip", route.get("trip"))
                        .put("session", p.get("session")).put("school_id", p.get("school_id"))
                        .put("student_name", p.get("student_name")).put("contact_no", p.get("contact_no"))
                        .put("address", String.valueOf(p.get("address"))).put("device_id", String.valueOf(p.get("device_id"))));
                return ok().put("status_alert", "Booking confirmed");
            }
            case "login.php":
                for (JSONObject parent : rows("parents")) {
                    if (parent.getString("contact").equals(p.get("contact")) && parent.getString("password").equals(p.get("password"))) {
                        return ok().put("status_alert", "Login successful").put("parent_id", String.valueOf(parent.get("id")));
                    }
                }
                return fail("Wrong contact or password");
            case "bookings.php": {
                JSONArray students = new JSONArray();
                for (JSONObject booking : rows("bookings")) {
                    if (!blank(p.get("parent_id")) && same(booking.get("parent_id"), p.get("parent_id"))) {
                        JSONObject bus = find("buses", booking.get("bus_id"));
                        students.put(new JSONObject().put("booking_id", booking.get("id")).put("routeid", booking.get("route_id"))
                                .put("bus_id", bus.get("id")).put("bus_plate_no", bus.get("plate")).put("driver_name", bus.get("driver_name"))
                                .put("session", find("sessions", booking.get("session")).get("name"))
                                .put("trip", tripName(find("trips", booking.get("trip")), "en")));
                    }
                }
                return list("student_list", students, "No booking found");
            }
            case "set_route_bus.php": {
                int linked = 0;
                if (find("parents", p.get("parent_id")) != null) {
                    for (JSONObject booking : rows("bookings")) {
                        if (!blank(p.get("contact")) && booking.getString("contact_no").equals(p.get("contact"))) {
                            booking.put("parent_id", p.get("parent_id"));
                            linked++;
                        }
                    }
                }
                if (linked == 0) return fail("No booking found for this contact");
                return ok().put("status_alert", linked + " booking(s) added to your buses");
            }
            case "get_active_route.php": {
                JSONObject booking = find("bookings", p.get("booking_id"));
                if (booking == null || !same(booking.get("bus_id"), p.get("bus_id"))) return fail("Unknown booking");
                if (!find("routes", booking.get("route_id")).getBoolean("running")) return fail("This bus is not on its route now");
                return ok().put("bus_id", String.valueOf(booking.get("bus_id")));
            }
            case "bus_location.php": {
                JSONObject route = find("routes", p.get("route_id"));
                if (route == null || !same(route.get("bus_id"), p.get("bus_id"))) return fail("Unknown route");
                return ok().put("latitude", route.get("latitude")).put("longitude", route.get("longitude"));
            }
            default:
                return null;
        }
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("status", "200");
    }

    private static JSONObject fail(String alert) throws JSONException {
        return new JSONObject().put("status", "300").put("status_alert", alert);
    }

    private static JSONObject list(String key, JSONArray items, String alertWhenEmpty) throws JSONException {
        return items.length() == 0 ? fail(alertWhenEmpty) : ok().put(key, items);
    }

    private static JSONObject idName(JSONObject row) throws JSONException {
        return new JSONObject().put("id", row.get("id")).put("name", row.get("name"));
    }

    /** The trip's name in that language where the data has it, else in English. */
    private static String tripName(JSONObject trip, String language) throws JSONException {
        JSONObject names = trip.getJSONObject("name");
        return names.optString(String.valueOf(language), names.getString("en"));
    }

    private List<JSONObject> rows(String table) throws JSONException {
        JSONArray array = data.getJSONArray(table);
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) rows.add(array.getJSONObject(i));
        return rows;
    }

    private JSONObject find(String table, Object id) throws JSONException {
        for (JSONObject row : rows(table)) {
            if (same(row.get("id"), id)) return row;
        }
        return null;
    }

    private List<JSONObject> schoolsOf(JSONObject bus) throws JSONException {
        List<JSONObject> schools = new ArrayList<>();
        JSONArray ids = bus.getJSONArray("schools");
        for (int i = 0; i < ids.length(); i++) schools.add(find("schools", ids.get(i)));
        return schools;
    }

    /** Whether one of the schools has that value, or no value was given. */
    private static boolean serves(List<JSONObject> schools, String key, String given) throws JSONException {
        for (JSONObject school : schools) {
            if (matches(given, school.get(key))) return true;
        }
        return blank(given);
    }

    /** An empty or "null" value (a list the app never loaded) doesn't filter. */
    private static boolean matches(String given, Object value) {
        return blank(given) || same(value, given);
    }

    private static boolean blank(String value) {
        return value == null || value.isEmpty() || value.equals("null");
    }

    private static boolean same(Object a, Object b) {
        return String.valueOf(a).equals(String.valueOf(b));
    }
}
