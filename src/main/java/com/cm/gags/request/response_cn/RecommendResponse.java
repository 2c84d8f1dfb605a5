package com.cm.gags.request.response_cn;

/**
 * Recommended videos come from the video list endpoint, so they read as one page of it.
 */
public class RecommendResponse extends VideoListResponse {
}
