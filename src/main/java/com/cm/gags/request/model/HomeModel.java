package com.cm.gags.request.model;

/**
 * One card of the old feed (/fun/fresh, /fun/category, the like list). Field names are the JSON
 * keys.
 */
public class HomeModel {
    private String title;
    private String h5_url;
    private Content content;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setH5_url(String h5_url) {
        this.h5_url = h5_url;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    /**
     * The card's media part.
     */
    public static class Content {
        private String cover_img;

        public void setCover_img(String cover_img) {
            this.cover_img = cover_img;
        }
    }
}
