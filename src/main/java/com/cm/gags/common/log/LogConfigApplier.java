/*
 * Fills a LogConfig from some source and reports whether that succeeded.
 */
package com.cm.gags.common.log;

public interface LogConfigApplier {
    boolean apply(LogConfig config);
}
