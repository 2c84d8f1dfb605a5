/*
 * Builds a search call to its own host, where the SearchType picks both the path segment and the
 * response class. The factories store query values in mParams, and fillParam moves them into the
 * request params, emptying the map. The cookie is kept only on the object and is never sent.
 */
package com.cm.gags.request.request_cn;

import com.cm.gags.request.base.BaseRequest;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class SearchRequest extends BaseRequest {
    /**
     * Separate from API_HOST. getUrl appends the type's value, so SEARCH_VIDEO gives this base
     * followed by "sv".
     */
    private static final String SEARCH_HOST = "http://search.v.cmcm.com/api/";

    private SearchType mType = SearchType.HOT_WORD;
    private HashMap<String, String> mParams = new HashMap<>();
    public static final String TRENDING_CACHE_FILE = "TrendingSearchCache";
    public static final String TRENDING_CACHE_FILE_IN_PAGE = "TrendingSearchCachePage"; // 热词缓存 页内

    /**
     * Stores both offset and wd. A later updateParams call with the same key would replace that
     * value rather than add a second one.
     */
    public static SearchRequest createSearchReqeustOfVideoList(String key, String offset) {
        SearchRequest searchRequest = new SearchRequest(SearchType.SEARCH_VIDEO);
        searchRequest.updateParams("offset", offset);
        searchRequest.updateParams("wd", key);
        return searchRequest;
    }

    public static SearchRequest createSearchReqeustOfAuthorList(String key) {
        SearchRequest searchRequest = new SearchRequest(SearchType.SEARCH_AUTHOR);
        searchRequest.updateParams("wd", key);
        return searchRequest;
    }

    /**
     * Only this factory sends pos; the video and author searches send wd instead.
     */
    public static SearchRequest createSearchReqeustOfHotWords(String pos, String offset) {
        SearchRequest searchRequest = new SearchRequest(SearchType.HOT_WORD);
        searchRequest.updateParams("pos", pos);
        searchRequest.updateParams("offset", offset);
        return searchRequest;
    }

    /**
     * updateParams is private, so a request built straight from this constructor has no way to add
     * params and sends none.
     */
    public SearchRequest(SearchType type) {
        super();
        mType = type;
    }

    @Override
    protected void fillParam(RequestParams params) {
        Set<Map.Entry<String, String>> set = mParams.entrySet();
        Iterator<Map.Entry<String, String>> iterator = set.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            params.put(entry.getKey(), entry.getValue());
            // Each entry is removed as it is copied, so a second fillParam call on the same object
            // sends no search values.
            iterator.remove();
        }
    }

    @Override
    protected String getUrl() {
        return SEARCH_HOST + mType.getValue();
    }

    @Override
    protected Class getResponseType() {
        // Each of the four SearchType values maps to its own response class, so no current type
        // reaches the trailing null.
        return mType == SearchType.HOT_WORD ? SearchResponseHotWord.class :
                mType == SearchType.KEY_RECOMMEND ? SearchResponseKeyRecommend.class :
                        mType == SearchType.SEARCH_AUTHOR ? SearchResponseAuthors.class :
                                mType == SearchType.SEARCH_VIDEO ? SearchResonseVideos.class : null;
    }

    private void updateParams(String key, String value) {
        mParams.put(key, value);
    }

    /**
     * Kept for the caller only, since fillParam never reads it. SearchResponseHotWord has a
     * matching field.
     */
    private int cookie;

    public void setCookie(int cookie) {
        this.cookie = cookie;
    }

    public int getCookie() {
        return cookie;
    }

    public enum SearchType {
        // 热门搜索词
        HOT_WORD("wd"),
        // 词联想
        KEY_RECOMMEND("su"),
        // 搜索用户
        SEARCH_AUTHOR("sp"),
        // 搜索视频
        SEARCH_VIDEO("sv");

        private final String mValue;

        private SearchType(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }


    }
}
