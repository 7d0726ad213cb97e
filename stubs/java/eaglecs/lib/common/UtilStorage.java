package eaglecs.lib.common;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the maker's library (not served by any registry): folders in the app's external
 * storage, and copying bundled assets there.
 */
public class UtilStorage {

    private static File getBaseDir(Context context) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        return context.getExternalFilesDir(null);
    }

    /**
     * The folder of that name in storage with at least minFreeSpace bytes free (made when create
     * is set), or null when there is no such storage.
     */
    public static File getStorageDirByMinFreeSpace(Context context, String folder, long minFreeSpace, boolean create) {
        File base = getBaseDir(context);
        if (base == null || base.getUsableSpace() < minFreeSpace) {
            return null;
        }
        File dir = new File(base, folder);
        if (create && !dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }

    /** The file in that storage folder, or null when it does not exist. */
    public static File getCacheFile(Context context, String folder, String name) {
        File base = getBaseDir(context);
        if (base == null) {
            return null;
        }
        File file = new File(new File(base, folder), name);
        return file.exists() ? file : null;
    }

    /** Copies the asset file or folder at path, with all it holds, into outDir under the same path. */
    public static void copyFileOrDir(AssetManager assetManager, Context context, String path, String outDir) {
        try {
            String[] children = assetManager.list(path);
            if (children == null || children.length == 0) {
                copyFile(assetManager, path, new File(outDir, path));
                return;
            }
            new File(outDir, path).mkdirs();
            for (String child : children) {
                copyFileOrDir(assetManager, context, path + "/" + child, outDir);
            }
        } catch (IOException e) {
            // an unreadable asset is left out
        }
    }

    private static void copyFile(AssetManager assetManager, String path, File out) throws IOException {
        try (InputStream in = assetManager.open(path); OutputStream os = new FileOutputStream(out)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                os.write(buffer, 0, read);
            }
        }
    }
}
