/*
 * Formats log lines and passes them to one shared Logger's writer. start records the start time,
 * builds the config from the process-name tag, and opens a writer only when the configured level
 * is 4 or below. Each line gets optional prefixes, then the String.format message, then CRLF.
 * info, warn and debug pass levels 1, 2 and 3.
 */
package com.cm.gags.common.log;

public class Logger {

    private static Logger instance = null;

    private LogConfig config;
    LogWriter writer;
    private long startTime;

    public static Logger getInstance() {
        if (instance == null) {
            instance = new Logger();
        }
        return instance;
    }

    /**
     * Keeps the text after the last colon, so "app:remote" gives "remote" and a name with no colon
     * gives "".
     */
    private String extractTag(String processName) {
        int lastIdx = processName.lastIndexOf(":");
        String tag = "";
        if (lastIdx != -1) {
            tag = processName.substring(lastIdx + 1);
        }
        return tag;
    }

    private boolean initConfig(String processName) {
        config = new LogConfig();
        String tag = extractTag(processName);
        config.setProcessName(tag);
        config.applyConfig(new SdcardLogConfigApplier());
        return true;
    }

    /**
     * Console mode 2 picks logcat and any other mode picks a file; either way the writer is
     * wrapped in AsyncLogWriter. If open fails, writer is set to null and log drops every message.
     */
    private boolean initWriter() {
        if (config.getConsoleMode() == 2) {
            writer = new LogcatWriter();
        } else {
            writer = new FileLogWriter(config.getLogFilePath(),
                    config.isFileAppendMode());
        }
        writer = new AsyncLogWriter(writer);
        boolean result = false;
        if (!writer.open()) {
            writer = null;
        } else {
            result = true;
        }
        return result;
    }

    public void start(String processName) {
        startTime = System.currentTimeMillis();
        initConfig(processName);
        if (config.getLogLevel() <= 4) {
            initWriter();
            info(LogType.LOG_TYPE_COMMON, "log start...");
        }
    }

    /**
     * The ":\t" separator is appended only if at least one prefix was written, as in "remote-1234
     * main-1 :\t". With no prefixes the message starts the line.
     */
    private void appendPrefix(StringBuilder builder, LogType type, long timeDiff) {
        boolean processIdContains = false;
        if (config.isPrefixPid()) {
            String processName = config.getProcessName();
            if (processName.length() > 0) {
                builder.append(processName).append("-");
            }
            builder.append(String.format("%d ", android.os.Process.myPid()));
            processIdContains = true;
        }
        if (config.isPrefixTid()) {
            builder.append(String.format("%s-%d ", Thread.currentThread().getName(), Thread.currentThread().getId()));
            processIdContains = true;
        }
        if (config.isPrefixLogType()) {
            builder.append(config.getTypeName(type)).append(" ");
            processIdContains = true;
        }
        // 启动后经过的时间，如 00:01:02.003
        if (config.isPrefixTime()) {
            // For example, 3723004 ms prints as 01:02:03.004. Hours are not wrapped.
            builder.append(String.format("%02d:%02d:%02d.%03d",
                    (timeDiff / (60 * 60 * 1000) ),
                    (timeDiff / (60 * 1000) % 60),
                    (timeDiff / 1000 % 60),
                    timeDiff % 1000));
            processIdContains = true;
        }
        if (processIdContains) {
            builder.append(":").append("\t");
        }
    }

    private void appendNewline(StringBuilder builder) {
        builder.append("\r\n");
    }

    public void log(LogType type, int level, String format, Object... args) {
        // A message passes only when its level is at least the configured one. With level 3
        // configured, info and warn are dropped and debug is written.
        if (level < config.getLogLevel() || !config.isTypeEnabled(type) || writer == null) {
            return;
        }
        long timeDiff = System.currentTimeMillis() - startTime;
        StringBuilder builder = new StringBuilder();
        appendPrefix(builder, type, timeDiff);
        builder.append(String.format(format, args));
        appendNewline(builder);
        writer.write(builder.toString());
    }

    public void info(LogType type, String format, Object... args) {
        log(type, 1, format, args);
    }

    public void warn(LogType type, String format, Object... args) {
        log(type, 2, format, args);
    }

    public void debug(LogType type, String format, Object... args) {
        log(type, 3, format, args);
    }

}
