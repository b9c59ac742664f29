/*
 * Plain stand-in for the Kuaishou ad SDK (com.kwad.sdk), which can't be had here: only the
 * members that the project calls. See adstub.Placeholder.
 */
package com.kwad.sdk.video;

public class VideoPlayConfig {
    public final boolean showLandscape;

    private VideoPlayConfig(boolean showLandscape) {
        this.showLandscape = showLandscape;
    }

    public static class Builder {
        private boolean showLandscape;

        public Builder showLandscape(boolean landscape) {
            this.showLandscape = landscape;
            return this;
        }

        public VideoPlayConfig build() {
            return new VideoPlayConfig(showLandscape);
        }
    }
}
