package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ad service's request: it holds the test device ids.
 */
public class AdRequest {

    private final List<String> testDevices;

    AdRequest(List<String> testDevices) {
        this.testDevices = testDevices;
    }

    public static class Builder {
        private final List<String> testDevices = new ArrayList<>();

        public Builder addTestDevice(String id) {
            testDevices.add(id);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(testDevices);
        }
    }
}
