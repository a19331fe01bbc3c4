package com;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import ru.belrolia.reader.R;
import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.data.setting.PersonalOfficeDownloadProfile;
import ru.belrolia.reader4.data.setting.PersonalOfficeLoginError;
import ru.belrolia.reader4.data.setting.PersonalOfficeLoginErrors;
import ru.belrolia.reader4.data.setting.PersonalOfficeLoginResponse;
import ru.belrolia.reader4.event.settings.DoLoginSent;
import ru.belrolia.reader4.event.settings.DoLoginSettingsClicked;
import ru.belrolia.reader4.event.settings.DoLogoutSent;
import ru.belrolia.reader4.event.settings.DoProfileDownloaded;

/**
 * The personal office (the settings' subscriptions screen, the comments' login prompt). Signed out,
 * it takes e-mail and password and signs in through the handshake's e-mail login source (230) when
 * its button or the settings' login item (DoLoginSettingsClicked) is tapped, then downloads the
 * profile (source 180). Signed in, it shows the user's name and signs out (account source 340).
 * The token and the user are kept in RatingPrefs, where the comments read them.
 */
public class DataManagementView extends LinearLayout {
    private final TextView message;
    private final EditText emailInput;
    private final EditText passwordInput;
    private final View loginForm;
    private final View signedInPanel;
    private final TextView nameText;

    public DataManagementView(Context context, Activity activity) {
        super(context);
        setOrientation(VERTICAL);
        final int theme = ApiEngineHelper.getInstance().getIntValue("settings_theme", 0);
        setBackgroundColor(ThemeColors.getScreenBackgroundColor(context, theme));
        LayoutInflater.from(context).inflate(R.layout.view_personal_office, this, true);
        message = findViewById(R.id.pers_office_error_text);
        emailInput = findViewById(R.id.email_text_input);
        passwordInput = findViewById(R.id.password_text_input);
        loginForm = findViewById(R.id.personal_office_login_scroll_view);
        signedInPanel = findViewById(R.id.personal_office_screen_bottom);
        nameText = findViewById(R.id.personal_office_name_text);
        final int textColor = ThemeColors.getTextColor(context, theme);
        emailInput.setTextColor(textColor);
        passwordInput.setTextColor(textColor);
        nameText.setTextColor(textColor);
        emailInput.setText(RatingPrefs.getLoginEmail());
        findViewById(R.id.personal_office_login_text).setOnClickListener(view -> signIn());
        findViewById(R.id.personal_office_exit_button).setOnClickListener(view -> signOut());
        showAccount();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBusManager.getInstance().isRegistered(this)) EventBusManager.getInstance().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (EventBusManager.getInstance().isRegistered(this)) EventBusManager.getInstance().unregister(this);
        super.onDetachedFromWindow();
    }

    /** An empty text hides the message line. */
    public void showMessage(String text) {
        message.setText(text);
        message.setVisibility(text.isEmpty() ? GONE : VISIBLE);
    }

    /** The form while no login token is stored, the user's name and the sign-out button after. */
    public final void showAccount() {
        final boolean signedIn = !RatingPrefs.getLoginToken().isEmpty();
        loginForm.setVisibility(signedIn ? GONE : VISIBLE);
        signedInPanel.setVisibility(signedIn ? VISIBLE : GONE);
        nameText.setText(RatingPrefs.getProfileDisplayName());
    }

    public final void signIn() {
        final String email = emailInput.getText().toString().trim();
        final String password = passwordInput.getText().toString();
        showMessage("");
        new Thread(() -> login(email, password)).start();
    }

    public final void signOut() {
        final String token = RatingPrefs.getLoginToken();
        new Thread(() -> logout(token)).start();
    }

    public void onEventMainThread(DoLoginSettingsClicked event) {
        signIn();
    }

    /** A sign-in, by e-mail or through an outside service, is followed by the profile. */
    public void onEventMainThread(DoLoginSent event) {
        if (event.isSuccessful()) {
            final String token = RatingPrefs.getLoginToken();
            new Thread(() -> downloadProfile(token)).start();
        } else {
            final String error = event.getErrorMessage();
            showMessage(TextUtils.isEmpty(error) ? getResources().getString(R.string.login_failed) : error);
        }
        showAccount();
    }

    public void onEventMainThread(DoProfileDownloaded event) {
        showAccount();
    }

    public void onEventMainThread(DoLogoutSent event) {
        passwordInput.setText("");
        showMessage(event.isSuccessful() ? "" : getResources().getString(R.string.personal_office_sign_out_failed));
        showAccount();
    }

    /**
     * Runs on a worker thread: signs in, stores the token and posts DoLoginSent. A refusal posts the
     * server's first error code and title.
     */
    static void login(String email, String password) {
        final String[] reply = AddCommentTask.post(ApiConfig.getSourceUrl(230), "issuer", "rian",
                "email", email, "password", password);
        final Gson gson = new Gson();
        if (!"200".equals(reply[0])) {
            String code = "";
            String title = "";
            try {
                final List<PersonalOfficeLoginError> errors = gson.fromJson(reply[1], PersonalOfficeLoginErrors.class).getErrors();
                code = errors.get(0).getCode();
                title = errors.get(0).getTitle();
            } catch (Exception ignored) {
            }
            new DoLoginSent(false, true, code, title).post();
            return;
        }
        final String token = gson.fromJson(reply[1], PersonalOfficeLoginResponse.class).getToken();
        RatingPrefs.setLoginToken(token);
        RatingPrefs.setLoginEmail(email);
        new DoLoginSent(true, true, "", "").post();
    }

    /** Runs on a worker thread: downloads the profile, stores the user, posts DoProfileDownloaded. */
    static void downloadProfile(String token) {
        final String[] profileReply = get(ApiConfig.getSourceUrl(180) + "?issuer=rian", token);
        if (!"200".equals(profileReply[0])) {
            new DoProfileDownloaded(false, null, null, null).post();
            return;
        }
        final PersonalOfficeDownloadProfile profile = new Gson().fromJson(profileReply[1], PersonalOfficeDownloadProfile.class);
        RatingPrefs.setProfileUserId(profile.getProfileId());
        RatingPrefs.setProfileDisplayName(profile.getDisplayName());
        new DoProfileDownloaded(true, profile.getProfileId(), profile.getDisplayName(), profile.getEmail()).post();
    }

    /**
     * Runs on a worker thread. A token the server no longer knows counts as signed out too; then
     * the stored token and user are cleared.
     */
    static void logout(String token) {
        final String[] reply = AddCommentTask.post(ApiConfig.getSourceUrl(340) + "/auth/logout",
                "issuer", "rian", "token", token);
        final boolean done = "200".equals(reply[0]) || "401".equals(reply[0]);
        if (done) {
            RatingPrefs.setLoginToken(null);
            RatingPrefs.setProfileUserId(null);
            RatingPrefs.setProfileDisplayName(null);
        }
        new DoLogoutSent(done).post();
    }

    /** GETs the URL with the token as bearer; returns {status code, answer body}, -1 on failure. */
    static String[] get(String url, String token) {
        try {
            final HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestProperty("Authorization", "Bearer " + token);
            final int code = conn.getResponseCode();
            final ByteArrayOutputStream answer = new ByteArrayOutputStream();
            try (InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream()) {
                if (in != null) {
                    final byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) answer.write(buffer, 0, n);
                }
            }
            return new String[]{String.valueOf(code), answer.toString("UTF-8")};
        } catch (Exception e) {
            return new String[]{"-1", ""};
        }
    }
}
