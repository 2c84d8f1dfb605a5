/*
 * Common envelope parsed from server replies; ret is the status that decides success, and report
 * flags the reply for timing reports.
 */
package com.cm.gags.request.base;

public class BaseResponse {
    public String ret;
    public String stime;
    public String msg;
    public String report;

    /**
     * A ret that is null or not numeric yields -1, so it never counts as success; only "0" passes
     * checkResponseAndThrow and isSucc.
     */
    public int getRet() {
        int ret = -1;
        try {
            ret = Integer.parseInt(this.ret);
        } catch (Exception e) {
        }

        return ret;
    }

    public boolean isReport() {
        return this.report!= null && this.report.equals("1");
    }

    public void checkResponseAndThrow() throws ResponseException {
        if (getRet() != ErrorConstant.SUCCESS) {
            throw new ResponseException(msg, getRet());
        }
    }

    public boolean isSucc() {
        return ErrorConstant.SUCCESS == getRet();
    }

    public static class ResponseException extends Throwable {
        public int mErrorCode;

        public int getErrorCode() {
            return mErrorCode;
        }

        public ResponseException(String detailMessage, int errorCode) {
            super(detailMessage);
            mErrorCode = errorCode;
        }
    }
}
