package com.cmcm.support;

/**
 * Names and limits of the report sender.
 */
public interface SupportSettings {
    String getFmtFileName();

    String getCtrlFileName();

    /**
     * Base name of the cache folder in the files directory; the format version is appended.
     */
    String getFolderName();

    /**
     * Name of the file in the cache folder that keeps the rows the collector did not take.
     */
    String getDbName();

    /**
     * Most kilobytes the cache folder may hold; a row that would go over it is dropped.
     */
    int getCacheLimit();

    /**
     * Most kept rows sent in one post.
     */
    int getBatchSize();

    /**
     * Milliseconds after a failed post during which new rows are kept instead of sent.
     */
    int getRetryInterval();

    /**
     * Least milliseconds between two sends of the kept rows.
     */
    int getFlushInterval();
}
