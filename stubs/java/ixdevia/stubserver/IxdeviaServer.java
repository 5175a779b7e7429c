package ixdevia.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A small working replacement, written for this project, of the account and data server that
 * ixdevia.dsnetwork.IxdeviaNetWork talks to; it is not the maker's server. A plain HTTP server on
 * loopback: each call is a POST to /CALL with the request as JSON and the tag as parameter
 * manufCode, and each answer is {"stateCode": "001" success or "002" failure, "msg": why it
 * failed, "data": the content}. It keeps the accounts and what they commit in memory, checks
 * passwords and identifying codes (a password reset needs a checked code), and serves from its
 * data folder the firmware files, named MANUF_GTYPE_VERSION.bin (e.g. 1_02_7.bin, also at GET
 * /firmware/NAME), weather.json (a list of places, each with longitude, latitude and the
 * WeatherData fields) and ad.json (an ADData). No mail is sent: an identifying code is printed on
 * standard output, and issuedCode gives it. The token calls are a plain stand-in for the sign-in
 * service: they issue random tokens.
 *
 * Start: java -cp CLASSES:FASTJSON_JAR ixdevia.stubserver.IxdeviaServer PORT [DATA_FOLDER]
 */
public class IxdeviaServer {

    private static final String SUCCESS = "001";
    private static final String FAIL = "002";
    private static final Pattern FIRMWARE = Pattern.compile("(\\d+)_(\\d+)_(\\d+)\\.bin");

    private final HttpServer httpServer;
    private final File dataFolder;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, JSONObject> accounts = new HashMap<>();
    private final Map<String, String> issuedCodes = new HashMap<>();
    private final Set<String> checkedAccounts = new HashSet<>();
    private final Map<String, String> accessTokens = new HashMap<>();
    private final Map<String, String> refreshTokens = new HashMap<>();

    /**
     * port 0 takes any free port; dataFolder may be null, and then the server has no firmware,
     * weather or ad to give.
     */
    public IxdeviaServer(int port, File dataFolder) throws IOException {
        this.dataFolder = dataFolder;
        httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        httpServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                IxdeviaServer.this.handle(exchange);
            }
        });
    }

    public static void main(String[] args) throws IOException {
        IxdeviaServer server = new IxdeviaServer(Integer.parseInt(args[0]), args.length > 1 ? new File(args[1]) : null);
        server.start();
        System.out.println("IxdeviaServer listening at " + server.getUrl());
    }

    public void start() {
        httpServer.start();
    }

    public void stop() {
        httpServer.stop(0);
    }

    /**
     * The base address for the app's "server_url" setting.
     */
    public String getUrl() {
        InetSocketAddress address = httpServer.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort() + "/";
    }

    /**
     * The identifying code last sent to an account and not yet checked, as a mail would carry it.
     */
    public synchronized String issuedCode(String username) {
        return issuedCodes.get(username);
    }

    /**
     * The accounts made so far, for an account's other device to put itself on their device list.
     */
    public synchronized Set<String> accounts() {
        return new HashSet<>(accounts.keySet());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String call = exchange.getRequestURI().getPath().substring(1);
        String query = exchange.getRequestURI().getQuery();
        byte[] body = null;
        Matcher firmware = FIRMWARE.matcher(call.replaceFirst("^firmware/", ""));
        if (call.startsWith("firmware/") && firmware.matches() && dataFolder != null
                && new File(dataFolder, firmware.group()).isFile()) {
            body = Files.readAllBytes(new File(dataFolder, firmware.group()).toPath());
        } else if ("POST".equals(exchange.getRequestMethod())) {
            String text = new String(read(exchange.getRequestBody()), "UTF-8");
            String manufCode = query != null && query.startsWith("manufCode=") ? query.substring(10) : null;
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
            JSONObject answer;
            synchronized (this) {
                try {
                    Object request = JSON.parse(text);
                    answer = answer(call, request instanceof JSONObject ? (JSONObject) request : new JSONObject(), manufCode,
                            exchange.getRequestHeaders().getFirst("Authorization"), base);
                } catch (RuntimeException e) {
                    answer = fail("Bad request: " + e);
                }
            }
            body = answer == null ? null : answer.toJSONString().getBytes("UTF-8");
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
        exchange.close();
    }

    private JSONObject answer(String call, JSONObject request, String manufCode, String authorization, String base) {
        String username = request.getString("username");
        JSONObject account = username == null ? null : accounts.get(username);
        String passwd = request.getString("passwd");
        switch (call) {
            case "requestIdentifyCard":
                if (isBlank(username)) {
                    return fail("No account given");
                }
                String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
                issuedCodes.put(username, code);
                System.out.println("IxdeviaServer: identifying code for " + username + " is " + code);
                return ok(null);
            case "checkIdentifyCard":
                if (username == null || !issuedCodes.containsKey(username)
                        || !issuedCodes.get(username).equals(request.getString("pin"))) {
                    return fail("Wrong identifying code");
                }
                issuedCodes.remove(username);
                checkedAccounts.add(username);
                return ok(null);
            case "register":
                if (isBlank(username) || isBlank(passwd)) {
                    return fail("Account and password are needed");
                }
                if (account != null) {
                    return fail("The account exists already");
                }
                // The app's own sign-up sends its fixed registration pin, which is not checked here;
                // after a code was sent to the account, the pin must be that code.
                if (issuedCodes.containsKey(username) && !issuedCodes.remove(username).equals(request.getString("pin"))) {
                    return fail("Wrong identifying code");
                }
                account = new JSONObject();
                account.put("passwd", passwd);
                accounts.put(username, account);
                return ok(null);
            case "getGuidPhoto":
                JSONArray profiles = new JSONArray();
                for (String name : String.valueOf(request.getString("usernames")).split(",")) {
                    JSONObject info = accounts.containsKey(name) ? accounts.get(name).getJSONObject("info") : null;
                    if (info != null) {
                        profiles.add(new JSONObject().fluentPut("username", name)
                                .fluentPut("nickname", info.get("nickname")).fluentPut("portraitUrl", info.get("portraitUrl")));
                    }
                }
                return profiles.isEmpty() ? fail("Unknown account") : ok(profiles);
            case "requestVisitToken":
                return accounts.containsKey(request.getString("client_id"))
                        ? ok(newVisitToken(request.getString("client_id"))) : fail("Unknown account");
            case "updateVisitToken":
                String owner = refreshTokens.remove(request.getString("refresh_token"));
                return owner == null ? fail("Unknown refresh token") : ok(newVisitToken(owner));
            case "getAutoLoginToken":
                if (authorization == null || !accessTokens.containsKey(authorization.substring(authorization.indexOf(' ') + 1))) {
                    return fail("Unknown access token");
                }
                return ok(new JSONObject().fluentPut("token", newToken())
                        .fluentPut("expires_at_timestamp", String.valueOf(System.currentTimeMillis() / 1000 + 3600)));
            case "requestADData":
                Object ad = readData("ad.json");
                return ad == null ? fail("No ad") : ok(ad);
            case "downloadWeather":
                return weather(request);
            case "loadVersion":
                return versions(manufCode, base);
            default:
                break;
        }
        if (account == null) {
            return fail("Unknown account");
        }
        switch (call) {
            case "login":
            case "clearUserData":
                if (!account.getString("passwd").equals(passwd)) {
                    return fail("Wrong password");
                }
                if (call.equals("clearUserData")) {
                    account.keySet().retainAll(Collections.singleton("passwd"));
                    return ok(null);
                }
                return ok(new JSONObject().fluentPut("info", account.get("info")).fluentPut("mac", account.get("mac"))
                        .fluentPut("set", account.get("set")).fluentPut("aim", account.get("aim"))
                        .fluentPut("familyinfo", account.get("familyinfo")));
            case "modifyPassword":
                if (isBlank(passwd)) {
                    return fail("Account and password are needed");
                }
                if (!checkedAccounts.remove(username)) {
                    return fail("The identifying code has not been checked");
                }
                account.put("passwd", passwd);
                return ok(null);
            case "commitUserInfo":
            case "commitSetting":
            case "commitAim":
                request.remove("username");
                account.put(call.equals("commitUserInfo") ? "info" : call.equals("commitSetting") ? "set" : "aim", request);
                return ok(null);
            case "downloadSetting":
                return ok(account.get("set"));
            case "commitMac":
                if (manufCode == null || !manufCode.matches("\\d+")) {
                    return fail("Bad manufacturer code");
                }
                request.remove("username");
                request.put("manufCode", Integer.parseInt(manufCode));
                merge(list(account, "mac"), request, "gtype");
                return ok(null);
            case "downloadMac":
                return ok(list(account, "mac"));
            case "commitMacWechat":
                account.put("wechatMac", request.getString("mac"));
                return ok(new JSONObject().fluentPut("mac", request.getString("mac")));
            case "commitFamilyInfo":
                request.remove("username");
                merge(list(account, "familyinfo"), request, "identity");
                return ok(null);
            case "deleteFamilyInfo":
                for (Iterator<Object> it = list(account, "familyinfo").iterator(); it.hasNext(); ) {
                    if (((JSONObject) it.next()).getString("identity").equals(request.getString("identity"))) {
                        it.remove();
                        return ok(null);
                    }
                }
                return fail("No such family member");
            case "commitSportData":
                for (Object day : array(request, "sportdata")) {
                    for (Object detail : array((JSONObject) day, "detail")) {
                        merge(list(account, "sports"), (JSONObject) detail, "startTime");
                    }
                }
                return ok(null);
            case "commitRealSport":
                for (Object sport : array(request, "rtsportdata")) {
                    for (Object detail : array((JSONObject) sport, "detail")) {
                        merge(list(account, "rtsports"), (JSONObject) detail, "startTime");
                    }
                }
                return ok(null);
            case "commitHeartRateData":
                for (Object day : array(request, "dayHeartrates")) {
                    for (Object heartRate : array((JSONObject) day, "heartrates")) {
                        merge(list(account, "heartrates"), (JSONObject) heartRate, "gt");
                    }
                }
                return ok(null);
            case "commitSleepData":
                for (Object sleep : array(request, "sleep")) {
                    merge(list(account, "sleeps"), (JSONObject) sleep, "sleepTime");
                }
                return ok(null);
            case "commitBodyData":
                for (Object bodyfat : array(request, "bodyfats")) {
                    merge(list(account, "bodyfats"), (JSONObject) bodyfat, "identity", "time");
                }
                return ok(null);
            case "commitBloodPressureData":
                for (Object reading : array(request, "bloodPressure")) {
                    merge(list(account, "bpLD"), (JSONObject) reading, "gt");
                }
                return ok(null);
            case "commitBloodOxygenData":
                for (Object reading : array(request, "bloodOxygen")) {
                    merge(list(account, "boLD"), (JSONObject) reading, "gt");
                }
                return ok(null);
            case "loadSportData":
            case "loadSleepData":
            case "loadBizData":
                String start = request.getString("startDate");
                String end = request.getString("endDate");
                JSONObject data = new JSONObject();
                if (!call.equals("loadSleepData")) {
                    data.put("sports", between(list(account, "sports"), "startTime", start, end));
                }
                if (!call.equals("loadSportData")) {
                    data.put("sleeps", between(list(account, "sleeps"), "sleepTime", start, end));
                }
                if (call.equals("loadBizData")) {
                    data.put("rtsports", between(list(account, "rtsports"), "startTime", start, end));
                    data.put("dayHeartrates", byDay(between(list(account, "heartrates"), "gt", start, end)));
                    data.put("bodyfats", between(list(account, "bodyfats"), "time", start, end));
                    data.put("bpLD", between(list(account, "bpLD"), "gt", start, end));
                    data.put("boLD", between(list(account, "boLD"), "gt", start, end));
                }
                return ok(data);
            default:
                return null;
        }
    }

    /**
     * The latest firmware of each gtype that the data folder holds for the manufacturer; an
     * answer without deviceVer tells the app that it is up to date.
     */
    private JSONObject versions(String manufCode, String base) {
        Map<String, JSONObject> latest = new HashMap<>();
        File[] files = dataFolder == null || manufCode == null || !manufCode.matches("\\d+") ? null : dataFolder.listFiles();
        for (File file : files == null ? new File[0] : files) {
            Matcher matcher = FIRMWARE.matcher(file.getName());
            if (matcher.matches() && Integer.parseInt(matcher.group(1)) == Integer.parseInt(manufCode)) {
                JSONObject current = latest.get(matcher.group(2));
                if (current == null || current.getIntValue("ver") < Integer.parseInt(matcher.group(3))) {
                    latest.put(matcher.group(2), new JSONObject().fluentPut("appurl", base + "firmware/" + file.getName())
                            .fluentPut("ver", Integer.parseInt(matcher.group(3))).fluentPut("manufCode", Integer.parseInt(manufCode))
                            .fluentPut("gtype", matcher.group(2)).fluentPut("explains", "").fluentPut("explainsEN", ""));
                }
            }
        }
        return ok(latest.isEmpty() ? new JSONObject() : new JSONObject().fluentPut("deviceVer", latest.values()));
    }

    /**
     * The weather of the place in weather.json nearest to the position, stamped with the time
     * now (UTC, as the app reads it).
     */
    private JSONObject weather(JSONObject request) {
        double longitude;
        double latitude;
        try {
            longitude = Double.parseDouble(request.getString("longitude"));
            latitude = Double.parseDouble(request.getString("latitude"));
        } catch (NullPointerException | NumberFormatException e) {
            return fail("Bad position");
        }
        Object places = readData("weather.json");
        JSONObject nearest = null;
        double nearestDistance = Double.MAX_VALUE;
        for (Object place : places instanceof JSONArray ? (JSONArray) places : new JSONArray()) {
            JSONObject p = (JSONObject) place;
            double distance = Math.pow(p.getDoubleValue("longitude") - longitude, 2) + Math.pow(p.getDoubleValue("latitude") - latitude, 2);
            if (distance < nearestDistance) {
                nearest = p;
                nearestDistance = distance;
            }
        }
        if (nearest == null) {
            return fail("No weather data");
        }
        SimpleDateFormat utc = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        JSONObject weather = new JSONObject(new HashMap<>(nearest));
        weather.remove("longitude");
        weather.remove("latitude");
        weather.put("updatetime", utc.format(new Date()));
        return ok(weather);
    }

    private JSONObject newVisitToken(String username) {
        String accessToken = newToken();
        String refreshToken = newToken();
        accessTokens.put(accessToken, username);
        refreshTokens.put(refreshToken, username);
        return new JSONObject().fluentPut("access_token", accessToken).fluentPut("token_type", "Bearer")
                .fluentPut("refresh_token", refreshToken);
    }

    private String newToken() {
        return Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
    }

    /**
     * Adds the record, or replaces the stored one whose keys are all equal to the record's.
     */
    private static void merge(JSONArray records, JSONObject record, String... keys) {
        for (int i = 0; i < records.size(); i++) {
            boolean same = true;
            for (String key : keys) {
                same &= String.valueOf(record.get(key)).equals(String.valueOf(records.getJSONObject(i).get(key)));
            }
            if (same) {
                records.set(i, record);
                return;
            }
        }
        records.add(record);
    }

    /**
     * The records whose time (timeFormat9, or timeFormat7 without seconds) lies from start to end.
     */
    private static JSONArray between(JSONArray records, String key, String start, String end) {
        JSONArray found = new JSONArray();
        for (Object record : records) {
            String time = ((JSONObject) record).getString(key);
            time = time != null && time.length() == 12 ? time + "00" : time;
            if (time != null && (start == null || time.compareTo(start) >= 0) && (end == null || time.compareTo(end) <= 0)) {
                found.add(record);
            }
        }
        return found;
    }

    /**
     * Heart rate readings grouped by the day of their time, as HeartDay lists.
     */
    private static JSONArray byDay(JSONArray heartRates) {
        Map<String, JSONArray> days = new TreeMap<>();
        for (Object heartRate : heartRates) {
            String day = ((JSONObject) heartRate).getString("gt").substring(0, 8);
            if (!days.containsKey(day)) {
                days.put(day, new JSONArray());
            }
            days.get(day).add(heartRate);
        }
        JSONArray list = new JSONArray();
        for (JSONArray day : days.values()) {
            list.add(new JSONObject().fluentPut("heartrates", day));
        }
        return list;
    }

    private static JSONArray list(JSONObject account, String key) {
        if (!account.containsKey(key)) {
            account.put(key, new JSONArray());
        }
        return account.getJSONArray(key);
    }

    private static JSONArray array(JSONObject object, String key) {
        JSONArray array = object.getJSONArray(key);
        return array == null ? new JSONArray() : array;
    }

    /**
     * The JSON content of a file of the data folder, or null.
     */
    private Object readData(String name) {
        File file = dataFolder == null ? null : new File(dataFolder, name);
        if (file == null || !file.isFile()) {
            return null;
        }
        try {
            return JSON.parse(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        } catch (IOException e) {
            return null;
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    private static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    private static JSONObject ok(Object data) {
        return new JSONObject().fluentPut("stateCode", SUCCESS).fluentPut("msg", "").fluentPut("data", data);
    }

    private static JSONObject fail(String msg) {
        return new JSONObject().fluentPut("stateCode", FAIL).fluentPut("msg", msg);
    }
}
