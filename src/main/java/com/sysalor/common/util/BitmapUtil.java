/*
 * Decodes images from files, uris, resources and assets, then copies, scales, rotates, flips,
 * erodes, combines, watermarks and saves them. The path and uri decoders all go through
 * decodePathSampled or decodeUriSampled: a bounds-only pass, calculateInSampleSize, then the real
 * decode, with the screen size from DimenUtil as the usual target. Upright decoding reads the EXIF
 * tag through exifDegrees and passes the decoded bitmap to rotateBitmap, which recycles it. Most
 * transforms return their input unchanged when isUseful rejects it or the arguments are out of
 * range.
 */
package com.sysalor.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Decoding, copying, transforming and saving bitmaps.
 * <p>
 * Decoders return mutable ARGB_8888 bitmaps, or null when the source can't be read. "Sampled"
 * decoders shrink the image by a power of two until it fits the given size (by default the
 * screen); the RealSize/SourceSize ones keep the full size. The "CorrectDirection" ones and
 * getDecodeBitmap turn the image upright from its EXIF orientation.
 */
public class BitmapUtil {

    private static final String TAG = "BitmapUtil";

    /* ------------------------------------------------------------------ decoding */

    private static BitmapFactory.Options decodeOptions() {
        // A fresh Options object on each call, because the sampled decoders change
        // inJustDecodeBounds and inSampleSize on it; inMutable lets callers draw on the result, as
        // addWatermarks needs.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return options;
    }

    private static int screenWidth(Context context) {
        return (int) DimenUtil.getWidthInPx(context);
    }

    private static int screenHeight(Context context) {
        return (int) DimenUtil.getHeightInPx(context);
    }

    /**
     * A null uri becomes an IOException so it lands in each caller's catch block. With a file
     * scheme or no context, the uri's path is opened directly, so toUri lets plain paths reach the
     * EXIF reader without a ContentResolver.
     */
    private static InputStream open(Context context, Uri uri) throws IOException {
        if (uri == null) {
            throw new IOException("no uri");
        }
        // With a null context, even a non-file uri is read as a file path here; when nothing is
        // there, callers end up with null or 0 degrees.
        if (context == null || "file".equals(uri.getScheme())) {
            return new java.io.FileInputStream(uri.getPath());
        }
        return context.getContentResolver().openInputStream(uri);
    }

    /**
     * When either size is 0 or less, the bounds pass is skipped and inSampleSize stays at its
     * default, so the image is decoded at full size; that is how decodeBitmapSourceSize works.
     */
    private static Bitmap decodeUriSampled(Context context, Uri uri, int reqWidth, int reqHeight) {
        try {
            BitmapFactory.Options options = decodeOptions();
            if (reqWidth > 0 && reqHeight > 0) {
                options.inJustDecodeBounds = true;
                // The uri is opened twice because the bounds pass uses up the stream; each stream
                // is closed by try-with-resources.
                try (InputStream in = open(context, uri)) {
                    BitmapFactory.decodeStream(in, null, options);
                }
                // After the bounds pass, options.outWidth and outHeight hold the image's real
                // size, which calculateInSampleSize reads.
                options.inSampleSize = calculateInSampleSize(context, options, reqWidth, reqHeight);
                options.inJustDecodeBounds = false;
            }
            try (InputStream in = open(context, uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Throwable e) {
            Log.e(TAG, "decode " + uri + ": " + e);
            return null;
        }
    }

    private static Bitmap decodePathSampled(Context context, String path, int reqWidth, int reqHeight) {
        // A missing file returns null at once, without logging.
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return null;
        }
        try {
            BitmapFactory.Options options = decodeOptions();
            if (reqWidth > 0 && reqHeight > 0) {
                options.inJustDecodeBounds = true;
                // With inJustDecodeBounds set, decodeFile allocates no pixels and only fills
                // outWidth and outHeight.
                BitmapFactory.decodeFile(path, options);
                options.inSampleSize = calculateInSampleSize(context, options, reqWidth, reqHeight);
                options.inJustDecodeBounds = false;
            }
            return BitmapFactory.decodeFile(path, options);
        } catch (Throwable e) {
            Log.e(TAG, "decode " + path + ": " + e);
            return null;
        }
    }

    /**
     * Only the three plain rotation tags give an angle. Mirrored or transposed orientations, a
     * missing tag and any read error give 0, so the bitmap is kept as decoded.
     */
    private static int exifDegrees(Context context, Uri uri) {
        try (InputStream in = open(context, uri)) {
            ExifInterface exif = new ExifInterface(in);
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Throwable e) {
            return 0;
        }
    }

    /**
     * rotateBitmap is called with recycleSource true, so the bitmap passed in is recycled whenever
     * degrees is not 0; callers must use only the returned bitmap.
     */
    private static Bitmap upright(Context context, Uri uri, Bitmap bitmap) {
        int degrees = exifDegrees(context, uri);
        return degrees == 0 ? bitmap : rotateBitmap(bitmap, degrees, true);
    }

    /**
     * Turns a plain path into a file uri, so EXIF for a path goes through open's file branch.
     */
    private static Uri toUri(String path) {
        return path == null ? null : Uri.fromFile(new File(path));
    }

    /**
     * The power-of-two sample size that keeps the decoded image at least reqWidth x reqHeight.
     */
    public static int calculateInSampleSize(Context context, BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Example: a 4000x3000 image with a requested 1000x700 has halves 2000x1500. Size 1 passes
        // (1500 >= 700, 2000 >= 1000), and so does size 2 (750 >= 700, 1000 >= 1000). Size 4
        // fails, so the result is 4 and the decode is 1000x750.
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (reqWidth <= 0 || reqHeight <= 0) {
            return inSampleSize;
        }
        // Only an image larger than the target in some dimension is sampled. Testing the halves
        // means a size is doubled only while both sides stay at or above the target. So with a
        // 1080x1920 target, a 4000x3000 photo keeps size 1, since 1500 < 1920.
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    public static Bitmap decodeResource(Context context, int resId) {
        try {
            return BitmapFactory.decodeResource(context.getResources(), resId, decodeOptions());
        } catch (Throwable e) {
            Log.e(TAG, "decode resource " + resId + ": " + e);
            return null;
        }
    }

    /**
     * A maxWidth or maxHeight of 0 or less makes calculateInSampleSize return 1, so the resource
     * is decoded at full size after the bounds pass.
     */
    public static Bitmap decodeResource(Context context, int resId, int maxWidth, int maxHeight) {
        try {
            BitmapFactory.Options options = decodeOptions();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(context.getResources(), resId, options);
            options.inSampleSize = calculateInSampleSize(context, options, maxWidth, maxHeight);
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeResource(context.getResources(), resId, options);
        } catch (Throwable e) {
            Log.e(TAG, "decode resource " + resId + ": " + e);
            return null;
        }
    }

    /**
     * A file, sampled to the screen size.
     */
    public static Bitmap decodeFile(Context context, String path) {
        // The screen size is a lower bound here, not a cap: the sampled image stays at least as
        // large as the screen in both dimensions.
        return decodePathSampled(context, path, screenWidth(context), screenHeight(context));
    }

    public static Bitmap decodeFile(Context context, String path, int maxWidth, int maxHeight) {
        return decodePathSampled(context, path, maxWidth, maxHeight);
    }

    public static Bitmap decodeBitmap(Context context, String path) {
        return decodeFile(context, path);
    }

    public static Bitmap decodeBitmapFromFile(Context context, String path) {
        return decodeFile(context, path);
    }

    public static Bitmap decodeBitmapFromFile(Context context, Uri uri) {
        return decodeUri(context, uri);
    }

    public static Bitmap decodeBitmapFromFile(Context context, Uri uri, int maxWidth, int maxHeight) {
        return decodeUriSampled(context, uri, maxWidth, maxHeight);
    }

    /**
     * A file at its full size.
     */
    public static Bitmap decodeBitmapRealSize(Context context, String path) {
        return decodePathSampled(context, path, 0, 0);
    }

    /**
     * A uri at its full size.
     */
    public static Bitmap decodeBitmapSourceSize(Context context, Uri uri) {
        return decodeUriSampled(context, uri, 0, 0);
    }

    /**
     * A uri (content or file), sampled to the screen size.
     */
    public static Bitmap decodeUri(Context context, Uri uri) {
        return decodeUriSampled(context, uri, screenWidth(context), screenHeight(context));
    }

    /**
     * When the EXIF tag asks for a rotation, the sampled bitmap is recycled and a rotated copy is
     * returned.
     */
    public static Bitmap decodeUriAndCorrectDirection(Context context, Uri uri) {
        Bitmap bitmap = decodeUri(context, uri);
        return bitmap == null ? null : upright(context, uri, bitmap);
    }

    public static Bitmap decodeAndCorrectDirection(Context context, Uri uri) {
        return decodeUriAndCorrectDirection(context, uri);
    }

    public static Bitmap getDecodeBitmap(Context context, Uri uri) {
        return decodeUriAndCorrectDirection(context, uri);
    }

    /**
     * Decodes by path (sampled to the screen) but reads EXIF through a file uri built from the
     * same path.
     */
    public static Bitmap getDecodeBitmap(Context context, String path) {
        Bitmap bitmap = decodeFile(context, path);
        return bitmap == null ? null : upright(context, toUri(path), bitmap);
    }

    /**
     * Sampled to maxWidth x maxHeight before rotation; after a 90 or 270 degree turn, those bounds
     * apply to the swapped sides.
     */
    public static Bitmap getDecodeBitmap(Context context, Uri uri, int maxWidth, int maxHeight) {
        Bitmap bitmap = decodeUriSampled(context, uri, maxWidth, maxHeight);
        return bitmap == null ? null : upright(context, uri, bitmap);
    }

    public static Bitmap getDecodeBitmapSourceSize(Context context, Uri uri) {
        Bitmap bitmap = decodeBitmapSourceSize(context, uri);
        return bitmap == null ? null : upright(context, uri, bitmap);
    }

    public static Bitmap getDecodeBitmapRealSize(Context context, String path) {
        Bitmap bitmap = decodeBitmapRealSize(context, path);
        return bitmap == null ? null : upright(context, toUri(path), bitmap);
    }

    /**
     * An image from the app's assets, at its full size.
     */
    public static Bitmap decodeFromAsset(Context context, String fileName) {
        // No sampling and no EXIF handling: the asset is decoded at full size as stored.
        try (InputStream in = context.getAssets().open(fileName)) {
            return BitmapFactory.decodeStream(in, null, decodeOptions());
        } catch (Throwable e) {
            Log.e(TAG, "decode asset " + fileName + ": " + e);
            return null;
        }
    }

    public static Bitmap decodeAsset(Context context, String fileName) {
        return decodeFromAsset(context, fileName);
    }

    /**
     * A BitmapDrawable's bitmap is returned as it is, so it may be immutable and belongs to the
     * drawable. Other drawables are drawn at their intrinsic size, at least 1x1, since drawables
     * without one report -1.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The format to write an image of the uri in again: PNG and WEBP keep theirs, all else JPEG.
     */
    public static Bitmap.CompressFormat getCompressFormat(Context context, Uri uri) {
        // The content resolver's type comes first; any failure, including a null uri, is ignored.
        // Failing that, the extension from the uri string decides: "a.PNG" is lowercased and maps
        // to image/png. An extension the map doesn't know becomes "image/<ext>", which ends as
        // JPEG unless it contains png or webp.
        String mimeType = null;
        try {
            mimeType = context.getContentResolver().getType(uri);
        } catch (Throwable ignored) {
        }
        if (mimeType == null && uri != null) {
            String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            if (extension != null) {
                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
                if (mimeType == null) {
                    mimeType = "image/" + extension.toLowerCase();
                }
            }
        }
        if (mimeType != null && mimeType.contains("png")) {
            return Bitmap.CompressFormat.PNG;
        }
        if (mimeType != null && mimeType.contains("webp")) {
            return Bitmap.CompressFormat.WEBP;
        }
        return Bitmap.CompressFormat.JPEG;
    }

    /* ------------------------------------------------------------------ creating and copying */

    public static boolean isUseful(Bitmap bitmap) {
        // The gate used by nearly every method here: a bitmap that is null, recycled or has a zero
        // side counts as unusable.
        return bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() > 0 && bitmap.getHeight() > 0;
    }

    /**
     * Accepts null and already recycled bitmaps, so it can be called twice on the same bitmap.
     */
    public static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * A mutable ARGB_8888 copy, or null for a missing or recycled bitmap.
     */
    public static Bitmap copy(Bitmap bitmap) {
        if (!isUseful(bitmap)) {
            return null;
        }
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * An editable (mutable ARGB_8888) bitmap of the source: the source itself when it already is
     * one, else a copy. Null for a missing or recycled bitmap.
     */
    public static Bitmap createBitmap(Bitmap bitmap) {
        if (!isUseful(bitmap)) {
            return null;
        }
        // Returns the same instance when no conversion is needed, so edits reach the caller's
        // bitmap, and recycling either one recycles both.
        if (bitmap.isMutable() && bitmap.getConfig() == Bitmap.Config.ARGB_8888) {
            return bitmap;
        }
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * A width x height bitmap filled with color.
     */
    public static Bitmap createBitmap(int width, int height, int color) {
        // Both sides are raised to at least 1 because Bitmap.createBitmap rejects a zero size.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /* ------------------------------------------------------------------ transforming */

    /**
     * Scaled to exactly width x height.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        // Invalid sizes return the input itself, so callers can't tell from the result whether
        // scaling happened; the input is never recycled here.
        if (!isUseful(bitmap) || width <= 0 || height <= 0) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Scaled by scaleX horizontally and scaleY vertically.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float scaleX, float scaleY) {
        // Example: 0.5f and 0.5f turn a 200x100 bitmap into 100x50; a negative factor returns the
        // input rather than mirroring it.
        if (!isUseful(bitmap) || scaleX <= 0f || scaleY <= 0f) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Rotated clockwise by degrees; recycleSource frees the given bitmap once rotated.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, float degrees, boolean recycleSource) {
        if (!isUseful(bitmap)) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Example: 90 degrees turns a 400x300 bitmap into 300x400. Bitmap.createBitmap can return
        // the source itself when nothing changes it (such as 0 degrees), hence the identity check
        // before recycling.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (recycleSource && rotated != bitmap) {
            recycle(bitmap);
        }
        // createBitmap with a matrix can give an immutable bitmap; copying keeps the mutable
        // ARGB_8888 result that decoders and addWatermarks expect.
        return rotated.isMutable() ? rotated : rotated.copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * Mirrored: orientation 0 left-right, any other value top-bottom.
     */
    public static Bitmap flipBitmap(Bitmap bitmap, int orientation) {
        if (!isUseful(bitmap)) {
            return bitmap;
        }
        // Scaling by -1 mirrors about the origin; Bitmap.createBitmap shifts the mirrored image
        // back into positive coordinates, so the result has the input's size.
        Matrix matrix = new Matrix();
        if (orientation == 0) {
            matrix.postScale(-1f, 1f);
        } else {
            matrix.postScale(1f, -1f);
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * The bitmap with its opaque area shrunk by size pixels (a minimum filter over the alpha
     * channel), used to feather cut-out edges. A size of 0 or less gives an unchanged copy.
     */
    public static Bitmap erodeBitmap(Bitmap bitmap, int size) {
        // Works on a copy, so the input is left untouched; a missing or recycled input gives null.
        Bitmap result = copy(bitmap);
        if (result == null || size <= 0) {
            return result;
        }
        int width = result.getWidth();
        int height = result.getHeight();
        int[] pixels = new int[width * height];
        result.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] alpha = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            // The unsigned shift gives alpha as 0 to 255 without sign extension.
            alpha[i] = pixels[i] >>> 24;
        }
        // The square minimum filter is separable: a minimum along each row, then along each column
        // of those results, equals the minimum over the (2*size+1) square window at a fraction of
        // the cost.
        int[] rows = new int[width * height];
        for (int y = 0; y < height; y++) {
            minLine(alpha, rows, y * width, 1, width, size);
        }
        int[] eroded = new int[width * height];
        for (int x = 0; x < width; x++) {
            minLine(rows, eroded, x, width, height, size);
        }
        for (int i = 0; i < pixels.length; i++) {
            // Only alpha is replaced; the colour channels of every pixel are kept as read.
            pixels[i] = (eroded[i] << 24) | (pixels[i] & 0x00FFFFFF);
        }
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Sliding minimum of radius over one line of src (count values from start, stride apart);
     * outside the image counts as transparent.
     */
    private static void minLine(int[] src, int[] dst, int start, int stride, int count, int radius) {
        // Keeps a deque of indices whose values increase from head to tail, so the head is always
        // the window's minimum. Each index is added and removed at most once, giving linear time
        // per line whatever the radius. count slots are enough because at most count indices are
        // ever added.
        int[] deque = new int[count];
        int head = 0;
        int tail = 0;
        int next = 0;
        for (int i = 0; i < count; i++) {
            // hi is the window's right edge; indices are fed in until it is reached or the line
            // ends.
            int hi = i + radius;
            while (next <= hi && next < count) {
                int value = src[start + next * stride];
                // An earlier entry with a value at least as large can never again be the minimum
                // once this value is in the window, so it is dropped.
                while (tail > head && src[start + deque[tail - 1] * stride] >= value) {
                    tail--;
                }
                deque[tail++] = next;
                next++;
            }
            // Drops indices that fell off the window's left edge.
            while (deque[head] < i - radius) {
                head++;
            }
            // Example with count 10 and radius 2: positions 0, 1, 8 and 9 touch an edge and become
            // 0. Position 2 takes the minimum of 0 to 4. So a band of radius pixels along every
            // border always turns transparent.
            boolean touchesEdge = i - radius < 0 || hi >= count;
            dst[start + i * stride] = touchesEdge ? 0 : src[start + deque[head] * stride];
        }
    }

    /**
     * A copy of source with patch drawn over rect (patch scaled to fill it), e.g. an AI result of
     * one face pasted back into the whole picture. Without a patch or rect, source is returned.
     */
    public static Bitmap fixBitmap(Bitmap source, Bitmap patch, Rect rect) {
        // The result is a new copy; source and patch are not changed. rect is in source pixels,
        // and any part outside the source is clipped by the canvas.
        if (!isUseful(source) || !isUseful(patch) || rect == null || rect.isEmpty()) {
            return source;
        }
        Bitmap result = copy(source);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(patch, null, rect, new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    /**
     * The two pictures side by side, both scaled to the taller one's height: first on the left,
     * second on the right.
     */
    public static Bitmap splitBitmap(Bitmap first, Bitmap second) {
        if (!isUseful(first)) {
            return second;
        }
        if (!isUseful(second)) {
            return first;
        }
        int height = Math.max(first.getHeight(), second.getHeight());
        // Example: 100x200 and 300x100 give height 200, a first width of 100 and a second width of
        // round(300 * 2) = 600, so the result is 700x200. The shorter picture is scaled up.
        int firstWidth = Math.round(first.getWidth() * (height / (float) first.getHeight()));
        int secondWidth = Math.round(second.getWidth() * (height / (float) second.getHeight()));
        Bitmap result = Bitmap.createBitmap(firstWidth + secondWidth, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // The white fill shows only through transparent pixels of the inputs.
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(first, null, new RectF(0, 0, firstWidth, height), paint);
        canvas.drawBitmap(second, null, new RectF(firstWidth, 0, firstWidth + secondWidth, height), paint);
        return result;
    }

    /**
     * Draws watermark into the bottom-right corner of bitmap (which must be mutable), scaled to
     * 1/ratio of the bitmap's width, with a margin of a quarter of its height.
     */
    public static Bitmap addWatermarks(Bitmap bitmap, Bitmap watermark, float ratio) {
        if (!isUseful(bitmap) || !isUseful(watermark) || ratio <= 0f) {
            return bitmap;
        }
        if (!bitmap.isMutable()) {
            Log.e(TAG, "watermark: bitmap is immutable");
            return bitmap;
        }
        // Example: a 1000 px wide bitmap with ratio 5 gets a 200 px wide watermark; a 400x100
        // watermark is then 50 px high, with a 12.5 px margin. It is drawn in place, and the same
        // bitmap is returned.
        float width = bitmap.getWidth() / ratio;
        float height = width * watermark.getHeight() / watermark.getWidth();
        float margin = height / 4f;
        RectF dst = new RectF(bitmap.getWidth() - margin - width, bitmap.getHeight() - margin - height,
                bitmap.getWidth() - margin, bitmap.getHeight() - margin);
        new Canvas(bitmap).drawBitmap(watermark, null, dst, new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        return bitmap;
    }

    public static Bitmap addWatermark(Context context, Bitmap bitmap, int watermarkResId, float ratio) {
        // When the resource can't be decoded, addWatermarks gets null and returns the bitmap
        // unchanged.
        return addWatermarks(bitmap, decodeResource(context, watermarkResId), ratio);
    }

    /* ------------------------------------------------------------------ saving */

    public static String saveBitmap(Bitmap bitmap, String path) {
        // PNG is lossless, so the quality value of 100 has no effect on it.
        return saveBitmap(bitmap, path, Bitmap.CompressFormat.PNG, 100);
    }

    /**
     * Writes bitmap to path (creating its folder) and returns path, or "" when nothing was
     * written.
     */
    public static String saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality) {
        if (!isUseful(bitmap) || TextUtils.isEmpty(path)) {
            return "";
        }
        File file = new File(path);
        File parent = file.getParentFile();
        // The result of mkdirs isn't checked; if the folder is still missing, FileOutputStream
        // throws an IOException, which is logged and gives "".
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            if (bitmap.compress(format, quality, out)) {
                out.flush();
                return path;
            }
        } catch (IOException e) {
            Log.e(TAG, "save " + path + ": " + e);
        }
        return "";
    }
}
