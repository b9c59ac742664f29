/*
 * A plain holder that pairs an event's name with its data string.
 */
package com.yy.sdk;

/**
 * An event held in YYSDKCenter's wait list until the version check completes.
 */
public class GpEvent {
    public String eventName;
    public String eventData;
}
