/*
 * Stand-in for the AI server of com.sysalor.aiservice (AIServiceLib.baseUrl; its requests reach this
 * server through the setting retouch.server.url, see com.sysalor.net.NetConfig): v4/getUuid hands out
 * device ids, the upload routes queue a job computed from the uploaded image, v4/downLoad/<key>
 * answers WAIT (ErrorCode.WAIT) while the job is queued and then the address of its result file,
 * which aiResult/<file> serves. No AI model is rebuilt: each job is a plain transform of the upload
 * (enhance = upscale by the super-resolution factor, change age = a tone change, colourise = a warm
 * tint of the image's brightness, cartoon = fewer tones, dynamic face = a two-second MP4 of the
 * face zooming in and out, with a tone as its sound, made by the machine's ffmpeg). The request's
 * "decrypt" part is RSA-encrypted with a public key whose private key nobody has, so the stand-in
 * reads only the plain parts (image, public params).
 */
package localserver;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

public final class AiRoutes {

    /** Codes of the replies, as the client's ErrorCode reads them. */
    public static final int SUCCESS = 0;
    public static final int WAIT = 1;
    public static final int BAD_REQUEST = 400;
    public static final int NO_JOB = 404;

    /** How many polls of a job are answered WAIT before its result is given (at least one). */
    public static volatile int waitPolls = 1;

    /** Device ids handed out by v4/getUuid. */
    public static final AtomicInteger UUIDS_GIVEN = new AtomicInteger();

    /** The upload routes asked for, in order, with the size of the uploaded image ("v3/increase 64x48"). */
    public static final java.util.List<String> JOBS_QUEUED =
            java.util.Collections.synchronizedList(new java.util.ArrayList<>());

    private static final Map<String, Job> JOBS = new ConcurrentHashMap<>();
    private static final Map<String, byte[]> RESULTS = new ConcurrentHashMap<>();
    private static final ExecutorService QUEUE = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "ai-queue");
        thread.setDaemon(true);
        return thread;
    });

    private interface Transform {
        /** The result file's name suffix and bytes, made from the uploaded image. */
        byte[] apply(Bitmap source) throws IOException;
    }

    private static final class Job {
        final Future<byte[]> result;
        final String fileName;
        int polls;

        Job(Future<byte[]> result, String fileName) {
            this.result = result;
            this.fileName = fileName;
        }
    }

    private AiRoutes() {
    }

    public static void register() {
        LocalServer.route("v4/getUuid", request -> {
            UUIDS_GIVEN.incrementAndGet();
            String seed = request.param("pkgName", "") + ":" + System.nanoTime();
            return LocalServer.Reply.json(bean(SUCCESS, UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString(), "success"));
        });
        job("v3/increase", "png", AiRoutes::enhance);
        job("v3/changeAgePic", "png", source -> png(filtered(source, ageTone())));
        job("v1/addColor", "png", source -> png(filtered(source, colourise())));
        job("v1/animeAvatar", "png", source -> png(posterize(source)));
        job("v1/picFaceDriven", "mp4", AiRoutes::faceVideo);
        job("v4/upload", "png", source -> png(posterize(source)));
        LocalServer.route("v4/downLoad/", request -> {
            String key = request.path.substring("v4/downLoad/".length());
            Job job = JOBS.get(key);
            if (job == null) {
                return LocalServer.Reply.json(bean(NO_JOB, "", "no such job"));
            }
            synchronized (job) {
                if (job.polls++ < waitPolls || !job.result.isDone()) {
                    return LocalServer.Reply.json(bean(WAIT, "", "waiting"));
                }
            }
            try {
                RESULTS.put(job.fileName, job.result.get());
            } catch (Exception e) {
                return LocalServer.Reply.json(bean(BAD_REQUEST, "", "job failed: " + e.getCause()));
            }
            return LocalServer.Reply.json(bean(SUCCESS, LocalServer.getBaseUrl() + "aiResult/" + job.fileName, "success"));
        });
        LocalServer.route("aiResult/", request -> {
            byte[] bytes = RESULTS.get(request.path.substring("aiResult/".length()));
            return bytes == null ? LocalServer.Reply.notFound(request.path)
                    : LocalServer.Reply.bytes(request.path.endsWith(".mp4") ? "video/mp4" : "image/png", bytes);
        });
    }

    /** An upload route: the image part (imageFile or head_img) queued for transform. */
    private static void job(String path, String suffix, Transform transform) {
        LocalServer.route(path, request -> {
            Map<String, byte[]> parts = multipart(request);
            byte[] image = parts.containsKey("imageFile") ? parts.get("imageFile") : parts.get("head_img");
            Bitmap source = image == null ? null : BitmapFactory.decodeByteArray(image, 0, image.length);
            if (source == null) {
                return LocalServer.Reply.json(bean(BAD_REQUEST, "", "no image"));
            }
            JOBS_QUEUED.add(path + " " + source.getWidth() + "x" + source.getHeight());
            String key = UUID.randomUUID().toString().replace("-", "");
            JOBS.put(key, new Job(QUEUE.submit(() -> transform.apply(source)), key + "." + suffix));
            return LocalServer.Reply.json(bean(SUCCESS, key, "queued"));
        });
    }

    private static JsonObject bean(int code, String content, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("currentTime", System.currentTimeMillis());
        reply.addProperty("content", content);
        reply.addProperty("message", message);
        reply.addProperty("success", code == SUCCESS);
        return reply;
    }

    // ---------------------------------------------------------------- the transforms

    /** Super resolution: twice the size on each side (handle_type travels encrypted; 2 is the 2K factor). */
    private static byte[] enhance(Bitmap source) throws IOException {
        return png(Bitmap.createScaledBitmap(source, source.getWidth() * 2, source.getHeight() * 2, true));
    }

    /** Older skin: less colour, warmer and a little darker. */
    private static ColorMatrix ageTone() {
        return tone(0.6f, 1.05f, 0.95f, 0.8f);
    }

    /** Colour from brightness: a warm tint (red and green raised over blue). */
    private static ColorMatrix colourise() {
        return tone(0f, 1.15f, 1.0f, 0.7f);
    }

    /** The saturation, then each channel scaled. */
    private static ColorMatrix tone(float saturation, float red, float green, float blue) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(saturation);
        ColorMatrix scale = new ColorMatrix();
        scale.setScale(red, green, blue, 1f);
        matrix.postConcat(scale);
        return matrix;
    }

    private static Bitmap filtered(Bitmap source, ColorMatrix matrix) {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(result).drawBitmap(source, 0f, 0f, paint);
        return result;
    }

    /** Cartoon look: each channel cut down to four tones. */
    private static Bitmap posterize(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            pixels[i] = (p & 0xff000000) | (tone(p >> 16) << 16) | (tone(p >> 8) << 8) | tone(p);
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int tone(int channel) {
        return ((channel & 0xff) / 64) * 85;
    }

    /** A face "coming alive": two seconds of the picture zooming into its centre and back, with a tone. */
    private static byte[] faceVideo(Bitmap source) throws IOException {
        int width = Math.max(2, Math.min(source.getWidth(), 320) / 2 * 2);
        int height = Math.max(2, source.getHeight() * width / source.getWidth() / 2 * 2);
        File picture = File.createTempFile("face", ".png");
        try {
            Files.write(picture.toPath(), png(source));
            byte[] video = LocalServer.mp4("-loop", "1", "-i", picture.getPath(), "-f", "lavfi", "-i", "sine=frequency=440:duration=2",
                    "-vf", "zoompan=z='1+0.01*abs(mod(on,20)-10)':x='iw/2-iw/zoom/2':y='ih/2-ih/zoom/2':d=1:fps=10:s=" + width + "x" + height,
                    "-t", "2");
            if (video == null) {
                throw new IOException("ffmpeg made no video");
            }
            return video;
        } finally {
            picture.delete();
        }
    }

    private static byte[] png(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- multipart/form-data

    /** The parts of a multipart/form-data body by name (file parts and fields alike). */
    private static Map<String, byte[]> multipart(LocalServer.Request request) {
        Map<String, byte[]> parts = new HashMap<>();
        String type = request.exchange.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        byte[] boundary = ("--" + type.substring(at + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = request.body;
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int headerStart = start + boundary.length + 2;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            int next = indexOf(body, boundary, headerStart);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            int nameAt = headers.indexOf("name=\"");
            if (nameAt >= 0) {
                String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
                int contentStart = headerEnd + 4;
                int contentEnd = Math.max(contentStart, next - 2);
                byte[] content = new byte[contentEnd - contentStart];
                System.arraycopy(body, contentStart, content, 0, content.length);
                parts.put(name, content);
            }
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
