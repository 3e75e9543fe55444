// Stand-in for the ad service's request, which cannot be had here: the builder takes the test
// devices that the app names and builds an empty request for the stand-in AdView.
package com.google.android.gms.ads;

public class AdRequest {
    public static final String DEVICE_ID_EMULATOR = "emulator";

    public static class Builder {
        /**
         * The id is dropped here, whereas the real builder keeps it so that the named device is
         * served test ads.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
