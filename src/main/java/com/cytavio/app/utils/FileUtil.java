package com.cytavio.app.utils;

import android.content.Context;

import com.cytavio.app.XApp;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * File helpers. Folders live under the app's own storage, so no storage permission is needed.
 */
public class FileUtil {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * App root folder: the external files folder when available, else the internal one.
     */
    public static String getCommonRootDir() {
        File dir = XApp.self().getExternalFilesDir(null);
        if (dir == null) {
            dir = XApp.self().getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Internal cache folder, ending with a separator.
     */
    public static String getInternalCachePath() {
        return XApp.self().getCacheDir().getAbsolutePath() + File.separator;
    }

    /**
     * Folder for cached server replies.
     */
    public static String getCacheDir() {
        return getPath(getInternalCachePath() + "data", true);
    }

    public static String getPicDir() {
        return getCommonPath("pic");
    }

    /**
     * Creates and returns the folder root/name.
     */
    public static String getCommonPath(String name) {
        return getPath(getCommonRootDir() + File.separator + name, true);
    }

    public static String getWebViewCacheDir() {
        return getInternalCachePath() + "WebView";
    }

    public static String getPath(String dir, boolean create) {
        if (create) {
            new File(dir).mkdirs();
        }
        return dir;
    }

    public static long getFileSize(String path) {
        return new File(path).length();
    }

    /**
     * 0 when the file does not exist.
     */
    public static long getFileLastModified(String path) {
        return new File(path).lastModified();
    }

    /**
     * Usable space of the app root folder in MB.
     */
    public static long freeSpaceOnSd() {
        return new File(getCommonRootDir()).getUsableSpace() / (1024 * 1024);
    }

    public static boolean readFile(String path, ByteArrayOutputStream out) {
        File file = new File(path);
        if (!file.isFile()) {
            return false;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            copy(in, out);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(in);
        }
    }

    /**
     * Whole file as UTF-8 text, or null when it cannot be read.
     */
    public static String read(String path) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!readFile(path, out)) {
            return null;
        }
        return new String(out.toByteArray(), UTF8);
    }

    public static boolean write2File(byte[] data, String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(out);
        }
    }

    public static boolean write(String path, String text) {
        return write2File(text.getBytes(UTF8), path);
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }

    public static void deleteCacheByPath(String path) {
        deleteFile(path);
    }

    /**
     * Deletes the folder and everything below it.
     */
    public static void deleteDir(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDir(child);
                } else {
                    child.delete();
                }
            }
        }
        dir.delete();
    }

    /**
     * Whole asset as UTF-8 text, or null when it cannot be read.
     */
    public static String getFromAssets(Context context, String name) {
        InputStream in = null;
        try {
            in = context.getAssets().open(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return new String(out.toByteArray(), UTF8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    private static void copy(InputStream in, ByteArrayOutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
    }

    private static void close(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
