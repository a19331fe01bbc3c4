/*
 * Builds a genre list row in code: a full-size background image, a text of up to two lines, a
 * square icon at the left, and two stacked one-pixel lines at the bottom. A checked flag records
 * the chosen row. SetSelected sets the flag and paints the active look, and SetUnSelected clears
 * it and paints the normal look. A touch shows the active look on press and, 100 ms after release,
 * goes back to normal unless the row was checked meanwhile. SetIcon(Data_Extra) fills the style
 * fields, with suffix 1 for active and 2 for normal. SetIcon(int, int) gives resource ids used
 * when no style bitmap exists. Neither SetIcon nor SetText repaints; the next select or unselect
 * call does.
 */
package ru.belrolia.reader3.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ru.belrolia.reader.R;
import ru.belrolia.reader3.common.Loader;
import ru.belrolia.reader3.common.Style;
import ru.belrolia.reader3.data.DataHandshake;

public class UiGenreListItem extends RelativeLayout
{
    /**
     * Suffix 1 holds the active look painted by setSelected, suffix 2 the normal look painted by
     * SetUnSelected; null means use the fallback.
     */
    Bitmap icon1 = null, icon2 = null;
    Bitmap back1 = null, back2 = null;
    Integer int_back1 = null, int_back2 = null, int_icon1= null, int_icon2 = null;
    Typeface type1 = null, type2 = null;
    Integer int_textcolor1 = null, int_textcolor2 = null;
    Integer int_highlight1 = null, int_highlight2 = null;
    /**
     * Field initializers, including this and the imageView_back and listener fields, run before
     * the constructor body, so they are ready when the constructor uses them.
     */
    final Resources res = getResources();

    String str_textstyle1, str_textstyle2;

    public UiGenreListItem(Context context)
    {
        super(context);

        // imageView_back comes from its field initializer; it is added first so it sits behind the
        // children added later.
        addView(imageView_back);
        imageView_back.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LayoutParams lp_imageView_back = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        imageView_back.setLayoutParams(lp_imageView_back);

        textView = new TextView(getContext());
        textView.setMaxLines(2);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        addView(textView);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        // After addView the text view already has default layout params; they are copied and then
        // changed to fill the height and center vertically.
        LayoutParams lp = new LayoutParams(textView.getLayoutParams());
        lp.addRule(CENTER_VERTICAL, 1);
        lp.height = LayoutParams.MATCH_PARENT;
        lp.width = LayoutParams.WRAP_CONTENT;

        // Padding is left the main_margingrid dimension, top 2 dp, right 5 dp and bottom 0,
        // converted to pixels.
        textView.setPadding((int) (getResources().getDimension(R.dimen.main_margingrid)), (int) (2 * getResources().getDisplayMetrics().density), (int) (5 * getResources().getDisplayMetrics().density), 0);

        textView.setLayoutParams(lp);

        View line = new View(getContext());
        // A fixed id lets the second line be placed directly above this one through the ABOVE
        // rule.
        line.setId(123456);
        if (null != Loader.Self() && Loader.Self().GetIsBlackScreen())
            line.setBackgroundColor(res.getColor(R.color.main_back_line_black));
        else
            line.setBackgroundColor(res.getColor(R.color.main_back_line));
        addView(line);

        LayoutParams lp1 = new LayoutParams(line.getLayoutParams());
        // Height is one raw pixel, not one dp, whatever the density.
        lp1.height = 1;
        lp1.addRule(ALIGN_PARENT_BOTTOM, 1);
        line.setLayoutParams(lp1);

        View line2 = new View(getContext());
        // An opaque black line sits directly above the theme-colored bottom line, giving a
        // two-pixel divider.
        line2.setBackgroundColor(0xff000000);
        addView(line2);

        LayoutParams lp2 = new LayoutParams(line2.getLayoutParams());
        lp2.height = 1;
        lp2.addRule(ABOVE, 123456);
        line2.setLayoutParams(lp2);

        int color = res.getColor(R.color.foreground_light);
        textView.setTextColor(color);

        imageView = new ImageView(getContext());
        addView(imageView);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LayoutParams lp3 = new LayoutParams(imageView.getLayoutParams());
        // Width and height are the same dimension, so the icon box is square and FIT_CENTER keeps
        // the image's aspect ratio.
        lp3.width = (int)res.getDimension(R.dimen.main_ico_size);
        lp3.leftMargin = (int)res.getDimension(R.dimen.main_ico_offset);
        lp3.height = lp3.width;
        lp3.addRule(CENTER_VERTICAL, 1);
        imageView.setLayoutParams(lp3);

        // getDimension gives pixels and setTextSize(float) takes sp, so dividing by scaledDensity
        // converts, e.g. 36 px at scaledDensity 2.0 gives 18 sp.
        textsize = getResources().getDimension(R.dimen.main_genretextsize) / res.getDisplayMetrics().scaledDensity;
        textView.setTextSize(textsize);

        Typeface type = Loader.GetTypeface();
        textView.setTypeface(type);

        setOnTouchListener(listener);
        setBackgroundColor(0x00000000);
    }

    final OnTouchListener listener = new OnTouchListener()
    {
        public boolean onTouch(final View view, final MotionEvent ev)
        {
            if (ev.getAction() == MotionEvent.ACTION_DOWN)
            {
                // A press uses the private setSelected, which paints the active look without
                // setting checked.
                setSelected();
            } else if (MotionEvent.ACTION_MOVE != ev.getAction())
                // restore the normal look shortly after release unless the item is checked
                new Handler().postDelayed(
                        new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                try
                                {
                                    // checked is read when the runnable runs, so a SetSelected
                                    // call within the 100 ms, e.g. from a click handler, keeps the
                                    // active look.
                                    if (!checked)
                                        SetUnSelected();
                                    setBackgroundColor(0x00000000);
                                } catch (Exception ex)
                                {
                                    ex.printStackTrace();
                                }

                            }
                        }, 100);
            // Returning false lets the row's normal click handling still run.
            return false;
        }
    };

    /**
     * Changed only by SetSelected and SetUnSelected; the touch handling reads it but never sets
     * it.
     */
    boolean checked = false;
    /**
     * Glow radius of 5 dp in pixels, e.g. 15 px at density 3.0.
     */
    int shadow_r = (int)(5 * getResources().getDisplayMetrics().density);

    public boolean IsSelected()
    {
        return checked;
    }

    String text = "", id = "";

    /**
     * Stores id and text for GetId and GetText and shows the text; the look is not repainted.
     */
    public void SetText(String id, String text)
    {
        this.text = text;
        this.id = id;
        textView.setText(text);
    }

    TextView textView;
    ImageView imageView;
    ImageView imageView_back = new ImageView(getContext());

    /**
     * Paints the active look: style bitmap, then resource id, then cleared icon. A background
     * image wins over a color, whose fallback 0x000000 has zero alpha. The default text color is
     * foreground_light and the default glow is a fixed blue.
     */
    private void setSelected()
    {
        int color = res.getColor(R.color.foreground_light);

        if(null != icon1)
            imageView.setImageBitmap(icon1);
        else
        if(null != int_icon1)
            imageView.setImageResource(int_icon1);
        else
            imageView.setImageBitmap(null);

        if(null != back1)
        {
            imageView_back.setImageBitmap(back1);
        }
        else
        {
            imageView_back.setImageBitmap(null);
            if(null != int_back1)
                imageView_back.setBackgroundColor(int_back1);
            else
                imageView_back.setBackgroundColor(0x000000);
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
            textView.setTextColor(color);

        if(null != int_highlight1)
            textView.setShadowLayer(shadow_r, 0, 0, int_highlight1);
        else
            textView.setShadowLayer(shadow_r, 0, 0, 0xff0075af);
    }

    /**
     * Sets checked before painting, so the delayed release handler will not switch this row back
     * to the normal look.
     */
    public void SetSelected()
    {
        checked = true;
        setSelected();
    }

    /**
     * Clears checked and paints the normal look. The default text color is text_menu, the
     * background fallback 0xffffff is fully transparent, and a shadow radius of 0 removes the
     * active glow.
     */
    public void SetUnSelected()
    {
        checked = false;
        int color = res.getColor(R.color.text_menu);

        if(null != icon2)
            imageView.setImageBitmap(icon2);
        else
        if(null != int_icon2)
            imageView.setImageResource(int_icon2);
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
            textView.setTextColor(color);

        if(null != int_highlight2)
            textView.setShadowLayer(shadow_r, 0, 0, int_highlight2);
        else
            textView.setShadowLayer(0, 0, 0, 0xffffffff);
    }

    float textsize;

    /**
     * These ids are used only when no style bitmap exists for that look, and only at the next
     * select or unselect call.
     */
    public void SetIcon(int ico1, int ico2)
    {
        int_icon1 = ico1;
        int_icon2 = ico2;
    }

    public String GetText()
    {
        return text;
    }

    public String GetId()
    {
        return id;
    }

    /**
     * extra_data must not be null. Fields are only overwritten, never cleared, so values from an
     * earlier call stay when the new style omits them. Within each look, a background image wins
     * over a background color.
     */
    public void SetIcon(DataHandshake.Data_Extra extra_data)
    {
        if(null != extra_data.style && null != extra_data.style.menu)
        {
            if(null != extra_data.style.menu.normal)
            {
                if(null != extra_data.style.menu.normal.background)
                {
                    String im = extra_data.style.menu.normal.background.getImage();

                    if(null != im)
                        back2 = Style.GetBitmap(im);
                    else
                        if(null != extra_data.style.menu.normal.background.color)
                        {
                            Integer c = Style.GetColor(extra_data.style.menu.normal.background.color);
                            if(null != c)
                                int_back2 = c;
                        }
                }

                if(null != extra_data.style.menu.normal.font)
                {
                    if(null != extra_data.style.menu.normal.font.family)
                        type2 = Style.GetTypeface(extra_data.style.menu.normal.font.family);
                    if(null != extra_data.style.menu.normal.font.color)
                    {
                        Integer c = Style.GetColor(extra_data.style.menu.normal.font.color);
                        if(null != c)
                            int_textcolor2 = c;
                    }
                    if(null != extra_data.style.menu.normal.font.highlight)
                    {
                        Integer c = Style.GetColor(extra_data.style.menu.normal.font.highlight);
                        if(null != c)
                            int_highlight2 = c;
                    }
                }

                if(null != extra_data.style.menu.normal.icon)
                    icon2 = Style.GetBitmap(extra_data.style.menu.normal.icon);

            }

            if(null != extra_data.style.menu.active)
            {
                if(null != extra_data.style.menu.active.background)
                {
                    String im = extra_data.style.menu.active.background.getImage();

                    if(null != im)
                        back1 = Style.GetBitmap(im);
                    else
                    if(null != extra_data.style.menu.active.background.color)
                    {
                        Integer c = Style.GetColor(extra_data.style.menu.active.background.color);
                        if(null != c)
                            int_back1 = c;
                    }
                }

                if(null != extra_data.style.menu.active.font)
                {
                    if(null != extra_data.style.menu.active.font.family)
                        type1 = Style.GetTypeface(extra_data.style.menu.active.font.family);
                    if(null != extra_data.style.menu.active.font.color)
                    {
                        Integer c = Style.GetColor(extra_data.style.menu.active.font.color);
                        if(null != c)
                            int_textcolor1 = c;
                    }
                    if(null != extra_data.style.menu.active.font.highlight)
                    {
                        Integer c = Style.GetColor(extra_data.style.menu.active.font.highlight);
                        if(null != c)
                            int_highlight1 = c;
                    }
                }

                if(null != extra_data.style.menu.active.icon)
                    icon1 = Style.GetBitmap(extra_data.style.menu.active.icon);

            }
        }
    }
}
