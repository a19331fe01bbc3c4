/*
 * Static helpers that open the app's screens and run its share flows from any caller holding a
 * Context. Simple launchers build an Intent with extras and start it. The photo viewer instead
 * shows a dialog fragment on the caller's FragmentActivity. The share screen gets its article
 * through the static ActivityShare.DATA rather than the intent. DialogShareActivity and
 * DialogShare build themed single-choice dialogs with hand-made rows and route a tap to
 * ShareToOtherApps, Share or ShareInBrowser. Most methods catch any exception and only print it,
 * so callers get no failure signal.
 */
package ru.belrolia.reader3.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import rianvova.ProjectRelations;
import rianvova.Q;
import rianvova.ReaderApplication;

import ru.belrolia.reader.R;
import ru.belrolia.reader3.activity.ActivityOneArticle;
import ru.belrolia.reader3.activity.ActivityShare;
import ru.belrolia.reader3.activity.ActivitySharingWebview;
import ru.belrolia.reader3.activity.ActivitySharingWebview.DataSocial;
import ru.belrolia.reader3.data.DataArticle;
import ru.belrolia.reader3.data.DataHandshake;
import ru.belrolia.reader3.googleplus.ISocialAuthorizeEvent;
import ru.belrolia.reader3.googleplus.ISocialProvider;
import ru.belrolia.reader3.googleplus.ISocialUserCallback;
import ru.belrolia.reader3.social.Social;
import ru.belrolia.reader3.tagmanager.TagM;
import ru.belrolia.reader3.ui.UiDialogPhoto;

public class Starter {

    /**
     * Starts the single-article screen, handing it the link under the extra key "link".
     */
    public static void Open(Context base, String link) {
        Intent intent = new Intent(base, ActivityOneArticle.class);
        intent.putExtra("link", link);
        base.startActivity(intent);
    }

    /**
     * Shows the photo dialog for a bitmap. base is cast to FragmentActivity, so passing any other
     * kind of Context throws ClassCastException here.
     */
    public static void StartImageView(final Context base, final Bitmap drawable) {
        final UiDialogPhoto newFragment = UiDialogPhoto.newInstance(drawable);
        final FragmentManager fm = ((FragmentActivity) base).getSupportFragmentManager();
        newFragment.show(fm, "fragment_dialog_photo");
    }

    /**
     * Drawable variant of the same dialog, shown under the same fragment tag
     * "fragment_dialog_photo".
     */
    public static void StartImageView(final Context base, final Drawable drawable) {

        final UiDialogPhoto newFragment = UiDialogPhoto.newInstance(drawable);
        final FragmentManager fm = ((FragmentActivity) base).getSupportFragmentManager();
        newFragment.show(fm, "fragment_dialog_photo");
    }

    /**
     * Hands the link to whatever app handles ACTION_VIEW for its URI. A failure, such as no
     * matching app, is caught and only printed.
     */
    public static void OpenWeb(final Context base, String link) {

        try {
            Intent i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(link));
            base.startActivity(i);
        } catch (final Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The article travels in the static ActivityShare.DATA, not in the intent, and is assigned
     * before the launch; each call overwrites the previous value.
     */
    public static void Share(final Context base, DataArticle DATA) {
        ActivityShare.DATA = DATA;
        Intent intent = new Intent(base, ActivityShare.class);
        base.startActivity(intent);
    }

    /**
     * Same as above, but the intent also carries the chosen provider's code under
     * ActivityShare.PARAM_SOCIAL.
     */
    public static void Share(final Context base, DataArticle DATA, ISocialProvider provider) {
        ActivityShare.DATA = DATA;
        Intent intent = new Intent(base, ActivityShare.class);
        intent.putExtra(ActivityShare.PARAM_SOCIAL, provider.getCode());
        base.startActivity(intent);
    }


    /**
     * Opens the web sharing screen with the chosen network and link as extras; exceptions are
     * printed and swallowed.
     */
    public static void ShareInBrowser(final Context base, DataSocial social, String link) {
        Intent i;
        try {
            i = new Intent(base, ActivitySharingWebview.class);
            i.putExtra("PARAM_SOCIAL", social);
            i.putExtra("PARAM_LINK", link);
            base.startActivity(i);
        } catch (final Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows a themed pick-list of every provider from Social.getProviders() plus one extra entry,
     * and routes the tapped row. Any exception while building or showing the dialog is printed,
     * and the dialog is then simply not shown.
     */
    public static void DialogShareActivity(final Context context, final DataArticle article) {
        try {
            // A fresh list is built so that appending the extra entry leaves the collection
            // returned by Social.getProviders() unchanged.
            final ArrayList<ISocialProvider> list = new ArrayList<ISocialProvider>();
            list.addAll(Social.getProviders());

            // Extra entry that hands the article to any other app; marked by code 666
            list.add(new ISocialProvider() {
                //@formatter:off
                @Override public String getName() { return Q.getStr(R.string.share_to_other_apps); }
                // The click listener tests this code to send the row to ShareToOtherApps instead
                // of Starter.Share.
                @Override public int getCode() { return 666; }
                @Override public int getIcon() { return R.drawable.share_sharepopup;}
                @Override public void getUser(Context context, ISocialUserCallback callback) { }
                @Override public boolean post(Context context, DataArticle article, String text) { return false; }
                @Override public boolean isAuthorized(Context context) { return false; }
                @Override public void logout(Context context) { }
                @Override public void authorize(Context context, ISocialAuthorizeEvent handler) { }
                @Override public String getChannel() { return "EMAIL"; }
                @Override public void onLoad(Context context) {}
                //@formatter:on
            });

            // Read once, so the dialog theme and every row's colours agree for the life of this
            // dialog.
            boolean is_black = ProjectRelations.isBlackScreen();

            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, is_black?R.style.AlertDialogCustom_black:R.style.AlertDialogCustom));
            builder.setTitle("");

            BaseAdapter adapter = new BaseAdapter() {
                @Override
                public int getCount() {
                    return list.size();
                }

                // The click listener resolves rows by position against list, so no item object or
                // id is supplied.
                @Override
                public Object getItem(int position) {
                    return null;
                }

                @Override
                public long getItemId(int position) {
                    return 0;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {

                    // Sizes below are in dp, converted by multiplying by density. At density 2.0
                    // the 60dp left padding is 120px, the 15dp vertical padding is 30px and the
                    // icon is 80x80px.
                    float density = ReaderApplication.Self().getResources().getDisplayMetrics().density;

                    // Builds a fresh row on every call instead of reusing convertView.
                    RelativeLayout rel = new RelativeLayout(parent.getContext());

                    ImageView image = new ImageView(parent.getContext());
                    image.setImageResource(list.get(position).getIcon());

                    TextView textView = new TextView(parent.getContext());
                    // The text is added first and fills the whole row (-1 is MATCH_PARENT), so its
                    // highlight background covers the row. The image, added later, is drawn on top
                    // of it.
                    rel.addView(textView);

                    textView.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
                    textView.setText(list.get(position).getName());
                    textView.setTextSize(18);
                    // The 60dp left padding leaves room for the icon, which spans a 15dp margin
                    // plus 40dp width and so ends at 55dp.
                    textView.setPadding((int) (60 * density), (int) (15 * density), 0, (int) (15 * density));

                    if(is_black)
                    {
                        textView.setBackgroundResource(R.drawable.button_highlight_black);
                        textView.setTextColor(0xffffffff);
                    }
                    else
                    {
                        textView.setBackgroundResource(R.drawable.button_highlight_white);
                        textView.setTextColor(0xff000000);
                    }

                    rel.addView(image);

                    image.setLayoutParams(new IconParams((int) (40 * density), (int) (40 * density), density));

                    return rel;
                }

                // Icon layout params: vertically centred in the row, with a 15dp left margin
                // computed from the density passed in.
                class IconParams extends RelativeLayout.LayoutParams {
                    IconParams(int w, int h, float density) {
                        super(w, h);
                        addRule(RelativeLayout.CENTER_VERTICAL, 1);
                        leftMargin = (int) (15 * density);
                    }
                }
            };
            // Row 0 is shown as checked at first; a tap acts immediately, with no confirm button.
            builder.setSingleChoiceItems(adapter, 0, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {

                            // Any entry whose code is 666 goes to the system share sheet; every
                            // other entry goes to the share screen with that provider.
                            if (list.get(item).getCode() == 666)
                                ShareToOtherApps(context, article);
                            else
                                Starter.Share(context, article, list.get(item));
                            // Dismiss has its own try so that a failure there is only printed
                            // after the share has already been started.
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
            ).setCancelable(true);
            AlertDialog alert = builder.create();

            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends title and link as plain text to an app accepting ACTION_SEND, after recording the
     * share under channel "EMAIL" for the current feed group and feed.
     */
    public static void ShareToOtherApps(Context context, DataArticle article) {
        try {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, article.title);
            // The body is title, a blank line, then the link. Uri.decode turns percent escapes
            // into characters, so a link containing %20 is shared with a literal space.
            String shareBody = Uri.decode(article.title + "\n\n" + article.link);
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            sendIntent.setType("text/plain");

            // Statistics are recorded before the launch, so they are logged even if startActivity
            // then throws and is caught below.
            Stat.ArticleShare(article.title, "EMAIL", DataHandshake.Current().GetCurrentFeedGroup(), DataHandshake.Current().GetCurrentFeed());
            TagM.EventShare("Прочее");
            // Started directly, without a chooser Intent.
            context.startActivity(sendIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same dialog layout as DialogShareActivity, but rows come from
     * ActivitySharingWebview.LIST_SOCIAL and a tap opens the web sharing screen for link with the
     * chosen entry.
     */
    public static void DialogShare(final Context context, final String link) {
        try {
            // Copied into a local list, so the rows and the click listener index the same
            // membership even if LIST_SOCIAL changes while the dialog is open.
            final ArrayList<DataSocial> list = new ArrayList<DataSocial>();
            list.addAll(ActivitySharingWebview.LIST_SOCIAL);

            boolean is_black = ProjectRelations.isBlackScreen();

            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, is_black?R.style.AlertDialogCustom_black:R.style.AlertDialogCustom));
            builder.setTitle("");

                BaseAdapter adapter = new BaseAdapter() {
                    @Override
                    public int getCount() {
                        return list.size();
                    }

                    @Override
                    public Object getItem(int position) {
                        return null;
                    }

                    @Override
                    public long getItemId(int position) {
                        return 0;
                    }

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        DataSocial social = list.get(position);

                        float density = ReaderApplication.Self().getResources().getDisplayMetrics().density;

                        RelativeLayout rel = new RelativeLayout(parent.getContext());

                        ImageView image = new ImageView(parent.getContext());
                        image.setImageResource(list.get(position).icon);

                        TextView textView = new TextView(parent.getContext());
                        rel.addView(textView);

                        textView.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
                        textView.setText(list.get(position).name);
                        textView.setTextSize(18);
                        textView.setPadding((int) (60 * density), (int) (15 * density), 0, (int) (15 * density));

                        if(is_black)
                        {
                            textView.setBackgroundResource(R.drawable.button_highlight_black);
                            textView.setTextColor(0xffffffff);
                        }
                        else
                        {
                            textView.setBackgroundResource(R.drawable.button_highlight_white);
                            textView.setTextColor(0xff000000);
                        }

                        rel.addView(image);

                        image.setLayoutParams(new IconParams((int) (40 * density), (int) (40 * density), density));

                        return rel;
                    }

                    class IconParams extends RelativeLayout.LayoutParams {
                        IconParams(int w, int h, float density) {
                            super(w, h);
                            addRule(RelativeLayout.CENTER_VERTICAL, 1);
                            leftMargin = (int) (15 * density);
                        }
                    }
                };

            builder.setSingleChoiceItems(adapter, 0, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            // item is the row position, used directly as an index into the copied
                            // list.
                            Starter.ShareInBrowser(context, list.get(item), link);
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
            ).setCancelable(true);
            AlertDialog alert = builder.create();

            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
