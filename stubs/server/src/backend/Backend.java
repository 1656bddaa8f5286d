// Stand-in for the app's backend and the payment providers' endpoints (see the class comment below).
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the app's backend (api/v11/*.json), the card payment page (aba/) and the mobile-money API (wing/).
 * State lives in memory; the catalogue comes from stubs/server/catalogue.json (or system property backend.catalogue).
 */
public class Backend {
    /** Test-only switch: while false, the card page and the mobile-money API decline every payment. */
    public static volatile boolean paid;

    static final String[] ADDRESS = {"address_name", "address_no", "street_number", "village_name", "room_number", "floor_number",
            "landmark", "address_area_name", "address_area_id", "address_type_id", "province_name"};
    static final String[][] STATUS = {{"Pending", "Cooking", "On the way", "Delivered"}, {"Pending", "Cooking", "Ready for pickup", "Picked up"}};
    static final String[][] NEWS = {{"has been received", "is being cooked", "is on the way", "has been delivered"},
            {"has been received", "is being cooked", "is ready for pickup", "has been picked up"}};

    /** Base URL, ending in "/" as the app's root URL does. */
    public final String url;
    final HttpServer http;
    final JsonObject cat;
    final Gson gson = new Gson();
    final Random rnd = new Random();
    long offset, seq = 1000;
    final Map<String, User> users = new HashMap<>(), tokens = new HashMap<>(), resets = new HashMap<>();
    final Map<String, String> sms = new HashMap<>(), devices = new HashMap<>();
    final Map<Long, Order> orders = new LinkedHashMap<>();
    final Map<String, Order> sessions = new HashMap<>();
    final Set<String> wingTokens = new HashSet<>();
    final Map<String, byte[]> images = new HashMap<>();

    static class User {
        long id;
        String phone, password, name, gender, birthday, position = "", workplace = "", nationality = "", image, facebook, code;
        boolean verified;
        final Map<Long, JsonObject> addresses = new TreeMap<>();
        final Set<String> loves = new TreeSet<>();
    }

    static class Order {
        long id, cartId, placed, start;
        User user;
        int type;
        String payment, remark, phone, info, receipt, scheduled;
        double total;
        JsonArray items;
    }

    /** Starts a backend on 127.0.0.1 and a free port; its url also goes to system property server.url. */
    public static Backend start() throws IOException {
        return new Backend();
    }

    public static void main(String[] a) throws Exception {
        System.out.println(start().url);
        Thread.currentThread().join();
    }

    Backend() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        url = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        String file = System.getProperty("backend.catalogue", "stubs/server/catalogue.json");
        cat = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)), UTF_8).replace("${url}", url)).getAsJsonObject();
        // "defaults" fill the columns a row leaves out; {Column} in a default is that row's value
        for (Map.Entry<String, JsonElement> d : cat.getAsJsonObject("defaults").entrySet())
            for (JsonElement e : cat.getAsJsonArray(d.getKey()))
                for (Map.Entry<String, JsonElement> v : d.getValue().getAsJsonObject().entrySet()) {
                    Matcher m = Pattern.compile("\\{(\\w+)}").matcher(v.getValue().getAsString());
                    StringBuffer sb = new StringBuffer();
                    while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(text(e.getAsJsonObject().get(m.group(1)))));
                    if (!e.getAsJsonObject().has(v.getKey())) e.getAsJsonObject().add(v.getKey(),
                            v.getValue().getAsJsonPrimitive().isString() ? new JsonPrimitive(m.appendTail(sb).toString()) : v.getValue());
                }
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        System.setProperty("server.url", url);
        System.setProperty("wing.url", url + "wing/");
    }

    public void stop() {
        http.stop(0);
    }

    /** The last code this backend sent by SMS to the phone (verification or password reset). */
    public synchronized String lastSmsCode(String phone) {
        return sms.get(phone);
    }

    /** The push token registered for the device, if any. */
    public synchronized String pushToken(String deviceId) {
        return devices.get(deviceId);
    }

    /** Ends every signed-in session, as when they expire. */
    public synchronized void expireSessions() {
        tokens.clear();
    }

    /** Moves the backend's clock on; orders change status with it. */
    public synchronized void advanceMinutes(long minutes) {
        offset += minutes * 60000;
    }

    long now() {
        return System.currentTimeMillis() + offset;
    }

    void serve(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath();
        int st = 200;
        Object r;
        try {
            Map<String, String> p = params(x);
            synchronized (this) {
                r = path.startsWith("/api/v11/") ? api(path.substring(9).replace(".json", ""), p)
                        : path.startsWith("/aba/") ? aba(path, p, x.getRequestMethod().equals("POST"))
                        : path.startsWith("/wing/") ? wing(path, p) : path.startsWith("/images/") ? image(path) : null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            st = 500;
            r = e.toString();
        }
        if (r == null) {
            st = 404;
            r = "Not found";
        }
        x.getResponseHeaders().add("Content-Type", r instanceof JsonElement ? "application/json; charset=utf-8"
                : r instanceof byte[] ? URLConnection.guessContentTypeFromName(path) : "text/html; charset=utf-8");
        if (r instanceof URI) {
            x.getResponseHeaders().add("Location", r.toString());
            st = 302;
            r = "";
        }
        byte[] b = r instanceof byte[] ? (byte[]) r : r.toString().getBytes(UTF_8);
        System.out.println("[backend] " + x.getRequestMethod() + " " + path + " -> " + st);
        x.sendResponseHeaders(st, b.length == 0 ? -1 : b.length);
        try (OutputStream o = x.getResponseBody()) {
            o.write(b);
        }
    }

    /** Query string plus body (JSON object, multipart or url-encoded form); a file part's bytes stay as ISO-8859-1 text. */
    Map<String, String> params(HttpExchange x) throws IOException {
        Map<String, String> p = new HashMap<>();
        form(x.getRequestURI().getRawQuery(), p);
        String body = new String(x.getRequestBody().readAllBytes(), ISO_8859_1), t = body.trim();
        if (t.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(new String(body.getBytes(ISO_8859_1), UTF_8)).getAsJsonObject().entrySet())
                p.put(e.getKey(), text(e.getValue()));
        } else if (t.startsWith("--")) {
            for (String part : body.split(Pattern.quote(body.substring(0, body.indexOf("\r\n"))))) {
                int h = part.indexOf("\r\n\r\n");
                Matcher m = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
                if (!m.find()) continue;
                String v = part.substring(h + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
                boolean file = part.substring(0, h).contains("filename=");
                p.put(m.group(1), file ? v : new String(v.getBytes(ISO_8859_1), UTF_8));
                if (file) p.put("#file", m.group(1));
            }
        } else form(body, p);
        String auth = x.getRequestHeaders().getFirst("Authorization");
        if (auth != null) p.put("#auth", auth.replaceFirst("(?i)^bearer ", ""));
        return p;
    }

    static void form(String s, Map<String, String> p) {
        if (s != null && !s.isEmpty()) for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
    }

    JsonObject api(String n, Map<String, String> p) {
        String tok = p.get("access_token");
        User u = tokens.get(tok);
        switch (n) {
            case "getUpdate": {
                String since = Objects.toString(p.get("last_updated_date"), ""), max = "", def = cat.get("updated").getAsString();
                List<String> q = new ArrayList<>();
                for (Map.Entry<String, JsonElement> t : cat.entrySet()) {
                    JsonElement key = cat.getAsJsonObject("keys").get(t.getKey());
                    if (t.getValue().isJsonArray()) for (JsonElement e : t.getValue().getAsJsonArray()) {
                        String up = e.getAsJsonObject().has("_updated") ? e.getAsJsonObject().get("_updated").getAsString() : def;
                        if (up.compareTo(max) > 0) max = up;
                        if (since.matches("\\d{4}-.*") && up.compareTo(since) <= 0) continue;
                        StringJoiner w = new StringJoiner(" AND ");
                        for (String c : key == null ? new String[0] : key.getAsString().split(",")) w.add(c + " = " + sql(text(e.getAsJsonObject().get(c))));
                        if (key != null) q.add("DELETE FROM " + t.getKey() + " WHERE " + w);
                        q.add(insert(t.getKey(), e.getAsJsonObject()));
                    }
                }
                q.add("INSERT OR REPLACE INTO option (id, name, value) VALUES (1, 'last_updated_date', " + sql(max) + ")");
                if (!empty(tok) && !tok.equals("null") && u == null) return res(401, "Your session has expired, please sign in again", "queries", q);
                if (u != null && u.verified) q.addAll(userRows(u));
                return ok("queries", q);
            }
            case "register": {
                String phone = p.get("phone"), pw = p.get("password");
                if (empty(phone) || empty(pw) || empty(p.get("name"))) return res(400, "Name, phone number and password are required");
                if (!pw.equals(p.get("confirm_password"))) return res(400, "The passwords do not match");
                if (users.containsKey(phone) && users.get(phone).verified) return res(400, "This phone number is already registered");
                User v = new User();
                v.id = ++seq;
                v.phone = phone;
                v.password = pw;
                v.name = p.get("name");
                v.gender = Objects.toString(p.get("gender"), "");
                v.birthday = Objects.toString(p.get("birthday"), "");
                v.facebook = p.get("facebook_token");
                v.image = url + "images/profile" + v.id + ".png";
                v.code = code(phone, "Your verification code is ");
                users.put(phone, v);
                return ok("access_token", token(v, tokens));
            }
            case "verifyPhoneNumber":
            case "resendVerificationCode": {
                if (u == null) return res(401, "Please sign up again");
                if (u.verified) return res(400, "This phone number is already verified");
                if (n.startsWith("resend")) {
                    u.code = code(u.phone, "Your verification code is ");
                    return ok();
                }
                if (!Objects.equals(u.code, p.get("verification_code"))) return res(400, "The verification code is not correct");
                u.verified = true;
                u.code = null;
                return ok("access_token", tok, "queries", userRows(u));
            }
            case "loginPhone":
            case "forgotPassword": {
                User v = users.get(p.get("phone"));
                if (v == null || !v.verified) return res(404, "This phone number is not registered");
                if (n.equals("forgotPassword")) {
                    v.code = code(v.phone, "Your password reset code is ");
                    return ok("access_token", token(v, resets));
                }
                if (!v.password.equals(p.get("password"))) return res(400, "The password is not correct");
                return ok("access_token", token(v, tokens), "queries", userRows(v));
            }
            case "loginFacebook": {
                for (User v : users.values())
                    if (v.verified && tok != null && tok.equals(v.facebook)) return ok("access_token", token(v, tokens), "queries", userRows(v));
                return res(404, "No account is linked to this Facebook account");
            }
            case "resetPassword": {
                User v = resets.get(tok);
                if (v == null) return res(401, "The reset request has expired, please try again");
                if (!Objects.equals(v.code, p.get("verification_code"))) return res(400, "The verification code is not correct");
                if (empty(p.get("new_password"))) return res(400, "A new password is required");
                v.password = p.get("new_password");
                v.code = null;
                resets.values().removeIf(w -> w == v);
                return ok();
            }
            case "registerTokenAndroid": {
                if (empty(p.get("device_id")) || empty(p.get("token"))) return res(400, "Device id and push token are required");
                devices.put(p.get("device_id"), p.get("token"));
                return ok();
            }
            case "unregisterTokenAndroid":
                return devices.remove(Objects.toString(p.get("device_id"))) == null ? res(404, "This device is not registered") : ok();
        }
        if (u == null || !u.verified) return res(401, "Please sign in");
        switch (n) {
            case "changeProfile": {
                if (!empty(p.get("name"))) u.name = p.get("name");
                if (!empty(p.get("gender"))) u.gender = p.get("gender");
                if (!empty(p.get("password"))) u.password = p.get("password");
                if (!empty(p.get("birthday"))) u.birthday = p.get("birthday");
                u.position = p.getOrDefault("position", u.position);
                u.workplace = p.getOrDefault("workplace", u.workplace);
                u.nationality = p.getOrDefault("nationality", u.nationality);
                if (p.containsKey("#file")) {
                    String path = "images/user" + u.id + "-" + (++seq) + ".jpg";
                    images.put("/" + path, p.get(p.get("#file")).getBytes(ISO_8859_1));
                    u.image = url + path;
                }
                return ok("access_token", tok, "queries", userRows(u));
            }
            case "addAddress":
            case "editAddress": {
                JsonObject a = new JsonObject();
                if (n.equals("editAddress")) {
                    if ((a = u.addresses.get(lng(p.get("address_id")))) == null) return res(404, "Address not found");
                } else if (find("address_type", "id", p.get("address_type_id")) == null) return res(400, "Unknown address type");
                else {
                    a.addProperty("id", ++seq);
                    a.addProperty("user_id", u.id);
                }
                for (String k : ADDRESS) if (p.get(k) != null || !a.has(k)) a.addProperty(k, Objects.toString(p.get(k), ""));
                u.addresses.put(a.get("id").getAsLong(), a);
                return ok("queries", Collections.singletonList(insert("address", a)));
            }
            case "deleteAddresses": {
                List<String> ids = new ArrayList<>();
                for (String id : Objects.toString(p.get("address_ids"), "").split(","))
                    if (!id.trim().isEmpty()) ids.add(String.valueOf(lng(id)));
                if (ids.isEmpty()) return res(400, "No address selected");
                for (String id : ids) if (!u.addresses.containsKey(Long.valueOf(id))) return res(404, "Address not found");
                for (String id : ids) u.addresses.remove(Long.valueOf(id));
                return ok("queries", Collections.singletonList("DELETE FROM address WHERE id IN (" + String.join(", ", ids) + ")"));
            }
            case "addMyLoveProduct":
            case "deleteMyLoveProduct": {
                String c = p.get("product_code");
                if (find("product", "Code", c) == null) return res(404, "Product not found");
                boolean add = n.startsWith("add");
                if (add) u.loves.add(c);
                else u.loves.remove(c);
                return ok("access_token", tok, "queries", Collections.singletonList("UPDATE product SET isMyLove = " + (add ? 1 : 0) + " WHERE Code = " + sql(c)));
            }
            case "checkoutOrder":
                return checkout(p, u);
            case "getOrderById": {
                Order o = orders.get(lng(p.get("order_id")));
                if (o == null || o.user != u) return res(404, "Order not found");
                if (o.receipt == null) return res(402, "The payment for order #" + o.id + " has not been received");
                return ok("order_id", o.id, "total_amount", o.total, "receipt_html", o.receipt, "queries", orderRows(o));
            }
            case "getOrderHistory": {
                List<String> q = new ArrayList<>();
                for (Order o : orders.values()) if (o.user == u && o.receipt != null) q.addAll(orderRows(o));
                return ok("queries", q);
            }
            case "getNotifications": {
                List<JsonObject> list = new ArrayList<>();
                for (Order o : orders.values()) {
                    long[] t = times(o);
                    for (int i = 0; o.user == u && o.receipt != null && i < 4; i++)
                        if (t[i] <= now()) list.add(obj("id", o.id * 10 + i, "type", 10, "date", fmt(t[i]),
                                "title", "Order #" + o.id + ": " + STATUS[o.type == 1 ? 0 : 1][i], "message", "Your order " + NEWS[o.type == 1 ? 0 : 1][i] + "."));
                }
                list.sort((a, b) -> b.get("date").getAsString().compareTo(a.get("date").getAsString()));
                return ok("notifications", list);
            }
        }
        return null;
    }

    JsonObject checkout(Map<String, String> p, User u) {
        JsonObject d = JsonParser.parseString(Objects.toString(p.get("data_json"), "{}")).getAsJsonObject(), set = settings();
        JsonElement list = d.get("listItem");
        String pay = Objects.toString(p.get("payment_type"), "");
        if (list == null || !list.isJsonArray() || list.getAsJsonArray().size() == 0) return res(400, "Your cart is empty");
        if (!Arrays.asList("CASH", "ABA", "WING").contains(pay)) return res(400, "Please select a payment method");
        if (set.getAsJsonObject("OptionOrderStatus").get("active").getAsInt() == 0) return res(400, "We are very busy now, please order again later");
        Order o = new Order();
        for (JsonElement e : list.getAsJsonArray()) {
            if (find("product", "Code", str(e, "itemId")) == null && find("pizza_ingredient", "Code", str(e, "itemId")) == null)
                return res(400, "Unknown item " + str(e, "itemId"));
            o.total += cents(str(e, "amount")) / 100.0;
        }
        o.total = Math.round(o.total * 100) / 100.0;
        o.type = (int) lng(p.get("type"));
        if (o.type == 1) {
            JsonObject a = u.addresses.get(lng(str(d.get("address"), "id")));
            if (a == null) return res(404, "Please select a delivery address");
            double min = set.getAsJsonObject("OptionMinimumAmount").get("minimum_amount").getAsDouble();
            if (o.total < min) return res(400, String.format(Locale.US, "Your total amount must be at least $%.2f", min));
            StringJoiner j = new StringJoiner(", ");
            for (String k : new String[]{"address_name", "address_no", "street_number", "address_area_name", "province_name"})
                if (!a.get(k).getAsString().isEmpty()) j.add((k.equals("street_number") ? "St. " : "") + a.get(k).getAsString());
            o.info = j.toString();
        } else {
            JsonObject out = find("outlet", "id", str(d.get("outlet"), "id"));
            if (out == null) return res(404, "Please select an outlet");
            o.info = out.get("name").getAsString() + ", " + out.get("address").getAsString();
        }
        o.id = ++seq;
        o.user = u;
        o.payment = pay;
        o.remark = p.get("remark");
        o.phone = Objects.toString(p.get("contact_phone_number"), "").trim();
        o.items = list.getAsJsonArray();
        o.placed = now();
        o.scheduled = str(d, "dateTime");
        o.cartId = lng(str(o.items.get(0), "cardId"));
        if (o.cartId == 0) o.cartId = o.id;
        orders.put(o.id, o);
        if (pay.equals("CASH")) pay(o);
        return ok("order_id", o.id, "total_amount", o.total, "payment_url", pay.equals("ABA") ? url + "aba/pay?order_id=" + o.id : null,
                "receipt_html", o.receipt, "queries", o.receipt == null ? new ArrayList<>() : orderRows(o));
    }

    /** Takes the order on (cash at once, card and mobile money once paid): its clock starts and it gets its receipt. */
    void pay(Order o) {
        o.start = now();
        StringBuilder b = new StringBuilder("<html><body><h3>Receipt: order #" + o.id + "</h3><p>" + fmt(o.start) + "<br>"
                + (o.type == 1 ? "Delivery to " : "Takeaway at ") + esc(o.info) + "<br>Contact: " + esc(o.phone) + "</p><table>");
        for (JsonElement e : o.items) {
            String size = str(e, "size");
            JsonObject pr = find("product", "Code", str(e, "itemId"));
            if (pr == null) pr = find("pizza_ingredient", "Code", str(e, "itemId"));
            String name = pr.get("Name1").getAsString().replace("Add_", "+ ").replace("Del_", "- ");
            if (size != null && pr.has(size) && !pr.get(size).getAsString().isEmpty()) name += " (" + pr.get(size).getAsString() + ")";
            b.append("<tr><td>").append(lng(str(e, "cart_detail_id")) != 0 ? "&nbsp;&nbsp;" : "").append(esc(name)).append("</td><td>")
                    .append(lng(str(e, "qty"))).append("</td><td>$").append(money(cents(str(e, "amount")) / 100.0)).append("</td></tr>");
        }
        b.append("</table><p><b>Total: $").append(money(o.total)).append("</b><br>Payment: ").append(o.payment);
        if (o.payment.equals("CASH") && cents(o.remark) > 0) b.append("<br>Cash: $").append(money(cents(o.remark) / 100.0));
        o.receipt = b.append("</p></body></html>").toString();
    }

    /** When the order is received, cooking, on the way (or ready), delivered (or picked up); then its due time. */
    long[] times(Order o) {
        long g = settings().getAsJsonObject("OptionGuaranteeTime").get(o.type == 1 ? "guarantee" : "guarantee_takeaway").getAsLong() * 60000;
        long due = o.start + g;
        try {
            due = Math.max(due, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(o.scheduled).getTime());
        } catch (Exception ignored) {
        }
        return new long[]{o.start, due - g * 5 / 6, due - g / 3, due + (o.type == 1 ? 0 : g), due};
    }

    /** The order as the app keeps it: its cart row (status by the clock) and its cart_detail rows. */
    List<String> orderRows(Order o) {
        long[] t = times(o);
        int s = 1;
        for (int i = 1; i < 4; i++) if (now() >= t[i]) s = i + 1;
        long mins = (t[4] - now() + 59999) / 60000;
        List<String> q = new ArrayList<>();
        q.add(insert("cart", obj("id", o.cartId, "time", fmt(o.placed), "status", s, "status_name", STATUS[o.type == 1 ? 0 : 1][s - 1],
                "order_type", o.type, "receipt", o.receipt, "remaining", s < 4 && mins > 0 ? mins + " mins" : "", "address_info", o.info, "total_amount", money(o.total))));
        for (JsonElement e : o.items) {
            JsonObject r = obj("cart_id", o.cartId, "item_id", str(e, "itemId"), "item_type", str(e, "item_type"), "size", str(e, "size"),
                    "price", num(e, "price"), "qty", num(e, "qty"), "amount", num(e, "amount"), "cart_detail_id", num(e, "cart_detail_id"), "id_tmp", num(e, "id_tmp"));
            if (lng(str(e, "id")) > 0) r.addProperty("id", lng(str(e, "id")));
            q.add(insert("cart_detail", r).replace("INSERT OR REPLACE", "INSERT OR IGNORE"));
        }
        return q;
    }

    /** The card page: declines unless {@link #paid}; then takes the payment and redirects to a URL with status=success. */
    Object aba(String path, Map<String, String> p, boolean post) {
        Order o = orders.get(lng(p.get("order_id")));
        if (o == null || !o.payment.equals("ABA")) return null;
        if (path.endsWith("/status"))
            return "<html><body><h3>Payment " + (o.receipt != null ? "successful" : "not completed") + "</h3><p>Order #" + o.id + "</p></body></html>";
        if (paid || o.receipt != null) {
            if (o.receipt == null) pay(o);
            return URI.create(url + "aba/status?order_id=" + o.id + "&status=success");
        }
        return "<html><body><h3>Card payment</h3>" + (post ? "<p>Your card was declined.</p>" : "") + "<p>Order #" + o.id + ", amount $" + money(o.total)
                + "</p><form method=post action='pay?order_id=" + o.id + "'>Card number <input name=card><br>Expiry <input name=expiry><br>"
                + "CVV <input name=cvv><br><button>Pay</button></form></body></html>";
    }

    /** The mobile-money API: oauth/token, api/v1/account/{account}/payment/validate (remark = order id), .../payment/commit; commit declines unless {@link #paid}. */
    JsonObject wing(String path, Map<String, String> p) throws Exception {
        JsonObject r = new JsonObject();
        if (path.equals("/wing/oauth/token")) {
            if (empty(p.get("username")) || empty(p.get("password")) || !"password".equals(p.get("grant_type"))) return fail(r, "401", "Invalid credentials");
            String t = UUID.randomUUID().toString(), s = b64(obj("alg", "HS256", "typ", "JWT").toString().getBytes(UTF_8)) + "."
                    + b64(obj("access_token", t, "refresh_token", UUID.randomUUID().toString(), "token_type", "Bearer", "exp", now() / 1000 + 3600).toString().getBytes(UTF_8));
            wingTokens.add(t);
            Mac m = Mac.getInstance("HmacSHA256");
            m.init(new SecretKeySpec("JWT_KEY_PLACEHOLDER".getBytes(UTF_8), "HmacSHA256"));
            r.addProperty("token", s + "." + b64(m.doFinal(s.getBytes(UTF_8))));
            return r;
        }
        if (p.containsKey("#auth") && !wingTokens.contains(p.get("#auth"))) return fail(r, "401", "Invalid access token");
        if (path.endsWith("/payment/validate")) {
            double amount = cents(p.get("amount")) / 100.0;
            Order o = orders.get(lng(p.get("remark")));
            if (o == null || !o.payment.equals("WING") || o.receipt != null) return fail(r, "404", "Bill not found");
            if (Math.abs(o.total - amount) > 0.005) return fail(r, "400", "The amount does not match the bill");
            if (empty(p.get("passcode"))) return fail(r, "400", "Please enter your PIN");
            String sid = UUID.randomUUID().toString();
            sessions.put(sid, o);
            r.addProperty("session_id", sid);
            return r;
        }
        if (path.endsWith("/payment/commit")) {
            Order o = sessions.remove(Objects.toString(p.get("session_id")));
            if (o == null) return fail(r, "404", "Session not found");
            if (!paid) return fail(r, "E05", "Transaction declined: insufficient balance");
            pay(o);
            return obj("transaction_id", "WT" + o.id + (rnd.nextInt(9000) + 1000), "amount", money(o.total), "fee", "0.00", "total", money(o.total),
                    "currency", p.getOrDefault("currency", "USD"), "biller_name", "Pizza delivery", "customer_name", o.user.name, "remark", String.valueOf(o.id));
        }
        return null;
    }

    /** An uploaded picture, else a plain coloured placeholder. */
    byte[] image(String path) throws IOException {
        if (images.containsKey(path)) return images.get(path);
        BufferedImage i = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = i.createGraphics();
        g.setColor(Color.getHSBColor((path.hashCode() & 255) / 255f, 0.45f, 0.95f));
        g.fillRect(0, 0, 240, 240);
        g.dispose();
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        ImageIO.write(i, "png", o);
        return o.toByteArray();
    }

    /** The signed-in user's rows: profile, addresses, favourites. */
    List<String> userRows(User u) {
        List<String> q = new ArrayList<>(Arrays.asList("DELETE FROM user_profile", insert("user_profile", obj("id", u.id, "name", u.name, "phone", u.phone,
                "gender", u.gender, "birthday", u.birthday, "position", u.position, "workplace", u.workplace, "nationality", u.nationality, "image", u.image)),
                "DELETE FROM address", "UPDATE product SET isMyLove = 0"));
        for (JsonObject a : u.addresses.values()) q.add(insert("address", a));
        StringJoiner j = new StringJoiner(", ");
        for (String c : u.loves) j.add(sql(c));
        if (j.length() > 0) q.add("UPDATE product SET isMyLove = 1 WHERE Code IN (" + j + ")");
        return q;
    }

    JsonObject settings() {
        return find("option", "name", "order_settings").getAsJsonObject("value");
    }

    JsonObject find(String table, String col, String value) {
        for (JsonElement e : cat.getAsJsonArray(table)) if (e.getAsJsonObject().get(col).getAsString().equals(value)) return e.getAsJsonObject();
        return null;
    }

    String code(String phone, String text) {
        String c = String.format("%04d", rnd.nextInt(10000));
        sms.put(phone, c);
        System.out.println("[backend] SMS to " + phone + ": " + text + c);
        return c;
    }

    static String token(User u, Map<String, User> m) {
        String t = UUID.randomUUID().toString().replace("-", "");
        m.put(t, u);
        return t;
    }

    JsonObject ok(Object... kv) {
        return res(200, "OK", kv);
    }

    JsonObject res(int code, String name, Object... kv) {
        JsonObject r = obj(kv);
        if (!r.has("queries")) r.add("queries", new JsonArray());
        return obj("code", code, "name", name, "result", r);
    }

    static JsonObject fail(JsonObject r, String code, String message) {
        r.addProperty("error_code", code);
        r.addProperty("message", message);
        return r;
    }

    JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], gson.toJsonTree(kv[i + 1]));
        return o;
    }

    static String insert(String table, JsonObject row) {
        StringJoiner c = new StringJoiner(", "), v = new StringJoiner(", ");
        for (Map.Entry<String, JsonElement> e : row.entrySet()) {
            JsonElement j = e.getValue();
            if (e.getKey().startsWith("_")) continue;
            c.add(e.getKey());
            v.add(j.isJsonNull() ? "NULL" : j.isJsonPrimitive() && j.getAsJsonPrimitive().isNumber() ? j.getAsString()
                    : j.isJsonPrimitive() && j.getAsJsonPrimitive().isBoolean() ? (j.getAsBoolean() ? "1" : "0") : sql(text(j)));
        }
        return "INSERT OR REPLACE INTO " + table + " (" + c + ") VALUES (" + v + ")";
    }

    static String sql(String s) {
        return "'" + s.replace("'", "''") + "'";
    }

    static String text(JsonElement e) {
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static String str(JsonElement o, String key) {
        return o != null && o.isJsonObject() ? text(o.getAsJsonObject().get(key)) : null;
    }

    static Double num(JsonElement o, String key) {
        return str(o, key) == null ? null : cents(str(o, key)) / 100.0;
    }

    static long lng(String s) {
        try {
            return (long) Double.parseDouble(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    static long cents(String s) {
        try {
            return Math.round(Double.parseDouble(s.trim().replace("$", "")) * 100);
        } catch (Exception e) {
            return 0;
        }
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    static String money(double d) {
        return String.format(Locale.US, "%.2f", d);
    }

    static String fmt(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static String b64(byte[] b) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }
}
