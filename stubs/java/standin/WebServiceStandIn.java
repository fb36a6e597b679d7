/*
 * Stand-in for the app's web service (the real server can't be had): a small HTTP server with an
 * in-memory store, seeded from standin/seed.json. It answers every method that GeneralWSCall posts
 * (form POSTs, and GET query parameters for netservices.makeHttpRequest) with the JSON replies the
 * app parses, the SOAP 1.1 "login" that netservices calls, and the category pictures under
 * /images/. Run it by itself with: mvn -q compile exec:java -Dexec.mainClass=standin.WebServiceStandIn -Dexec.args=8080
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebServiceStandIn {

    /** Path of the form methods; the app's base address ends with it. */
    public static final String SERVICE_PATH = "/AvWebService.asmx/";
    /** Path of the SOAP endpoint. */
    public static final String SOAP_PATH = "/SampleWebService.asmx";

    private static final Gson GSON = new Gson();
    private static final String[] TABLES = {"users", "customers", "products", "customerproducts", "categories", "tickets", "chats", "enquiries"};

    private final HttpServer server;
    private final Map<String, List<Map<String, String>>> db = new LinkedHashMap<>();
    private final Map<String, Integer> nextId = new LinkedHashMap<>();

    public WebServiceStandIn(int port) throws IOException {
        reset();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public static void main(String[] args) throws IOException {
        WebServiceStandIn standIn = new WebServiceStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("web service stand-in: " + standIn.baseUrl() + SERVICE_PATH);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Address of the host, e.g. http://127.0.0.1:8080; the pictures' base address. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
    }

    /** Drops every change and loads the seed again. */
    public synchronized void reset() {
        try (InputStream in = WebServiceStandIn.class.getResourceAsStream("/standin/seed.json")) {
            Map<String, List<Map<String, String>>> seed = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                    new TypeToken<Map<String, List<Map<String, String>>>>() {}.getType());
            db.clear();
            nextId.clear();
            for (String table : TABLES) {
                List<Map<String, String>> rows = new ArrayList<>();
                for (Map<String, String> row : seed.getOrDefault(table, new ArrayList<>())) {
                    rows.add(new LinkedHashMap<>(row));
                }
                db.put(table, rows);
                nextId.put(table, 100);
            }
        } catch (IOException e) {
            throw new IllegalStateException("seed not readable", e);
        }
    }

    /** The rows of one table, as the server holds them now (a copy). */
    public synchronized List<Map<String, String>> rows(String table) {
        List<Map<String, String>> copy = new ArrayList<>();
        for (Map<String, String> row : db.get(table)) {
            copy.add(new LinkedHashMap<>(row));
        }
        return copy;
    }

    // ---- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (path.startsWith("/images/")) {
                servePicture(exchange, path.substring("/images/".length()));
            } else if (type != null && type.contains("xml")) {
                serveSoap(exchange, new String(body, StandardCharsets.UTF_8));
            } else {
                Map<String, String> params = new LinkedHashMap<>();
                parseForm(exchange.getRequestURI().getRawQuery(), params);
                parseForm(new String(body, StandardCharsets.UTF_8), params);
                String method = path.substring(path.lastIndexOf('/') + 1);
                Object reply;
                synchronized (this) {
                    reply = call(method, params);
                }
                if (reply == null) {
                    send(exchange, 404, "text/plain", "unknown method " + method);
                } else {
                    send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(reply));
                }
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", e.toString());
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        send(exchange, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private void servePicture(HttpExchange exchange, String name) throws IOException {
        try (InputStream in = WebServiceStandIn.class.getResourceAsStream("/standin/images/" + name)) {
            if (in == null || name.contains("/")) {
                send(exchange, 404, "text/plain", "no picture " + name);
            } else {
                send(exchange, 200, "image/png", readAll(in));
            }
        }
    }

    // ---- SOAP 1.1

    private static final Pattern SOAP_BODY = Pattern.compile("<(?:\\w+:)?Body[^>]*>\\s*<(?:\\w+:)?(\\w+)[^>]*>(.*?)</(?:\\w+:)?\\1>", Pattern.DOTALL);
    private static final Pattern SOAP_PARAM = Pattern.compile("<(?:\\w+:)?(\\w+)[^>]*>([^<]*)</(?:\\w+:)?\\1>");

    private void serveSoap(HttpExchange exchange, String request) throws IOException {
        Matcher body = SOAP_BODY.matcher(request);
        if (!body.find()) {
            sendSoap(exchange, 500, fault("soap:Client", "No SOAP body in the request"));
            return;
        }
        String method = body.group(1);
        Map<String, String> params = new LinkedHashMap<>();
        Matcher param = SOAP_PARAM.matcher(body.group(2));
        while (param.find()) {
            params.put(param.group(1), unescape(param.group(2)));
        }
        if (!"login".equals(method)) {
            sendSoap(exchange, 500, fault("soap:Client", "Server did not recognize the method " + method));
            return;
        }
        Object reply;
        synchronized (this) {
            reply = call(method, params);
        }
        sendSoap(exchange, 200, "<" + method + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>"
                + escape(GSON.toJson(reply)) + "</" + method + "Result></" + method + "Response>");
    }

    private static String fault(String code, String text) {
        return "<soap:Fault><faultcode>" + code + "</faultcode><faultstring>" + escape(text) + "</faultstring></soap:Fault>";
    }

    private static void sendSoap(HttpExchange exchange, int status, String body) throws IOException {
        send(exchange, status, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>" + body
                + "</soap:Body></soap:Envelope>");
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String unescape(String text) {
        return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
    }

    // ---- the service's methods

    private Object call(String method, Map<String, String> p) {
        switch (method) {
            case "login": return login(p);
            case "userList": return page(p, filter("users", r -> !"2".equals(r.get("UserType"))));
            case "userinsertupdatedelete": return userChange(p);
            case "customerList": return customerList(p);
            case "customerinsertupdatedelete": return customerChange(p);
            case "productList": return productList(p);
            case "productinsertupdatedelete": return productChange(p);
            case "customerproductinsert": return associate(p);
            case "customerproductlist": return page(p, purchased(p.get("customerid")));
            case "productcategoryList": return ok(db.get("categories"));
            case "inquiryinsert": return enquiryInsert(p);
            case "inquiryList": return page(p, enquiries());
            case "ticketinsert": return ticketInsert(p);
            case "ticketList": return ticketList(p);
            case "ticketchatinsert": return chatInsert(p);
            case "ticketchatList": return page(p, chats(p.get("ticketid")));
            case "ticketclose": return ticketClose(p);
            case "SearchLatLongRadiousWise": return nearby(p);
            case "AreaWiseLatlongSearch": return ok(filter("customers", r -> r.get("Area").equalsIgnoreCase(value(p, "areaname"))));
            default: return null;
        }
    }

    private static Map<String, Object> ok(List<?> data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("replycode", "1");
        reply.put("message", "Success");
        reply.put("data", data);
        return reply;
    }

    private static Map<String, Object> fail(String message) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("replycode", "0");
        reply.put("message", message);
        reply.put("data", new ArrayList<>());
        return reply;
    }

    private static String value(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v;
    }

    private static String now() {
        return new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.US).format(new Date());
    }

    private String newId(String table) {
        int id = nextId.get(table) + 1;
        nextId.put(table, id);
        return String.valueOf(id);
    }

    private Map<String, String> find(String table, String key, String value) {
        for (Map<String, String> row : db.get(table)) {
            if (row.get(key).equalsIgnoreCase(value == null ? "" : value)) {
                return row;
            }
        }
        return null;
    }

    private List<Map<String, String>> filter(String table, Predicate<Map<String, String>> test) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> row : db.get(table)) {
            if (test.test(row)) {
                out.add(row);
            }
        }
        return out;
    }

    /** One page by pagesize and pageindex (from 1). */
    private static Map<String, Object> page(Map<String, String> p, List<?> rows) {
        int size = Integer.parseInt(value(p, "pagesize").isEmpty() ? "20" : p.get("pagesize"));
        int index = Integer.parseInt(value(p, "pageindex").isEmpty() ? "1" : p.get("pageindex"));
        int from = Math.min(rows.size(), Math.max(0, (index - 1) * size));
        return ok(new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size))));
    }

    private Map<String, Object> login(Map<String, String> p) {
        Map<String, String> user = find("users", "MobileNo", value(p, "userloginid"));
        if (user == null || value(p, "userloginid").isEmpty()) {
            return fail("Invalid login");
        }
        if (p.containsKey("deviceid")) {
            user.put("DeviceId", p.get("deviceid"));
        }
        Map<String, String> row = new LinkedHashMap<>();
        row.put("UserId", user.get("UserId"));
        row.put("UserName", user.get("FirstName") + " " + user.get("LastName"));
        row.put("UserType", user.get("UserType"));
        row.put("CustomerId", user.get("CustomerId"));
        return ok(List.of(row));
    }

    /** Flag "1" inserts, "0" updates, "2" deletes; the changed record comes back. */
    private Map<String, Object> userChange(Map<String, String> p) {
        String flag = value(p, "flag");
        Map<String, String> user = "1".equals(flag) ? new LinkedHashMap<>() : find("users", "UserId", p.get("userid"));
        if (user == null) {
            return fail("No such user");
        }
        if ("2".equals(flag)) {
            db.get("users").remove(user);
            return ok(List.of(user));
        }
        Map<String, String> other = find("users", "MobileNo", value(p, "mobileno"));
        if (other != null && other != user) {
            return fail("Mobile number already registered");
        }
        if ("1".equals(flag)) {
            user.put("UserId", newId("users"));
            user.put("UserType", "1");
            user.put("CustomerId", "0");
            user.put("DeviceId", "");
            db.get("users").add(user);
        }
        user.put("FirstName", value(p, "firstname"));
        user.put("LastName", value(p, "lastname"));
        user.put("MobileNo", value(p, "mobileno"));
        user.put("Email", value(p, "email"));
        user.put("Status", value(p, "status"));
        return ok(List.of(user));
    }

    private static String field(Map<String, String> customer, String searchfield) {
        switch (searchfield.toLowerCase(Locale.US)) {
            case "number":
            case "mobileno": return customer.get("MobileNo");
            case "area": return customer.get("Area");
            case "city": return customer.get("City");
            case "state": return customer.get("State");
            case "email": return customer.get("Email");
            default: return customer.get("FirstName") + " " + customer.get("LastName");
        }
    }

    private static boolean contains(String text, String part) {
        return text.toLowerCase(Locale.US).contains(part.toLowerCase(Locale.US));
    }

    /** Search by searchfield and searchtext; with isautosuggest "true", the distinct matching values. */
    private Map<String, Object> customerList(Map<String, String> p) {
        String field = value(p, "searchfield");
        String text = value(p, "searchtext");
        List<Map<String, String>> found = filter("customers", r -> contains(field(r, field), text));
        if ("true".equalsIgnoreCase(p.get("isautosuggest"))) {
            Set<String> values = new LinkedHashSet<>();
            for (Map<String, String> row : found) {
                values.add(field(row, field));
            }
            List<Map<String, String>> names = new ArrayList<>();
            for (String v : values) {
                names.add(Map.of("customername", v));
            }
            return page(p, names);
        }
        return page(p, found);
    }

    private Map<String, Object> customerChange(Map<String, String> p) {
        String flag = value(p, "flag");
        Map<String, String> customer = "1".equals(flag) ? new LinkedHashMap<>() : find("customers", "CustomerId", p.get("customerid"));
        if (customer == null) {
            return fail("No such customer");
        }
        Map<String, String> login = "1".equals(flag) ? new LinkedHashMap<>() : find("users", "CustomerId", customer.get("CustomerId"));
        if ("2".equals(flag)) {
            db.get("customers").remove(customer);
            db.get("users").remove(login);
            return ok(List.of(customer));
        }
        Map<String, String> other = find("users", "MobileNo", value(p, "mobileno"));
        if (value(p, "mobileno").isEmpty() || (other != null && other != login)) {
            return fail("Mobile number missing or already registered");
        }
        if ("1".equals(flag)) {
            customer.put("CustomerId", newId("customers"));
            customer.put("Latitude", "0");
            customer.put("Longitude", "0");
            db.get("customers").add(customer);
            // a customer added by an admin logs in by mobile number as user type "2"
            login.put("UserId", newId("users"));
            login.put("UserType", "2");
            login.put("CustomerId", customer.get("CustomerId"));
            login.put("Status", "True");
            login.put("DeviceId", "");
            db.get("users").add(login);
        }
        customer.put("FirstName", value(p, "firstname"));
        customer.put("LastName", value(p, "lastname"));
        customer.put("MobileNo", value(p, "mobileno"));
        customer.put("Email", value(p, "email"));
        customer.put("Address", value(p, "address"));
        customer.put("Area", value(p, "area"));
        customer.put("City", value(p, "city"));
        customer.put("State", value(p, "state"));
        if (login != null) {
            login.put("FirstName", customer.get("FirstName"));
            login.put("LastName", customer.get("LastName"));
            login.put("MobileNo", customer.get("MobileNo"));
            login.put("Email", customer.get("Email"));
        }
        return ok(List.of(customer));
    }

    private Map<String, Object> productList(Map<String, String> p) {
        String text = value(p, "searchtext");
        List<Map<String, String>> found = filter("products",
                r -> contains(r.get("ProductName") + " " + r.get("ProductCode"), text));
        if ("true".equalsIgnoreCase(p.get("isautosuggest"))) {
            List<Map<String, String>> names = new ArrayList<>();
            for (Map<String, String> row : found) {
                names.add(Map.of("ProductName", row.get("ProductName"), "ProductCode", row.get("ProductCode")));
            }
            return page(p, names);
        }
        return page(p, found);
    }

    private Map<String, Object> productChange(Map<String, String> p) {
        String flag = value(p, "flag");
        Map<String, String> product = "1".equals(flag) ? new LinkedHashMap<>() : find("products", "ProductId", p.get("ProductId"));
        if (product == null) {
            return fail("No such product");
        }
        if ("2".equals(flag)) {
            db.get("products").remove(product);
            return ok(List.of(product));
        }
        if (value(p, "ProductName").isEmpty() || value(p, "ProductCode").isEmpty()) {
            return fail("Product name and code are needed");
        }
        if ("1".equals(flag)) {
            product.put("ProductId", newId("products"));
            db.get("products").add(product);
        }
        product.put("ProductName", p.get("ProductName"));
        product.put("ProductCode", p.get("ProductCode"));
        return ok(List.of(product));
    }

    /** ProductId may name several products, separated by commas. */
    private Map<String, Object> associate(Map<String, String> p) {
        if (find("customers", "CustomerId", p.get("customerid")) == null) {
            return fail("No such customer");
        }
        List<Map<String, String>> added = new ArrayList<>();
        for (String id : value(p, "ProductId").split(",")) {
            if (find("products", "ProductId", id.trim()) == null) {
                return fail("No such product " + id);
            }
        }
        for (String id : value(p, "ProductId").split(",")) {
            Map<String, String> row = new LinkedHashMap<>();
            row.put("Customerproductid", newId("customerproducts"));
            row.put("CustomerId", p.get("customerid"));
            row.put("ProductId", id.trim());
            row.put("PurchaseDate", now().substring(0, 10));
            row.put("CreatedDateTime", now());
            db.get("customerproducts").add(row);
            added.add(row);
        }
        return ok(added);
    }

    private List<Map<String, String>> purchased(String customerId) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> row : db.get("customerproducts")) {
            Map<String, String> product = find("products", "ProductId", row.get("ProductId"));
            if (row.get("CustomerId").equals(customerId) && product != null) {
                Map<String, String> view = new LinkedHashMap<>(row);
                view.put("ProductName", product.get("ProductName"));
                view.put("ProductCode", product.get("ProductCode"));
                out.add(view);
            }
        }
        return out;
    }

    private Map<String, Object> enquiryInsert(Map<String, String> p) {
        if (find("customers", "CustomerId", p.get("customerid")) == null || value(p, "description").isEmpty()) {
            return fail("No such customer or no enquiry");
        }
        Map<String, String> row = new LinkedHashMap<>();
        row.put("inquiryid", newId("enquiries"));
        row.put("customerid", p.get("customerid"));
        row.put("productcategoryid", value(p, "productcategoryid"));
        row.put("description", p.get("description"));
        row.put("inquirydate", now());
        row.put("readflag", "0");
        db.get("enquiries").add(row);
        return ok(List.of(row));
    }

    private List<Map<String, String>> enquiries() {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> row : db.get("enquiries")) {
            Map<String, String> view = new LinkedHashMap<>(row);
            putCustomer(view, find("customers", "CustomerId", row.get("customerid")));
            Map<String, String> category = find("categories", "productcategoryid", row.get("productcategoryid"));
            view.put("productcategoryname", category == null ? "" : category.get("productcategoryname"));
            out.add(0, view);
        }
        return out;
    }

    private static void putCustomer(Map<String, String> view, Map<String, String> customer) {
        boolean known = customer != null;
        view.put("customername", known ? customer.get("FirstName") + " " + customer.get("LastName") : "");
        view.put("customermobile", known ? customer.get("MobileNo") : "");
        view.put("customeremail", known ? customer.get("Email") : "");
        view.put("customeraddress", known ? customer.get("Address") : "");
        view.put("area", known ? customer.get("Area") : "");
        view.put("city", known ? customer.get("City") : "");
        view.put("state", known ? customer.get("State") : "");
    }

    /** A ticket as the lists show it, joined with its customer and product. */
    private Map<String, String> ticketView(Map<String, String> ticket) {
        Map<String, String> view = new LinkedHashMap<>(ticket);
        Map<String, String> bought = find("customerproducts", "Customerproductid", ticket.get("customerproductid"));
        Map<String, String> product = bought == null ? null : find("products", "ProductId", bought.get("ProductId"));
        putCustomer(view, bought == null ? null : find("customers", "CustomerId", bought.get("CustomerId")));
        view.put("purchasedate", bought == null ? "" : bought.get("PurchaseDate"));
        view.put("productname", product == null ? "" : product.get("ProductName"));
        view.put("productcode", product == null ? "" : product.get("ProductCode"));
        return view;
    }

    private Map<String, Object> ticketInsert(Map<String, String> p) {
        if (find("customerproducts", "Customerproductid", p.get("customerproductid")) == null || value(p, "description").isEmpty()) {
            return fail("No such purchased product or no description");
        }
        Map<String, String> ticket = new LinkedHashMap<>();
        ticket.put("ticketId", newId("tickets"));
        ticket.put("ticketnumber", "TKT" + ticket.get("ticketId"));
        ticket.put("customerproductid", p.get("customerproductid"));
        ticket.put("description", p.get("description"));
        ticket.put("status", "0");
        ticket.put("ticketcreateddate", now());
        db.get("tickets").add(ticket);
        Map<String, Object> reply = ok(List.of(ticketView(ticket)));
        reply.put("message", "Ticket registered");
        reply.put("ticketmessage", "Your ticket " + ticket.get("ticketnumber") + " is registered");
        return reply;
    }

    /** A customer sees only the tickets of their own products; newest first. */
    private Map<String, Object> ticketList(Map<String, String> p) {
        Map<String, String> user = find("users", "UserId", p.get("userid"));
        if (user == null) {
            return fail("No such user");
        }
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> ticket : db.get("tickets")) {
            Map<String, String> view = ticketView(ticket);
            Map<String, String> bought = find("customerproducts", "Customerproductid", ticket.get("customerproductid"));
            boolean mine = !"2".equals(user.get("UserType")) || (bought != null && bought.get("CustomerId").equals(user.get("CustomerId")));
            if (mine && ticket.get("status").equals(p.get("status"))) {
                out.add(0, view);
            }
        }
        return page(p, out);
    }

    private Map<String, Object> chatInsert(Map<String, String> p) {
        Map<String, String> ticket = find("tickets", "ticketId", p.get("ticketid"));
        Map<String, String> user = find("users", "UserId", p.get("userid"));
        if (ticket == null || user == null || value(p, "description").isEmpty() || "2".equals(ticket.get("status"))) {
            return fail("No such open ticket or user, or no message");
        }
        Map<String, String> chat = new LinkedHashMap<>();
        chat.put("Ticketid", ticket.get("ticketId"));
        chat.put("Description", p.get("description"));
        chat.put("CreatedDateTime1", now());
        chat.put("UserType", user.get("UserType"));
        db.get("chats").add(chat);
        // a reply by a non-customer moves an open ticket to in progress
        if (!"2".equals(user.get("UserType")) && "0".equals(ticket.get("status"))) {
            ticket.put("status", "1");
        }
        return ok(List.of(chat));
    }

    private List<Map<String, String>> chats(String ticketId) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> chat : db.get("chats")) {
            if (chat.get("Ticketid").equals(ticketId)) {
                out.add(chat);
            }
        }
        return out;
    }

    private Map<String, Object> ticketClose(Map<String, String> p) {
        Map<String, String> ticket = find("tickets", "ticketId", p.get("ticketid"));
        Map<String, String> user = find("users", "UserId", p.get("userid"));
        if (ticket == null || user == null || "2".equals(user.get("UserType"))) {
            return fail("No such ticket, or not allowed to close it");
        }
        ticket.put("status", "2");
        return ok(List.of(ticketView(ticket)));
    }

    /** Customers within radiousinkm of the point, by great-circle distance. */
    private Map<String, Object> nearby(Map<String, String> p) {
        double lat = Double.parseDouble(p.get("currentlatitude"));
        double lng = Double.parseDouble(p.get("currentlongitude"));
        double radius = Double.parseDouble(p.get("radiousinkm"));
        return ok(filter("customers", r -> distanceKm(lat, lng, Double.parseDouble(r.get("Latitude")), Double.parseDouble(r.get("Longitude"))) <= radius));
    }

    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
