/*
 * Each constant holds a relative path; getUrl prepends the shared base PFURL to it and trims the
 * result.
 */
package com.example.gszc.http;

public enum  CallUrls {
    PICTRRE("ybtask/captcha"),PHONECODE("ybtask"),LOGIN("ybtask_login"),NONE("");
    private String url;
    private String url1;
    public static String PFURL = "http://api.example/";
    public static String PFURL1 = "https://apply.example/v1/weskit/apply";

    public String getUrl1() {
        return new StringBuilder(PFURL1).append(NONE.url).toString().trim();
    }

    public void setUrl1(String url1) {
        this.url1 = url1;
    }

    CallUrls(String path) {
        this.url = path;
    }

    /**
     * Enum constants are single shared instances, so this changes what getUrl returns for every
     * caller.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return new StringBuffer(PFURL).append(url).toString().trim();
    }
}
