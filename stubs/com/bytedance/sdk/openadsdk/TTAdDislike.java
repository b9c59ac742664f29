/*
 * Plain stand-in for the ByteDance ad SDK (com.bytedance.sdk.openadsdk), which can't be had
 * here: only the members that the project calls. See adstub.Placeholder.
 */
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();

        void onRefuse();
    }
}
