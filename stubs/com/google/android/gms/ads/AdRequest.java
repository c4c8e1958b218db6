// Stand-in for Google's ads SDK, which no registry serves: the ad service is not rebuilt.
// A request carries nothing; the project's code only builds one and hands it to AdView.loadAd.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
