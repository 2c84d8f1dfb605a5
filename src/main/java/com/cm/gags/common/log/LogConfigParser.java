/*
 * Parses configuration text into a LogConfig: the content must start with the [sdk_log_flag]
 * marker, then each line is read as key=value after trailing // comments are cut off. Known
 * setting keys match without regard to case; any other key is tried as a LogType name to switch
 * that type. After all lines, the process name is woven into the log file path.
 */
package com.cm.gags.common.log;

public class LogConfigParser {

    private String content;
    private LogConfig config;

    LogConfigParser(String content, LogConfig config) {
        this.content = content;
        this.config = config;
    }

    private boolean isLogConfig() {
        if (content == null || content.length() == 0
                || !content.trim().startsWith("[sdk_log_flag]")) {
            return false;
        }
        return true;
    }

    /**
     * Falls back to def for anything Integer.parseInt rejects, such as "abc"; parse trims values
     * before they reach here.
     */
    private int parseIntOrDefault(String str, int def) {
        int v = def;
        try {
            v = Integer.parseInt(str);
        } catch (NumberFormatException e) {
        }
        return v;
    }

    private boolean parseFlag(String flag) {
        // Only the exact text 1 after trimming counts as true; "true" or "2" give false.
        return flag.trim().equals("1");
    }

    private boolean applyKey(String key, String value) {
        boolean processValue = true;
        if (key.equalsIgnoreCase("LogConsole")) { // 是否写文件，输出到logcat
            config.setConsoleMode(parseIntOrDefault(value, 1));
        } else if (key.equalsIgnoreCase("LogFilePath")) {
            if (value.trim().length() > 0) {
                config.setLogFilePath(value);
            }
        } else if (key.equalsIgnoreCase("FileAppendMode")) {
            config.setFileAppendMode(parseFlag(value));
        } else if (key.equalsIgnoreCase("LogLevel")) {
            // An unparsable level becomes 1, not the constructor default of 5.
            config.setLogLevel(parseIntOrDefault(value, 1));
        } else if (key.equalsIgnoreCase("PrefixTime")) {
            config.setPrefixTime(parseFlag(value));
        } else if (key.equalsIgnoreCase("PrefixPid")) {
            config.setPrefixPid(parseFlag(value));
        } else if (key.equalsIgnoreCase("PrefixTid")) {
            config.setPrefixTid(parseFlag(value));
        } else if (key.equalsIgnoreCase("PrefixLogType")) {
            config.setPrefixLogType(parseFlag(value));
        } else {
            processValue = false;
        }
        return processValue;
    }

    private String stripComments(String line) {
        // Cuts at the first // in the line, e.g. "LogLevel=3 // a // b" becomes "LogLevel=3"; the
        // loop removes the later markers first until none remain.
        int pos = line.lastIndexOf("//");
        while (pos != -1) {
            line = line.substring(0, pos);
            pos = line.lastIndexOf("//");
        }
        return line.trim();
    }

    // 日志文件名追加进程名称，如 xxx.log -> xxx_进程名.log
    // 然后再给writer使用
    private void appendProcessNameToPath() {
        String processName = config.getProcessName();
        if (processName == null || processName.trim().length() == 0) {
            return;
        }
        String path = config.getLogFilePath();
        if (path == null || path.trim().length() == 0) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        int pos = -1;
        // Example: /sdcard/a.log with process remote becomes /sdcard/a_remote.log, while a path
        // without .txt or .log just gets _remote appended.
        if (path.endsWith(".txt") || path.endsWith(".log")) {
            pos = path.length() - 4;
            builder.append(path.substring(0, path.length() - 4));
        } else {
            builder.append(path);
        }
        builder.append("_");
        builder.append(processName);
        if (pos != -1) {
            builder.append(path.substring(path.length() - 4));
        }
        config.setLogFilePath(builder.toString());
    }

    public boolean parse() {
        if (!isLogConfig()) {
            return false;
        }
        String[] lines = content.split("\n");
        for (String line : lines) {
            // 剔除注释
            String[] kv = stripComments(line).split("=");
            // Lines with no '=' or more than one are skipped, as are blank lines, the marker line
            // and lines like "key=" whose empty value split drops.
            if (kv != null && kv.length == 2) {
                kv[0] = kv[0].trim();
                kv[1] = kv[1].trim();
                // 首先应用到key域
                if (applyKey(kv[0], kv[1])) {
                    continue;
                }
                try {
                    // valueOf is case-sensitive and throws for unknown names, so such lines are
                    // silently ignored.
                    LogType type = LogType.valueOf(kv[0]);
                    config.setTypeEnabled(type, kv[1].equals("1"));
                } catch (Exception e) {
                    // just ignore enum type is not valid
                }
            }
        }
        appendProcessNameToPath();
        return true;
    }
}
