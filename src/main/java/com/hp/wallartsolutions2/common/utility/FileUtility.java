package com.hp.wallartsolutions2.common.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Files of the app. Paths such as "/designs/<token>.png", "/rooms/<id>/<name>.png" or
 * "/room_details" are relative to the app's private storage (Context.getFilesDir()); the
 * methods taking such a path resolve it there. Files prepared for sharing with other apps go to
 * a "shared" folder of the app's external files directory (private storage when there is none).
 */
public class FileUtility {

    private static final String TAG = FileUtility.class.getSimpleName();
    private static final String SHARED_FOLDER = "shared";
    private static final String CAPTURE_FOLDER = "WallArt";
    private static final int BUFFER_SIZE = 8 * 1024;

    /**
     * Absolute path of a path relative to the app's storage, or null without a context or path.
     * An already absolute path inside the storage is returned as it is.
     */
    public static String getFolderPath(Context context, String relativePath) {
        if (context == null || relativePath == null) {
            return null;
        }
        File root = context.getFilesDir();
        if (root == null) {
            return null;
        }
        String rootPath = root.getAbsolutePath();
        if (relativePath.startsWith(rootPath)) {
            return relativePath;
        }
        if (relativePath.startsWith(File.separator)) {
            return rootPath + relativePath;
        }
        return rootPath + File.separator + relativePath;
    }

    /**
     * Same resolution as getFolderPath, for a file.
     */
    public static String getAbsolutePath(Context context, String relativePath) {
        return getFolderPath(context, relativePath);
    }

    /**
     * Decodes the image stored at the relative path, or null when it is missing or unreadable.
     */
    public static Bitmap readBitmapFromPath(Context context, String relativePath) {
        String path = getAbsolutePath(context, relativePath);
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Writes the bitmap as PNG to dir/name under the app's storage, creating the folder.
     * Returns false when the bitmap is missing or the write fails.
     */
    public static boolean writeBitmapToFile(Context context, Bitmap bitmap, String dir, String name) {
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        String folderPath = getFolderPath(context, dir);
        if (folderPath == null || !createDirectory(folderPath)) {
            return false;
        }
        return saveBitmapToFile(bitmap, folderPath + File.separator + name);
    }

    /**
     * Writes the bytes to dir/name under the app's storage, replacing the file.
     */
    public static void saveToExternalStorage(Context context, byte[] data, String dir, String name)
            throws IOException {
        String folderPath = getFolderPath(context, dir);
        if (folderPath == null || !createDirectory(folderPath)) {
            throw new IOException("Cannot create folder " + dir);
        }
        FileOutputStream out = new FileOutputStream(new File(folderPath, name));
        try {
            out.write(data);
            out.flush();
        } finally {
            out.close();
        }
    }

    /**
     * Deletes dir/name under the app's storage; true when the file is gone afterwards because
     * it was deleted.
     */
    public static boolean deleteFile(String dir, String name, Context context) {
        String folderPath = getFolderPath(context, dir);
        if (folderPath == null || name == null) {
            return false;
        }
        File file = new File(folderPath, name);
        return file.exists() && file.delete();
    }

    /**
     * Deletes a folder under the app's storage with everything in it.
     */
    public static boolean deleteFolder(Context context, String relativePath) {
        String folderPath = getFolderPath(context, relativePath);
        if (folderPath == null) {
            return false;
        }
        return deleteRecursively(new File(folderPath));
    }

    /**
     * Creates the folder at an absolute path with its parents; true when it exists afterwards.
     */
    public static boolean createDirectory(String absolutePath) {
        if (absolutePath == null) {
            return false;
        }
        File dir = new File(absolutePath);
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Reads every JSON file of a folder under the app's storage into an object of the class, in
     * file name order. Files that cannot be read or parsed are skipped.
     */
    public static <T> ArrayList<T> getArrayListFromFolder(Context context, String relativePath, Class<T> classType) {
        ArrayList<T> list = new ArrayList<T>();
        String folderPath = getFolderPath(context, relativePath);
        if (folderPath == null) {
            return list;
        }
        File[] files = new File(folderPath).listFiles();
        if (files == null) {
            return list;
        }
        Arrays.sort(files);
        Gson gson = new Gson();
        for (File file : files) {
            if (file.isFile()) {
                T object = readJson(gson, file, classType);
                if (object != null) {
                    list.add(object);
                }
            }
        }
        return list;
    }

    /**
     * Reads dir/name as JSON into an object of the class; dir is an absolute folder path (as
     * returned by getFolderPath). Null when the file is missing or not valid.
     */
    public static <T> T getObjectFromFile(Context context, String dir, String name, Class<T> classType) {
        if (dir == null || name == null) {
            return null;
        }
        return readJson(new Gson(), new File(dir, name), classType);
    }

    /**
     * As getObjectFromFile, with deserializers registered for the types that are their keys.
     */
    public static <T> T getObjectFromFile(Context context, String dir, String name, Class<T> classType,
                                          HashMap<Type, ? extends JsonDeserializer<?>> deserializers) {
        if (dir == null || name == null) {
            return null;
        }
        GsonBuilder builder = new GsonBuilder();
        if (deserializers != null) {
            for (Map.Entry<Type, ? extends JsonDeserializer<?>> entry : deserializers.entrySet()) {
                builder.registerTypeAdapter(entry.getKey(), entry.getValue());
            }
        }
        return readJson(builder.create(), new File(dir, name), classType);
    }

    /**
     * Names of the files in an asset folder (empty when it cannot be listed).
     */
    public static String[] fetchListOfFilePaths(Context context, String assetDir) {
        try {
            String[] names = context.getAssets().list(assetDir);
            return names != null ? names : new String[0];
        } catch (IOException e) {
            Constants.debugLog(TAG, "cannot list assets of " + assetDir);
            return new String[0];
        }
    }

    /**
     * Decodes an image bundled in the assets at the given path.
     */
    public static Bitmap getBitmapFromAsset(Context context, String assetPath) throws IOException {
        InputStream in = context.getAssets().open(assetPath);
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
    }

    /**
     * Decodes a bundled furniture image named by its type; a name without extension is taken as
     * a PNG file.
     */
    public static Bitmap getFurnitureFromAsset(Context context, String furnitureName) throws IOException {
        String assetPath = furnitureName;
        if (assetPath.lastIndexOf('.') <= assetPath.lastIndexOf('/')) {
            assetPath = assetPath + ".png";
        }
        return getBitmapFromAsset(context, assetPath);
    }

    /**
     * Copies the file at an absolute path to dstDir/name, creating dstDir. True on success.
     */
    public static boolean copy(String srcPath, String dstDir, String name) {
        if (srcPath == null || dstDir == null || name == null) {
            return false;
        }
        File src = new File(srcPath);
        if (!src.isFile() || !createDirectory(dstDir)) {
            return false;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(new File(dstDir, name));
            byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * A new name that no other call returns.
     */
    public static String getUniqueName() {
        return UUID.randomUUID().toString();
    }

    /**
     * The current time as "yyyyMMdd_HHmmss".
     */
    public static String getTimeStamp() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    }

    /**
     * A new file path in the sharing folder, e.g. ".../shared/share_20170315_101500.png".
     */
    public static String getPathForSharingFile(Context context) {
        File dir = getSharingFolder(context);
        createDirectory(dir.getAbsolutePath());
        return new File(dir, "share_" + getTimeStamp() + "_" + getUniqueName().substring(0, 8) + ".png")
                .getAbsolutePath();
    }

    /**
     * Writes the bitmap as PNG to an absolute path, creating its folder. True on success.
     */
    public static boolean saveBitmapToFile(Bitmap bitmap, String absolutePath) {
        if (bitmap == null || bitmap.isRecycled() || absolutePath == null) {
            return false;
        }
        File file = new File(absolutePath);
        if (file.getParentFile() != null) {
            createDirectory(file.getParentFile().getAbsolutePath());
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            boolean written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            return written;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * A new file for the camera to write a photo to, in the public pictures folder.
     */
    public static File getOutputMediaFileForImageCapture() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                CAPTURE_FOLDER);
        createDirectory(dir.getAbsolutePath());
        return new File(dir, "IMG_" + getTimeStamp() + ".jpg");
    }

    /**
     * Deletes the files left in the sharing folder by earlier shares.
     */
    public static void clearOldSharedFiles(Context context) {
        File[] files = getSharingFolder(context).listFiles();
        if (files != null) {
            for (File file : files) {
                deleteRecursively(file);
            }
        }
    }

    private static File getSharingFolder(Context context) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        return new File(base, SHARED_FOLDER);
    }

    private static <T> T readJson(Gson gson, File file, Class<T> classType) {
        if (!file.isFile()) {
            return null;
        }
        Reader reader = null;
        try {
            reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
            return gson.fromJson(reader, classType);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(reader);
        }
    }

    private static boolean deleteRecursively(File file) {
        if (!file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete();
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // Nothing more to do with a stream that will not close.
            }
        }
    }
}
