/*
 * Callback with one method receiving a result string and an operation string.
 */
package com.cm.gags.common.net;

public interface HttpCallback
{
	public void onHttpUtility2Result(String result,String operation);
}
