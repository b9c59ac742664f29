/*
 * Plain stand-in for the ByteDance ad SDK (com.bytedance.sdk.openadsdk), which can't be had
 * here: only the members that the project calls. See adstub.Placeholder.
 */
package com.bytedance.sdk.openadsdk;

/** Kept by the stand-in's ads and never called: they are not download ads. */
public interface TTAppDownloadListener {
    void onIdle();

    void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadFinished(long totalBytes, String fileName, String appName);

    void onInstalled(String fileName, String appName);
}
