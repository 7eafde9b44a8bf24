package com.privania.android.pet.domain;

/**
 * Hot search word, with the page it opens when url is set.
 */
public class HotSearchKeyword {
    private String word;
    private String url;

    public String getWord() {
        return word;
    }

    public String getUrl() {
        return url;
    }
}
