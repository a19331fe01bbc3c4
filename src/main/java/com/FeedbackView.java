/*
 * Builds a two-field form in code, colored from the stored settings_theme value, and fills both
 * fields from RatingPrefs so a draft comes back. While attached, the view listens on the event
 * bus. A send click reads the trimmed fields, sends them on a new thread and posts the result as
 * DoFeedbackSent. The same view receives that event and clears the message on success. On detach
 * it writes both fields back to RatingPrefs and then leaves the bus.
 */
package com;

import android.content.Context;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import ru.belrolia.reader.BuildConfig;
import ru.belrolia.reader.R;
import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.event.settings.DoFeedbackSendSettingsClicked;
import ru.belrolia.reader4.event.settings.DoFeedbackSent;
import ru.belrolia.reader5.util.FeedbackSender;

/**
 * The feedback screen: the user's email and the message, kept as a draft while the screen is away.
 * The toolbar's send item sends the message to the handshake's feedback source (110) and answers
 * with DoFeedbackSent; an empty message is refused without sending.
 */
public class FeedbackView extends LinearLayout {
    private final EditText email;
    private final EditText message;

    public FeedbackView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        final int theme = ApiEngineHelper.getInstance().getIntValue("settings_theme", 0);
        setBackgroundColor(ThemeColors.getScreenBackgroundColor(context, theme));
        email = new EditText(context);
        email.setHint(R.string.settings_contact_support_email);
        email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        email.setTextColor(ThemeColors.getTextColor(context, theme));
        email.setText(RatingPrefs.getFeedbackEmail());
        addView(email);
        message = new EditText(context);
        message.setHint(R.string.settings_feedback_title);
        message.setTextColor(ThemeColors.getTextColor(context, theme));
        message.setText(RatingPrefs.getFeedbackText());
        addView(message);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The isRegistered check keeps a second attach from registering the same view twice.
        if (!EventBusManager.getInstance().isRegistered(this)) {
            EventBusManager.getInstance().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The draft is saved on every detach and before unregistering. Reopening the screen shows
        // what was typed, and after a successful send that includes the cleared message.
        RatingPrefs.setFeedbackEmail(email.getText().toString());
        RatingPrefs.setFeedbackText(message.getText().toString());
        if (EventBusManager.getInstance().isRegistered(this)) {
            EventBusManager.getInstance().unregister(this);
        }
        super.onDetachedFromWindow();
    }

    public void onEventMainThread(DoFeedbackSendSettingsClicked event) {
        // Text made only of blanks counts as empty, because "   " trims to "".
        // DoFeedbackSent(false) is still posted, so a listener waiting on the send gets an answer.
        final String text = message.getText().toString().trim();
        if (text.isEmpty()) {
            Toast.makeText(getContext(), R.string.feedback_message_empty, Toast.LENGTH_SHORT).show();
            new DoFeedbackSent(false).post();
            return;
        }
        final String userEmail = email.getText().toString().trim();
        // The application context is taken here on the main thread, so the send thread holds no
        // reference to the view's own context.
        final Context context = getContext().getApplicationContext();
        new Thread(() -> {
            // The boolean result of sendMessage becomes the DoFeedbackSent event, which the bus
            // brings back to the main-thread handler below.
            final boolean sent = new FeedbackSender().sendMessage(userEmail, text, ApiConfig.getIssuer(), context,
                    BuildConfig.APPLICATION_ID, ApiEngineHelper.getInstance().getUserId(context),
                    ApiConfig.getSourceUrl(110));
            new DoFeedbackSent(sent).post();
        }).start();
    }

    public void onEventMainThread(DoFeedbackSent event) {
        // Only a success clears the message and shows the toast. A failed send leaves the text in
        // place for another try.
        if (event.isSuccess()) {
            message.setText("");
            Toast.makeText(getContext(), R.string.settings_contact_support_sent, Toast.LENGTH_SHORT).show();
        }
    }
}
