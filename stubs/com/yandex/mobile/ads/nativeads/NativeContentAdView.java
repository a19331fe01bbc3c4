// Stand-in for the Yandex Mobile Ads SDK's NativeContentAdView (no registry serves a usable SDK): a plain
// container; no ad is ever bound, so the asset views it is given are not used.
package com.yandex.mobile.ads.nativeads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class NativeContentAdView extends FrameLayout {
    public NativeContentAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAgeView(TextView view) {
    }

    public void setBodyView(TextView view) {
    }

    public void setDomainView(TextView view) {
    }

    public void setImageView(ImageView view) {
    }

    public void setSponsoredView(TextView view) {
    }

    public void setTitleView(TextView view) {
    }

    public void setWarningView(TextView view) {
    }
}
