/*
 * Stand-in for the library back-end server that the app talks to through api/APIFunction
 * (POST <baseUrl>/api/book/*, headers mactoken / usertoken, JSON envelope {code, msg, data}).
 * The real server can't be had here, so this small one keeps the school, reader units, readers,
 * books and loans of a data file (stubs/backend/library.json) in memory and does the work itself.
 * Start: java backend.LibraryServer <port> [dataFile]; it listens on 127.0.0.1 only.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LibraryServer implements HttpHandler {
    /** Envelope codes: success (ApiResponse.isSuccess), machine token unknown, any other failure. */
    static final int SUCCESS = 200, MAC_TOKEN_EXPIRED = 9001, FAIL = 400;
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** BookStatusEnum idents of books that may be lent: 在馆, 在架. A lent book shows 外借. */
    static final List<String> LENDABLE = Arrays.asList("1", "2");
    static final String ON_LOAN = "4";
    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"(; *filename=\"[^\"]*\")?");

    /** The data file; field names as in library.json. */
    static class Library {
        School school;
        int loan_days;
        List<Unit> units;
        List<Person> readers;
        List<Book> books;
        List<Loan> loans;
    }

    static class School {
        String code, password, name;
    }

    static class Unit {
        String id, name;
    }

    static class Person {
        String id, name, gender, reader_unit_id, card_no, mobile, email, ctime;
        transient byte[] photo;
    }

    static class Book {
        String bar_code, book_name, full_location, status;
    }

    static class Loan {
        String bar_code, reader_id, borrow_time, due_time, return_time;
    }

    private final int port;
    private final Library lib;
    private final Gson gson = new GsonBuilder().serializeNulls().create();
    /** Machine identity (mac) -> its current token; a new mac_login replaces the machine's old token. */
    private final Map<String, String> macTokens = new HashMap<>();
    private final Map<String, Person> readerTokens = new HashMap<>();
    private HttpServer server;

    public LibraryServer(int port, File dataFile) throws IOException {
        this.port = port;
        try (java.io.Reader in = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
            lib = gson.fromJson(in, Library.class);
        }
        if (lib.loans == null) lib.loans = new ArrayList<>();
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        File data = new File(args.length > 1 ? args[1] : "stubs/backend/library.json");
        new LibraryServer(Integer.parseInt(args[0]), data).start();
        System.out.println("LibraryServer on http://127.0.0.1:" + args[0] + " with " + data);
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, Object> answer;
        try {
            String api = exchange.getRequestURI().getPath().replaceFirst("^/api/book/", "");
            answer = answer(api, parse(exchange), exchange.getRequestHeaders());
        } catch (RuntimeException e) {
            answer = envelope(FAIL, "服务器错误：" + e, null);
        }
        byte[] body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Map<String, Object> answer(String api, Map<String, Object> form, Headers headers) {
        if (api.equals("mac_login")) {
            if (!lib.school.code.equals(form.get("school_code")) || !lib.school.password.equals(form.get("passwd"))) {
                return envelope(FAIL, "学校编号或密码错误", null);
            }
            String token = newToken();
            macTokens.put(String.valueOf(form.get("mac")), token);
            return ok(map("school_name", lib.school.name, "mac_token", token));
        }
        if (!macTokens.containsValue(headers.getFirst("mactoken"))) {
            return envelope(MAC_TOKEN_EXPIRED, "设备登录已过期，请重新连接", null);
        }
        switch (api) {
            case "reader_unit_list":
                return ok(lib.units);
            case "reader_login":
                return readerLogin(form);
            case "reader_register":
                return readerRegister(form);
            case "query_book":
                List<Object> found = new ArrayList<>();
                for (String code : codes(form)) {
                    Book book = book(code);
                    if (book != null) found.add(bookInfo(book, activeLoan(code) != null ? ON_LOAN : book.status));
                }
                return ok(found);
        }
        Person reader = readerTokens.get(headers.getFirst("usertoken"));
        if (reader == null) return envelope(FAIL, "请先登录", null);
        switch (api) {
            case "query_borrow_book":
                return ok(loansOf(reader));
            case "borrow_book":
                return ok(lendOrTakeBack(reader, codes(form), true));
            case "return_book":
                return ok(lendOrTakeBack(reader, codes(form), false));
            default:
                return envelope(FAIL, "未知接口：" + api, null);
        }
    }

    /** Card login (types 2, 3 and the vein prompt's 1 with card_no), or face login (image part). */
    private Map<String, Object> readerLogin(Map<String, Object> form) {
        Object image = form.get("image");
        String cardNo = (String) form.get("card_no");
        for (Person p : lib.readers) {
            boolean match = image instanceof byte[] ? p.photo != null && Arrays.equals(p.photo, (byte[]) image)
                    : cardNo != null && !cardNo.isEmpty() && cardNo.equals(p.card_no);
            if (match) return ok(logIn(p));
        }
        return envelope(FAIL, image instanceof byte[] ? "人脸识别失败，未找到该读者" : "卡号未注册：" + cardNo, null);
    }

    /** Creates a reader in an existing unit with a card number or a face photo, already logged in. */
    private Map<String, Object> readerRegister(Map<String, Object> form) {
        Person p = new Person();
        p.name = (String) form.get("name");
        p.reader_unit_id = (String) form.get("reader_unit_id");
        p.card_no = "".equals(form.get("card_no")) ? null : (String) form.get("card_no");
        p.photo = form.get("image") instanceof byte[] ? (byte[]) form.get("image") : null;
        if (p.name == null || p.name.isEmpty()) return envelope(FAIL, "姓名不能为空", null);
        if (unitName(p.reader_unit_id) == null) return envelope(FAIL, "读者单位不存在", null);
        if (p.card_no == null && p.photo == null) return envelope(FAIL, "请提供卡号或人脸照片", null);
        for (Person other : lib.readers) {
            if (p.card_no != null && p.card_no.equals(other.card_no)) return envelope(FAIL, "该卡号已注册", null);
        }
        p.id = String.valueOf(lib.readers.size() + 1);
        p.gender = (String) form.get("gender");
        p.mobile = (String) form.get("mobile");
        p.email = (String) form.get("email");
        p.ctime = LocalDateTime.now().format(TIME);
        lib.readers.add(p);
        return ok(logIn(p));
    }

    private Map<String, Object> logIn(Person p) {
        String token = newToken();
        readerTokens.put(token, p);
        return map("user_token", token, "id", p.id, "name", p.name, "gender", p.gender, "mobile", p.mobile,
                "email", p.email, "card_no", p.card_no, "reader_unit_id", p.reader_unit_id,
                "reader_unit_name", unitName(p.reader_unit_id), "ctime", p.ctime);
    }

    /** The reader's loans with BorrowStatusEnum idents: 1 在借, 2 逾期 (past the due date), 3 归还. */
    private List<Object> loansOf(Person reader) {
        List<Object> list = new ArrayList<>();
        for (Loan loan : lib.loans) {
            if (!loan.reader_id.equals(reader.id)) continue;
            String status = loan.return_time != null ? "3"
                    : LocalDateTime.parse(loan.due_time, TIME).isBefore(LocalDateTime.now()) ? "2" : "1";
            list.add(bookInfo(book(loan.bar_code), status));
        }
        return list;
    }

    /** One result per barcode as sent; status 1 when the book was lent (returned), else 0. */
    private List<Object> lendOrTakeBack(Person reader, List<String> codes, boolean borrow) {
        List<Object> results = new ArrayList<>();
        for (String code : codes) {
            Book book = book(code);
            Loan loan = book == null ? null : activeLoan(code);
            boolean done = book != null && (borrow ? loan == null && LENDABLE.contains(book.status) : loan != null);
            LocalDateTime now = LocalDateTime.now();
            if (done && borrow) {
                loan = new Loan();
                loan.bar_code = code;
                loan.reader_id = reader.id;
                loan.borrow_time = now.format(TIME);
                loan.due_time = now.plusDays(lib.loan_days).format(TIME);
                lib.loans.add(loan);
            } else if (done) {
                loan.return_time = now.format(TIME);
            }
            results.add(map("bar_code", code, "book_name", book != null ? book.book_name : "未知图书", "status", done ? 1 : 0));
        }
        return results;
    }

    private Book book(String code) {
        for (Book b : lib.books) {
            if (b.bar_code.equals(code)) return b;
        }
        return null;
    }

    private Loan activeLoan(String code) {
        for (Loan loan : lib.loans) {
            if (loan.bar_code.equals(code) && loan.return_time == null) return loan;
        }
        return null;
    }

    private String unitName(String unitId) {
        for (Unit u : lib.units) {
            if (u.id.equals(unitId)) return u.name;
        }
        return null;
    }

    private static Map<String, Object> bookInfo(Book book, String status) {
        return map("bar_code", book.bar_code, "book_name", book.book_name, "status", status, "full_location", book.full_location);
    }

    /** The comma-separated bar_code list without its empty items (a trailing comma, an undecoded tag). */
    private static List<String> codes(Map<String, Object> form) {
        List<String> codes = new ArrayList<>();
        for (String code : String.valueOf(form.getOrDefault("bar_code", "")).split(",")) {
            if (!code.isEmpty()) codes.add(code);
        }
        return codes;
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static Map<String, Object> ok(Object data) {
        return envelope(SUCCESS, "成功", data);
    }

    private static Map<String, Object> envelope(int code, String msg, Object data) {
        return map("code", code, "msg", msg, "data", data);
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    /** Form fields of a form-urlencoded or multipart/form-data body: text as String, file parts as byte[]. */
    private static Map<String, Object> parse(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        try (InputStream in = exchange.getRequestBody()) {
            for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
        }
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Map<String, Object> form = new HashMap<>();
        if (type.startsWith("multipart/form-data")) {
            String boundary = type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
            // ISO-8859-1 maps each byte to one char, so file parts come back byte for byte.
            String raw = "\r\n" + new String(body.toByteArray(), StandardCharsets.ISO_8859_1);
            for (String part : raw.split(Pattern.quote("\r\n--" + boundary))) {
                int end = part.indexOf("\r\n\r\n");
                Matcher m = PART_NAME.matcher(end < 0 ? "" : part.substring(0, end));
                if (!m.find()) continue;
                byte[] content = part.substring(end + 4).getBytes(StandardCharsets.ISO_8859_1);
                form.put(m.group(1), m.group(2) != null ? content : new String(content, StandardCharsets.UTF_8));
            }
        } else {
            for (String pair : body.toString("UTF-8").split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }
}
