package com.cmcm.support.request;

/**
 * Decides from the collector's answer whether a post was taken. Without a filter any HTTP 200
 * counts as taken.
 */
public interface ResponseFilter {
    boolean accept(int httpCode, String body);
}
