/*
 * Plain stand-in for the ByteDance ad SDK (com.bytedance.sdk.openadsdk), which can't be had
 * here: only the members that the project calls. See adstub.Placeholder.
 */
package com.bytedance.sdk.openadsdk;

/** A dislike reason; the stand-in's ads offer none. */
public class FilterWord {
}
