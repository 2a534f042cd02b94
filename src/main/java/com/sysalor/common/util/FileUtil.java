package com.sysalor.common.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.sysalor.common.BaseContext;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Reading, writing, copying, searching, unzipping and deleting files, and the file/content uris
 * for the camera. Methods that take no Context use BaseContext's.
 */
public class FileUtil {

    private static final String TAG = "FileUtil";

    private static String fileProviderAuthority(Context context) {
        return context.getPackageName() + ".fileprovider";
    }

    /* ------------------------------------------------------------------ queries */

    public static boolean isFileExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean isFolderExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isDirectory();
    }

    /**
     * Whether shared external storage is mounted and writable.
     */
    public static boolean isSDExists() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The last path segment of a path or URL, without its query: ".../a/b.zip?x=1" gives "b.zip".
     */
    public static String getFileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String name = url;
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        return name.substring(name.lastIndexOf('/') + 1);
    }

    /**
     * File name in folder dir, creating dir when missing; null for an empty name.
     */
    public static File getFilePath(String dir, String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return new File(folder, fileName);
    }

    /**
     * The file-system path behind uri: the path of a file uri, the DATA column of a media content
     * uri, else the uri's path ("" when it has none).
     */
    @SuppressWarnings("deprecation")
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return "";
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()) && context != null) {
            try (Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    if (index >= 0 && !cursor.isNull(index)) {
                        return cursor.getString(index);
                    }
                }
            } catch (Throwable e) {
                Log.e(TAG, "getPath " + uri + ": " + e);
            }
        }
        String path = uri.getPath();
        return path == null ? "" : path;
    }

    /**
     * The MIME subtype for an image extension: "jpg" and unknown types give "jpeg".
     */
    public static String checkImageMineType(String format) {
        String type = format == null ? "" : format.toLowerCase();
        switch (type) {
            case "png":
            case "webp":
            case "gif":
            case "bmp":
            case "heic":
                return type;
            default:
                return "jpeg";
        }
    }

    /**
     * Every file called fileName in folder or below it.
     */
    public static List<File> searchFile(File folder, String fileName) {
        List<File> result = new ArrayList<>();
        search(folder, fileName, result, false);
        return result;
    }

    /**
     * The first file called fileName in folder or below it, or null.
     */
    public static File searchFile1(File folder, String fileName) {
        List<File> result = new ArrayList<>();
        search(folder, fileName, result, true);
        return result.isEmpty() ? null : result.get(0);
    }

    private static void search(File folder, String fileName, List<File> result, boolean firstOnly) {
        if (folder == null || fileName == null) {
            return;
        }
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (firstOnly && !result.isEmpty()) {
                return;
            }
            if (file.isDirectory()) {
                search(file, fileName, result, firstOnly);
            } else if (fileName.equals(file.getName())) {
                result.add(file);
            }
        }
    }

    /* ------------------------------------------------------------------ reading */

    public static StringBuilder readFile(String path) {
        return readFile(path, "UTF-8");
    }

    /**
     * The text of the file, or null when it doesn't exist or can't be read.
     */
    public static StringBuilder readFile(String path, String charsetName) {
        if (!isFileExist(path)) {
            return null;
        }
        try (InputStream in = new FileInputStream(path)) {
            return read(in, Charset.forName(charsetName));
        } catch (Throwable e) {
            Log.e(TAG, "read " + path + ": " + e);
            return null;
        }
    }

    /**
     * The text of an asset, empty when it can't be read.
     */
    public static StringBuilder readAssetsFile(String assetPath) {
        try (InputStream in = BaseContext.getInstance().getContext().getAssets().open(assetPath)) {
            return read(in, StandardCharsets.UTF_8);
        } catch (Throwable e) {
            Log.e(TAG, "read asset " + assetPath + ": " + e);
            return new StringBuilder();
        }
    }

    /**
     * The text of a JSON file, "" when it can't be read.
     */
    public static String readJsonFile(String path) {
        StringBuilder builder = readFile(path, "UTF-8");
        return builder == null ? "" : builder.toString();
    }

    private static StringBuilder read(InputStream in, Charset charset) throws IOException {
        StringBuilder builder = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, charset))) {
            char[] buffer = new char[8192];
            int count;
            while ((count = reader.read(buffer)) != -1) {
                builder.append(buffer, 0, count);
            }
        }
        return builder;
    }

    /* ------------------------------------------------------------------ writing and copying */

    /**
     * Writes content (UTF-8) to path, replacing the file and creating its folder.
     */
    public static boolean writeFile(String path, String content) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        try {
            return writeFile(new java.io.ByteArrayInputStream(
                    (content == null ? "" : content).getBytes(StandardCharsets.UTF_8)), openOutput(path));
        } catch (IOException e) {
            Log.e(TAG, "write " + path + ": " + e);
            return false;
        }
    }

    public static boolean writeJsonFile(String path, String json) {
        return writeFile(path, json);
    }

    /**
     * Writes the whole stream to path, replacing the file and creating its folder; closes the
     * stream.
     */
    public static boolean writeFile(String path, InputStream inputStream) {
        if (TextUtils.isEmpty(path)) {
            closeQuietly(inputStream);
            return false;
        }
        try {
            return writeFile(inputStream, openOutput(path));
        } catch (IOException e) {
            closeQuietly(inputStream);
            Log.e(TAG, "write " + path + ": " + e);
            return false;
        }
    }

    /**
     * Copies inputStream into outputStream and closes both; false when either is missing or the
     * copy fails.
     */
    public static boolean writeFile(InputStream inputStream, OutputStream outputStream) {
        if (inputStream == null || outputStream == null) {
            closeQuietly(inputStream);
            closeQuietly(outputStream);
            return false;
        }
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, count);
            }
            outputStream.flush();
            return true;
        } catch (IOException e) {
            Log.e(TAG, "copy: " + e);
            return false;
        } finally {
            closeQuietly(inputStream);
            closeQuietly(outputStream);
        }
    }

    public static boolean copyFile(String sourcePath, String destPath) {
        if (!isFileExist(sourcePath)) {
            return false;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(sourcePath);
            return writeFile(in, openOutput(destPath));
        } catch (IOException e) {
            closeQuietly(in);
            Log.e(TAG, "copy " + sourcePath + ": " + e);
            return false;
        }
    }

    /**
     * Copies the asset assetPath to destFolder/fileName.
     */
    public static boolean copyAssetsFile(Context context, String assetPath, String destFolder, String fileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(assetPath);
            return writeFile(in,
                    openOutput(destFolder + File.separator + fileName));
        } catch (IOException e) {
            closeQuietly(in);
            Log.e(TAG, "copy asset " + assetPath + ": " + e);
            return false;
        }
    }

    /**
     * Extracts the zip at zipPath into the folder of the same path without its extension
     * (".../a.zip" into ".../a/").
     */
    public static boolean unZip(String zipPath) {
        if (!isFileExist(zipPath)) {
            return false;
        }
        int dot = zipPath.lastIndexOf('.');
        File destFolder = new File(dot > zipPath.lastIndexOf(File.separatorChar) ? zipPath.substring(0, dot) : zipPath + "_unzip");
        destFolder.mkdirs();
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath))) {
            String root = destFolder.getCanonicalPath() + File.separator;
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zip.getNextEntry()) != null) {
                File target = new File(destFolder, entry.getName());
                if (!target.getCanonicalPath().startsWith(root)) {
                    continue; // an entry that would land outside the folder
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                File parent = target.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                try (OutputStream out = new FileOutputStream(target)) {
                    int count;
                    while ((count = zip.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            Log.e(TAG, "unzip " + zipPath + ": " + e);
            return false;
        }
    }

    private static OutputStream openOutput(String path) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return new FileOutputStream(file);
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /* ------------------------------------------------------------------ deleting */

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        deleteDir(file, true);
        return !file.exists();
    }

    /**
     * Deletes a file; for a folder, everything in it, and the folder itself when deleteSelf.
     */
    public static void deleteDir(File file, boolean deleteSelf) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteDir(child, true);
                }
            }
            if (deleteSelf) {
                file.delete();
            }
        } else {
            file.delete();
        }
    }

    /* ------------------------------------------------------------------ camera uris */

    /**
     * A new image entry in the shared pictures (DCIM/Camera) for the camera to write into.
     * Throws when the media store gives none.
     */
    public static Uri getOpenCameraUri(Context context) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + "Camera");
        }
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            throw new IllegalStateException("no media store entry for the camera");
        }
        return uri;
    }

    /**
     * A file uri for a new picture in the app's own pictures folder.
     */
    public static Uri getFileUri(Context context) {
        File folder = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (folder == null) {
            folder = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        folder.mkdirs();
        return Uri.fromFile(new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg"));
    }

    /**
     * The content uri (FileProvider) other apps such as the camera can write a file uri through;
     * other uris are returned unchanged.
     */
    public static Uri createImageUri(Context context, Uri uri) {
        if (uri != null && ContentResolver.SCHEME_FILE.equals(uri.getScheme()) && uri.getPath() != null) {
            return FileProvider.getUriForFile(context, fileProviderAuthority(context), new File(uri.getPath()));
        }
        return uri;
    }
}
