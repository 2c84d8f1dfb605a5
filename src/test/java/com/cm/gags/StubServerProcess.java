package com.cm.gags;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Starts the server stand-in (stubs/server/StubServer.java) in a process of its own, once for the
 * test JVM, unless one already answers on 127.0.0.1:80. The JVM's hosts file (stubs/hosts) points
 * every host the app names at it.
 */
public final class StubServerProcess {
    private static Process process;

    private StubServerProcess() {
    }

    public static synchronized void start() throws Exception {
        if (answers()) {
            return;
        }
        String gson = System.getProperty("stub.gson");
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        process = new ProcessBuilder(java, "--add-opens", "jdk.httpserver/com.sun.net.httpserver=ALL-UNNAMED",
                "-cp", gson, "stubs/server/StubServer.java",
                "--keystore", "target/stub-server.p12").redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String line;
        while ((line = out.readLine()) != null && !line.contains("https on") && !line.contains("http on 127.0.0.1:80 ")) {
            System.out.println(line);
        }
        Thread drain = new Thread(() -> {
            try {
                while (out.readLine() != null) {
                    // the server logs a line a request
                }
            } catch (Exception ignored) {
                // the server has stopped
            }
        });
        drain.setDaemon(true);
        drain.start();
        if (!answers()) {
            throw new IllegalStateException("the server stand-in did not start");
        }
    }

    private static boolean answers() {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", 80), 1000);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
