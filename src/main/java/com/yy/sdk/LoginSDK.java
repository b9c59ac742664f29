/*
 * Capability that YYSDKCenter.reqLogin looks up among registered SDKs and calls.
 */
package com.yy.sdk;

public interface LoginSDK {
    void login();
}
