/*
 * Writes log strings as UTF-8 bytes to one file, which is created on open if absent and then
 * either appended to or truncated according to the constructor flag.
 */
package com.cm.gags.common.log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class FileLogWriter implements LogWriter {

    private FileOutputStream stream;
    private String path;
    private boolean append;

    public FileLogWriter(String path, boolean append) {
        this.path = path;
        this.append = append;
    }

    private boolean openFile() {
        boolean result = false;
        try {
            File file = new File(path);
            if (!file.exists()) {
                file.createNewFile();
            }
            this.stream = new FileOutputStream(file, append);
            result = true;
        } catch (Exception e) {
            this.stream = null;
        }
        return result;
    }

    @Override
    public boolean open() {
        return openFile();
    }

    @Override
    public void write(String message) {
        if (stream == null || message == null || message.length() <= 0) {
            return;
        }
        try {
            stream.write(message.getBytes("utf-8"));
        } catch (UnsupportedEncodingException e) {
        } catch (IOException e) {
            // After an I/O failure the stream is closed and dropped, and writes stay no-ops until
            // open is called again.
            try {
                stream.close();
            } catch (Exception e1) {
            }
            stream = null;
        }
    }
}
