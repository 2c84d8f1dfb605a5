/*
 * Sends three kinds of push-related reports to the server without acting on the outcome. Each
 * method builds a request object from its arguments and fires it with an anonymous listener. On
 * success the listener casts the result to BaseResponse and hands it to an empty handler. Failures
 * are dropped, so callers get no signal either way.
 */
package com.cm.gags.util;

import com.cm.gags.request.base.BaseResponse;
import com.cm.gags.request.report.mipush.MiPushBaseRequest;
import com.cm.gags.request.report.mipush.MiPushTaskBackReportRequest;
import com.cm.gags.request.report.mipush.MiPushUserDeviceRequest;
import com.cm.gags.request.report.mipush.RpcMiPushReportRequest;

import java.util.Random;

public final class MiPushReporter {


    private static final Random random = new Random();

    public static void reportRpcMiPush(String taskId, String did) {
        new RpcMiPushReportRequest(taskId, did).request(new MiPushBaseRequest.Listener() {
            @Override
            public void onSuccess(Object o) {
                handleResponse((BaseResponse)o);
            }

            public void handleResponse(BaseResponse response) {
            }


            @Override
            public void onFailure(Throwable throwable) {

            }
        });
    }

    public static void reportTaskBack(String taskId, String messageId, int status) {
        // The second constructor argument is an empty string. messageId goes first and taskId
        // third, an order that differs from this method's parameters.
        new MiPushTaskBackReportRequest(messageId, "", taskId, status).request(new MiPushBaseRequest.Listener() {
            @Override
            public void onSuccess(Object o) {
                handleResponse((BaseResponse)o);
            }

            public void handleResponse(BaseResponse response) {
            }


            @Override
            public void onFailure(Throwable throwable) {

            }
        });
    }

    public static void reportUserDevice(String uid, int appid, String did) {
        new MiPushUserDeviceRequest(uid, appid, did).request(new MiPushBaseRequest.Listener() {
            @Override
            public void onSuccess(Object o) {
                handleResponse((BaseResponse)o);
            }

            public void handleResponse(BaseResponse response) {
            }

            @Override
            public void onFailure(Throwable throwable) {

            }
        });

    }
}
