/*
 * Sends the app's request classes to the stub server and checks what reaches the listeners. Both
 * callbacks of one generic listener write into a single shared slot, and Await polls until that
 * slot is set. The tests cover a parsed channel list and a server error code turned into
 * ResponseException. They also cover a missing network, reported before any request is sent, and
 * the raw text passed back by requestWithCache.
 */
package com.cm.gags.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.cm.gags.Await;
import com.cm.gags.R;
import com.cm.gags.StubServerProcess;
import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.base.BaseResponse;
import com.cm.gags.request.request_cn.ChannelListRequest;
import com.cm.gags.request.request_cn.VideoDetailRequest;
import com.cm.gags.request.response_cn.ChannelListResponse;
import com.cm.gags.request.response_cn.VideoDetailReponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The app's request classes against the server stand-in: requests go out as encrypted POSTs
 * through the videoutils stand-in, and come back encrypted.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestLayerTest {
    /**
     * JUnit builds a new instance for each test, so this slot starts empty every time.
     */
    private final AtomicReference<Object> result = new AtomicReference<>();

    @Before
    public void startServer() throws Exception {
        StubServerProcess.start();
    }

    /**
     * Success and failure write into the same slot, so a test waits on one condition either way
     * and then checks the slot's type.
     */
    private <T> BaseRequest.Listener<T> listener() {
        return new BaseRequest.Listener<T>() {
            @Override
            public void onSuccess(T response) {
                result.set(response);
            }

            @Override
            public void onFailure(Throwable error) {
                result.set(error);
            }
        };
    }

    @Test
    public void listRequestIsParsedIntoItsResponse() {
        new ChannelListRequest().request(this.<ChannelListResponse>listener());
        Await.until(() -> result.get() != null);
        ChannelListResponse response = (ChannelListResponse) result.get();
        // The server's channel list holds four entries, and the first has id "1" and title 推荐.
        assertEquals(4, response.data.size());
        assertEquals("1", response.data.get(0).mID);
        assertEquals("推荐", response.data.get(0).mTitle);
    }

    @Test
    public void serverErrorCodeReachesOnFailure() {
        // An unknown video id makes the server answer with error code -1, which must reach
        // onFailure as a ResponseException carrying that code.
        VideoDetailRequest.createVideoDetailRequest("1", "no-such-video").request(this.<VideoDetailReponse>listener());
        Await.until(() -> result.get() != null);
        assertTrue(result.get() instanceof BaseResponse.ResponseException);
        assertEquals(-1, ((BaseResponse.ResponseException) result.get()).getErrorCode());
    }

    @Test
    public void withoutNetworkTheListenerGetsConnectFailed() {
        Context app = RuntimeEnvironment.getApplication();
        // With no active network the listener is called before request returns, which is why the
        // assertion below does not wait.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        new ChannelListRequest().request(this.<ChannelListResponse>listener());
        assertEquals(app.getString(R.string.connect_failed), ((Throwable) result.get()).getMessage());
    }

    @Test
    public void requestWithCacheHandsBackTheRawText() {
        AtomicReference<String> raw = new AtomicReference<>();
        new ChannelListRequest().requestWithCache(new BaseRequest.ListenerWithCache<ChannelListResponse>() {
            @Override
            public void onSuccess(ChannelListResponse response, String entity) {
                raw.set(entity);
            }

            @Override
            public void onFailure(Throwable e) {
                // A failure also sets the slot, so the wait ends and the assertion message shows
                // the error.
                raw.set("failed: " + e);
            }
        });
        Await.until(() -> raw.get() != null);
        // The entity must hold the quoted key "cid", so the text passed back is readable JSON. The
        // text is also the assertion message.
        assertTrue(raw.get(), raw.get().contains("\"cid\""));
    }
}
