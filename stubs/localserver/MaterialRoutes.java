/*
 * Stand-in for the material server (com.sysalor.material.api.MaterialApiService): the three list
 * calls (POST material/themePackage by type, material/themeList by themeBagId, both paged by
 * currentPage/showCount), the favour call (material/favor) and the files of the materials it
 * holds (GET material/file/<themeId>/<name>). The catalogue is worked out from the type the app
 * asks for: a type names the categories it holds (by the shop's names, else by a word in it), each
 * type has its packages and themes, and each file is made on request from its name: placeholder
 * PNGs it draws, a zip with bg.png/fg0.png (3D backgrounds) or a frame's FrameInfo.json and pieces,
 * a font copied from one the machine has, a tone (music) and a short video (tutorials).
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class MaterialRoutes {

    // categoryid of com.sysalor.material.util.MaterialCategory
    static final int FILTER = 1;
    static final int STICKER = 2;
    static final int BACKGROUND = 3;
    static final int B3D_BACKGROUND = 7;
    static final int FRAME = 8;
    static final int ATMOSPHERE = 11;
    static final int FONT = 13;
    static final int TUTORIAL_VIDEO = 17;
    /** Music has no category of its own: stored under "other". */
    static final int MUSIC = 0;

    /** Favours counted per material id (mid). */
    public static final Map<String, Integer> FAVORS = new ConcurrentHashMap<>();

    /** Files served, by name (tests read what was downloaded). */
    public static final List<String> FILES = java.util.Collections.synchronizedList(new ArrayList<>());

    private MaterialRoutes() {
    }

    public static void register() {
        LocalServer.route("material/themePackage", MaterialRoutes::themePackage);
        LocalServer.route("material/themeList", MaterialRoutes::themeList);
        LocalServer.route("material/favor", request -> {
            String mid = request.param("mid", "");
            int count = "1".equals(request.param("type", "1")) ? FAVORS.merge(mid, 1, Integer::sum) : FAVORS.getOrDefault(mid, 0);
            JsonObject reply = new JsonObject();
            reply.addProperty("status", "success");
            reply.addProperty("mid", mid);
            reply.addProperty("favor", count);
            return LocalServer.Reply.json(reply);
        });
        LocalServer.route("material/file/", MaterialRoutes::file);
    }

    // ---------------------------------------------------------------- catalogue

    /** What one type holds: per package its category (cycling through categories). */
    static final class Kind {
        final int[] categories;
        final int packages;
        final int themesPerPackage;
        final int style;

        Kind(int[] categories, int packages, int themesPerPackage, int style) {
            this.categories = categories;
            this.packages = packages;
            this.themesPerPackage = themesPerPackage;
            this.style = style;
        }
    }

    static Kind kindOf(String type) {
        switch (type) {
            case "ShopCutoutBackgroundMaterial":
                return new Kind(new int[] {BACKGROUND, B3D_BACKGROUND}, 8, 3, 4);
            case "BorderMaterial":
                return new Kind(new int[] {FRAME}, 8, 3, 6);
            case "Stickers_polish_ver":
                return new Kind(new int[] {STICKER}, 8, 3, 4);
            case "AtmosphereMaterial":
                return new Kind(new int[] {ATMOSPHERE}, 8, 3, 4);
            case "QuickArt_Filter_shop":
                return new Kind(new int[] {FILTER}, 8, 3, 6);
            default:
                break;
        }
        String name = type.toLowerCase(Locale.ROOT);
        if (name.contains("font")) return new Kind(new int[] {FONT}, 2, 14, 6);
        if (name.contains("tutorial") || name.contains("video")) return new Kind(new int[] {TUTORIAL_VIDEO}, 2, 4, 6);
        if (name.contains("bgm") || name.contains("music")) return new Kind(new int[] {MUSIC}, 3, 4, 6);
        if (name.contains("border") || name.contains("frame")) return new Kind(new int[] {FRAME}, 8, 3, 6);
        if (name.contains("filter")) return new Kind(new int[] {FILTER}, 8, 3, 6);
        if (name.contains("atmosphere")) return new Kind(new int[] {ATMOSPHERE}, 8, 3, 4);
        if (name.contains("background") || name.contains("bg")) return new Kind(new int[] {BACKGROUND, B3D_BACKGROUND}, 8, 3, 4);
        return new Kind(new int[] {STICKER}, 8, 3, 4);
    }

    /** A theme id holds its type, package and theme number: "<type>-p<n>-t<m>". */
    static String themeId(String type, int pkg, int theme) {
        return type + "-p" + pkg + "-t" + theme;
    }

    static String packageId(String type, int pkg) {
        return type + "-p" + pkg;
    }

    static int categoryOf(Kind kind, int pkg) {
        return kind.categories[pkg % kind.categories.length];
    }

    /** The files of one theme (their names, by which file() makes them). */
    static List<String> picsOf(String themeId, int category) {
        switch (category) {
            case B3D_BACKGROUND:
            case FRAME:
                return Arrays.asList(themeId + "_pack.zip");
            case FONT:
                return Arrays.asList(themeId + "_font.ttf");
            case TUTORIAL_VIDEO:
                return Arrays.asList(themeId + "_video.mp4");
            case MUSIC:
                return Arrays.asList(themeId + "_music.wav");
            case FILTER:
                return Arrays.asList(themeId + "_lut0.png", themeId + "_lut1.png", themeId + "_lut2.png");
            case BACKGROUND:
                return Arrays.asList(themeId + "_bg0.png", themeId + "_bg1.png");
            default:
                return Arrays.asList(themeId + "_pic0.png", themeId + "_pic1.png", themeId + "_pic2.png");
        }
    }

    static String url(String themeId, String name) {
        return LocalServer.getBaseUrl() + "material/file/" + themeId + "/" + name;
    }

    static JsonObject theme(String type, Kind kind, int pkg, int index, String packageTitle) {
        String id = themeId(type, pkg, index);
        int category = categoryOf(kind, pkg);
        // the first theme of a package free, then rewarded, VIP, free ...; 3D backgrounds lock 8
        int lock = category == B3D_BACKGROUND ? 8 : new int[] {0, 1, 2}[index % 3];
        JsonObject theme = new JsonObject();
        theme.addProperty("themeId", id);
        theme.addProperty("themeTitle", packageTitle + " " + (index + 1));
        theme.addProperty("themeImage", url(id, id + "_cover.png"));
        theme.addProperty("themeDescription", packageTitle + " " + (index + 1));
        theme.addProperty("themeAdLock", lock);
        theme.addProperty("themeWebLink", "");
        theme.addProperty("downnum", 0);
        theme.addProperty("favor", FAVORS.getOrDefault(id, 0));
        theme.addProperty("cancelfavor", 0);
        JsonObject app = new JsonObject();
        app.addProperty("id", id + "-a");
        app.addProperty("name", packageTitle);
        app.addProperty("categoryId", category);
        app.addProperty("color", String.format("#%06X", colour(id) & 0xFFFFFF));
        app.addProperty("banner", url(id, id + "_banner.png"));
        app.addProperty("showIcon", url(id, id + "_show.png"));
        app.addProperty("thumbnailIcon", url(id, id + "_thumb.png"));
        JsonObject mulPara = new JsonObject();
        mulPara.addProperty("fusionParameter", "2");
        app.add("mulPara", mulPara);
        JsonArray picList = new JsonArray();
        int n = 0;
        for (String name : picsOf(id, category)) {
            JsonObject pic = new JsonObject();
            pic.addProperty("pic", url(id, name));
            pic.addProperty("icon", url(id, id + "_icon" + n + ".png"));
            pic.addProperty("idName", packageTitle + " " + (index + 1) + "." + (n + 1));
            pic.addProperty("adLock", lock);
            picList.add(pic);
            n++;
        }
        app.add("picList", picList);
        JsonArray appList = new JsonArray();
        appList.add(app);
        theme.add("appList", appList);
        return theme;
    }

    static String packageTitle(String type, int pkg) {
        return type + " " + (pkg + 1);
    }

    static JsonObject themePackage(String type, Kind kind, int pkg) {
        JsonObject bean = new JsonObject();
        String id = packageId(type, pkg);
        bean.addProperty("themePackageId", id);
        bean.addProperty("themePackageDescription", packageTitle(type, pkg));
        bean.addProperty("themePackageMainPic", url(id, id + "_main.png"));
        bean.addProperty("themePackageType", categoryOf(kind, pkg));
        bean.addProperty("themePackageStyle", kind.style);
        JsonArray themes = new JsonArray();
        for (int t = 0; t < kind.themesPerPackage; t++) {
            themes.add(theme(type, kind, pkg, t, packageTitle(type, pkg)));
        }
        bean.add("themeList", themes);
        return bean;
    }

    static int page(LocalServer.Request request) {
        return Math.max(1, parse(request.param("currentPage", "1"), 1));
    }

    static int count(LocalServer.Request request) {
        return Math.max(1, parse(request.param("showCount", "10"), 10));
    }

    private static int parse(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** type, currentPage, showCount: that page of the type's packages (empty past the end). */
    static LocalServer.Reply themePackage(LocalServer.Request request) {
        String type = request.param("type", "");
        Kind kind = kindOf(type);
        int page = page(request);
        int count = count(request);
        JsonArray list = new JsonArray();
        for (int p = (page - 1) * count; p < Math.min(kind.packages, page * count); p++) {
            list.add(themePackage(type, kind, p));
        }
        return listReply("data", "themePackageList", list);
    }

    /** themeBagId, currentPage, showCount: that page of the package's themes. */
    static LocalServer.Reply themeList(LocalServer.Request request) {
        String bag = request.param("themeBagId", "");
        int dash = bag.lastIndexOf("-p");
        JsonArray list = new JsonArray();
        if (dash > 0) {
            String type = bag.substring(0, dash);
            int pkg = parse(bag.substring(dash + 2), -1);
            Kind kind = kindOf(type);
            if (pkg >= 0 && pkg < kind.packages) {
                int page = page(request);
                int count = count(request);
                for (int t = (page - 1) * count; t < Math.min(kind.themesPerPackage, page * count); t++) {
                    list.add(theme(type, kind, pkg, t, packageTitle(type, pkg)));
                }
            }
        }
        return listReply("dataX", "list", list);
    }

    /** A successful page: {"status":"success", dataKey: {listKey: list}}. */
    private static LocalServer.Reply listReply(String dataKey, String listKey, JsonArray list) {
        JsonObject data = new JsonObject();
        data.add(listKey, list);
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "success");
        reply.add(dataKey, data);
        return LocalServer.Reply.json(reply);
    }

    // ---------------------------------------------------------------- files

    /** material/file/<themeId>/<name>: the file made from its name. */
    static LocalServer.Reply file(LocalServer.Request request) throws IOException {
        String name = request.path.substring(request.path.lastIndexOf('/') + 1);
        FILES.add(name);
        int seed = colour(name);
        if (name.endsWith("_pack.zip")) {
            return LocalServer.Reply.bytes("application/zip", name.contains("-p") && isFrame(name) ? frameZip(seed) : backgroundZip(seed));
        }
        if (name.endsWith(".ttf")) {
            byte[] font = font(name);
            return font == null ? LocalServer.Reply.notFound(request.path) : LocalServer.Reply.bytes("font/ttf", font);
        }
        if (name.endsWith(".wav")) {
            return LocalServer.Reply.bytes("audio/wav", tone(seed));
        }
        if (name.endsWith(".mp4")) {
            byte[] video = video();
            return video == null ? LocalServer.Reply.notFound(request.path) : LocalServer.Reply.bytes("video/mp4", video);
        }
        if (name.endsWith(".png")) {
            if (name.contains("_lut")) {
                return LocalServer.Reply.bytes("image/png", lut(seed));
            }
            boolean cutout = name.contains("_pic");
            boolean icon = name.contains("_icon") || name.contains("_thumb") || name.contains("_show");
            int size = icon ? 120 : 360;
            return LocalServer.Reply.bytes("image/png", cutout ? disc(size, size, seed) : plate(size, size, seed));
        }
        return LocalServer.Reply.notFound(request.path);
    }

    /** The zip's theme belongs to a frame type (its package's category is FRAME). */
    static boolean isFrame(String name) {
        String themeId = name.substring(0, name.length() - "_pack.zip".length());
        int p = themeId.lastIndexOf("-p");
        if (p < 0) return false;
        String type = themeId.substring(0, p);
        int t = themeId.lastIndexOf("-t");
        int pkg = parse(themeId.substring(p + 2, t > p ? t : themeId.length()), 0);
        return categoryOf(kindOf(type), pkg) == FRAME;
    }

    /** bg.png (a full plate) and fg0.png (a cut-out in front), as a 3D background holds them. */
    static byte[] backgroundZip(int seed) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            put(zip, "bg.png", plate(360, 480, seed));
            put(zip, "fg0.png", disc(360, 480, ~seed));
        }
        return out.toByteArray();
    }

    /** FrameInfo.json and one texture per edge and corner piece. */
    static byte[] frameZip(int seed) throws IOException {
        String[] positions = {"leftTop", "top", "rightTop", "left", "right", "leftBottom", "bottom", "rightBottom"};
        JsonObject info = new JsonObject();
        info.addProperty("width", 720);
        info.addProperty("height", 720);
        JsonArray patches = new JsonArray();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (String position : positions) {
                boolean corner = position.length() > 6 && !position.equals("bottom");
                int w = position.equals("top") || position.equals("bottom") ? 240 : 48;
                int h = position.equals("left") || position.equals("right") ? 240 : 48;
                if (corner) {
                    w = 48;
                    h = 48;
                }
                put(zip, position + ".png", plate(w, h, seed + position.hashCode()));
                JsonObject patch = new JsonObject();
                patch.addProperty("position", position);
                patch.addProperty("textureImage", position + ".png");
                patches.add(patch);
            }
            info.add("framePatches", patches);
            put(zip, "FrameInfo.json", info.toString().getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    private static void put(ZipOutputStream zip, String name, byte[] data) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(data);
        zip.closeEntry();
    }

    /** One of the machine's TrueType fonts, chosen by the name (copied as it is). */
    static byte[] font(String name) throws IOException {
        List<File> fonts = new ArrayList<>();
        collectFonts(new File("/usr/share/fonts"), fonts);
        if (fonts.isEmpty()) {
            return null;
        }
        fonts.sort(null);
        return Files.readAllBytes(fonts.get(Math.floorMod(name.hashCode(), fonts.size())).toPath());
    }

    private static void collectFonts(File dir, List<File> into) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isDirectory()) collectFonts(f, into);
            else if (f.getName().toLowerCase(Locale.ROOT).endsWith(".ttf")) into.add(f);
        }
    }

    private static byte[] cachedVideo;

    /** A one-second 96x96 test picture video, made once with the machine's ffmpeg. */
    static synchronized byte[] video() {
        if (cachedVideo == null) {
            cachedVideo = LocalServer.mp4("-f", "lavfi", "-i", "testsrc=size=96x96:rate=10:duration=1");
        }
        return cachedVideo;
    }

    /** Half a second of a sine tone (16-bit mono PCM WAV), its pitch from the name. */
    static byte[] tone(int seed) {
        int rate = 8000;
        int samples = rate / 2;
        double pitch = 220 + Math.floorMod(seed, 440);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes("RIFF".getBytes(StandardCharsets.US_ASCII));
        le(out, 36 + samples * 2, 4);
        out.writeBytes("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        le(out, 16, 4);
        le(out, 1, 2);
        le(out, 1, 2);
        le(out, rate, 4);
        le(out, rate * 2, 4);
        le(out, 2, 2);
        le(out, 16, 2);
        out.writeBytes("data".getBytes(StandardCharsets.US_ASCII));
        le(out, samples * 2, 4);
        for (int i = 0; i < samples; i++) {
            le(out, (int) (Math.sin(2 * Math.PI * pitch * i / rate) * 8000), 2);
        }
        return out.toByteArray();
    }

    private static void le(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write(value >>> (8 * i));
        }
    }

    // ---------------------------------------------------------------- pictures

    static int colour(String text) {
        int h = text.hashCode() * 0x9E3779B1;
        return 0xFF000000 | (h & 0x00FFFFFF) | 0x00404040;
    }

    /** A solid plate with a lighter band across its middle. */
    static byte[] plate(int w, int h, int argb) throws IOException {
        int[] pixels = new int[w * h];
        int light = argb | 0xFF808080;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                pixels[y * w + x] = Math.abs(y - h / 2) < h / 8 ? light : (argb | 0xFF000000);
            }
        }
        return png(w, h, pixels);
    }

    /** A filled disc on a transparent ground (a sticker / cut-out). */
    static byte[] disc(int w, int h, int argb) throws IOException {
        int[] pixels = new int[w * h];
        int r = Math.min(w, h) * 2 / 5;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int dx = x - w / 2;
                int dy = y - h / 2;
                pixels[y * w + x] = dx * dx + dy * dy <= r * r ? (argb | 0xFF000000) : 0;
            }
        }
        return png(w, h, pixels);
    }

    /** A 512x512 colour lookup table (8x8 tiles of 64x64, blue by tile) tinted towards the seed. */
    static byte[] lut(int seed) throws IOException {
        int[] pixels = new int[512 * 512];
        int tr = (seed >> 16) & 0xFF;
        int tg = (seed >> 8) & 0xFF;
        int tb = seed & 0xFF;
        for (int y = 0; y < 512; y++) {
            for (int x = 0; x < 512; x++) {
                int b = (y / 64) * 8 + x / 64;
                int r = (x % 64) * 255 / 63;
                int g = (y % 64) * 255 / 63;
                int bl = b * 255 / 63;
                r = (r * 3 + tr) / 4;
                g = (g * 3 + tg) / 4;
                bl = (bl * 3 + tb) / 4;
                pixels[y * 512 + x] = 0xFF000000 | (r << 16) | (g << 8) | bl;
            }
        }
        return png(512, 512, pixels);
    }

    static byte[] png(int w, int h, int[] argb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                int p = argb[y * w + x];
                raw.write(p >>> 16);
                raw.write(p >>> 8);
                raw.write(p);
                raw.write(p >>> 24);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        while (!deflater.finished()) {
            compressed.write(buffer, 0, deflater.deflate(buffer));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        be(header, w);
        be(header, h);
        header.write(new byte[] {8, 6, 0, 0, 0});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", compressed.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        be(out, data.length);
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        out.write(typeBytes);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        be(out, (int) crc.getValue());
    }

    private static void be(ByteArrayOutputStream out, int value) {
        out.write(value >>> 24);
        out.write(value >>> 16);
        out.write(value >>> 8);
        out.write(value);
    }
}
