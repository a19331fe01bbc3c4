/*
 * Opens a provider's web share page for a link in a WebView that fills the activity. The caller
 * passes a DataSocial under PARAM_SOCIAL and the link under PARAM_LINK; onCreate appends the
 * URL-encoded link to the provider's base url and loads it, finishing at once if either extra is
 * missing. The WebViewClient only logs page start, page finish and errors before deferring to the
 * default handling.
 */
package ru.belrolia.reader3.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;

import rianvova.Q;
import rianvova.ThreadTransanction;

import ru.belrolia.reader.R;

public class ActivitySharingWebview extends Activity {


    /**
     * A provider entry holds a display name, a base share url ending in the query parameter that
     * takes the link, and a drawable icon id; it is Serializable so it can travel through
     * getSerializableExtra.
     */
    public static class DataSocial implements Serializable {
        private static final long serialVersionUID = 6854763376600380680L;

        public String name;
        public String url;
        public int icon;

        public DataSocial(String n, String u, int i) {

            name = n;
            url = u;
            icon = i;
        }

        /**
         * The no-argument form leaves name and url null and icon at 0.
         */
        public DataSocial() {}
    }

    public static final DataSocial FACEBOOK = new DataSocial(Q.getStr(R.string.facebook), "http://facebook.com/sharer.php?u=", R.drawable.fb_sharepopup);
    public static final DataSocial TWITTER = new DataSocial(Q.getStr(R.string.twitter), "http://twitter.com/intent/tweet?text=", R.drawable.twitter);
    public static final DataSocial VKONTAKTE = new DataSocial(Q.getStr(R.string.vk), "http://vk.com/share.php?url=", R.drawable.vk_sharepopup);
    public static final DataSocial GOOGLE = new DataSocial("Google+", "https://plus.google.com/share?url=", R.drawable.google_sharepopup);

    /**
     * The four built-in providers, in insertion order.
     */
    public static final ArrayList<DataSocial> LIST_SOCIAL = new ArrayList<DataSocial>() {
        {
            add(FACEBOOK);
            add(TWITTER);
            add(VKONTAKTE);
            add(GOOGLE);
        }
    };

    public final static String PARAM_LINK = "PARAM_LINK";
    public final static String PARAM_SOCIAL = "PARAM_SOCIAL";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WebView web = new WebView(this);
        setContentView(web);

        DataSocial social = (DataSocial) getIntent().getSerializableExtra(PARAM_SOCIAL);
        String url = getIntent().getStringExtra(PARAM_LINK);

        if (social == null || url == null) {
            finish();
            return;
        }


        web.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {

                ThreadTransanction.BAssert.log("url finish " + url);

                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                ThreadTransanction.BAssert.log("url start " + url);

                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {


                ThreadTransanction.BAssert.log("error " + description);

                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });


        web.loadUrl(social.url + URLEncoder.encode(url));
    }


}
