// Stand-in for the Twitter dialog class of an old Twitter sample library (no registry serves it): the
// code uses only its dialog listener.
package com.twitter.android;

public class TwitterApp {
    public interface TwDialogListener {
        void onComplete(String value);

        void onError(String value);
    }
}
