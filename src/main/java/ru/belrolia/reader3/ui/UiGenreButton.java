/*
 * Compound view that shows an uppercase label and an icon over a full-size background image,
 * switching between an active look and a normal look. SetValues first clears every stored style
 * value. It then sets the text, the click listener and the icon ids, and reads the style's active
 * values into the fields with suffix 1 and its normal values into those with suffix 2. SetSelected
 * paints the suffix-1 values and SetUnselected the suffix-2 values, each falling back to resource
 * icons, the loader typeface and fixed colors. SetValues paints nothing itself, so the new look
 * only appears at the next SetSelected or SetUnselected call. The touch listener drives the switch
 * on press and release, but only while a listener is set.
 */
package ru.belrolia.reader3.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.Html;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import rianvova.Q;

import ru.belrolia.reader.R;
import ru.belrolia.reader3.common.Loader;
import ru.belrolia.reader3.common.Style;
import ru.belrolia.reader3.data.DataHandshake;

public class UiGenreButton extends RelativeLayout
{
    /**
     * Background image created in the constructor and inserted at child index 0, so it draws
     * behind the inflated label and icons.
     */
    ImageView imageView_back;
    TextView textView;
    private ImageView imageView, imageView2;
    /**
     * ico1 and ico2 are the drawable ids for the active and normal icon, used only when the style
     * gives no bitmap; ico3 and ico4 are read only when is_text is false.
     */
    Integer ico1, ico2, ico3, ico4;
    Bitmap b_icon1, b_icon2;
    View.OnClickListener listener = null;
    /**
     * Fields ending in 1 hold the active look painted by SetSelected; those ending in 2 hold the
     * normal look painted by SetUnselected; null means use the fallback.
     */
    Bitmap back1 = null, back2 = null;
    Integer int_back1 = null, int_back2 = null;
    Typeface type1 = null, type2 = null;
    Integer int_textcolor1 = null, int_textcolor2 = null;
    Integer int_highlight1 = null, int_highlight2 = null;
    /**
     * Glow radius of 5 dp in pixels, e.g. 10 px at density 2.0; field initializers run after the
     * RelativeLayout constructor, so resources are available here.
     */
    int shadow_r = (int) (5.0f * getResources().getDisplayMetrics().density);
    /**
     * Fallback text color for both looks when the style gives no font color.
     */
    int color = Q.getColor(R.color.foreground_light);
    boolean is_text = true;

    public UiGenreButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        inflate(context, R.layout.ui_genrebutton, this);

        imageView_back = new ImageView(getContext());
        // Index 0 puts the background below the children added by the inflate call above.
        addView(imageView_back, 0);
        imageView_back.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LayoutParams lp_imageView_back = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        imageView_back.setLayoutParams(lp_imageView_back);

        textView = (TextView) findViewById(R.id.text_uigenrebut);
        imageView = (ImageView) findViewById(R.id.image_uigenrebut);
        imageView2 = (ImageView) findViewById(R.id.image_uigenrebut_text);

        // If the typeface cannot be loaded the error is only printed and the label keeps the
        // layout's default font.
        try
        {
            Typeface type = Loader.GetTypeface();
            textView.setTypeface(type);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        setOnTouchListener(new OnTouchListener()
        {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Without a listener the button gives no press feedback, matching the
                // non-clickable state set in SetValues.
                if (null != listener)
                    if (event.getAction() == MotionEvent.ACTION_DOWN)
                    {
                        setBackgroundColor(getResources().getColor(R.color.main_highlight_back));
                        SetSelected();
                    }
                    else if (MotionEvent.ACTION_MOVE != event.getAction())
                    {
                        // 0x000000 has zero alpha, so this clears the press highlight to
                        // transparent.
                        setBackgroundColor(0x000000);
                        SetUnselected();
                    }

                // Returning false leaves the event to the view's own handling, so the click
                // listener set in SetValues still fires.
                return false;
            }
        });

    }


    public void SetValues(int ico1, int ico2, String text, DataHandshake.Data_Style style, View.OnClickListener listener)
    {
        // Every style field is reset first so values from an earlier call cannot leak into a style
        // that omits them.
        this.ico1 = this.ico2 = null;
        b_icon1 = b_icon2 = null;
        back1 = back2 = null;
        type1 = type2 = null;
        int_back1 = int_back2 = null;
        int_highlight1 = int_highlight2 = null;
        int_textcolor1 = int_textcolor2 = null;
        is_text = true;

        // Markup is stripped before uppercasing, e.g. "<b>Fantasy</b>" is shown as "FANTASY".
        textView.setText(Html.fromHtml(text).toString().toUpperCase());
        this.listener = listener;

        this.ico1 = ico1;
        this.ico2 = ico2;

        if(null != listener)
        {
            // A click switches to the active look before forwarding; nothing here switches it
            // back.
            setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    SetSelected();
                    listener.onClick(v);
                }
            });

            LayoutParams lp_imageView_back;
            // A clickable button's background wraps its image width; a non-clickable one fills the
            // whole view.
            lp_imageView_back = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            imageView_back.setLayoutParams(lp_imageView_back);
        }
        else
        {
            setOnClickListener(null);
            setClickable(false);
            imageView_back.setLayoutParams(new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        // Within each look, a background image wins over a background color, and the color is only
        // read when getImage returns null. A color is kept only if Style.GetColor returns
        // non-null.
        if(null != style && null != style.menu)
        {
            if(null != style.menu.normal)
            {
                if(null != style.menu.normal.icon)
                    b_icon2 = Style.GetBitmap(style.menu.normal.icon);

                if(null != style.menu.normal.background)
                {
                    String im = style.menu.normal.background.getImage();
                    if(null != im)
                        back2 = Style.GetBitmap(im);
                    else
                        if(null != style.menu.normal.background.color)
                        {
                            Integer c = Style.GetColor(style.menu.normal.background.color);
                            if(null != c)
                                int_back2 = c;
                        }
                }

                if(null != style.menu.normal.font)
                {
                    if(null != style.menu.normal.font.family)
                        type2 = Style.GetTypeface(style.menu.normal.font.family);
                    if(null != style.menu.normal.font.color)
                    {
                        Integer c = Style.GetColor(style.menu.normal.font.color);
                        if(null != c)
                            int_textcolor2 = c;
                    }
                    if(null != style.menu.normal.font.highlight)
                    {
                        Integer c = Style.GetColor(style.menu.normal.font.highlight);
                        if(null != c)
                            int_highlight2 = c;
                    }
                }
            }
            if(null != style.menu.active)
            {
                if(null != style.menu.active.icon)
                   b_icon1 = Style.GetBitmap(style.menu.active.icon);

                if(null != style.menu.active.background)
                {
                    String im = style.menu.active.background.getImage();
                    if(null != im)
                        back1 = Style.GetBitmap(im);
                    else
                    if(null != style.menu.active.background.color)
                    {
                        Integer c = Style.GetColor(style.menu.active.background.color);
                        if(null != c)
                            int_back1 = c;
                    }
                }

                if(null != style.menu.active.font)
                {
                    if(null != style.menu.active.font.family)
                        type1 = Style.GetTypeface(style.menu.active.font.family);
                    if(null != style.menu.active.font.color)
                    {
                        Integer c = Style.GetColor(style.menu.active.font.color);
                        if(null != c)
                            int_textcolor1 = c;
                    }
                    if(null != style.menu.active.font.highlight)
                    {
                        Integer c = Style.GetColor(style.menu.active.font.highlight);
                        if(null != c)
                            int_highlight1 = c;
                    }
                }
            }
        }
    }

    /**
     * Applies the active look. Each part falls back in order: a style bitmap, then a resource id,
     * then a fixed default.
     */
    public void SetSelected()
    {
        final Resources res = getResources();

        if(is_text)
        {
            // This color is replaced further down by int_textcolor1 or the color field.
            int color = res.getColor(R.color.foreground_light);
            textView.setTextColor(color);
        }
        else
            if(null != ico3)
                imageView2.setImageResource(ico3);

        // Icon choice: style bitmap b_icon1, then resource ico1, else the icon is cleared.
        if(null != b_icon1)
            imageView.setImageBitmap(b_icon1);
        else
        if(null != ico1)
            imageView.setImageResource(ico1);
        else
            imageView.setImageBitmap(null);

        if(null != back1)
        {
            imageView_back.setImageBitmap(back1);
        }
        else
        {
            // The image is cleared so the color behind it shows; the fallback 0xffffff has zero
            // alpha, so it is transparent.
            imageView_back.setImageBitmap(null);
            if(null != int_back1)
                imageView_back.setBackgroundColor(int_back1);
            else
                imageView_back.setBackgroundColor(0xffffff);
        }

        if(null != type1)
        {
            textView.setTypeface(type1);
        }
        else
        {
            textView.setTypeface(Loader.GetTypeface());
        }

        if(null != int_textcolor1)
            textView.setTextColor(int_textcolor1);
        else
            textView.setTextColor(this.color);

        // The active look always glows: the style highlight color if one is given, else a fixed
        // opaque blue.
        if(null != int_highlight1)
            textView.setShadowLayer(shadow_r, 0, 0, int_highlight1);
        else
            textView.setShadowLayer(shadow_r, 0, 0, 0xff0075af);
    }

    /**
     * Mirror of SetSelected for the normal look, using the suffix-2 fields and the ico2 and ico4
     * resources.
     */
    public void SetUnselected()
    {

        final Resources res = getResources();

        if(is_text)
        {
            // Replaced further down by int_textcolor2 or the color field.
            int color = res.getColor(R.color.text_menu_genre);
            textView.setTextColor(color);
        }
        else
            if(null != ico4)
                imageView2.setImageResource(ico4);

        if(null != b_icon2)
            imageView.setImageBitmap(b_icon2);
        else
        if(null != ico2)
            imageView.setImageResource(ico2);
        else
            imageView.setImageBitmap(null);

        if(null != back2)
        {
            imageView_back.setImageBitmap(back2);
        }
        else
        {
            imageView_back.setImageBitmap(null);
            if(null != int_back2)
                imageView_back.setBackgroundColor(int_back2);
            else
                imageView_back.setBackgroundColor(0xffffff);
        }

        if(null != type2)
        {
            textView.setTypeface(type2);
        }
        else
        {
            textView.setTypeface(Loader.GetTypeface());
        }

        if(null != int_textcolor2)
            textView.setTextColor(int_textcolor2);
        else
            textView.setTextColor(this.color);

        // Without a style highlight the radius is 0, which removes the glow left by the active
        // look.
        if(null != int_highlight2)
            textView.setShadowLayer(shadow_r, 0, 0, int_highlight2);
        else
            textView.setShadowLayer(0, 0, 0, 0xffffffff);
    }
}
