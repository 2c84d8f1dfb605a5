package com.cmcm.support;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cmcm.support.request.RequestEncoder;
import com.cmcm.support.request.ResponseHolder;
import com.cmcm.support.request.SupportCallback;
import com.cmcm.support.util.StatusListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * Sends the rows that SupportSender queues (key: table name, secret: the row's fields), on the
 * queue's thread. A row is posted to the collector at once. A row the collector does not take,
 * and every row within the retry interval after such a failure, is kept in the cache folder up to
 * the cache limit; the kept rows go out in batches after a later row is taken, at most once per
 * flush interval.
 */
class Validator implements StatusListener, SupportCallback {
    private static final String TAG = "support";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Version of the record format; it is appended to the cache folder's name.
     */
    static final int VERSION = 1;

    /**
     * The collector that takes the rows, one record a line.
     */
    static final String SERVER_URL = "http://collector.example/support/v2";

    private SupportEnvironment environment = null;
    private SupportSettings settings = null;
    private Context context = null;
    private boolean debug = false;
    /**
     * Time of the last failed post, 0 while the collector answers.
     */
    private long lastFailure = 0;
    private long lastFlush = 0;

    /**
     * False when the environment has no context or the cache folder cannot be made.
     */
    boolean init(SupportEnvironment env) {
        if (env == null || env.getContext() == null) {
            return false;
        }
        environment = env;
        context = env.getContext();
        settings = env.getSettings();
        debug = Boolean.TRUE.equals(env.isDebug());
        return SupportFiles.ensureCacheDir(context, VERSION, settings.getFolderName()) != null;
    }

    /**
     * Sends or keeps one row of the table; true when the collector took it or it was kept.
     */
    boolean validate(String table, String data) {
        if (TextUtils.isEmpty(table)) {
            return false;
        }
        SupportRequest request = new SupportRequest();
        request.setAppKey(table);
        request.setAppSecret(data);
        request.setToken(environment.getCommonParams());
        request.setChannel(context.getPackageName());
        request.setVersion(VERSION);
        request.setExtra(debug ? "debug=1" : null);
        request.setEndpoint(SERVER_URL);
        request.setCallback(this);

        long now = System.currentTimeMillis();
        if (lastFailure != 0 && now - lastFailure < settings.getRetryInterval()) {
            byte[] record = request.getResult().getBytes();
            return record != null && keep(record);
        }
        boolean sent = request.send(this);
        if (sent && now - lastFlush >= settings.getFlushInterval()) {
            lastFlush = now;
            flush();
        }
        return sent;
    }

    @Override
    public void onResult(boolean encoded, String table, String data) {
        if (debug) {
            Log.d(TAG, table + " " + data + (encoded ? "" : " (not encoded)"));
        }
    }

    @Override
    public void onResponse(ResponseHolder holder, boolean sent) {
        if (sent) {
            lastFailure = 0;
        } else {
            lastFailure = System.currentTimeMillis();
            boolean kept = keep(holder.getBytes());
            if (debug) {
                Log.d(TAG, holder.getChannel() + " " + holder.getAppKey() + " not sent, kept: " + kept);
            }
        }
    }

    /**
     * Appends the record as a line of the cache file; false when it would pass the cache limit
     * (kilobytes) or cannot be written.
     */
    private boolean keep(byte[] record) {
        File dir = SupportFiles.ensureCacheDir(context, VERSION, settings.getFolderName());
        if (dir == null || record == null) {
            return false;
        }
        long cached = SupportFiles.getCachedSize(context, VERSION, settings.getFolderName());
        if (cached + record.length + 1 > settings.getCacheLimit() * 1024L) {
            return false;
        }
        return write(new File(dir, settings.getDbName()), record, true);
    }

    /**
     * Posts the kept records in batches of at most the batch size. The first batch that fails
     * stops the flush, and it and the batches behind it stay kept.
     */
    private void flush() {
        File dir = SupportFiles.getCacheFile(context, VERSION, settings.getFolderName());
        if (dir == null) {
            return;
        }
        byte[] kept = SupportFiles.loadBytes(dir.getAbsolutePath(), settings.getDbName(), VERSION, null);
        if (kept == null || kept.length == 0) {
            return;
        }
        String[] records = new String(kept, UTF8).split("\n");
        int batchSize = Math.max(1, settings.getBatchSize());
        RequestEncoder encoder = new RequestEncoder();
        int done = 0;
        while (done < records.length) {
            int end = Math.min(records.length, done + batchSize);
            ResponseHolder batch = new ResponseHolder();
            batch.setBytes(TextUtils.join("\n", Arrays.copyOfRange(records, done, end)).getBytes(UTF8));
            if (!encoder.encode(batch, SERVER_URL, null)) {
                lastFailure = System.currentTimeMillis();
                break;
            }
            done = end;
        }
        File file = new File(dir, settings.getDbName());
        if (done == records.length) {
            file.delete();
        } else if (done > 0) {
            String rest = TextUtils.join("\n", Arrays.copyOfRange(records, done, records.length)) + "\n";
            write(file, rest.getBytes(UTF8), false);
        }
    }

    private static boolean write(File file, byte[] bytes, boolean asLine) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file, asLine);
            out.write(bytes);
            if (asLine) {
                out.write('\n');
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }
    }
}
