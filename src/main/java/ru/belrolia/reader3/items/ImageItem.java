/*
 * Builds the article row for one enclosure (image, video, audio, infographic or cartoon). Prepare
 * creates an outer RelativeLayout holding an image container with a type badge, a hidden play
 * icon, an optional caption and, when the parent shows a top photo, either a date/author strip or
 * a bottom gradient. GetItem starts the image load, updates the badge, play icon and cartoon
 * sizing once the bitmap arrives, and routes taps to Item.OnClick. Prepare must run before
 * GetItem, because GetItem returns the placeholder while any of its views is null; onClose drops
 * views and data so later calls also get the placeholder.
 */
package ru.belrolia.reader3.items;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import rianvova.HtmlToSpannedConverter;
import rianvova.Q;
import rianvova.Vova;

import ru.belrolia.reader.R;
import ru.belrolia.reader3.common.Loader;
import ru.belrolia.reader3.data.DataArticle;
import ru.belrolia.reader3.ui.UiArticleView;

import ui.VovaImageView;

public class ImageItem extends Item {
    /**
     * Outer container that GetItem returns; its padding depends on device type, orientation and
     * the item's position in the parent list.
     */
    RelativeLayout               rel;
    /**
     * Holds the image, badge, play icon and gradient; it gets id 10, which the caption's BELOW
     * rule refers to.
     */
    RelativeLayout               rel_img;
    VovaImageView                image;
    ImageView                    ico, play;
    /**
     * Set only inside the load callback, so GetItem calls made before a bitmap has been delivered
     * start the load again.
     */
    boolean is_loaded_image = false;
    DataArticle.Data_Enclosure   enc;
    DataArticle data;
    /**
     * When true and the enclosure has a description, Prepare adds a caption below the image.
     */
    boolean is_inject;

    /**
     * Only stores references; every view is built later in Prepare.
     */
    public ImageItem(UiArticleView context, DataArticle data, DataArticle.Data_Enclosure enc, boolean is_inject) {
        super(context);

        this.enc = enc;
        this.data=data;
        this.is_inject=is_inject;
    }

    @Override
    public View GetItem(View cache) {
        try {
            // Every view from Prepare, the enclosure and a live Loader are needed; otherwise
            // control reaches the placeholder return at the end.
            if (rel != null && image != null && ico != null && play != null && enc != null && Loader.Self() != null) {
                // The helper receives the target view, the image address from
                // data.getBodyImg(enc), the result callback, a click listener and a placeholder
                // drawable id.
                if (!is_loaded_image)
                    Vova.ImageHelper.Load(image, data.getBodyImg(enc), new Vova.ImageHelper.OnVovaBitmapLoaded() {

                        @Override
                        public Bitmap post(VovaImageView imageView, Bitmap bitmap, boolean is_another_imageview) {

                            // Badge and play icon change only when is_another_imageview is false.
                            // Checks run audio, infographics, video, cartoon; a plain image
                            // matches none and keeps an empty badge, since Prepare never sets one.
                            if (!is_another_imageview)
                            {
                                if (data != null) {
                                    if (enc.IsAudio())
                                        ico.setImageResource(R.drawable.music_att);
                                    else if (enc.IsInfographics())
                                        ico.setImageResource(R.drawable.infogr_att);
                                    else if (enc.IsVideo())
                                        ico.setImageResource(R.drawable.video_att);
                                    else if(enc.IsCartoon())
                                        ico.setImageResource(R.drawable.karik_att);

                                    // The play overlay, hidden in Prepare, is shown only for video
                                    // and audio.
                                    if (enc.IsVideo() || enc.IsAudio())
                                        play.setVisibility(View.VISIBLE);

                                }
                            }

                            try {

                                if (image != null && enc != null) {
                                    // Cartoons get a width of getImgW and a height scaled by the
                                    // bitmap's h/w. The cast applies only to getImgW, so the math
                                    // is integer multiply then truncating divide. Example: getImgW
                                    // 600 and an 800x400 bitmap give 600*400/800 = 300. The same
                                    // height is copied to rel_img so the container fits the image.
                                    if (enc.IsCartoon()) {

                                        int w = bitmap.getWidth();
                                        int h = bitmap.getHeight();

                                        image.setLayoutParams(new RelativeLayout.LayoutParams((int) UiArticleView.getImgW(), (int) UiArticleView.getImgW() * h / w));
                                        ViewGroup.LayoutParams lp = rel_img.getLayoutParams();
                                        lp.height = (int) UiArticleView.getImgW() * h / w;

                                        rel_img.setLayoutParams(lp);
                                    }
                                }
                            } catch (Exception e) {
                                // A failure while resizing, including a zero bitmap width, is only
                                // printed; the flag is still set and the bitmap returned.
                                e.printStackTrace();
                            }

                            // After this, later GetItem calls skip Load.
                            is_loaded_image=true;

                            return bitmap;
                        }

                        @Override
                        public void onTry() {

                        }

                        @Override
                        public void onError() {

                        }
                    }, new View.OnClickListener() {

                        // Taps on the image go to the shared handler, which opens a viewer chosen
                        // by enclosure type.
                        @Override
                        public void onClick(View v) {
                            OnClick(data,enc);


                        }
                    }, Integer.valueOf(R.drawable.placeholder_inprocess));


                // The image is made non-focusable before the container is handed back.
                setFocusFalse(image);
                return rel;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Reached when a prerequisite is missing or an exception was thrown above.
        return GetNull();
    }

    /**
     * Builds the whole view tree. Nothing is built when enc is null or Loader is not live, and
     * GetItem then keeps returning the placeholder.
     */
    @Override
    public void Prepare() {
        try {
            if (enc != null && Loader.Self() != null) {
                rel = new RelativeLayout(getContext(), null, 0);
                // On a phone in portrait there is no side padding; the item at index 1 of the
                // parent's list gets no vertical padding, and other items get getOffsetV above and
                // below. Otherwise getOffset is applied on both sides and getOffsetV on top and
                // bottom.
                if (Loader.IsPhone() && Loader.IsPortrait())
                    if (ui_parent.items.indexOf(this) != 1)
                        rel.setPadding(0, UiArticleView.getOffsetV(), 0, UiArticleView.getOffsetV());
                    else
                        rel.setPadding(0, 0, 0, 0);
                else
                    rel.setPadding(UiArticleView.getOffset(), UiArticleView.getOffsetV(), UiArticleView.getOffset(), UiArticleView.getOffsetV());

                rel_img = new RelativeLayout(getContext(), null, 0);
                rel.addView(rel_img);

                // The container is centred horizontally only when the device is neither a phone
                // nor in portrait; otherwise the size params are used as returned.
                if (!Loader.IsPhone() && !Loader.IsPortrait()) {
                    RelativeLayout.LayoutParams lp_rel_img = UiArticleView.getRelativeImageLP(enc);
                    lp_rel_img.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
                    rel_img.setLayoutParams(lp_rel_img);
                } else {
                    rel_img.setLayoutParams(UiArticleView.getRelativeImageLP(enc));
                }


                image = new VovaImageView(getContext());
                ico = new ImageView(getContext(), null, 0);
                // Id 10 is the anchor for the caption placed below the container.
                rel_img.setId(10);
                rel_img.addView(image);

                ico = new ImageView(getContext(), null, 0);
                rel_img.addView(ico);
                // The badge is a 30-unit square scaled by UiArticleView.den, pinned 10 units in
                // from the container's top-right corner.
                ico.setLayoutParams(new RelativeLayout.LayoutParams((int) (30 * UiArticleView.den), (int) (30 * UiArticleView.den)) {{
                    rightMargin = (int) (UiArticleView.den * 10);
                    topMargin = (int) (UiArticleView.den * 10);
                    addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
                }});

                play = new ImageView(getContext(), null, 0);
                rel_img.addView(play);

                // The play icon is a 55-unit centred square, scaled by den, and stays GONE until
                // the load callback shows it.
                play.setLayoutParams(new RelativeLayout.LayoutParams((int) (55 * UiArticleView.den), (int) (55 * UiArticleView.den)) {{
                    addRule(RelativeLayout.CENTER_IN_PARENT, 1);
                }});
                play.setImageResource(R.drawable.play);
                play.setVisibility(View.GONE);
                // The image takes the same size params the container was given from
                // getRelativeImageLP.
                image.setLayoutParams(UiArticleView.getRelativeImageLP(enc));

                // The caption's HTML description is converted to styled text and drawn in gray,
                // two sizes smaller than the article font.
                if (is_inject && enc.description != null) {
                    TextView text = new TextView(getContext(), null, 0);
                    text.setTextColor(Color.GRAY);
                    text.setTextSize(UiArticleView.font - 2);
                    rel.addView(text);

                    // On a tablet or in landscape the caption is centred under the container;
                    // otherwise it is left-aligned under it and indented by getOffset on a phone
                    // in portrait.
                    if (!Loader.IsPhone() && !Loader.IsPortrait())
                        text.setLayoutParams(new RelativeLayout.LayoutParams(UiArticleView.getImgW(), RelativeLayout.LayoutParams.WRAP_CONTENT) {{
                            addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
                            addRule(RelativeLayout.BELOW, 10);
                        }});
                    else
                        text.setLayoutParams(new RelativeLayout.LayoutParams(UiArticleView.getImgW(), RelativeLayout.LayoutParams.WRAP_CONTENT) {{
                            addRule(RelativeLayout.BELOW, 10);
                        }});

                    text.setText(HtmlToSpannedConverter.Convert(enc.description));
                    text.setTypeface(Loader.GetTypefaceText());

                    if (Loader.IsPhone() && Loader.IsPortrait())
                        text.setPadding(UiArticleView.getOffset(), 0, 0, 0);
                }

                // In top-photo mode the item at index 1 gets the date/author strip; every other
                // image item gets only a bottom gradient.
                if (ui_parent.IsTopPhoto()) {

                    if (ui_parent.items.indexOf(this) == 1) {///TopPhoto


                        // p is extra height added below the image. The gradient fills that band,
                        // and the strip is lifted by bottomMargin p so it sits just above it.
                        int p = (int) Q.getRealSize(20);
                        RelativeLayout rel2 = new RelativeLayout(getContext(), null, 0);
                        rel_img.addView(rel2);

                        RelativeLayout.LayoutParams lp = UiArticleView.getRelativeImageLP(enc);
                        lp.height += p;

                        // The same params object is assigned to both rel_img and image, so a later
                        // change to it would affect both.
                        rel_img.setLayoutParams(lp);
                        image.setLayoutParams(lp);

                        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) Q.getRealSize(32));
                        lp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
                        lp2.bottomMargin = p;
                        // The strip spans the full width, is 32 units tall, and is anchored to the
                        // container's bottom.
                        rel2.setBackgroundResource(R.color.articlemini_titleback);
                        rel2.setLayoutParams(lp2);

                        View v_grad = new View(getContext(), null, 0);
                        RelativeLayout.LayoutParams lp21 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, p);
                        lp21.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);

                        v_grad.setLayoutParams(lp21);
                        // The gradient drawable follows the parent's dark mode.
                        if (ui_parent.is_black)
                            v_grad.setBackgroundResource(R.drawable.xml_gradient_photobottom_black);
                        else
                            v_grad.setBackgroundResource(R.drawable.xml_gradient_photobottom_white);

                        rel_img.addView(v_grad);

                        TextView textView = new TextView(getContext(), null, 0);
                        textView.setTextSize(UiArticleView.font);
                        textView.setTextColor(Color.WHITE);
                        rel2.addView(textView);

                        textView.setTypeface(Loader.GetTypefaceText(), Typeface.BOLD);
                        RelativeLayout.LayoutParams lp_text = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        lp_text.addRule(RelativeLayout.CENTER_VERTICAL, 1);
                        lp_text.leftMargin = (int) Q.getRealSize(10);
                        textView.setLayoutParams(lp_text);
                        // Publication date on the left of the strip in white bold text, vertically
                        // centred with a 10-unit left margin.
                        textView.setText(data.pubDateAdapterString());

                        // The author label is added on the right of the strip only when the
                        // article has an author.
                        if (data.author != null) {
                            TextView textView3 = new TextView(getContext(), null, 0);
                            textView3.setTypeface(Loader.GetTypefaceText(), Typeface.BOLD);
                            textView3.setTextSize(UiArticleView.font_date);
                            textView3.setTextColor(0xffecffbe);
                            textView3.setText(data.author);
                            rel2.addView(textView3);

                            RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            lp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
                            lp1.addRule(RelativeLayout.CENTER_VERTICAL, 1);
                            lp1.rightMargin = (int) Q.getRealSize(10);
                            textView3.setLayoutParams(lp1);

                        }

                    } else {///Not the top photo

                        int p = (int) Q.getRealSize(20);
                        // Replaces the padding set earlier with top padding only.
                        rel.setPadding(0, UiArticleView.getOffsetV(), 0, 0);

                        RelativeLayout.LayoutParams lp = UiArticleView.getRelativeImageLP(enc);
                        lp.height += p;

                        rel_img.setLayoutParams(lp);
                        image.setLayoutParams(lp);

                        View v_grad = new View(getContext(), null, 0);
                        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, p);
                        lp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
                        v_grad.setLayoutParams(lp2);
                        if (ui_parent.is_black)
                            v_grad.setBackgroundResource(R.drawable.xml_gradient_photobottom_black);
                        else
                            v_grad.setBackgroundResource(R.drawable.xml_gradient_photobottom_white);
                        rel_img.addView(v_grad);

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * View references are cleared only when image is still set; enc and data are cleared in every
     * case, so a later GetItem returns the placeholder.
     */
    @Override
    public void onClose() {
        try {
            if (image != null) {
                image.setTag(Integer.valueOf(-220));
                image.setClickable(false);
                image = null;


                rel = null;
                ico = null;
                play = null;
            }

            enc = null;
            data = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
