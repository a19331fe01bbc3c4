/*
 * Renders an embedded Instagram post or tweet from an HTML fragment as a card inside an article,
 * with a plain text view added to the same card. Prepare builds the whole view tree: for Instagram
 * or tweet markup it inflates a card layout, then starts a ThreadTransanction task whose run
 * method downloads the embed page and whose result method fills the card. GetItem hands out the
 * root layout and attaches a link handler, Refresh reapplies the font size, and onClose drops the
 * text and the text view. Prepare must run before GetItem, which returns GetNull while textView is
 * null, including after onClose.
 */
package ru.belrolia.reader3.items;

import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import rianvova.HtmlToSpannedConverter;
import rianvova.Q;
import rianvova.ThreadTransanction;
import rianvova.Vova;
import rianvova.VovaStringDownloader;

import ru.belrolia.reader.R;
import ru.belrolia.reader3.activity.ActivityOneArticle;
import ru.belrolia.reader3.activity.ActivityVideoView;
import ru.belrolia.reader3.activity.LinkMovementMethod;
import ru.belrolia.reader3.common.Loader;
import ru.belrolia.reader3.common.Starter;
import ru.belrolia.reader3.ui.UiArticleView;

public class IframeItem extends Item {

    /**
     * Raw HTML fragment of the embed; Prepare inspects it, and onClose sets it to null.
     */
    String text;
    TextView textView;
    /**
     * Rounded card holding the inflated post layout and textView; it starts hidden and is shown
     * only when a download yields its key field.
     */
    RelativeLayout rel_content;
    /**
     * Root layout that GetItem returns; it holds rel_content followed by v_bottom.
     */
    RelativeLayout rel;
    ImageView image_ava;
    /**
     * Spacer placed below the card, p pixels high; it is shown and hidden together with
     * rel_content.
     */
    View v_bottom;

    /**
     * aParam is kept as the HTML fragment that Prepare later parses.
     */
    public IframeItem(UiArticleView ui_parent,String aParam) {
        super(ui_parent);
        this.text=aParam;
    }


    /**
     * aCached is ignored and the prepared root is returned. The result is rel only when textView
     * and text are still set and Loader.Self() is non-null; otherwise, or on any exception, it is
     * GetNull().
     */
    @Override
    public View GetItem(View aCached) {
        try {
            if (textView!=null&&text!=null&&Loader.Self()!=null) {
                // Each call installs a fresh movement method whose handler opens tapped links in
                // ActivityOneArticle, passing the URL as the "link" extra.
                textView.setMovementMethod(LinkMovementMethod.getInstance(new LinkMovementMethod.IUrlHandler() {
                    @Override
                    public void post(final String aUrl) {
                        ThreadTransanction.BAssert.log("link "+aUrl);
                        Intent i=new Intent(getContext(),ActivityOneArticle.class);
                        i.putExtra("link",aUrl);
                        getContext().startActivity(i);
                    }
                }));
                setFocusFalse(textView);
                return rel;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return GetNull();
    }

    /**
     * Lets a font-size change apply to an item that is already built: the current
     * UiArticleView.font is reapplied and a new layout pass is requested.
     */
    @Override
    public void Refresh() {

        try {
            if (textView!=null)
                textView.setTextSize(UiArticleView.font);

            if (rel!=null)
                rel.requestLayout();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void Prepare() {
        try {
            rel=new RelativeLayout(getContext(),null,0);
            rel.setBackgroundColor(0x22777777);
            rel_content=new RelativeLayout(getContext(),null,0);
            rel_content.setBackgroundResource(R.drawable.xml_roundrect);
            v_bottom=new View(getContext(),null,0);

            // p serves both as the card's top and side margins and as the height of the bottom
            // spacer.
            int p=(int)Q.getRealSize(10);
            // This literal id is the anchor for v_bottom's BELOW rule a few lines down, so both
            // values must change together.
            rel_content.setId(514135);
            rel_content.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT){{
                topMargin=p;leftMargin=p;rightMargin=p;
            }});

            v_bottom.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,p){{
                addRule(RelativeLayout.BELOW,514135);
            }});


            textView=new TextView(getContext(),null,0);
            textView.setTypeface(Loader.GetTypefaceText());
            textView.setTextSize(UiArticleView.font);

            // The substring tests run in order, so a fragment containing both "instagram" and
            // "tweet" takes the Instagram path. A fragment with neither gets no card and no
            // download.
            if (text.contains("instagram"))
            {
                Document doc = Jsoup.parse(text);
                final Elements iframes = doc.select("iframe");
                // Only the first iframe is used. With no iframe nothing is added to rel, so the
                // item has no visible content.
                if (iframes.size()!=0)
                {
                    final  Element iframe=iframes.get(0);

                    View v=View.inflate(getContext(),R.layout.item_instagram,null);
                    final ImageView image_ava=(ImageView)v.findViewById(R.id.image_instagram_user);
                    final TextView text_ava=(TextView)v.findViewById(R.id.text_instagram_user);
                    final ImageView image=(ImageView)v.findViewById(R.id.image_instagram);
                    // Outside phone portrait mode, the post image is forced to a square of side
                    // getImgW, centred horizontally.
                    if (!Vova.Utils.IsPhone()&&!Vova.Utils.IsPortrait())
                    {
                        RelativeLayout.LayoutParams lp_image=new RelativeLayout.LayoutParams(UiArticleView.getImgW(), UiArticleView.getImgW()){{
                            addRule(RelativeLayout.CENTER_HORIZONTAL,1);
                            topMargin=(int)Q.getRealSize(58);
                        }};
                        image.setLayoutParams(lp_image);
                    }
                    final ImageView image_play=(ImageView)v.findViewById(R.id.image_instagram_play);
                    // The play icon stays GONE until result shows that the post is a video.
                    image_play.setVisibility(View.GONE);

                    rel_content.addView(v);
                    rel.addView(rel_content);
                    rel.addView(v_bottom);

                    // Fields of this anonymous runnable carry data from run, which downloads and
                    // parses the page, to result, which applies that data to the views.
                    ThreadTransanction.execute_http("instagram", new  ThreadTransanction.ThreadRunnable<Object>(){
                        String content;
                        String url_avatar;
                        String url_image;
                        String url_video;
                        boolean is_video=false;
                        String user_name=null;
                        @Override
                        public void result(ThreadTransanction.ThreadStatus aStatus, Object aResult) {
                            // user_name decides success. Without it the card and spacer are
                            // hidden, even if the avatar or image URL were parsed.
                            if (user_name!=null)
                            {
                                text_ava.setText(user_name);

                                if (url_avatar!=null)
                                    Vova.ImageHelper.Load(image_ava,url_avatar,null,null,null);

                                if (url_image!=null)
                                    Vova.ImageHelper.Load(image,url_image,null,null,null);

                                // A post counts as a video only when the flag is set and a video
                                // URL was found. Tapping the card then plays the video in
                                // ActivityVideoView.
                                if (is_video&&url_video!=null)
                                {
                                    image_play.setVisibility(View.VISIBLE);
                                    rel_content.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            try {
                                                Uri uri = Uri.parse(url_video);
                                                Intent i = new Intent(getContext(), ActivityVideoView.class);
                                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                i.setData(uri);
                                                getContext().startActivity(i);
                                            }catch (Exception e){e.printStackTrace();}
                                        }
                                    });
                                }
                                else
                                {
                                    // INVISIBLE keeps the icon's space in the layout. A tap on the
                                    // card opens whatever drawable the image view currently holds.
                                    image_play.setVisibility(View.INVISIBLE);
                                    rel_content.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Starter.StartImageView(getContext(),image.getDrawable());
                                        }
                                    });
                                }


                                v_bottom.setVisibility(View.VISIBLE);
                                rel_content.setVisibility(View.VISIBLE);

                            }
                            else
                            {
                                rel_content.setVisibility(View.GONE);
                                v_bottom.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public Object run() {
                            // The page is fetched from the iframe's src attribute.
                            content= VovaStringDownloader.GetSync(iframe.attr("src"));

                            // The embed page carries the post data as JSON in window._sharedData
                            Pattern p=Pattern.compile("<script type=\"text/javascript\">window._sharedData = (.*?)</script>");
                            Matcher m=p.matcher(content);
                            // The lazy group stops at the first closing script tag, so only the
                            // assignment's JSON is captured.
                            if (m.find()) {
                                try {
                                    JSONObject o=new JSONObject(m.group(1));
                                    // Each field sits in its own try block, so a missing key loses
                                    // only that field. If is_video is absent it stays false, and
                                    // then video_url is never read.
                                    try {
                                        user_name=o.getJSONObject("entry_data").getJSONArray("ReactComponent").getJSONObject(0).getJSONObject("props").getJSONObject("media").getJSONObject("owner").getString("username");
                                    }catch (Exception e){e.printStackTrace();}
                                    try {
                                        url_avatar=o.getJSONObject("entry_data").getJSONArray("ReactComponent").getJSONObject(0).getJSONObject("props").getJSONObject("media").getJSONObject("owner").getString("profile_pic_url");
                                    }catch (Exception e){e.printStackTrace();}
                                    try {
                                        url_image=o.getJSONObject("entry_data").getJSONArray("ReactComponent").getJSONObject(0).getJSONObject("props").getJSONObject("media").getString("display_src");
                                    }catch (Exception e){e.printStackTrace();}
                                    try {
                                        is_video=o.getJSONObject("entry_data").getJSONArray("ReactComponent").getJSONObject(0).getJSONObject("props").getJSONObject("media").getBoolean("is_video");
                                    }catch (Exception e){e.printStackTrace();}
                                    try {
                                        if (is_video)
                                            url_video=o.getJSONObject("entry_data").getJSONArray("ReactComponent").getJSONObject(0).getJSONObject("props").getJSONObject("media").getString("video_url");
                                    }catch (Exception e){e.printStackTrace();}

                                    ThreadTransanction.BAssert.log(o.toString());

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                            return null;
                        }
                    });
                }
            }
            else if (text.contains("tweet"))
            {

                // Tweet cards replace the translucent background set above with a solid one.
                rel.setBackgroundColor(0xFFC0DEED);

                Document doc = Jsoup.parse(text);
                // The tweet URL is taken from the href of the last anchor inside the blockquote.
                final Elements iframes = doc.select("blockquote a");
                // The tweet body is the blockquote's last paragraph; with no paragraph the body is
                // an empty string.
                Element last_p = doc.select("blockquote p").last();
                String content = last_p!=null ? last_p.toString() : "";
                if (iframes.size()>0)
                {
                    final String url=iframes.last().attr("href");

                    View v=View.inflate(getContext(),R.layout.item_tweet,null);
                    final ImageView image_ava=(ImageView)v.findViewById(R.id.image_tweet_user);
                    final TextView text_ava=(TextView)v.findViewById(R.id.text_tweet_user);
                    final TextView text_content=(TextView)v.findViewById(R.id.text_tweet);
                    final ImageView image=(ImageView)v.findViewById(R.id.image_tweet);
                    if (!Vova.Utils.IsPhone()&&!Vova.Utils.IsPortrait())
                    {
                        RelativeLayout.LayoutParams lp_image=new RelativeLayout.LayoutParams(UiArticleView.getImgW(), UiArticleView.getImgW()){{
                            addRule(RelativeLayout.CENTER_HORIZONTAL,1);
                            topMargin=(int)Q.getRealSize(5);
                            addRule(RelativeLayout.BELOW, R.id.text_tweet);
                        }};
                        image.setLayoutParams(lp_image);
                    }

                    rel_content.addView(v);
                    rel.addView(rel_content);
                    rel.addView(v_bottom);

                    Spanned result= HtmlToSpannedConverter.Convert(content);

                    URLSpan[] spans = result.getSpans(0, result.length(), URLSpan.class);


                    // Each URLSpan is swapped for a URLSpanBlack over the same start and end, so
                    // link colour and underline follow the theme.
                    for(URLSpan sp:spans)
                    {
                        int start=   result.getSpanStart(sp);
                        int end=   result.getSpanEnd(sp);
                        ((Spannable)result).removeSpan(sp);
                        URLSpan sp1=new URLSpanBlack(sp.getURL());
                        ((Spannable)result).setSpan(sp1, start, end, 0);
                    }

                    text_content.setText(result);

                    // read parses the downloaded page into fields, and accept later applies them
                    // to the views, which keeps parsing apart from view updates.
                    final ContentReader cr=new ContentReader() {

                        String url_avatar;
                        String url_image;
                        String user_name;

                        @Override
                        public void read(String content) {

                            Document d=Jsoup.parse(content);
                            // The selectors match exact class attribute strings. If one matches
                            // nothing, get(0) throws, which leaves that field and every later
                            // field in read unset.
                            url_avatar=d.select("img[class=avatar js-action-profile-avatar]").get(0).attr("src");
                            user_name=d.select("strong[class=fullname js-action-profile-name show-popup-with-id]").get(0).text();
                            url_image=d.select("a[class=media media-thumbnail twitter-timeline-link is-preview] div img").get(0).attr("src");


                        }

                        @Override
                        public void accept() {
                            // The avatar URL decides success here. Without it the card and spacer
                            // are hidden.
                            if (url_avatar!=null)
                            {
                                // Links inside the tweet text open through Starter.OpenWeb rather
                                // than in the article screen.
                                text_content.setMovementMethod(LinkMovementMethod.getInstance(new LinkMovementMethod.IUrlHandler() {
                                    @Override
                                    public void post(String aUrl) {
                                        Starter.OpenWeb(getContext(),aUrl);
                                    }
                                }));
                                Vova.ImageHelper.Load(image_ava,url_avatar,null,null,null);
                                if (user_name!=null)
                                    text_ava.setText(user_name);

                                // A tap on the loaded image opens its drawable in the image
                                // viewer. With no image URL, the image view is removed from the
                                // layout.
                                if (url_image!=null)
                                    Vova.ImageHelper.Load(image,url_image,null,new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            Starter.StartImageView(getContext(),image.getDrawable());
                                        }
                                    },null);
                                else
                                    image.setVisibility(View.GONE);

                                v_bottom.setVisibility(View.VISIBLE);
                                rel_content.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                rel_content.setVisibility(View.GONE);
                                v_bottom.setVisibility(View.GONE);
                            }
                        }
                    };

                    // run downloads the tweet page and hands it to the reader's read method;
                    // result only calls accept.
                    ThreadTransanction.execute_http("tweet", new ThreadTransanction.ThreadRunnable<Object>() {
                        @Override
                        public void result(ThreadTransanction.ThreadStatus aStatus, Object aResult) {
                             cr.accept();
                        }

                        @Override
                        public Object run() {
                            String con = VovaStringDownloader.GetSync(url);

                            cr.read(con);

                            return null;
                        }
                    });

                }
            }

            // Every branch starts with the card hidden, and only the download callbacks above make
            // it visible again.
            rel_content.setVisibility(View.GONE);

            // The text colour follows the parent view's dark-theme flag.
            if (ui_parent.is_black)
                textView.setTextColor(0xFFCCCCCC);
            else
                textView.setTextColor(0xFF000000);




            textView.setPadding(UiArticleView.getOffset(),UiArticleView.getOffsetV(),UiArticleView.getOffset(),UiArticleView.getOffsetV());

            // textView is added to rel_content after any inflated layout, so it sits inside the
            // same hidden card.
            rel_content.addView(textView);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Two-step callback for the tweet download: read receives the page content, and accept applies
     * what read stored.
     */
    public interface ContentReader
    {
        public void read(String content);
        public void accept();
    }

    /**
     * Clearing the text, and then dropping the view reference, makes later GetItem calls return
     * GetNull.
     */
    @Override
    public void onClose() {
        try {

            text=null;

            if (textView!=null)
                textView.setText("");

            textView=null;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Link span for tweet text whose colour follows the theme. It is underlined only when the URL
     * contains "rme-rian".
     */
    private class URLSpanBlack extends URLSpan
    {

        boolean is_article=false;

        public URLSpanBlack(String aSp) {
            super(aSp);

            if (aSp.contains("rme-rian")) {
                is_article = true;
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The base class styling is applied first, so the colour and underline settings below
            // override it.
            super.updateDrawState(ds);

            try {
                if (ui_parent.is_black)
                    ds.setColor(0xFF81AEDB);
                else
                    ds.setColor(Q.getColor(R.color.date_color));

                if (!is_article)
                    ds.setUnderlineText(false);
                else
                    ds.setUnderlineText(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
