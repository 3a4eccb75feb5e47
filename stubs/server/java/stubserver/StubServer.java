package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Working replacement of the app's backend, for tests and the launcher: the JDK HTTP server on
 * 127.0.0.1 at a free port. Routes by path alone (the app rewrites every host to baseUrl()).
 * State lives in memory, seeded from the JSON files of stubs/server/data; what the app creates
 * (projects, previews, gallery shares, comments, photos, texts, watermarks, orders) is stored and
 * read back.
 */
public class StubServer {

    static final String MEDIA = "https://media.wallstudio.example";
    private static final int PAGE_SIZE = 10;
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer mServer;
    private final ExecutorService mExecutor;
    private final Images mImages;
    private final List<String> mRequests = new ArrayList<String>();
    private final List<String[]> mBodies = new ArrayList<String[]>();

    // Seed data (mutable at run time).
    private JsonArray mPartners, mStores, mWallLayouts, mThemes, mScenes, mElements, mFonts, mTextColors,
            mWatermarkColors, mPatternCategories, mPatterns, mFotolia, mInstagram, mGallery;
    private JsonObject mEnvironment, mProductSettings, mPatternPrices, mDeployStatus;
    private double mUsdPerEur = 1.0;

    // Created state.
    private final Map<String, JsonObject> mProjects = new java.util.LinkedHashMap<String, JsonObject>();
    private final Map<String, JsonArray> mComments = new java.util.LinkedHashMap<String, JsonArray>();
    private final Map<Integer, JsonObject> mUserPhotos = new java.util.LinkedHashMap<Integer, JsonObject>();
    private final Map<Integer, JsonObject> mTexts = new java.util.LinkedHashMap<Integer, JsonObject>();
    private final Map<Integer, JsonObject> mWatermarks = new java.util.LinkedHashMap<Integer, JsonObject>();
    private final Map<Integer, JsonObject> mPreviews = new java.util.LinkedHashMap<Integer, JsonObject>();
    private final List<JsonObject> mUserLocations = new ArrayList<JsonObject>();
    private final List<JsonObject> mOrders = new ArrayList<JsonObject>();
    private final List<JsonObject> mShares = new ArrayList<JsonObject>();
    private final List<JsonObject> mSamples = new ArrayList<JsonObject>();
    private int mNextProjectId = 1001, mNextPlacingId = 1, mNextWallId = 501, mNextPhotoId = 101, mNextTextId = 301,
            mNextWatermarkId = 401, mNextPreviewId = 55, mNextGalleryId = 901, mNextCommentId = 1;
    private JsonObject mSessionStore;
    private String mSessionAccount;
    private boolean mMaintenance;

    private StubServer(File dataDir) throws IOException {
        mImages = new Images(dataDir);
        loadSeed(dataDir);
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }
        });
        mServer.setExecutor(mExecutor);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
    }

    /** Starts a server on a free loopback port with the seed data of stubs/server/data. */
    public static StubServer start() {
        String dir = System.getProperty("stubserver.data");
        File dataDir = new File(dir != null ? dir : "stubs/server/data");
        try {
            StubServer server = new StubServer(dataDir);
            server.mServer.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("stub server could not start: " + e, e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        StubServer server = start();
        System.out.println(server.baseUrl());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- test access

    /** Every request received so far, "METHOD /path?query", in order. */
    public List<String> requests() {
        synchronized (mRequests) {
            return new ArrayList<String>(mRequests);
        }
    }

    /** Body of the last request whose path (as received) starts with pathPrefix, or null. */
    public String lastBody(String pathPrefix) {
        synchronized (mRequests) {
            for (int i = mBodies.size() - 1; i >= 0; i--) {
                if (mBodies.get(i)[0].startsWith(pathPrefix)) {
                    return mBodies.get(i)[1];
                }
            }
        }
        return null;
    }

    /** A stored project by its token (or view token), as the server would answer it; null if none. */
    public synchronized JsonObject project(String token) {
        JsonObject p = findProject(token);
        return p == null ? null : p.deepCopy();
    }

    /** Marks a stored project deleted elsewhere (on the web), as projects/info then reports it. */
    public synchronized void softDelete(String token) {
        findProject(token).addProperty("state", "soft_deleted");
    }

    /** Tokens of all stored projects, oldest first. */
    public synchronized List<String> projectTokens() {
        return new ArrayList<String>(mProjects.keySet());
    }

    /** Gallery items as the list route answers them, newest first, unfiltered. */
    public synchronized List<JsonObject> galleryItems() {
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (JsonElement e : mGallery) {
            items.add(galleryOut(e.getAsJsonObject()));
        }
        Collections.reverse(items);
        return items;
    }

    /** Comments stored for a gallery item id. */
    public synchronized List<JsonObject> comments(long galleryItemId) {
        return list(mComments.get(String.valueOf(galleryItemId)));
    }

    /** Bodies received by update_user_location, in order. */
    public synchronized List<JsonObject> userLocations() {
        return copies(mUserLocations);
    }

    /** Orders placed by platform_print: {order_number, project_token, request}. */
    public synchronized List<JsonObject> orders() {
        return copies(mOrders);
    }

    /** Requests of platform_share and share_sample_printable_bits: {kind, project_id, request}. */
    public synchronized List<JsonObject> shares() {
        List<JsonObject> all = copies(mShares);
        all.addAll(copies(mSamples));
        return all;
    }

    /** User photos (uploads, imports, stock photos and patterns placed in projects). */
    public synchronized List<JsonObject> userPhotos() {
        return copies(new ArrayList<JsonObject>(mUserPhotos.values()));
    }

    /** Partners as store_info_via_token answers them. */
    public synchronized List<JsonObject> partners() {
        List<JsonObject> result = new ArrayList<JsonObject>();
        for (JsonElement e : mPartners) {
            result.add(pub(e.getAsJsonObject()));
        }
        return result;
    }

    /** The live deploy status seed ({"deploy_time_gmt":"HH:mm"}); tests may change it. */
    public JsonObject deployStatus() {
        return mDeployStatus;
    }

    /** While on, every route except images and generate_204 answers 503 (maintenance). */
    public synchronized void setMaintenance(boolean maintenance) {
        mMaintenance = maintenance;
    }

    // ---------------------------------------------------------------- seed

    private void loadSeed(File dir) throws IOException {
        mPartners = read(dir, "partners.json").getAsJsonArray();
        mStores = read(dir, "stores.json").getAsJsonArray();
        mEnvironment = read(dir, "environment.json").getAsJsonObject();
        mProductSettings = read(dir, "product_settings.json").getAsJsonObject();
        mWallLayouts = read(dir, "wall_layouts.json").getAsJsonArray();
        JsonObject content = read(dir, "content.json").getAsJsonObject();
        mThemes = content.getAsJsonArray("themes");
        mScenes = content.getAsJsonArray("scenes");
        mElements = content.getAsJsonArray("elements");
        mFonts = content.getAsJsonArray("fonts");
        mTextColors = content.getAsJsonArray("text_colors");
        mWatermarkColors = content.getAsJsonArray("watermark_colors");
        JsonObject patterns = read(dir, "patterns.json").getAsJsonObject();
        mPatternCategories = patterns.getAsJsonArray("categories");
        mPatterns = patterns.getAsJsonArray("patterns");
        mPatternPrices = patterns.getAsJsonObject("prices");
        if (patterns.has("usd_per_eur")) {
            mUsdPerEur = patterns.get("usd_per_eur").getAsDouble();
        }
        JsonObject media = read(dir, "media.json").getAsJsonObject();
        mFotolia = media.getAsJsonArray("fotolia");
        mInstagram = media.getAsJsonArray("instagram");
        JsonObject gallery = read(dir, "gallery.json").getAsJsonObject();
        mGallery = gallery.getAsJsonArray("items");
        mDeployStatus = read(dir, "deploy_status.json").getAsJsonObject();
        mSessionStore = mStores.get(0).getAsJsonObject();

        // Every seeded gallery design is a stored project, so its details and clones work.
        for (JsonElement e : mGallery) {
            JsonObject item = e.getAsJsonObject();
            JsonObject info = item.getAsJsonObject("design_info");
            JsonObject store = storeByInternalName(str(info, "e_commerce_site_internal_name"));
            JsonObject attrs = new JsonObject();
            for (String key : new String[]{"name", "category", "width", "height", "unit_system", "tags", "customer_name"}) {
                if (info.has(key)) {
                    attrs.add(key, info.get(key));
                }
            }
            attrs.addProperty("store_id", intOf(store != null ? store : mSessionStore, "id"));
            attrs.addProperty("theme_id", 1);
            // As the app's own saves carry them.
            attrs.addProperty("canvas_rows_count", 1);
            attrs.addProperty("canvas_columns_count", 1);
            JsonObject project = newProject(attrs);
            mProjects.remove(str(project, "token"));
            project.addProperty("token", str(info, "token"));
            project.addProperty("created_at", str(info, "created_at"));
            project.addProperty("preview_image_url", str(info, "preview_image_url"));
            JsonObject placing = new JsonObject();
            placing.addProperty("placeable_type", "Scene");
            placing.addProperty("placeable_id", 11 + (int) (item.get("id").getAsLong() % 6));
            placing.addProperty("x_offset", 0f);
            placing.addProperty("y_offset", 0f);
            placing.addProperty("width", intOf(project, "width"));
            placing.addProperty("height", intOf(project, "height"));
            placing.addProperty("zindex", 0);
            placing.addProperty("angle", 0f);
            JsonObject placings = new JsonObject();
            placings.add("0", placing);
            mergePlacings(project.getAsJsonArray("placings"), placings, null, "Project", intOf(project, "id"));
            mProjects.put(str(info, "token"), project);
            item.addProperty("_project_token", str(info, "token"));
            if ("DesignPreview".equals(str(item, "design_type")) && info.has("image_url")) {
                item.add("_image_url", info.get("image_url"));
            }
            mNextGalleryId = Math.max(mNextGalleryId, (int) item.get("id").getAsLong() + 1);
        }
        JsonObject comments = gallery.getAsJsonObject("comments");
        for (Map.Entry<String, JsonElement> entry : comments.entrySet()) {
            JsonArray list = new JsonArray();
            for (JsonElement c : entry.getValue().getAsJsonArray()) {
                JsonObject comment = c.getAsJsonObject().deepCopy();
                comment.addProperty("id", mNextCommentId++);
                list.add(comment);
            }
            mComments.put(entry.getKey(), list);
        }
        for (JsonElement e : mGallery) {
            JsonArray list = mComments.get(String.valueOf(e.getAsJsonObject().get("id").getAsLong()));
            e.getAsJsonObject().addProperty("comments_count", list == null ? 0 : list.size());
        }
    }

    private static JsonElement read(File dir, String name) throws IOException {
        try (Reader reader = new InputStreamReader(Files.newInputStream(new File(dir, name).toPath()), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        }
    }

    // ---------------------------------------------------------------- dispatch

    private void serve(HttpExchange exchange) throws IOException {
        Req req;
        try {
            req = new Req(exchange);
        } catch (IOException e) {
            exchange.close();
            return;
        }
        String line = req.method + " " + req.rawPath + (req.rawQuery != null ? "?" + req.rawQuery : "");
        synchronized (mRequests) {
            mRequests.add(line);
            if (req.body.length > 0) {
                mBodies.add(new String[]{req.rawPath, req.text()});
            }
        }
        try {
            if (req.method.equals("GET") && Images.isImagePath(req.rawPath)) {
                String path = req.path();
                req.send(200, mImages.typeOf(path), mImages.get(path));
                return;
            }
            if (req.size() > 0 && req.seg(req.size() - 1).equals("generate_204")) {
                req.send(204, null, new byte[0]);
                return;
            }
            Object[] reply;
            synchronized (this) {
                reply = mMaintenance ? new Object[]{503, error("maintenance")} : route(req);
            }
            int status = (Integer) reply[0];
            Object body = reply[1];
            if (body instanceof byte[]) {
                req.send(status, (String) reply[2], (byte[]) body);
            } else if (body instanceof String) {
                req.send(status, "text/html; charset=utf-8", ((String) body).getBytes(StandardCharsets.UTF_8));
            } else {
                req.send(status, "application/json; charset=utf-8", GSON.toJson((JsonElement) body).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            try {
                req.send(500, "application/json; charset=utf-8",
                        GSON.toJson(error(String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
                exchange.close();
            }
        }
    }

    private static Object[] ok(JsonElement body) {
        return new Object[]{200, body};
    }

    private static Object[] status(int code, JsonElement body) {
        return new Object[]{code, body};
    }

    private static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        return o;
    }

    private static JsonObject result(String result) {
        JsonObject o = new JsonObject();
        o.addProperty("result", result);
        return o;
    }

    private Object[] notFound(Req req) {
        JsonObject o = error("not_found");
        o.addProperty("path", req.path());
        return status(404, o);
    }

    private Object[] route(Req r) {
        String first = r.seg(0);
        if (first == null) {
            return notFound(r);
        }
        switch (first) {
            case "deploy_status":
                return deployStatusRoute();
            case "store_info_via_token":
                return storeInfo(r.size() > 1 ? r.seg(1) : r.q("token"));
            case "store_internal_name_via_token":
                return storeInternalName(r);
            case "supported_products_via_token":
                return supportedProducts(r.q("token"));
            case "update_user_location":
                mUserLocations.add(r.json());
                return ok(result("SUCCESS"));
            case "environmental_variables":
                return environment(r);
            case "stores":
                return stores(r);
            case "wall_layouts":
                return ok(mWallLayouts.deepCopy());
            case "content":
                return content(r);
            case "projects":
                return projects(r);
            case "gallery_items":
                return gallery(r);
            case "pattern_design_api":
                return patterns(r);
            case "fotolia_search":
                return fotoliaSearch(r);
            case "fotolia_media_cost":
                return fotoliaCost(r);
            case "instagram":
                return instagram(r);
            default:
                break;
        }
        if (r.size() == 1 && r.method.equals("GET")) {
            if (first.toLowerCase().endsWith(".html")) {
                return new Object[]{200, "<html><body><h1>" + first.replace(".html", "")
                        + "</h1><p>Terms for using this service.</p></body></html>"};
            }
            JsonObject store = storeByInternalName(first);
            if (store != null) {
                // The designer's session: later environmental_variables answer for this store.
                mSessionStore = store;
                mSessionAccount = r.q("account");
                r.exchange.getResponseHeaders().add("Set-Cookie", "stub_session=" + first
                        + (mSessionAccount != null ? "%7C" + mSessionAccount : "") + "; Path=/");
                return new Object[]{200, "<html><body>" + str(store, "name") + "</body></html>"};
            }
        }
        return notFound(r);
    }

    // ---------------------------------------------------------------- partners, stores, session

    private JsonObject partnerByToken(String token) {
        if (token == null) {
            return null;
        }
        for (JsonElement e : mPartners) {
            if (token.trim().equalsIgnoreCase(str(e.getAsJsonObject(), "token"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject partnerForStore(int storeId) {
        for (JsonElement e : mPartners) {
            if (intOf(e.getAsJsonObject(), "id") == storeId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject storeById(int id) {
        for (JsonElement e : mStores) {
            if (intOf(e.getAsJsonObject(), "id") == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject storeByInternalName(String name) {
        for (JsonElement e : mStores) {
            if (name != null && name.equalsIgnoreCase(str(e.getAsJsonObject(), "internal_name"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private Object[] storeInfo(String token) {
        JsonObject partner = partnerByToken(token);
        return partner == null ? status(403, error("access_denied")) : ok(pub(partner));
    }

    private Object[] storeInternalName(Req r) {
        JsonObject store = null;
        String account = null;
        if (r.q("partner_token") != null) {
            JsonObject partner = partnerByToken(r.q("partner_token"));
            if (partner != null) {
                store = storeById(intOf(partner, "id"));
                JsonElement info = partner.get("account_info");
                if (!isNull(partner.get("account_id")) && info != null && info.isJsonObject()) {
                    account = str(info.getAsJsonObject(), "identifier");
                }
            }
        } else if (r.q("project_token") != null) {
            JsonObject project = findProject(r.q("project_token"));
            if (project != null) {
                store = storeById(intOf(project, "store_id"));
                account = str(project, "account_id");
            }
        }
        if (store == null) {
            return status(404, error("unknown_token"));
        }
        JsonObject o = new JsonObject();
        o.addProperty("internal_name", str(store, "internal_name"));
        if (account != null) {
            o.addProperty("account", account);
        }
        return ok(o);
    }

    private Object[] supportedProducts(String token) {
        JsonObject partner = partnerByToken(token);
        JsonObject store = partner == null ? null : storeById(intOf(partner, "id"));
        if (store == null) {
            return status(404, error("unknown_token"));
        }
        JsonArray products = new JsonArray();
        String[][] flags = {{"wallcovering_support", "wallpaper"}, {"wallposter_support", "poster"},
                {"canvas_support", "canvas"}, {"cutout_support", "cutout"}};
        for (String[] flag : flags) {
            if (bool(store, flag[0])) {
                products.add(flag[1]);
            }
        }
        return products.size() == 0 ? status(404, error("no_products")) : ok(products);
    }

    private Object[] environment(Req r) {
        JsonObject store = mSessionStore;
        String account = mSessionAccount;
        String cookie = r.cookie("stub_session");
        if (cookie != null) {
            String[] parts = cookie.split("\\|", 2);
            if (storeByInternalName(parts[0]) != null) {
                store = storeByInternalName(parts[0]);
                account = parts.length > 1 ? parts[1] : null;
            }
        }
        JsonObject env = mEnvironment.getAsJsonObject("default").deepCopy();
        JsonObject own = mEnvironment.getAsJsonObject(str(store, "internal_name"));
        if (own != null) {
            for (Map.Entry<String, JsonElement> e : own.entrySet()) {
                env.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        env.addProperty("store_id", intOf(store, "id"));
        JsonObject partner = partnerForStore(intOf(store, "id"));
        env.addProperty("partner_name", partner == null ? str(store, "company_name") : str(partner, "partner_name"));
        env.addProperty("partner_email", partner == null ? null : str(partner, "partner_email"));
        JsonObject accountInfo = null;
        if (account != null && store.has("_accounts")) {
            for (JsonElement a : store.getAsJsonArray("_accounts")) {
                if (account.equals(str(a.getAsJsonObject(), "identifier"))) {
                    accountInfo = new JsonObject();
                    accountInfo.addProperty("name", str(a.getAsJsonObject(), "name"));
                    accountInfo.addProperty("wall_color", str(a.getAsJsonObject(), "wall_color"));
                    accountInfo.addProperty("logo_url", str(a.getAsJsonObject(), "logo_url"));
                }
            }
        }
        env.addProperty("account_id", accountInfo == null ? null : account);
        env.add("account_info", accountInfo == null ? JsonNull.INSTANCE : accountInfo);
        return ok(env);
    }

    private Object[] stores(Req r) {
        JsonObject store = null;
        try {
            store = storeById(Integer.parseInt(r.seg(1)));
        } catch (Exception ignored) {
            // not a number: unknown store
        }
        if (store == null || !r.method.equals("GET")) {
            return notFound(r);
        }
        if (r.size() == 2) {
            return ok(pub(store));
        }
        if (r.size() == 3 && r.seg(2).equals("product_settings")) {
            JsonObject settings = mProductSettings.getAsJsonObject(String.valueOf(intOf(store, "id")));
            return ok((settings != null ? settings : mProductSettings.getAsJsonObject("default")).deepCopy());
        }
        return notFound(r);
    }

    private Object[] deployStatusRoute() {
        String gmt = str(mDeployStatus, "deploy_time_gmt");
        if (gmt == null) {
            gmt = "00:00";
        }
        int minutes = 0;
        try {
            String[] hm = gmt.split(":");
            minutes = Integer.parseInt(hm[0].trim()) * 60 + Integer.parseInt(hm[1].trim());
        } catch (Exception ignored) {
            // kept at midnight
        }
        JsonObject o = new JsonObject();
        o.addProperty("time_stamp", now());
        o.addProperty("gmt", hhmm(minutes));
        o.addProperty("pdt", hhmm(minutes - 7 * 60));
        o.addProperty("ist", hhmm(minutes + 5 * 60 + 30));
        return ok(o);
    }

    private static String hhmm(int minutes) {
        int m = ((minutes % 1440) + 1440) % 1440;
        return String.format(Locale.US, "%02d:%02d", m / 60, m % 60);
    }

    // ---------------------------------------------------------------- content

    private Object[] content(Req r) {
        String kind = r.seg(1);
        if (kind == null) {
            return notFound(r);
        }
        switch (kind) {
            case "themes":
                return themes(r);
            case "startup_theme": {
                JsonObject store = r.q("store_id") != null ? storeById(r.qInt("store_id", -1)) : mSessionStore;
                JsonObject theme = store == null ? null : byId(mThemes, intOf(store, "_startup_theme_id"));
                return ok(pub(theme != null ? theme : mThemes.get(0).getAsJsonObject()));
            }
            case "texts":
                return texts(r);
            case "watermark_elements":
                return watermarks(r);
            case "user_photos":
                return userPhotosRoute(r);
            default:
                return notFound(r);
        }
    }

    private Object[] themes(Req r) {
        if (r.is("GET", "content", "themes")) {
            int storeId = r.qInt("store_id", intOf(mSessionStore, "id"));
            JsonArray list = new JsonArray();
            for (JsonElement e : mThemes) {
                JsonArray stores = e.getAsJsonObject().getAsJsonArray("_stores");
                if (stores == null || stores.contains(new JsonPrimitive(storeId))) {
                    list.add(pub(e.getAsJsonObject()));
                }
            }
            return ok(list);
        }
        JsonObject theme = null;
        try {
            theme = themeById(mThemes, Integer.parseInt(r.seg(2)));
        } catch (Exception ignored) {
            // unknown theme
        }
        if (theme == null) {
            return notFound(r);
        }
        if (r.size() == 3 && r.method.equals("GET")) {
            return ok(pub(theme));
        }
        String part = r.seg(3);
        if (r.size() == 4 && r.method.equals("POST") && part.equals("authenticate")) {
            // Unlocking a locked theme is the store's access check: this replacement holds no
            // passwords, so it refuses every locked theme.
            return ok(result(bool(theme, "needs_authenetication") ? "FAILED" : "SUCCESS"));
        }
        if (!r.method.equals("GET")) {
            return notFound(r);
        }
        JsonArray source;
        String idsKey;
        if (part.equals("scenes")) {
            source = mScenes;
            idsKey = "scene_ids";
        } else if (part.equals("elements")) {
            source = mElements;
            idsKey = "element_ids";
        } else if (part.equals("textcolors")) {
            source = mTextColors;
            idsKey = "text_color_ids";
        } else if (part.equals("fonts")) {
            source = mFonts;
            idsKey = "font_ids";
        } else {
            return notFound(r);
        }
        if (r.size() == 5) {
            JsonObject one = null;
            try {
                one = byId(source, Integer.parseInt(r.seg(4)));
            } catch (Exception ignored) {
                // unknown id
            }
            return one == null ? notFound(r) : ok(pub(one));
        }
        JsonArray ids = theme.getAsJsonArray(idsKey).deepCopy();
        if (part.equals("elements") && theme.has("cutout_element_ids")) {
            for (JsonElement id : theme.getAsJsonArray("cutout_element_ids")) {
                if (!ids.contains(id)) {
                    ids.add(id);
                }
            }
        }
        JsonArray list = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject one = byId(source, id.getAsInt());
            if (one != null) {
                list.add(pub(one));
            }
        }
        return ok(list);
    }

    private Object[] texts(Req r) {
        if (r.is("POST", "content", "texts") || r.is("PUT", "content", "texts", "*")) {
            JsonObject placeable = r.json().getAsJsonObject("placeable");
            if (placeable == null) {
                return status(422, error("placeable missing"));
            }
            JsonObject text = r.size() == 2 ? null : mTexts.get(parseInt(r.seg(2)));
            if (r.size() == 3 && text == null) {
                return notFound(r);
            }
            if (text == null) {
                text = new JsonObject();
                text.addProperty("id", mNextTextId++);
                mTexts.put(intOf(text, "id"), text);
            }
            text.add("text", orNull(placeable.get("text")));
            text.add("rgb", orNull(placeable.get("text_color")));
            text.add("font_id", orNull(placeable.get("font_id")));
            text.add("text_path", orNull(placeable.get("path")));
            text.add("shadow", orNull(placeable.get("shadow")));
            text.add("shadow_color", orNull(placeable.get("shadow_color")));
            int length = Math.max(1, str(text, "text") == null ? 1 : str(text, "text").length());
            text.addProperty("width", Math.round(length * 5.5f * 10) / 10f);
            text.addProperty("height", 10f);
            text.addProperty("result", "processing");
            text.add("text_image_path", JsonNull.INSTANCE);
            text.addProperty("_polls", 0);
            text.addProperty("_version", intOf(text, "_version") + 1);
            return ok(pub(text));
        }
        JsonObject text = r.size() >= 3 ? mTexts.get(parseInt(r.seg(2))) : null;
        if (text == null || !r.method.equals("GET")) {
            return notFound(r);
        }
        if (r.size() == 4 && r.seg(3).equals("check_for_text_image_completion")) {
            renderOnSecondPoll(text, "text_image_path", MEDIA + "/content/texts/" + intOf(text, "id") + "/"
                    + intOf(text, "_version") + "/text.png");
            return ok(pub(text));
        }
        return r.size() == 3 ? ok(pub(text)) : notFound(r);
    }

    /** The first check reports processing; from the second on the image is ready. */
    private void renderOnSecondPoll(JsonObject item, String pathKey, String path) {
        int polls = intOf(item, "_polls") + 1;
        item.addProperty("_polls", polls);
        if (polls >= 2) {
            // The picture is a strip in the element's colour, wide as the element is.
            String rgb = str(item, "rgb") == null ? "000000" : str(item, "rgb");
            float width = item.has("width") ? item.get("width").getAsFloat() : 40f;
            float height = item.has("height") ? item.get("height").getAsFloat() : 10f;
            int h = 16;
            int w = Math.max(8, Math.min(512, Math.round(h * width / Math.max(1f, height))));
            mImages.store(path.substring(MEDIA.length()), Images.solid(rgb.length() > 6 ? rgb.substring(0, 6) : rgb, w, h), "image/png");
            item.addProperty("result", "success");
            item.addProperty(pathKey, path);
        }
    }

    private Object[] watermarks(Req r) {
        if (r.is("GET", "content", "watermark_elements", "colors")) {
            return ok(mWatermarkColors.deepCopy());
        }
        if (r.is("POST", "content", "watermark_elements") || r.is("PUT", "content", "watermark_elements", "*")) {
            JsonObject placeable = r.json().getAsJsonObject("placeable");
            if (placeable == null) {
                return status(422, error("placeable missing"));
            }
            JsonObject mark = r.size() == 2 ? null : mWatermarks.get(parseInt(r.seg(2)));
            if (r.size() == 3 && mark == null) {
                return notFound(r);
            }
            if (mark == null) {
                mark = new JsonObject();
                mark.addProperty("id", mNextWatermarkId++);
                mWatermarks.put(intOf(mark, "id"), mark);
            }
            mark.add("url", orNull(placeable.get("url")));
            mark.add("rgb", orNull(placeable.get("rgba")));
            mark.add("validity", orNull(placeable.get("validity")));
            mark.addProperty("width", 36f);
            mark.addProperty("height", 8f);
            mark.addProperty("result", "processing");
            mark.add("image_path", JsonNull.INSTANCE);
            mark.addProperty("_polls", 0);
            mark.addProperty("_version", intOf(mark, "_version") + 1);
            return ok(pub(mark));
        }
        JsonObject mark = r.size() >= 3 ? mWatermarks.get(parseInt(r.seg(2))) : null;
        if (mark == null || !r.method.equals("GET")) {
            return notFound(r);
        }
        if (r.size() == 4 && r.seg(3).equals("check_for_watermarking_completion")) {
            renderOnSecondPoll(mark, "image_path", MEDIA + "/content/watermark_elements/"
                    + intOf(mark, "id") + "/" + intOf(mark, "_version") + "/watermark.png");
            return ok(pub(mark));
        }
        return r.size() == 3 ? ok(pub(mark)) : notFound(r);
    }

    // ---------------------------------------------------------------- user photos

    private Object[] userPhotosRoute(Req r) {
        if (r.is("POST", "content", "user_photos")) {
            Req.Part file = r.file();
            String type = r.field("user_photo[user_photo_type]");
            String name = r.field("original_filename");
            if (file == null || file.data.length == 0) {
                return ok(failed("IMAGE_FILE_NAME_MISSING"));
            }
            name = name != null ? name : file.fileName;
            String reason = checkFile(name, file.data.length);
            if (reason != null) {
                return ok(failed(reason));
            }
            int[] size = Images.size(file.data);
            String path = "/content/user_photos/" + mNextPhotoId + "/original/" + name;
            mImages.store(path, file.data, file.contentType);
            // an uploaded photo names its source: the designer lists only photos that have one
            return ok(created(createPhotos(type, name, MEDIA + path, size, "upload", null)));
        }
        if (r.is("POST", "content", "user_photos", "import_from_dropbox")) {
            JsonObject body = r.json();
            String name = str(body, "name");
            String reason = name == null || name.trim().isEmpty() ? "IMAGE_FILE_NAME_MISSING"
                    : checkFile(name, body.has("file_size") && !isNull(body.get("file_size")) ? body.get("file_size").getAsLong() : 0);
            if (reason != null) {
                return ok(failed(reason));
            }
            String link = str(body, "path");
            String image = link != null && link.startsWith("https") ? link
                    : MEDIA + "/content/user_photos/" + mNextPhotoId + "/dropbox/" + name;
            return ok(created(createPhotos(str(body, "user_photo_type"), name, image, null, "dropbox", null)));
        }
        if (r.is("POST", "content", "user_photos", "import_from_instagram")) {
            JsonObject body = r.json();
            JsonArray details = new JsonArray();
            JsonArray media = body.getAsJsonArray("media_details");
            for (int i = 0; media != null && i < media.size(); i++) {
                JsonObject m = media.get(i).getAsJsonObject();
                String url = str(m, "url");
                String image = url != null && url.startsWith("https")
                        ? url : MEDIA + "/content/user_photos/" + mNextPhotoId + "/instagram.jpg";
                List<JsonObject> photos = createPhotos(str(m, "user_photo_type"), "instagram_" + str(m, "id") + ".jpg",
                        image, null, "instagram", str(m, "id"));
                for (JsonObject photo : photos) {
                    JsonObject entry = new JsonObject();
                    entry.addProperty(String.valueOf(intOf(photo, "id")), str(m, "id"));
                    details.add(entry);
                }
            }
            JsonObject o = new JsonObject();
            o.add("media_details", details);
            return ok(o);
        }
        if (r.is("GET", "content", "user_photos", "ajax_check_for_upload_completions")) {
            String ids = r.q("user_photo_ids");
            List<JsonObject> photos = new ArrayList<JsonObject>();
            for (String id : ids == null ? new String[0] : ids.split(",")) {
                JsonObject photo = mUserPhotos.get(parseInt(id.trim()));
                if (photo == null) {
                    JsonObject o = result("ERROR");
                    o.addProperty("reason", "USER_PHOTO_NOT_FOUND");
                    return ok(o);
                }
                photos.add(photo);
            }
            if (photos.isEmpty()) {
                JsonObject o = result("ERROR");
                o.addProperty("reason", "USER_PHOTO_NOT_FOUND");
                return ok(o);
            }
            boolean ready = true;
            for (JsonObject photo : photos) {
                int polls = intOf(photo, "_polls") + 1;
                photo.addProperty("_polls", polls);
                ready &= polls >= 2;
            }
            if (!ready) {
                return ok(result("PROCESSING"));
            }
            JsonObject o = result("SUCCESS");
            JsonArray list = new JsonArray();
            for (JsonObject photo : photos) {
                list.add(pub(photo));
            }
            o.add("user_photos", list);
            return ok(o);
        }
        if (r.size() == 3 && (r.method.equals("GET") || r.method.equals("DELETE"))) {
            if (r.method.equals("DELETE")) {
                for (String id : r.seg(2).split(",")) {
                    mUserPhotos.remove(parseInt(id.trim()));
                }
                return ok(result("SUCCESS"));
            }
            JsonObject photo = mUserPhotos.get(parseInt(r.seg(2)));
            return photo == null ? notFound(r) : ok(pub(photo));
        }
        return notFound(r);
    }

    private static String checkFile(String name, long size) {
        if (name == null || name.trim().isEmpty()) {
            return "IMAGE_FILE_NAME_MISSING";
        }
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "";
        if (!java.util.Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "tif", "tiff", "pdf").contains(ext)) {
            return "UNSUPPORTED_FILE_TYPE";
        }
        if (size > 100L * 1024 * 1024) {
            return "UNSUPPORTED_FILE_SIZE";
        }
        return null;
    }

    private static JsonObject failed(String reason) {
        JsonObject o = result("FAILED");
        o.addProperty("reason", reason);
        return o;
    }

    private static JsonObject created(List<JsonObject> photos) {
        StringBuilder ids = new StringBuilder();
        for (JsonObject photo : photos) {
            ids.append(ids.length() > 0 ? "," : "").append(intOf(photo, "id"));
        }
        JsonObject o = result("SUCCESS");
        o.addProperty("id", ids.toString());
        return o;
    }

    /** "UserPhotoSceneElement" makes a scene and an element of the same picture. */
    private List<JsonObject> createPhotos(String type, String name, String imageUrl, int[] pixels, String source, String mediaId) {
        List<String> types = new ArrayList<String>();
        if (type == null || type.equals("UserPhotoSceneElement")) {
            types.add("UserPhotoScene");
            types.add("UserPhotoElement");
        } else {
            types.add(type);
        }
        List<JsonObject> photos = new ArrayList<JsonObject>();
        for (String t : types) {
            photos.add(createPhoto(t, name, imageUrl, imageUrl, pixels, source, mediaId));
        }
        return photos;
    }

    private JsonObject createPhoto(String type, String name, String imageUrl, String thumbnailUrl, int[] pixels,
                                   String source, String mediaId) {
        int[] px = pixels != null ? pixels : new int[]{1200, 900};
        float longSide = "UserPhotoScene".equals(type) ? 144f : 36f;
        float scale = longSide / Math.max(px[0], px[1]);
        JsonObject photo = new JsonObject();
        photo.addProperty("id", mNextPhotoId++);
        photo.addProperty("name", name);
        photo.addProperty("width", Math.round(px[0] * scale * 10) / 10f);
        photo.addProperty("height", Math.round(px[1] * scale * 10) / 10f);
        photo.addProperty("image_path", imageUrl);
        photo.addProperty("thumbnail_path", thumbnailUrl);
        float thumbScale = Math.min(1f, 200f / Math.max(px[0], px[1]));
        photo.addProperty("thumbnail_width", Math.max(1, Math.round(px[0] * thumbScale)));
        photo.addProperty("thumbnail_height", Math.max(1, Math.round(px[1] * thumbScale)));
        photo.addProperty("image_source", source);
        photo.addProperty("user_photo_type", type);
        photo.addProperty("type", "UserPhoto");
        photo.addProperty("printable_image_path", imageUrl);
        photo.addProperty("printable_image_width", (float) px[0]);
        photo.addProperty("printable_image_height", (float) px[1]);
        photo.addProperty("media_id", mediaId);
        photo.addProperty("flippable_x", true);
        photo.addProperty("rotatable", true);
        photo.addProperty("scalable", true);
        photo.addProperty("tile", false);
        photo.addProperty("_polls", 0);
        mUserPhotos.put(intOf(photo, "id"), photo);
        return photo;
    }

    /** A stock photo or pattern placed in a project becomes a user photo, once per media and type. */
    private JsonObject photoForMedia(String source, String mediaId, String type, JsonObject placing, int storeId) {
        for (JsonObject photo : mUserPhotos.values()) {
            if (source.equals(str(photo, "image_source")) && mediaId.equals(str(photo, "media_id"))
                    && (type == null || type.equals(str(photo, "user_photo_type")))) {
                return photo;
            }
        }
        String photoType = type != null ? type : "UserPhotoElement";
        JsonObject photo;
        if (source.equals("fotolia")) {
            JsonObject media = null;
            for (JsonElement e : mFotolia) {
                if (mediaId.equals(str(e.getAsJsonObject(), "id"))) {
                    media = e.getAsJsonObject();
                }
            }
            String image = media != null ? str(media, "thumbnail_1000_url") : MEDIA + "/stock/" + mediaId + "/1000.jpg";
            String thumb = media != null ? str(media, "thumbnail_400_url") : MEDIA + "/stock/" + mediaId + "/400.jpg";
            int[] px = media != null ? new int[]{intOf(media, "thumbnail_1000_width"), intOf(media, "thumbnail_1000_height")} : null;
            photo = createPhoto(photoType, media != null ? str(media, "title") : "stock " + mediaId, image, thumb, px, source, mediaId);
            JsonObject attributes = new JsonObject();
            attributes.addProperty("id", parseInt(mediaId));
            attributes.addProperty("thumbnail_url_secure", thumb);
            attributes.addProperty("thumbnail_width", media != null ? intOf(media, "thumbnail_400_width") : 400);
            attributes.addProperty("thumbnail_height", media != null ? intOf(media, "thumbnail_400_height") : 300);
            photo.add("fotolia_attributes", attributes);
            photo.addProperty("fotolia_purchase_type", str(placing, "fotolia_purchase_type"));
        } else if (source.equals("pattern_design")) {
            JsonObject pattern = byId(mPatterns, parseInt(mediaId));
            String image = MEDIA + "/patterns/" + mediaId + "/xlargeDiscreet.png";
            photo = createPhoto(photoType, pattern != null ? str(pattern, "title") : "pattern " + mediaId, image,
                    MEDIA + "/patterns/" + mediaId + "/medium.png", new int[]{1000, 1000}, source, mediaId);
            JsonObject attributes = result("SUCCESS");
            attributes.addProperty("errorCode", 0);
            JsonArray list = new JsonArray();
            if (pattern != null) {
                list.add(pub(pattern));
            }
            attributes.add("patterns", list);
            photo.add("pattern_design_attributes", attributes);
            photo.addProperty("tile", true);
        } else {
            photo = createPhoto(photoType, source + " " + mediaId, MEDIA + "/content/user_photos/" + mNextPhotoId + "/"
                    + source + ".jpg", null, null, source, mediaId);
            photo.addProperty("thumbnail_path", str(photo, "image_path"));
        }
        photo.add("colors", orNull(placing.get("colors")));
        photo.add("cost_value", orNull(placing.get("cost_value")));
        photo.add("cost_currency", orNull(placing.get("cost_currency")));
        photo.addProperty("_store_id", storeId);
        photo.addProperty("_polls", 2);
        return photo;
    }

    // ---------------------------------------------------------------- projects

    private JsonObject findProject(String tokenOrId) {
        if (tokenOrId == null) {
            return null;
        }
        JsonObject project = mProjects.get(tokenOrId);
        if (project != null) {
            return project;
        }
        for (JsonObject p : mProjects.values()) {
            if (tokenOrId.equals(str(p, "view_token")) || tokenOrId.equals(String.valueOf(intOf(p, "id")))) {
                return p;
            }
        }
        return null;
    }

    private Object[] projects(Req r) {
        if (r.is("POST", "projects")) {
            JsonObject body = r.json();
            JsonObject attrs = body.has("project") ? body.getAsJsonObject("project") : body;
            return ok(projectOut(newProject(attrs)));
        }
        if (r.is("POST", "projects", "info")) {
            JsonObject body = r.json();
            JsonObject map = new JsonObject();
            JsonArray tokens = body.getAsJsonArray("project_tokens");
            for (int i = 0; tokens != null && i < tokens.size(); i++) {
                String token = tokens.get(i).getAsString();
                JsonObject project = findProject(token);
                if (project != null) {
                    map.add(token, details(project, token));
                }
            }
            return ok(map);
        }
        JsonObject project = findProject(r.seg(1));
        if (project == null) {
            return status(404, error("project_not_found"));
        }
        String token = str(project, "token");
        if (r.size() == 2) {
            if (r.method.equals("GET")) {
                return ok(projectOut(project));
            }
            if (r.method.equals("PUT") || r.method.equals("POST")) {
                if (!"editing".equals(str(project, "state"))) {
                    return status(422, error("project is " + str(project, "state")));
                }
                JsonObject body = r.json();
                updateProject(project, body.has("project") ? body.getAsJsonObject("project") : body);
                return ok(projectOut(project));
            }
            return notFound(r);
        }
        String action = r.seg(2);
        if (r.size() == 3) {
            switch (action) {
                case "clone":
                    if (r.method.equals("POST")) {
                        JsonObject o = new JsonObject();
                        o.addProperty("token", str(cloneProject(project), "token"));
                        return ok(o);
                    }
                    break;
                case "rename":
                    if (r.method.equals("PUT") || r.method.equals("POST")) {
                        String name = str(r.json(), "name");
                        if (name == null || name.trim().isEmpty()) {
                            return status(422, error("name missing"));
                        }
                        project.addProperty("name", name);
                        project.addProperty("updated_at", now());
                        return ok(details(project, token));
                    }
                    break;
                case "platform_print":
                    if (r.method.equals("POST")) {
                        return print(project, r.json());
                    }
                    break;
                case "share_to_gallery":
                    if (r.method.equals("POST")) {
                        return shareToGallery(token, null);
                    }
                    break;
                case "remove_from_gallery":
                    if (r.method.equals("DELETE") || r.method.equals("POST")) {
                        return removeFromGallery(token, null);
                    }
                    break;
                case "design_previews":
                    if (r.method.equals("POST")) {
                        return uploadPreview(project, r);
                    }
                    break;
                case "platform_share":
                case "share_sample_printable_bits":
                    if (r.method.equals("POST")) {
                        JsonObject record = new JsonObject();
                        record.addProperty("kind", action);
                        record.addProperty("project_id", intOf(project, "id"));
                        record.addProperty("project_token", token);
                        record.add("request", r.json());
                        (action.equals("platform_share") ? mShares : mSamples).add(record);
                        return ok(result("SUCCESS"));
                    }
                    break;
                default:
                    break;
            }
            return notFound(r);
        }
        if (r.size() == 5 && action.equals("design_previews")) {
            JsonObject preview = mPreviews.get(parseInt(r.seg(3)));
            if (preview == null || !token.equals(str(preview, "project_token"))) {
                return status(404, error("preview_not_found"));
            }
            if (r.seg(4).equals("share_to_gallery") && r.method.equals("POST")) {
                return shareToGallery(token, preview);
            }
            if (r.seg(4).equals("remove_from_gallery") && (r.method.equals("DELETE") || r.method.equals("POST"))) {
                return removeFromGallery(token, preview);
            }
        }
        return notFound(r);
    }

    private JsonObject newProject(JsonObject attrs) {
        JsonObject p = new JsonObject();
        int id = mNextProjectId++;
        String token = String.format(Locale.US, "t%d%04x", id, (int) ((id * 2654435761L) >>> 8) & 0xffff);
        p.addProperty("id", id);
        p.addProperty("token", token);
        p.addProperty("view_token", "v" + token.substring(1));
        p.addProperty("state", "editing");
        p.addProperty("order_number", 4000 + id);
        p.addProperty("created_at", now());
        p.addProperty("preview_image_url", MEDIA + "/projects/" + token + "/preview.png");
        p.add("placings", new JsonArray());
        JsonObject wall = new JsonObject();
        wall.addProperty("id", mNextWallId++);
        wall.add("placings", new JsonArray());
        p.add("wall", wall);
        updateProject(p, attrs);
        JsonObject store = storeById(intOf(p, "store_id"));
        if (store == null) {
            store = mSessionStore;
            p.addProperty("store_id", intOf(store, "id"));
        }
        defaults(p, "name", new JsonPrimitive("My design"));
        defaults(p, "category", new JsonPrimitive("wallpaper"));
        defaults(p, "unit_system", new JsonPrimitive(str(store, "length_unit_system")));
        defaults(p, "language", new JsonPrimitive("en"));
        defaults(p, "width", new JsonPrimitive(144f));
        defaults(p, "height", new JsonPrimitive(96f));
        defaults(p, "x_offset", new JsonPrimitive(0f));
        defaults(p, "y_offset", new JsonPrimitive(0f));
        defaults(p, "target_viewing_distance", new JsonPrimitive(36f));
        if (isNull(p.get("account_id")) && mSessionAccount != null && intOf(mSessionStore, "id") == intOf(store, "id")) {
            p.addProperty("account_id", mSessionAccount);
        }
        defaults(wall, "width", p.get("width"));
        defaults(wall, "height", p.get("height"));
        defaults(wall, "color", new JsonPrimitive(str(store, "default_wall_color")));
        mProjects.put(token, p);
        return p;
    }

    private static void defaults(JsonObject o, String key, JsonElement value) {
        if (isNull(o.get(key))) {
            o.add(key, value == null ? JsonNull.INSTANCE : value.deepCopy());
        }
    }

    /** Applies a project request: plain fields (nulls keep the stored value) and nested placings. */
    private void updateProject(JsonObject p, JsonObject attrs) {
        for (Map.Entry<String, JsonElement> e : attrs.entrySet()) {
            String key = e.getKey();
            if (key.endsWith("_attributes") || isNull(e.getValue()) || key.equals("placings") || key.equals("wall")
                    || java.util.Arrays.asList("id", "token", "view_token", "state", "order_number", "created_at",
                    "updated_at", "preview_image_url", "store_preview_image_url").contains(key)) {
                continue;
            }
            p.add(key, e.getValue().deepCopy());
        }
        int id = intOf(p, "id");
        JsonArray placings = p.getAsJsonArray("placings");
        mergePlacings(placings, attrs.getAsJsonObject("placings_attributes"), null, "Project", id);
        mergePlacings(placings, attrs.getAsJsonObject("user_placings_attributes"), "Text", "Project", id);
        mergePlacings(placings, attrs.getAsJsonObject("watermark_placings_attributes"), "WatermarkElement", "Project", id);
        JsonObject wallAttrs = attrs.getAsJsonObject("wall_attributes");
        JsonObject wall = p.getAsJsonObject("wall");
        if (wallAttrs != null) {
            for (String key : new String[]{"width", "height", "color"}) {
                if (!isNull(wallAttrs.get(key))) {
                    wall.add(key, wallAttrs.get(key).deepCopy());
                }
            }
            mergePlacings(wall.getAsJsonArray("placings"), wallAttrs.getAsJsonObject("placings_attributes"), null,
                    "Wall", intOf(wall, "id"));
        }
        for (JsonElement e : placings) {
            resolveMedia(e.getAsJsonObject(), intOf(p, "store_id"));
        }
        p.addProperty("updated_at", now());
    }

    /** Nested attributes: with a known id update, without one create, "_destroy" delete. */
    private void mergePlacings(JsonArray placings, JsonObject attrs, String kind, String containerType, int containerId) {
        if (attrs == null) {
            return;
        }
        List<String> keys = new ArrayList<String>(attrs.keySet());
        Collections.sort(keys, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return Integer.compare(parseInt(a), parseInt(b));
            }
        });
        for (String key : keys) {
            if (!attrs.get(key).isJsonObject()) {
                continue;
            }
            JsonObject in = attrs.getAsJsonObject(key);
            JsonObject target = null;
            int index = -1;
            if (!isNull(in.get("id"))) {
                for (int i = 0; i < placings.size(); i++) {
                    if (intOf(placings.get(i).getAsJsonObject(), "id") == in.get("id").getAsInt()) {
                        target = placings.get(i).getAsJsonObject();
                        index = i;
                    }
                }
            }
            if (!isNull(in.get("_destroy")) && in.get("_destroy").getAsBoolean()) {
                if (index >= 0) {
                    placings.remove(index);
                }
                continue;
            }
            if (target == null) {
                target = new JsonObject();
                target.addProperty("id", mNextPlacingId++);
                target.addProperty("created_at", now());
                placings.add(target);
            }
            for (Map.Entry<String, JsonElement> e : in.entrySet()) {
                if (!isNull(e.getValue()) && !java.util.Arrays.asList("id", "_destroy", "created_at", "updated_at").contains(e.getKey())) {
                    target.add(e.getKey(), e.getValue().deepCopy());
                }
            }
            if ("Text".equals(kind)) {
                target.addProperty("placeable_type", "Text");
                target.add("placeable_id", orNull(target.get("text_id")));
            } else if ("WatermarkElement".equals(kind)) {
                target.addProperty("placeable_type", "WatermarkElement");
                target.add("placeable_id", orNull(target.get("watermark_element_id")));
            }
            target.addProperty("container_type", containerType);
            target.addProperty("container_id", containerId);
            target.addProperty("updated_at", now());
        }
    }

    private void resolveMedia(JsonObject placing, int storeId) {
        String source = str(placing, "image_source");
        String mediaId = str(placing, "media_id");
        if (isNull(placing.get("placeable_id")) && mediaId != null && source != null
                && java.util.Arrays.asList("fotolia", "pattern_design", "instagram").contains(source)) {
            JsonObject photo = photoForMedia(source, mediaId, str(placing, "user_photo_type"), placing, storeId);
            placing.addProperty("placeable_type", "UserPhoto");
            placing.addProperty("placeable_id", intOf(photo, "id"));
            if (isNull(placing.get("user_photo_type"))) {
                placing.addProperty("user_photo_type", str(photo, "user_photo_type"));
            }
        }
    }

    private JsonObject projectOut(JsonObject p) {
        JsonObject out = p.deepCopy();
        out.add("store_preview_image_url", orNull(p.get("preview_image_url")));
        return out;
    }

    private JsonObject cloneProject(JsonObject source) {
        JsonObject attrs = new JsonObject();
        for (Map.Entry<String, JsonElement> e : source.entrySet()) {
            attrs.add(e.getKey(), e.getValue().deepCopy());
        }
        JsonObject copy = newProject(attrs);
        copy.add("wall", source.getAsJsonObject("wall").deepCopy());
        copy.getAsJsonObject("wall").addProperty("id", mNextWallId++);
        for (JsonElement e : copy.getAsJsonObject("wall").getAsJsonArray("placings")) {
            e.getAsJsonObject().addProperty("id", mNextPlacingId++);
            e.getAsJsonObject().addProperty("container_id", intOf(copy.getAsJsonObject("wall"), "id"));
        }
        JsonArray placings = source.getAsJsonArray("placings").deepCopy();
        for (JsonElement e : placings) {
            e.getAsJsonObject().addProperty("id", mNextPlacingId++);
            e.getAsJsonObject().addProperty("container_id", intOf(copy, "id"));
        }
        copy.add("placings", placings);
        return copy;
    }

    /** The ProjectDetails shape of projects/info, gallery design_info and rename. */
    private JsonObject details(JsonObject p, String requestedKey) {
        JsonObject store = storeById(intOf(p, "store_id"));
        JsonObject partner = partnerForStore(intOf(p, "store_id"));
        JsonObject d = new JsonObject();
        d.addProperty("id", intOf(p, "id"));
        d.addProperty("token", str(p, "token"));
        d.addProperty("view_token", str(p, "view_token"));
        d.addProperty("view_only_preview_mode", requestedKey != null && requestedKey.equals(str(p, "view_token")));
        d.addProperty("order_number", intOf(p, "order_number"));
        d.addProperty("project_id", String.valueOf(intOf(p, "id")));
        for (String key : new String[]{"name", "category", "state", "tags", "customer_name", "customer_email", "unit_system",
                "created_at", "preview_image_url", "account_id", "width", "height", "x_offset", "y_offset"}) {
            d.add(key, orNull(p.get(key)));
        }
        d.addProperty("store_id", String.valueOf(intOf(p, "store_id")));
        d.add("wall_width", orNull(p.getAsJsonObject("wall").get("width")));
        d.add("wall_height", orNull(p.getAsJsonObject("wall").get("height")));
        d.addProperty("e_commerce_site_internal_name", store == null ? null : str(store, "internal_name"));
        d.addProperty("company_name", store == null ? null : str(store, "company_name"));
        d.addProperty("allow_order_print", store != null && !bool(store, "e_commerce_site_deleted"));
        d.addProperty("partner_name", partner == null ? null : str(partner, "partner_name"));
        d.addProperty("partner_email", partner == null ? null : str(partner, "partner_email"));
        d.addProperty("company_support_email", partner == null ? null : str(partner, "company_support_email"));
        d.add("material_info", material(p));
        return d;
    }

    private JsonElement material(JsonObject p) {
        JsonObject settings = mProductSettings.getAsJsonObject("default").getAsJsonObject(str(p, "category"));
        if (settings == null) {
            return JsonNull.INSTANCE;
        }
        JsonArray materials = settings.getAsJsonArray("materials");
        JsonObject chosen = byId(materials, intOf(p, "material_id"));
        if (chosen == null) {
            for (JsonElement m : materials) {
                if (bool(m.getAsJsonObject(), "default")) {
                    chosen = m.getAsJsonObject();
                }
            }
        }
        return chosen == null ? JsonNull.INSTANCE : chosen.deepCopy();
    }

    private Object[] print(JsonObject project, JsonObject request) {
        JsonObject o = new JsonObject();
        o.addProperty("project_id", String.valueOf(intOf(project, "order_number")));
        if (!"editing".equals(str(project, "state"))) {
            o.addProperty("error", "project is " + str(project, "state"));
            return status(422, o);
        }
        JsonObject store = storeById(intOf(project, "store_id"));
        if (store == null || bool(store, "e_commerce_site_deleted")) {
            o.addProperty("error", "store not available");
            return status(422, o);
        }
        project.addProperty("state", "sent_to_mu");
        JsonObject order = new JsonObject();
        order.addProperty("order_number", intOf(project, "order_number"));
        order.addProperty("project_token", str(project, "token"));
        order.add("request", request);
        mOrders.add(order);
        return ok(o);
    }

    private Object[] uploadPreview(JsonObject project, Req r) {
        Req.Part file = r.file();
        if (file == null || file.data.length == 0) {
            return ok(failed("IMAGE_MISSING"));
        }
        String fileName = r.field("design_preview[image]") != null ? r.field("design_preview[image]") : file.fileName;
        JsonObject preview = new JsonObject();
        int id = mNextPreviewId++;
        String path = "/design_previews/" + id + "/original/" + (fileName != null ? fileName : "wall.png");
        mImages.store(path, file.data, file.contentType);
        preview.addProperty("id", id);
        preview.addProperty("name", r.field("design_preview[name]"));
        preview.addProperty("store_id", r.field("design_preview[store_id]"));
        preview.addProperty("project_token", str(project, "token"));
        preview.addProperty("url", MEDIA + path);
        mPreviews.put(id, preview);
        JsonObject o = result("SUCCESS");
        o.addProperty("id", id);
        o.addProperty("name", str(preview, "name"));
        o.addProperty("project_id", intOf(project, "id"));
        JsonObject imageUrl = new JsonObject();
        imageUrl.addProperty("original_url", MEDIA + path);
        o.add("image_url", imageUrl);
        return ok(o);
    }

    // ---------------------------------------------------------------- gallery

    private JsonObject galleryItemFor(String token, JsonObject preview) {
        for (JsonElement e : mGallery) {
            JsonObject item = e.getAsJsonObject();
            boolean wall = item.has("_preview_id");
            if (token.equals(str(item, "_project_token")) && (preview == null
                    ? !wall : wall && intOf(item, "_preview_id") == intOf(preview, "id"))) {
                return item;
            }
        }
        return null;
    }

    private Object[] shareToGallery(String token, JsonObject preview) {
        JsonObject item = galleryItemFor(token, preview);
        if (item == null) {
            item = new JsonObject();
            item.addProperty("id", mNextGalleryId++);
            item.addProperty("favourite_count", 0);
            item.addProperty("comments_count", 0);
            item.addProperty("design_type", preview == null ? "Design" : "DesignPreview");
            item.addProperty("_project_token", token);
            item.addProperty("_shared_at", now());
            if (preview != null) {
                item.addProperty("_preview_id", intOf(preview, "id"));
                item.addProperty("_name", str(preview, "name"));
                JsonObject imageUrl = new JsonObject();
                imageUrl.addProperty("original_url", str(preview, "url"));
                item.add("_image_url", imageUrl);
            }
            mGallery.add(item);
        }
        JsonObject o = result("SUCCESS");
        o.addProperty("id", item.get("id").getAsLong());
        return ok(o);
    }

    private Object[] removeFromGallery(String token, JsonObject preview) {
        JsonObject item = galleryItemFor(token, preview);
        if (item == null) {
            return status(404, failed("NOT_SHARED"));
        }
        mGallery.remove(item);
        JsonObject o = result("SUCCESS");
        o.addProperty("id", item.get("id").getAsLong());
        return ok(o);
    }

    private JsonObject galleryOut(JsonObject item) {
        JsonObject out = pub(item);
        JsonObject project = mProjects.get(str(item, "_project_token"));
        if (project != null) {
            JsonObject info = details(project, null);
            if (item.has("_image_url")) {
                info.add("image_url", item.get("_image_url").deepCopy());
                info.add("preview_image_url", orNull(item.getAsJsonObject("_image_url").get("original_url")));
            }
            if (item.has("_name") && !isNull(item.get("_name"))) {
                info.add("name", item.get("_name").deepCopy());
            }
            out.add("design_info", info);
        }
        return out;
    }

    private Object[] gallery(Req r) {
        if (r.is("GET", "gallery_items")) {
            return ok(galleryPage(r));
        }
        JsonObject item = null;
        for (JsonElement e : mGallery) {
            if (r.seg(1) != null && r.seg(1).equals(String.valueOf(e.getAsJsonObject().get("id").getAsLong()))) {
                item = e.getAsJsonObject();
            }
        }
        if (item == null || r.size() != 3) {
            return status(404, error("gallery_item_not_found"));
        }
        String action = r.seg(2);
        if ((action.equals("mark_favourite") || action.equals("mark_unfavourite"))
                && (r.method.equals("PUT") || r.method.equals("POST"))) {
            long count = item.get("favourite_count").getAsLong() + (action.equals("mark_favourite") ? 1 : -1);
            item.addProperty("favourite_count", Math.max(0, count));
            JsonObject o = result("SUCCESS");
            o.addProperty("favourite_count", item.get("favourite_count").getAsLong());
            return ok(o);
        }
        if (action.equals("comments")) {
            String key = String.valueOf(item.get("id").getAsLong());
            JsonArray list = mComments.get(key);
            if (list == null) {
                list = new JsonArray();
                mComments.put(key, list);
            }
            if (r.method.equals("GET")) {
                return ok(list.deepCopy());
            }
            if (r.method.equals("POST")) {
                JsonObject body = r.json();
                if (str(body, "body") == null || str(body, "body").trim().isEmpty()) {
                    return status(422, failed("COMMENT_EMPTY"));
                }
                JsonObject comment = new JsonObject();
                comment.addProperty("id", mNextCommentId++);
                comment.addProperty("body", str(body, "body"));
                comment.addProperty("full_name", str(body, "full_name"));
                comment.addProperty("created_at", now());
                list.add(comment);
                item.addProperty("comments_count", list.size());
                JsonObject o = result("SUCCESS");
                o.addProperty("id", item.get("id").getAsLong());
                o.addProperty("comments_count", list.size());
                return ok(o);
            }
        }
        return notFound(r);
    }

    private JsonArray galleryPage(Req r) {
        String category = r.q("category");
        String filter = r.q("filter_by") == null ? "All" : r.q("filter_by");
        String sort = r.q("sort_by") == null ? "Recent" : r.q("sort_by");
        String q = r.q("q") == null ? null : r.q("q").trim().toLowerCase();
        List<String> ids = new ArrayList<String>();
        if (r.query.get("gallery_item_ids[]") != null) {
            for (String v : r.query.get("gallery_item_ids[]")) {
                for (String id : v.replace("[", " ").replace("]", " ").split(",")) {
                    if (!id.trim().isEmpty()) {
                        ids.add(id.trim());
                    }
                }
            }
        }
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (int i = mGallery.size() - 1; i >= 0; i--) {
            JsonObject item = galleryOut(mGallery.get(i).getAsJsonObject());
            JsonObject info = item.getAsJsonObject("design_info");
            boolean wall = "DesignPreview".equals(str(item, "design_type"));
            if (category != null && !category.isEmpty() && !category.equalsIgnoreCase("all")
                    && !category.equalsIgnoreCase(str(info, "category"))) {
                continue;
            }
            if ((filter.equals("Designs") && wall) || (filter.equals("Walls") && !wall)) {
                continue;
            }
            if ((filter.equals("My_Contributions") || filter.equals("My_Favourites"))
                    && !ids.contains(String.valueOf(item.get("id").getAsLong()))) {
                continue;
            }
            if (q != null && !q.isEmpty()) {
                String hay = (str(info, "name") + " " + str(info, "tags") + " " + str(info, "customer_name")).toLowerCase();
                boolean all = true;
                for (String word : q.split("\\s+")) {
                    all &= hay.contains(word);
                }
                if (!all) {
                    continue;
                }
            }
            items.add(item);
        }
        final String sortBy = sort;
        Collections.sort(items, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                if (sortBy.equals("Most_Popular")) {
                    return Long.compare(b.get("favourite_count").getAsLong(), a.get("favourite_count").getAsLong());
                } else if (sortBy.equals("Most_Commented")) {
                    return Long.compare(b.get("comments_count").getAsLong(), a.get("comments_count").getAsLong());
                } else if (sortBy.equals("Alphabatic")) {
                    return String.valueOf(str(a.getAsJsonObject("design_info"), "name")).compareToIgnoreCase(
                            String.valueOf(str(b.getAsJsonObject("design_info"), "name")));
                }
                return 0;
            }
        });
        int page = Math.max(1, r.qInt("page", 1));
        JsonArray result = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < items.size() && i < page * PAGE_SIZE; i++) {
            result.add(items.get(i));
        }
        return result;
    }

    // ---------------------------------------------------------------- patterns, stock photos, instagram

    private Object[] patterns(Req r) {
        String call = r.seg(1);
        if (call == null || !r.method.equals("GET")) {
            return notFound(r);
        }
        switch (call) {
            case "categories": {
                JsonObject o = result("SUCCESS");
                JsonArray categories = mPatternCategories.deepCopy();
                if (!"true".equalsIgnoreCase(r.q("includeSubcategories"))) {
                    for (JsonElement c : categories) {
                        c.getAsJsonObject().add("categories", new JsonArray());
                    }
                }
                o.add("categories", categories);
                return ok(o);
            }
            case "search": {
                String categoryId = r.q("search_parameters[categoryIds]");
                String text = r.q("search_parameters[text]");
                String colors = r.q("search_parameters[colors]");
                if (blank(categoryId) && blank(text) && blank(colors)) {
                    JsonObject o = result("ERROR");
                    o.addProperty("errorCode", 11);
                    return ok(o);
                }
                List<JsonObject> found = new ArrayList<JsonObject>();
                for (JsonElement e : mPatterns) {
                    JsonObject p = e.getAsJsonObject();
                    if (!blank(categoryId)) {
                        boolean in = false;
                        for (String id : categoryId.split(",")) {
                            in |= p.getAsJsonArray("_category_ids").contains(new JsonPrimitive(parseInt(id.trim())));
                        }
                        if (!in) {
                            continue;
                        }
                    }
                    if (!blank(text)) {
                        String hay = (str(p, "title") + " " + str(p, "keywords") + " " + str(p, "description")).toLowerCase();
                        if (!hay.contains(text.trim().toLowerCase())) {
                            continue;
                        }
                    }
                    if (!blank(colors)) {
                        boolean match = false;
                        for (String c : colors.split(",")) {
                            match |= p.getAsJsonArray("_colors").contains(new JsonPrimitive(c.trim().replace("#", "").toLowerCase()));
                        }
                        if (!match) {
                            continue;
                        }
                    }
                    JsonObject brief = pub(p);
                    // a search names the designer only; designer_info tells the rest
                    brief.getAsJsonObject("designer").remove("profileImage");
                    brief.getAsJsonObject("designer").remove("country");
                    found.add(brief);
                }
                JsonObject o = result("SUCCESS");
                o.add("patterns", page(found, r.qInt("search_parameters[offset]", 0), r.qInt("search_parameters[limit]", 30)));
                return ok(o);
            }
            case "get_colors": {
                JsonObject p = byId(mPatterns, r.qInt("search_parameters[id]", -1));
                if (p == null) {
                    JsonObject o = result("ERROR");
                    o.addProperty("errorCode", 404);
                    return ok(o);
                }
                JsonObject o = result("SUCCESS");
                o.add("colors", p.get("_colors").deepCopy());
                return ok(o);
            }
            case "designer_info": {
                int id = r.qInt("search_parameters[designerId]", -1);
                for (JsonElement e : mPatterns) {
                    JsonObject designer = e.getAsJsonObject().getAsJsonObject("designer");
                    if (designer != null && intOf(designer, "id") == id) {
                        JsonObject o = new JsonObject();
                        o.add("designer", designer.deepCopy());
                        return ok(o);
                    }
                }
                return status(404, error("designer_not_found"));
            }
            case "media_cost": {
                JsonObject store = storeById(r.qInt("store_id", intOf(mSessionStore, "id")));
                String currency = store == null ? "EUR" : str(store, "msrp_currency");
                JsonObject prices = new JsonObject();
                for (Map.Entry<String, JsonElement> e : mPatternPrices.entrySet()) {
                    JsonObject base = e.getValue().getAsJsonObject();
                    double eur = Double.parseDouble(str(base, "amount"));
                    JsonObject others = new JsonObject();
                    others.add("EUR", money(eur, "EUR"));
                    others.add("USD", money(eur * mUsdPerEur, "USD"));
                    JsonObject price = money("USD".equals(currency) ? eur * mUsdPerEur : eur, currency);
                    price.add("otherCurrencies", others);
                    prices.add(e.getKey(), price);
                }
                JsonObject costs = result("SUCCESS");
                costs.add("prices", prices);
                JsonObject price = new JsonObject();
                price.addProperty("currency", currency);
                price.add("cost_of_products", costs);
                JsonObject o = result("SUCCESS");
                o.add("price", price);
                return ok(o);
            }
            case "recolor": {
                String colors = r.q("search_parameters[colors]");
                String first = blank(colors) ? "808080" : colors.split(",")[0];
                int size = Math.max(8, Math.min(r.qInt("search_parameters[resolution]", 64), 1000)) / 8;
                return new Object[]{200, Images.solid(first, size, size), "image/png"};
            }
            default:
                return notFound(r);
        }
    }

    private static JsonObject money(double amount, String currency) {
        JsonObject o = new JsonObject();
        o.addProperty("amount", String.format(Locale.US, "%.2f", amount));
        o.addProperty("currency", currency);
        o.addProperty("symbol", "EUR".equals(currency) ? "\u20ac" : "USD".equals(currency) ? "$" : currency);
        return o;
    }

    private Object[] fotoliaSearch(Req r) {
        String words = r.q("search_parameters[words]");
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement e : mFotolia) {
            JsonObject m = e.getAsJsonObject();
            String hay = (str(m, "title") + " " + str(m, "_keywords")).toLowerCase();
            boolean match = blank(words);
            for (String w : blank(words) ? new String[0] : words.toLowerCase().split("[\\s,]+")) {
                match |= !w.isEmpty() && hay.contains(w);
            }
            if (match) {
                found.add(pub(m));
            }
        }
        JsonArray page = page(found, r.qInt("search_parameters[offset]", 0), r.qInt("search_parameters[limit]", 30));
        JsonObject o = new JsonObject();
        o.addProperty("nb_results", found.size());
        for (int i = 0; i < page.size(); i++) {
            o.add(String.valueOf(i), page.get(i));
        }
        return ok(o);
    }

    private Object[] fotoliaCost(Req r) {
        String mediaId = r.q("media_id");
        JsonObject media = null;
        for (JsonElement e : mFotolia) {
            media = str(e.getAsJsonObject(), "id").equals(mediaId) ? e.getAsJsonObject() : media;
        }
        if (media == null) {
            JsonObject o = result("FAILED");
            o.addProperty("error", "unknown media");
            return ok(o);
        }
        JsonObject store = storeById(r.qInt("store_id", intOf(mSessionStore, "id")));
        if (store == null) {
            store = mSessionStore;
        }
        JsonObject price = new JsonObject();
        // the photo's own price; the app adds the store's base price to it
        price.addProperty("value", String.format(Locale.US, "%.2f", media.get("_price").getAsDouble()));
        price.addProperty("currency", str(store, "msrp_currency"));
        JsonObject o = result("SUCCESS");
        o.add("price", price);
        return ok(o);
    }

    private Object[] instagram(Req r) {
        if (r.is("GET", "instagram", "connect")) {
            r.exchange.getResponseHeaders().set("Location", "printshopinstagram://import_images");
            return new Object[]{302, "<html><body>Connected</body></html>"};
        }
        if (r.is("GET", "instagram", "get_media")) {
            int count = r.qInt("count", 20);
            String after = r.q("next_max_id");
            int start = 0;
            for (int i = 0; after != null && i < mInstagram.size(); i++) {
                if (after.equals(str(mInstagram.get(i).getAsJsonObject(), "id"))) {
                    start = i + 1;
                }
            }
            JsonArray media = new JsonArray();
            for (int i = start; i < mInstagram.size() && media.size() < count; i++) {
                media.add(mInstagram.get(i).deepCopy());
            }
            JsonObject o = new JsonObject();
            boolean more = start + media.size() < mInstagram.size();
            o.addProperty("next_max_id", more ? str(media.get(media.size() - 1).getAsJsonObject(), "id") : null);
            o.add("media", media);
            return ok(o);
        }
        return notFound(r);
    }

    // ---------------------------------------------------------------- small helpers

    private static JsonArray page(List<JsonObject> items, int offset, int limit) {
        JsonArray page = new JsonArray();
        for (int i = Math.max(0, offset); i < items.size() && page.size() < Math.max(0, limit); i++) {
            page.add(items.get(i));
        }
        return page;
    }

    /** A copy without the server-only keys (those starting with "_"). */
    /** A theme or, at any depth, one of its sub-themes. */
    private static JsonObject themeById(JsonArray themes, int id) {
        JsonObject found = byId(themes, id);
        for (int i = 0; found == null && i < themes.size(); i++) {
            JsonArray subs = themes.get(i).getAsJsonObject().getAsJsonArray("themes");
            found = subs == null ? null : themeById(subs, id);
        }
        return found;
    }

        private static JsonObject pub(JsonObject o) {
        JsonObject copy = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (!e.getKey().startsWith("_")) {
                copy.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        return copy;
    }

    private static JsonObject byId(JsonArray array, int id) {
        for (JsonElement e : array) {
            if (e.isJsonObject() && intOf(e.getAsJsonObject(), "id") == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static List<JsonObject> list(JsonArray array) {
        List<JsonObject> result = new ArrayList<JsonObject>();
        if (array != null) {
            for (JsonElement e : array) {
                result.add(e.getAsJsonObject().deepCopy());
            }
        }
        return result;
    }

    private static List<JsonObject> copies(List<JsonObject> list) {
        List<JsonObject> result = new ArrayList<JsonObject>();
        for (JsonObject o : list) {
            result.add(pub(o));
        }
        return result;
    }

    static boolean isNull(JsonElement e) {
        return e == null || e.isJsonNull();
    }

    private static JsonElement orNull(JsonElement e) {
        return e == null ? JsonNull.INSTANCE : e.deepCopy();
    }

    static String str(JsonObject o, String key) {
        if (o == null || isNull(o.get(key))) {
            return null;
        }
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int intOf(JsonObject o, String key) {
        try {
            return (int) o.get(key).getAsDouble();
        } catch (Exception e) {
            return -1;
        }
    }

    private static boolean bool(JsonObject o, String key) {
        try {
            return o.get(key).getAsBoolean();
        } catch (Exception e) {
            return false;
        }
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }
}
