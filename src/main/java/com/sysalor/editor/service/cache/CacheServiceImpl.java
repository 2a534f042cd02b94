/*
 * Frees the four bitmaps held by the shared BitmapCache, source, preview, input and output, and
 * then clears its references. AutoService registers the class as the CacheService implementation
 * for service lookup.
 */
package com.sysalor.editor.service.cache;

import android.graphics.Bitmap;

import com.sysalor.component.service.cache.CacheService;
import com.sysalor.editor.cache.BitmapCache;
import com.google.auto.service.AutoService;

@AutoService({CacheService.class})
public final class CacheServiceImpl implements CacheService {

    @Override
    public void clearCache() {
        BitmapCache bitmapCache = BitmapCache.INSTANCE;

        // Each bitmap is recycled only when present, so empty cache slots are skipped.
        Bitmap sourceBitmap = bitmapCache.getSourceBitmap();
        if (sourceBitmap != null) {
            sourceBitmap.recycle();
        }

        Bitmap previewBitmap = bitmapCache.getPreviewBitmap();
        if (previewBitmap != null) {
            previewBitmap.recycle();
        }

        Bitmap inputBitmap = bitmapCache.getInputBitmap();
        if (inputBitmap != null) {
            inputBitmap.recycle();
        }

        Bitmap outputBitmap = bitmapCache.getOutputBitmap();
        if (outputBitmap != null) {
            outputBitmap.recycle();
        }

        // References are nulled after recycling, so later readers get null instead of a recycled
        // bitmap that can no longer be drawn.
        bitmapCache.setSourceBitmap(null);
        bitmapCache.setPreviewBitmap(null);
        bitmapCache.setInputBitmap(null);
        bitmapCache.setOutputBitmap(null);
    }
}
