/*
 * Consent panel for privacy terms, rebuilt each time it is attached to a window. It clears its
 * children, inflates R.layout.content_gdpr into itself, styles the title and buttons with the
 * shared typeface and scaled fonts, then wires the buttons. The privacy and cookie buttons open
 * URLs from ApiConfig.getSourceUrl in a Custom Tab. The accept button stores the privacy policy
 * version for the selected edition in RatingPrefs and posts a GdprAccepted event. Any exception
 * during the build is printed and swallowed, leaving the panel as far as it got.
 */
package ru.belrolia.reader5.ui.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ApiConfig;
import androidx.browser.customtabs.CustomTabsIntent;
import com.LocaleHelper;
import com.RatingPrefs;
import com.TypefaceProvider;

import ru.belrolia.reader.R;
import ru.belrolia.reader4.event.settings.GdprAccepted;
import ru.belrolia.riadata.settings.di.modules.GlobalInjectionsKt;

public final class ContentGdprSp21 extends RelativeLayout {
    private RelativeLayout mAcceptLayout;

    private TextView mAcceptButton;

    private TextView mCookieButton;

    private TextView mNavbarText;

    private TextView mPrivacyButton;

    private TextView mTextViewTitle;

    /**
     * Set to true and never changed in this class, so the accept group is shown and wired on every
     * attach.
     */
    private boolean mAcceptVisible = true;

    public ContentGdprSp21(Context context) {
        super(context);
    }

    public ContentGdprSp21(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContentGdprSp21(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        try {
            // Attach can happen more than once; clearing first keeps a repeat inflation from
            // stacking a second copy of the layout.
            removeAllViews();
            View view = View.inflate(getContext(), R.layout.content_gdpr, this);
            mNavbarText = view.findViewById(R.id.gdpr_navbar_text);
            mTextViewTitle = view.findViewById(R.id.gdpr_title_text);
            GlobalInjectionsKt.applyScaledFont(mTextViewTitle, R.style.gdpr_sp21_title);

            // These are read once per attach, and the accept click uses these captured values
            // rather than the ones current at click time.
            String edition = LocaleHelper.getSelectedEdition();
            String version = ApiConfig.getPrivacyPolicyVersion();

            mPrivacyButton = view.findViewById(R.id.gdpr_privacy_button);
            mPrivacyButton.setTypeface(TypefaceProvider.getTypeface());
            GlobalInjectionsKt.applyScaledFont(mPrivacyButton, R.style.gdpr_sp21_button);
            mPrivacyButton.setOnClickListener(v -> {
                    String sourceUrl = ApiConfig.getSourceUrl(90);
                    // A null or empty URL keeps the tap silent.
                    if (!TextUtils.isEmpty(sourceUrl)) {
                        openBrowser(v, sourceUrl);
                    }
                });

            mCookieButton = view.findViewById(R.id.gdpr_cookie_button);
            mCookieButton.setTypeface(TypefaceProvider.getTypeface());
            GlobalInjectionsKt.applyScaledFont(mCookieButton, R.style.gdpr_sp21_button);
            mCookieButton.setOnClickListener(v -> {
                String sourceUrl = ApiConfig.getSourceUrl(390);
                if (!TextUtils.isEmpty(sourceUrl)) {
                    openBrowser(v, sourceUrl);
                }
            });

            // Visibility depends on source 430 while the click opens source 390; the button stays
            // visible only when 430 resolves to a non-empty URL.
            if (TextUtils.isEmpty(ApiConfig.getSourceUrl(430))) {
                mCookieButton.setVisibility(View.GONE);
            }

            if (mAcceptVisible) {
                mAcceptLayout = view.findViewById(R.id.gdpr_accept_button_group);
                mAcceptLayout.setVisibility(View.VISIBLE);

                mAcceptButton = view.findViewById(R.id.gdpr_accept_button);
                mAcceptButton.setTypeface(TypefaceProvider.getTypeface());
                GlobalInjectionsKt.applyScaledFont(mAcceptButton, R.style.gdpr_sp21_button);
                mAcceptButton.setOnClickListener(view1 -> {
                    // Without a policy version nothing is stored, but the event is still posted.
                    if (version != null) {
                        RatingPrefs.setGdprVersionFor(edition, version);
                    }
                    new GdprAccepted().post();
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Opens the URL in a Custom Tab using the view's context; any exception from building or
     * launching is ignored, so the tap then does nothing.
     */
    public final void openBrowser(View v, String url) {
        try {
            final CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            final CustomTabsIntent customTabsIntent = builder.build();
            customTabsIntent.launchUrl(v.getContext(), Uri.parse(url));
        } catch (Exception ignored) {
        }
    }

    public final RelativeLayout getMAcceptLayout() {
        return mAcceptLayout;
    }

    public final void setMAcceptLayout(RelativeLayout mAcceptLayout) {
        this.mAcceptLayout = mAcceptLayout;
    }
}
