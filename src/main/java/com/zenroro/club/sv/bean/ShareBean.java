/*
 * Collects what a share needs: target URL, icon URL, title, content and an image. All five can be
 * set, but only target URL, title and content have getters, so imageIconURL and img are stored
 * without being read back by this class.
 */
package com.zenroro.club.sv.bean;

public class ShareBean {
    private String targetUrl;
    private String imageIconURL;
    private String shareTitle;
    private String shareContent;
    private String img;

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setImageIconURL(String imageIconURL) {
        this.imageIconURL = imageIconURL;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareContent() {
        return shareContent;
    }
}
