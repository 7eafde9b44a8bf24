/*
 * Carries the three texts a share needs. The setters come first and none checks its input, so any
 * value that is never set stays null and is returned as null by its getter.
 */
package com.privania.android.pet.domain;

/**
 * What a share shows: title, target page and image.
 */
public class ShareDomain {
    private String shareTitle;
    private String targetUrl;
    /**
     * Held as a URL string, not as an image object.
     */
    private String imgUrl;

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
