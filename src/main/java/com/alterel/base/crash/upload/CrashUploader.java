/*
 * Posts one crash file to a URL as a single-part multipart/form-data body and reads the server's
 * one-line reply to decide success. Success means the reply is 0, or JSON whose code is the string
 * 0. Any exception along the way sets a shared failure flag in CrashReportService: the first
 * failure since the last completed exchange saves a failed report, and later ones only log. The
 * finally block releases the streams and the connection on every path.
 */
package com.alterel.base.crash.upload;

import android.util.Log;

import com.alterel.base.crash.CrashReportService;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class CrashUploader {
    /**
     * Separates the part; it must match the boundary named in the Content-Type header and appear
     * in the opening and closing delimiters below.
     */
    private final static String MULTIPART_FORM_DATA_BOUNDARY = "7d51e5840296"; 

    public static boolean uploadCrashFile(String filename, String url, File file) {
        Log.v("crash_sdk", "crash up");
        boolean result = false;
        HttpURLConnection conn = null;
        DataOutputStream outputStream = null;
        FileInputStream fileInputStream = null;
        DataInputStream inputStream = null;

        try {
            int bytesRead;
            byte[] buffer = new byte[1024];
            URL serverUrl = new URL(url);
            conn = (HttpURLConnection) serverUrl.openConnection();
            // 10 seconds for connecting and for each read; running out throws and takes the
            // failure path.
            int timeout = 10000;
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setDoInput(true);
            // Allow Outputs
            conn.setDoOutput(true);
            // Don't use a cached copy.
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");

            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + MULTIPART_FORM_DATA_BOUNDARY);
            conn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1; .NET CLR 1.1.4322;");
            outputStream = new DataOutputStream(conn.getOutputStream());
            // Opening delimiter and part headers; the blank line ends the headers, and the file
            // bytes follow as the part body.
            outputStream.writeBytes("--" + MULTIPART_FORM_DATA_BOUNDARY + "\r\n");
            outputStream.writeBytes("Content-Disposition: form-data; name=\"filename\"; filename=\"" + filename + "\"\r\n");
            outputStream.writeBytes("\r\n");
            outputStream.flush();
    
            fileInputStream = new FileInputStream(file);
    
            // read file and write it into form...
            bytesRead = fileInputStream.read(buffer, 0, 1024);
            // read returns -1 at end of file, which ends the loop; the 1024-byte buffer bounds
            // memory use whatever the file size.
            while (bytesRead > 0) {
                // Write the bytes read from the stream
                outputStream.write(buffer, 0, bytesRead);
                bytesRead = fileInputStream.read(buffer, 0, 1024);
            }
            fileInputStream.close();
                
            // CRLF ends the body, then the boundary with a trailing -- closes the multipart
            // message.
            outputStream.writeBytes("\r\n");
            outputStream.writeBytes("--" + MULTIPART_FORM_DATA_BOUNDARY + "--" + "\r\n");
            outputStream.flush();
            outputStream.close();
                
            // read the response
            inputStream = new DataInputStream(conn.getInputStream());
            // Only the first line of the reply is examined; an empty body gives null and leaves
            // result false.
            String str = inputStream.readLine();
            if (null != str) {
                str = str.trim();
                if (str.equals("0")) {
                    result = true;
                } else {
                    JSONObject json = new JSONObject(str);
                    // org.json returns a number for an unquoted 0, which doesn't equal the string
                    // "0", so only a quoted "0" code counts; a reply that isn't valid JSON or has
                    // no code throws and takes the failure path.
                    Object code = json.get("code");
                    if ("0".equals(code)) {
                        result = true;
                    } else {
                        result = false;
                    }
                }
            }
            inputStream.close();
    
            // Runs whenever the exchange completed, even if the server reported a non-zero code,
            // so the next network failure saves a report again.
            CrashReportService.setUploadFailed(false);
            Log.v("crash_sdk", "crash finish");
        
        } catch (Exception e) {
            // The flag limits saveFailedReport to once per run of consecutive failures.
            if (!CrashReportService.isUploadFailed()) {
                Log.v("crash_sdk", "crash failed \n");
                CrashReportService.setUploadFailed(true);
                CrashReportService.saveFailedReport();
            }
            Log.v("crash_sdk", "crash failed \n" + Log.getStackTraceString(e));
        } finally {
            closeQuietly(fileInputStream);
            closeQuietly(outputStream);
            closeQuietly(inputStream);
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }

    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }
}
