/*
 * Callback told the output path when a clip is cut, or that cutting failed.
 */
package com.cm.gags.clips;

public interface ShortenListener {
    public boolean onShortened(String newPath);
    public boolean onShortenFailed();
}
