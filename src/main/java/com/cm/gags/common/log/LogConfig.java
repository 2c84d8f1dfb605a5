/*
 * Holds the logging settings that appliers fill in and writers read: output mode, file path and
 * append flag, a global level, an on/off flag per LogType, the process name and which prefixes to
 * add. Defaults come from the constructor, with every log type off, and applyConfig lets an
 * applier overwrite them in place.
 */
package com.cm.gags.common.log;

public class LogConfig {

    /**
     * 日志输出方式，取值：2 打印到logcat，其它：写文件，默认1
     */
    private int consoleMode;

    /**
     * log文件名,如果值为空，那么采用默认文件名
     */
    private String logFilePath;

    /**
     * 写入文件方式，true 追加模式 false 重写模式
     */
    private boolean fileAppendMode;

    /**
     * 全局日志级别，低于该级别的日志不输出
     */
    private int logLevel;

    /**
     * 各个类型日志开关
     */
    private Boolean[] typeEnabled;

    /**
     * 进程名称中":"之后的部分
     */
    private String processName;

    /**
     * 日志前缀配置，启动后经过的时间
     */
    private boolean prefixTime;
    /**
     * 日志前缀配置,进程id
     */
    private boolean prefixPid;
    /**
     * 日志前缀配置，线程id
     */
    private boolean prefixTid;
    /**
     * 日志前缀配置，日志类型
     */
    private boolean prefixLogType;

    /**
     * Display name of each LogType, indexed by ordinal and built once, so getTypeName does not
     * rebuild strings on each call.
     */
    private String[] typeNames;

    /**
     * Defaults are file output in replace mode at level 5, with the elapsed-time and thread-id
     * prefixes on and the pid and type prefixes off.
     */
    public LogConfig() {
        consoleMode = 1;
        logFilePath = "/sdcard/business_sdk.log";
        fileAppendMode = false;
        logLevel = 5;
        prefixTime = true;
        prefixPid = false;
        prefixTid = true;
        prefixLogType = false;
        // The array holds Boolean objects, so every slot must be filled; the loop sets each type
        // off instead of leaving nulls that would throw when unboxed in isTypeEnabled.
        typeEnabled = new Boolean[LogType.values().length];
        for (int i = 0; i < typeEnabled.length; ++i) {
            typeEnabled[i] = false;
        }
        initTypeNames();
    }

    private void initTypeNames() {
        LogType[] values = LogType.values();
        typeNames = new String[values.length];
        for (int i = 0; i < values.length; ++i) {
            typeNames[i] = values[i].toString();
        }
    }

    public int getConsoleMode() {
        return consoleMode;
    }

    public void setConsoleMode(int consoleMode) {
        this.consoleMode = consoleMode;
    }

    public String getLogFilePath() {
        return logFilePath;
    }

    public void setLogFilePath(String logFilePath) {
        this.logFilePath = logFilePath;
    }

    public boolean isFileAppendMode() {
        return fileAppendMode;
    }

    public void setFileAppendMode(boolean fileAppendMode) {
        this.fileAppendMode = fileAppendMode;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    /**
     * Returns the applier's own result, or false when no applier is given; the applier edits this
     * object directly.
     */
    public boolean applyConfig(LogConfigApplier applier) {
        if (applier != null) {
            return applier.apply(this);
        }
        return false;
    }

    /**
     * Both per-type arrays are indexed by ordinal and sized from LogType.values(), so any constant
     * of the enum has a slot.
     */
    public void setTypeEnabled(LogType type, boolean enable) {
        typeEnabled[type.ordinal()] = enable;
    }

    public boolean isTypeEnabled(LogType type) {
        return typeEnabled[type.ordinal()];
    }

    public String getProcessName() {
        return this.processName;
    }

    public void setProcessName(String name) {
        this.processName = name;
    }

    public boolean isPrefixTime() {
        return prefixTime;
    }

    public void setPrefixTime(boolean prefixTime) {
        this.prefixTime = prefixTime;
    }

    public boolean isPrefixPid() {
        return prefixPid;
    }

    public void setPrefixPid(boolean prefixPid) {
        this.prefixPid = prefixPid;
    }

    public boolean isPrefixTid() {
        return prefixTid;
    }

    public void setPrefixTid(boolean prefixTid) {
        this.prefixTid = prefixTid;
    }

    public boolean isPrefixLogType() {
        return prefixLogType;
    }

    public void setPrefixLogType(boolean prefixLogType) {
        this.prefixLogType = prefixLogType;
    }

    public String getTypeName(LogType type) {
        return typeNames[type.ordinal()];
    }
}
