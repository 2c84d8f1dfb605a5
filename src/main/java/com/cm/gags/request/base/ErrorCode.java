/*
 * Error codes carried by ResponseException; BaseRequest passes SUCCESS_CODE (-1) with its
 * connection-failure errors.
 */
package com.cm.gags.request.base;

public class ErrorCode {
    public static final int SUCCESS_CODE = -1;
    public static final int EMPTY_DATA_CODE = 800;

}
