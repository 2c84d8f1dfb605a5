/*
 * Output target for log text: open prepares it, write sends one string.
 */
package com.cm.gags.common.log;

public interface LogWriter {

    public boolean open();

    public void write(String content);
}
