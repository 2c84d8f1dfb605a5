package com.cm.gags.request.search;

import com.cm.gags.GGApplication;
import com.cm.gags.common.utils.FileIoUtils;
import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.base.GsonObject;
import com.cm.gags.request.request_cn.RequestConstant;
import com.cm.gags.request.request_cn.SearchRequest;
import com.cm.gags.request.request_cn.SearchResponseHotWord;

import java.io.File;
import java.io.IOException;

/**
 * Fetches the trending search words, and keeps the text of the last answer in a cache file so that
 * the words can still be shown when the network fails.
 */
public class TrendingSearchesManager {
    private static final TrendingSearchesManager sInstance = new TrendingSearchesManager();

    public static TrendingSearchesManager getInstance() {
        return sInstance;
    }

    private TrendingSearchesManager() {
    }

    /**
     * Words for the search bar of the list pages. The listener gets a SearchResponseHotWord.
     * With useCache, a failed request hands over the cached words instead, when there are any.
     */
    public void requestTrendingSearchDatas(boolean useCache, BaseRequest.Listener listener) {
        request(RequestConstant.POS_SEARCH_IN_HOME, SearchRequest.TRENDING_CACHE_FILE, useCache, 0, listener);
    }

    /**
     * Words for the search page itself, cached apart from the others. The response carries
     * cookie, so the caller can drop an answer to an older request.
     */
    public void requestTrendingSearchDatasInPage(boolean useCache, int cookie, BaseRequest.Listener listener) {
        request(RequestConstant.POS_SERACH_IN_PAGE, SearchRequest.TRENDING_CACHE_FILE_IN_PAGE, useCache, cookie, listener);
    }

    private void request(String pos, final String cacheName, final boolean useCache, final int cookie,
                         final BaseRequest.Listener listener) {
        SearchRequest request = SearchRequest.createSearchReqeustOfHotWords(pos, null);
        request.setCookie(cookie);
        request.requestWithCache(new BaseRequest.ListenerWithCache() {
            @Override
            public void onSuccess(Object response, String entity) {
                SearchResponseHotWord words = (SearchResponseHotWord) response;
                words.setCookie(cookie);
                saveCache(cacheName, entity);
                listener.onSuccess(words);
            }

            @Override
            public void onFailure(Throwable e) {
                SearchResponseHotWord cached = useCache ? loadCache(cacheName) : null;
                if (cached != null) {
                    cached.setCookie(cookie);
                    listener.onSuccess(cached);
                } else {
                    listener.onFailure(e);
                }
            }
        });
    }

    private static File getCacheFile(String cacheName) {
        return new File(GGApplication.getContext().getCacheDir(), cacheName);
    }

    private static void saveCache(String cacheName, String text) {
        try {
            FileIoUtils.writeTextFile(getCacheFile(cacheName), text, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null when there is no cache file or its text does not parse.
     */
    private static SearchResponseHotWord loadCache(String cacheName) {
        try {
            String text = FileIoUtils.readTextFile(getCacheFile(cacheName), "UTF-8");
            return text == null ? null : GsonObject.fromJson(text, SearchResponseHotWord.class);
        } catch (Exception e) {
            return null;
        }
    }
}
