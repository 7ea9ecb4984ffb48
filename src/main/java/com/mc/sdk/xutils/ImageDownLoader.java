/*
 * Keeps one process-wide instance and downloads a URL on a new thread into an "images" folder
 * under the cache directory. Each file is named by the hex form of the URL's hash code. load
 * returns at once if url is empty or the file already exists, so repeat calls for a downloaded
 * image do no work; the caller gets no result.
 */
package com.mc.sdk.xutils;

import android.content.Context;

import com.mc.sdk.xutils.tools.log.Logger;
import com.mc.sdk.xutils.tools.utils.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * 把图片下载到应用的缓存目录，已下载的不再下载
 */
public class ImageDownLoader {

    private static ImageDownLoader instance;

    private final File cacheDir;

    private ImageDownLoader(Context context) {
        cacheDir = new File(context.getCacheDir(), "images");
    }

    public static synchronized ImageDownLoader getInstance(Context context) {
        if (instance == null) {
            // The application context is stored so the singleton does not hold the caller's
            // Activity.
            instance = new ImageDownLoader(context.getApplicationContext());
        }
        return instance;
    }

    public void load(final String url) {
        if (StringUtil.isEmpty(url)) {
            return;
        }
        // For example, a hash code of -1 gives the file name "ffffffff".
        final File file = new File(cacheDir, Integer.toHexString(url.hashCode()));
        if (file.exists()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Writing to ".tmp" and renaming only at the end keeps a half-written file from
                // passing the exists() check; on an exception the temporary file is deleted.
                File tmp = new File(cacheDir, file.getName() + ".tmp");
                try {
                    // The folder is created here because the constructor only builds its path.
                    cacheDir.mkdirs();
                    InputStream in = new URL(url).openStream();
                    FileOutputStream out = new FileOutputStream(tmp);
                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                    out.close();
                    in.close();
                    tmp.renameTo(file);
                } catch (Exception e) {
                    tmp.delete();
                    Logger.e("image download failed: " + url + ", " + e);
                }
            }
        }).start();
    }
}
