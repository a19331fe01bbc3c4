/*
 * Lets the user post the static DATA article, with a comment typed into the sharing UI, to one of
 * the social providers. onCreate reads the provider code from the intent, lets every provider hook
 * into the activity and builds the shell with a hidden send icon. 150 ms later it calls
 * appendSocial to authorize the provider or load its user. showSocials opens a picker whose rows
 * can also log providers out, and choosing a row stores the previous provider in last_social so a
 * cancelled authorization can fall back to it. The send icon appears only after a user name
 * arrives; tapping it posts in a background transaction, and on success the activity records
 * statistics and closes, except for Google, whose outcome arrives through onActivityResult.
 */
package ru.belrolia.reader3.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.FragmentActivity;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import rianvova.A;
import rianvova.ProjectRelations;
import rianvova.Q;
import rianvova.ReaderApplication;
import rianvova.ThreadTransanction;

import ru.belrolia.reader.R;
import ru.belrolia.reader3.common.Loader;
import ru.belrolia.reader3.common.Stat;
import ru.belrolia.reader3.data.DataArticle;
import ru.belrolia.reader3.data.DataHandshake;
import ru.belrolia.reader3.googleplus.ISocialAuthorizeEvent;
import ru.belrolia.reader3.googleplus.ISocialProvider;
import ru.belrolia.reader3.googleplus.ISocialUserCallback;
import ru.belrolia.reader3.social.Social;
import ru.belrolia.reader3.social.SocialGoogle;
import ru.belrolia.reader3.tagmanager.TagM;
import ru.belrolia.reader3.ui.UiIcon;
import ru.belrolia.reader3.ui.UiSharing;
import ru.belrolia.reader3.ui.UiShell;

public class ActivityShare extends FragmentActivity {

    /**
     * Intent extra key for the integer provider code read in onCreate; Social.FACEBOOK is used
     * when the extra is absent.
     */
    public static String PARAM_SOCIAL = "PARAM_SOCIAL";

    public static DataArticle.DataImageKey KEY = new DataArticle.DataImageKey(450, 450, 1, true) {
        {
            q = 75;
        }
    };

    /**
     * Article to share, which must be assigned before this activity starts because it is read from
     * this static field rather than from the intent; onCreate finishes at once when it is null.
     */
    public static DataArticle DATA = null;

    /**
     * Currently selected provider; it becomes null after a cancelled authorization with no
     * fallback or after a Google cancel, and while it is null the send icon ignores taps.
     */
    ISocialProvider cur_social;
    UiSharing ui;
    /**
     * Provider that was selected before the latest picker choice, kept so the authorize Cancel
     * path can restore it; it is reset to null after every cancel.
     */
    ISocialProvider last_social;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When Loader has no instance nothing is built and the activity closes before any UI
        // exists.
        if (Loader.Self() == null) {
            finish();
            return;
        }

        // The portrait lock applies only to phones; any exception from the check is printed and
        // ignored so the screen still opens.
        try {
            if (Loader.IsPhone())
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (DATA != null) {

            try {
                // A failure building this event name, such as no current feed, is printed and
                // setup continues.
                TagM.EventOpenScreen("\u040e\u0435\u0440\u0438\u043d\u0433 :: " + DataHandshake.Current().GetCurrentFeed().title + "/" + DATA.title);
            } catch (Exception e) {
                e.printStackTrace();
            }

            final int code = getIntent().getIntExtra(PARAM_SOCIAL, Social.FACEBOOK);
            cur_social = Social.get(code);

            // Every provider, not just the selected one, receives onLoad with this activity,
            // because the picker can switch to any of them later.
            for (final ISocialProvider social : Social.getProviders()) {
                social.onLoad(this);
            }

            final UiShell shell = new UiShell(this);

            // Cartoons and infographics get the normal top bar, while other articles get a
            // shadowed title.
            boolean is_info = DATA.IsCartoon() || DATA.isInfogr();

            if (is_info)
                shell.SetTopNormal();
            else
                shell.getTitle().SetShadow();

            ui = new UiSharing(this);
            // The send icon is created and then hidden without animation; it is faded in only
            // after appendSocial receives a non-null user name.
            icon = shell.addIcon(R.drawable.socialsendnow);

            hideIconNoAnim();

            shell.setContent(ui, false);

            setContentView(shell);
            shell.getTitle().Set(R.drawable.share, Q.getStr(R.string.menu_share).toUpperCase());

            ui.setOnSelectClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ActivityShare.this.showSocials();
                }
            });

            // Taps do nothing unless a provider is selected and the sharing UI reports it is ready
            // to send.
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (cur_social != null && ui.isPrepareToSend()) {

                        // The non-cancelable progress dialog blocks further taps until the post
                        // result comes back.
                        final ProgressDialog progressDialog = ProgressDialog.show(ActivityShare.this, "", Q.getStr(R.string.pull_to_refresh_loading_label));
                        progressDialog.setCancelable(false);

                        // run performs the provider post with the article and typed comment, and
                        // result dismisses the progress dialog and reports the outcome.
                        ThreadTransanction.execute_http_main("post", new ThreadTransanction.ThreadRunnable<Boolean>() {
                            @Override
                            public void result(ThreadTransanction.ThreadStatus aStatus, Boolean aResult) {
                                try {
                                    progressDialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Google completion is handled in onActivityResult (request 13
                                // with RESULT_OK), so no toast or finish happens here.
                                if (cur_social instanceof SocialGoogle)
                                    return;

                                // A null result counts as a failure, the same as false; on success
                                // the statistics are recorded before finish, while cur_social and
                                // DATA are still set.
                                if (aResult != null && aResult) {
                                    Toast.makeText(ActivityShare.this, R.string.sharing_post_success, Toast.LENGTH_SHORT).show();
                                    success_share();
                                    finish();
                                } else
                                    Toast.makeText(ActivityShare.this, R.string.error_text, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public Boolean run() {
                                return cur_social.post(ActivityShare.this, DATA, ui.getComment());
                            }
                        });
                    }

                }
            });

            // The 150 ms delay runs appendSocial, which may start an authorization flow, only
            // after the content view has been set rather than inside onCreate.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    appendSocial(cur_social);
                }
            }, 150);
        } else
            finish();

    }

    /**
     * Shows a themed single-choice dialog with one row per provider, using the black or white
     * styling according to ProjectRelations.isBlackScreen.
     */
    void showSocials() {

        final ArrayList<ISocialProvider> list = Social.getProviders();

        final boolean is_black = ProjectRelations.isBlackScreen();
        final AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, is_black ? R.style.AlertDialogCustom_black : R.style.AlertDialogCustom));
        builder.setTitle("");

        // Each row is built fresh without reusing convertView: a full-size label indented 60dp,
        // leaving room for the 40dp icon placed 15dp from the left.
        final BaseAdapter adapter = new BaseAdapter() {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {

                // Density converts the dp sizes to pixels; for example, at density 2.0 the 60dp
                // indent becomes 120 px and the 40dp icon becomes 80 px.
                final float den = ReaderApplication.Self().getResources().getDisplayMetrics().density;

                final RelativeLayout rel = new RelativeLayout(parent.getContext());

                final ImageView image = new ImageView(parent.getContext());

                image.setImageResource(list.get(position).getIcon());

                final TextView textView = new TextView(parent.getContext());
                rel.addView(textView);
                textView.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
                textView.setText(list.get(position).getName());
                textView.setTextSize(18);

                textView.setPadding((int) (60 * den), (int) (15 * den), 0, (int) (15 * den));

                if (is_black) {
                    textView.setBackgroundResource(R.drawable.button_highlight_black);
                    textView.setTextColor(Color.WHITE);
                } else {
                    textView.setBackgroundResource(R.drawable.button_highlight_white);
                    textView.setTextColor(Color.BLACK);
                }

                // authorized providers get a logout button on the right
                if (list.get(position).isAuthorized(ActivityShare.this)) {


                    final ImageView imrem = new ImageView(parent.getContext());

                    if (is_black) {
                        imrem.setImageResource(R.drawable.pull_refresh_cancel_white);
                    } else {
                        imrem.setImageResource(R.drawable.pull_refresh_cancel);
                    }

                    rel.addView(imrem);


                    final int p = (int) (5 * den);
                    imrem.setPadding(p, p, p, p);
                    imrem.setLayoutParams(new RelativeLayout.LayoutParams((int) (36 * den), RelativeLayout.LayoutParams.WRAP_CONTENT) {
                        {
                            addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                            addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                        }
                    });

                    // Logging out hides only this button; if the provider is the current one, the
                    // sharing UI switches to no-social and the send icon fades out.
                    imrem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            list.get(position).logout(ActivityShare.this);

                            v.setVisibility(View.GONE);

                            if (cur_social == list.get(position)) {
                                ui.SetNoSocial();
                                hideIcon();
                            }


                        }
                    });
                }

                // The icon is added after the label, so RelativeLayout draws it over the label's
                // highlight background.
                rel.addView(image);
                image.setLayoutParams(new RelativeLayout.LayoutParams((int) (40 * den), (int) (40 * den)) {
                    {
                        this.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                        this.leftMargin = (int) (15 * den);
                    }
                });


                return rel;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public int getCount() {
                return list.size();
            }
        };

        // Row 0 is preselected. A choice saves the current provider into last_social before
        // switching, so a cancelled authorization can go back to it.
        builder.setSingleChoiceItems(adapter, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                last_social = cur_social;

                appendSocial(list.get(item));

                try {
                    dialog.dismiss();
                } catch (Exception e) {
                }
            }
        }).setCancelable(true);
        AlertDialog alert = builder.create();

        alert.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
                    return false;
                }
                return false;
            }
        });
        alert.show();
    }

    /**
     * Makes the given provider current and clears the shown user. Authorized providers fetch their
     * user immediately, and others must authorize first. In both paths the user callback fills the
     * UI and shows the send icon only when a name arrives, hiding it on a null name.
     */
    void appendSocial(final ISocialProvider social) {

        cur_social = social;

        ui.ClearUser();

        if (social.isAuthorized(this)) {
            ui.SetSocial(social.getName());

            social.getUser(this, new ISocialUserCallback() {
                @Override
                public void post(String aUserName, Bitmap aUserBitmap) {

                    ui.callback.post(aUserName, aUserBitmap);

                    if (aUserName == null)
                        hideIcon();
                    else
                        showIcon();
                }
            });

        } else {
            social.authorize(this, new ISocialAuthorizeEvent() {
                @Override
                public void Ok() {
                    ui.SetSocial(social.getName());

                    social.getUser(ActivityShare.this, new ISocialUserCallback() {
                        @Override
                        public void post(String aUserName, Bitmap aUserBitmap) {

                            ui.callback.post(aUserName, aUserBitmap);

                            if (aUserName == null)
                                hideIcon();
                            else
                                showIcon();
                        }
                    });
                }

                @Override
                public void Cancel() {

                    if (last_social != null)
                        appendSocial(last_social);
                    else {
                        ui.SetNoSocial();
                        hideIcon();
                        cur_social = null;
                    }

                    last_social = null;
                }
            });
        }
    }

    /**
     * Records whether the send icon is meant to be visible, so hideIcon and showIcon fade only
     * when the state actually changes.
     */
    boolean is_view_icon = false;

    UiIcon icon;

    void hideIcon() {

        if (is_view_icon) {

            icon.clearAnimation();

            A.fadeout(icon, 300);
            is_view_icon = false;
        }
    }

    /**
     * Hides the icon instantly and resets the flag; onCreate uses it before the icon has ever been
     * shown.
     */
    public void hideIconNoAnim() {
        is_view_icon = false;
        icon.clearAnimation();
        icon.setVisibility(View.GONE);
    }

    void showIcon() {

        if (!is_view_icon) {

            icon.clearAnimation();

            A.fadein(icon, 300);
            is_view_icon = true;
        }
    }

    /**
     * For Google, the result is passed to the provider first. Request 13 with RESULT_OK counts as
     * a completed share, and request 0 with RESULT_CANCELED clears the selection and hides the
     * send icon.
     */
    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intent) {

        ThreadTransanction.BAssert.log(requestCode + " " + responseCode + " " + intent);

        if (cur_social instanceof SocialGoogle) {

            ((SocialGoogle) cur_social).handleOnActivityResult(this, requestCode, responseCode, intent);

            if (requestCode == 13 && responseCode == RESULT_OK) {
                success_share();
                finish();
            }

            if (requestCode == 0 && responseCode == RESULT_CANCELED) {
                last_social = null;
                cur_social = null;
                ui.SetNoSocial();
                hideIcon();
            }
        }
    }

    /**
     * Records tag and statistics events for a completed share; any exception is printed and
     * ignored, so callers still reach finish.
     */
    void success_share() {
        try {
            TagM.EventShare(cur_social.getName());
            Stat.ArticleShare(DATA.title, cur_social.getChannel(), DataHandshake.Current().GetCurrentFeedGroup(), DataHandshake.Current().GetCurrentFeed());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
