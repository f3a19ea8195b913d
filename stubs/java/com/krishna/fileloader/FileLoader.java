// Stand-in for the FileLoader library (com.krishna.fileloader) in this project's stubs/,
// written from the app's calls. Downloads a URL (GET) into <dir>/<last path segment> on a worker
// thread, or returns the file already there unless asked to load from the network; the listener
// is called on the main thread.
package com.krishna.fileloader;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.krishna.fileloader.listener.FileRequestListener;
import com.krishna.fileloader.pojo.FileResponse;
import com.krishna.fileloader.request.FileLoadRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileLoader {
    /** The app's internal files directory (Context.getFilesDir()). */
    public static final int DIR_INTERNAL = 1;

    private final Context context;
    private String url;
    private boolean forceLoadFromNetwork;
    private String directory = "";

    private FileLoader(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static FileLoader with(Context context) {
        return new FileLoader(context);
    }

    public FileLoader load(String url, boolean forceLoadFromNetwork) {
        this.url = url;
        this.forceLoadFromNetwork = forceLoadFromNetwork;
        return this;
    }

    public FileLoader fromDirectory(String directory, int type) {
        if (type != DIR_INTERNAL) {
            throw new IllegalArgumentException("only DIR_INTERNAL is supported: " + type);
        }
        this.directory = directory;
        return this;
    }

    public void asFile(final FileRequestListener<File> listener) {
        final FileLoadRequest request = new FileLoadRequest(url);
        final Handler main = new Handler(Looper.getMainLooper());
        final File dir = new File(context.getFilesDir(), directory);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String name = url == null ? null : Uri.parse(url).getLastPathSegment();
                    if (name == null) {
                        throw new IOException("no file name in " + url);
                    }
                    final File file = new File(dir, name);
                    if (forceLoadFromNetwork || !file.exists()) {
                        download(url, file);
                    }
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onLoad(request, new FileResponse<>(file));
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(request, e);
                        }
                    });
                }
            }
        }).start();
    }

    /** Writes to a temporary file first, so a failed download leaves no file behind. */
    private static void download(String url, File file) throws IOException {
        File dir = file.getParentFile();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File part = new File(dir, file.getName() + ".part");
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + c.getResponseCode() + " for " + url);
            }
            InputStream in = c.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            if (file.exists() && !file.delete() || !part.renameTo(file)) {
                throw new IOException("cannot write " + file);
            }
        } finally {
            c.disconnect();
            part.delete();
        }
    }
}
