/*
 * Gives every thread it creates the same fixed name, which VideoShortener uses to label its
 * worker; it also keeps a reference to that shortener.
 */
package com.cm.gags.clips;

import java.util.concurrent.ThreadFactory;

public class NamedThreadFactory implements ThreadFactory {
    private final String threadName;
    final VideoShortener shortener;

    public NamedThreadFactory(VideoShortener shortener, String threadName)
    {
        this.shortener = shortener;
        this.threadName = threadName;
    }

    @Override
    public Thread newThread(Runnable paramRunnable)
    {
        return new Thread(paramRunnable, threadName);
    }

}
