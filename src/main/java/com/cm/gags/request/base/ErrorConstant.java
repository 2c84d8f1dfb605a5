/*
 * Server ret values; BaseResponse treats only SUCCESS (0) as success.
 */
package com.cm.gags.request.base;

public class ErrorConstant {

    public static final int SUCCESS = 0;
    public static final int RESULT_ERROR = -1;
    public static final int CONNECT_ERROR = -2;
}
