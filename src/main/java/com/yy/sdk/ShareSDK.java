/*
 * Capability that YYSDKCenter.reqShare calls with fields from its JSON request, passing toScene as
 * selectSession.
 */
package com.yy.sdk;

public interface ShareSDK {
    /*
     * selectSession 选择会话
     */
    void shareImage(String imagePath, int thumbSize, String selectSession);

    void shareText(String text, String selectSession);

    void shareWebpage(String title, String description, String url, String imagePath, String selectSession);
}
