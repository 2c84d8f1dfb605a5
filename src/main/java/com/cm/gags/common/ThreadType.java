/*
 * Names two kinds of worker thread: database and file.
 */
package com.cm.gags.common;

public enum ThreadType {
    THREAD_DB,
    THREAD_FILE
}
