/*
 * Plain stand-in for the Kuaishou ad SDK (com.kwad.sdk), which can't be had here: only the
 * members that the project calls. See adstub.Placeholder.
 */
package com.kwad.sdk.protocol.model;

public class AdScene {
    public final long posId;
    public int adNum = 1;

    public AdScene(long posId) {
        this.posId = posId;
    }
}
