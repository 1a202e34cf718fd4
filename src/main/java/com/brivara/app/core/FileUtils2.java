package com.brivara.app.core;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/** File helpers of the effect screens and the cleaners. */
public class FileUtils2 {

    /** 512 -> "512B", 1536 -> "1.50KB", and so on up to GB. */
    public static String formetFileSize(long size) {
        // Below 1024 bytes the size is shown without decimals.
        if (size < 1024) return size + "B";
        String[] units = {"KB", "MB", "GB"};
        double value = size / 1024.0;
        int unit = 0;
        // Stops at GB: 2 TB gives "2048.00GB".
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Locale.US keeps the decimal point a dot in every language.
        return String.format(Locale.US, "%.2f%s", value, units[unit]);
    }

    /** The whole file, or null when it can't be read. */
    public static byte[] readFileByBytes(String path) {
        if (path == null) return null;
        File file = new File(path);
        if (!file.isFile()) return null;
        try (InputStream in = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                // A file that shrinks while it is read leaves the rest of the array zero.
                if (n < 0) break;
                read += n;
            }
            return bytes;
        } catch (IOException e) {
            return null;
        }
    }

    public static Bitmap bytes2Bitmap(byte[] bytes) {
        // Null for empty input or bytes BitmapFactory can't decode.
        if (bytes == null || bytes.length == 0) return null;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static File getFileByPath(String path) {
        // A blank path gives null, not a File.
        return path == null || path.trim().isEmpty() ? null : new File(path);
    }

    /** External storage when it is mounted, else the data directory. */
    public static File getRootPath() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory();
        }
        return Environment.getDataDirectory();
    }

    /**
     * Writes the picture as a JPEG (a PNG when it has alpha) into Pictures/&lt;app&gt; (the app's own picture
     * folder when the shared one can't be written) and returns its path; null for no picture or a failed write.
     */
    public static String saveBitmap(Bitmap bitmap, Context context) {
        if (bitmap == null) return null;
        // JPEG has no alpha channel, so pictures with alpha are saved as PNG.
        boolean png = bitmap.hasAlpha();
        // Named by the millisecond, so two saves in the same millisecond share a name and the
        // second overwrites the first.
        String name = System.currentTimeMillis() + (png ? ".png" : ".jpg");
        File shared = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
        // Tried in order. getExternalFilesDir may return null, which is why null entries are
        // skipped.
        File[] dirs = {shared, context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), context.getFilesDir()};
        for (File dir : dirs) {
            if (dir == null || !(dir.isDirectory() || dir.mkdirs())) continue;
            File file = new File(dir, name);
            try (OutputStream out = new FileOutputStream(file)) {
                // Quality is ignored for PNG. A false compress moves on to the next folder.
                if (bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 95, out)) return file.getAbsolutePath();
            } catch (IOException ignored) {
            }
        }
        return null;
    }

    /** Writes the video bytes to a new file in the temporary folder; null for no bytes or a failed write. */
    public static File bytes2Video(byte[] bytes) {
        if (bytes == null || bytes.length == 0) return null;
        try {
            // Each call makes a new uniquely named file in java.io.tmpdir; the caller owns and
            // deletes it.
            File file = File.createTempFile("video_", ".mp4");
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(bytes);
            }
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    /** Copies the video into the shared Movies collection; true when it is there. */
    public static boolean saveVideoToAlbum(Context context, String path) {
        File source = new File(path);
        if (!source.isFile()) return false;
        String name = System.currentTimeMillis() + ".mp4";
        try {
            // From Android 10 the copy goes through MediaStore with a relative path. Older
            // versions write the file directly and then ask the scanner to index it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver resolver = context.getContentResolver();
                ContentValues values = new ContentValues();
                values.put(MediaStore.Video.Media.DISPLAY_NAME, name);
                values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                values.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES);
                Uri uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                // insert returns null when the provider refuses the row.
                if (uri == null) return false;
                try (OutputStream out = resolver.openOutputStream(uri)) {
                    if (out == null) return false;
                    copy(source, out);
                }
                return true;
            }
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
            if (!dir.isDirectory() && !dir.mkdirs()) return false;
            File target = new File(dir, name);
            try (OutputStream out = new FileOutputStream(target)) {
                copy(source, out);
            }
            // Without this broadcast the gallery would not list the new video until the next scan.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(target)));
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    private static void copy(File source, OutputStream out) throws IOException {
        try (InputStream in = new FileInputStream(source)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        }
    }
}
