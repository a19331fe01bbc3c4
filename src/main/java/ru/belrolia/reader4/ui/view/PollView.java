/*
 * Draws a poll as a vertical list: a title view made once in the constructor, and one text view
 * for each answer, rebuilt on each setPoll call. Whether the poll was answered comes from
 * ApiEngineHelper, which also stores a vote locally before it is sent. A vote runs the request on
 * a new thread, copies the returned counts into the poll's answers and posts RebindPollResult so
 * the poll is bound again.
 */
package ru.belrolia.reader4.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ApiConfig;
import com.ThemeColors;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.ReaderApp;
import ru.belrolia.reader4.data.article.body.AnswerPoll;
import ru.belrolia.reader4.data.article.body.Poll;
import ru.belrolia.reader4.event.RebindPollResult;
import ru.belrolia.reader4.util.network.NetworkWrapper;
import ru.belrolia.reader4.util.network.RequestResult;
import ru.belrolia.reader4.util.network.WebUtil;

/**
 * A poll in an article: its question and answers. Until the user has answered, a tap on an answer
 * votes (source 100) and the row is bound again with the new counts; afterwards each answer shows
 * its share of the votes.
 */
public class PollView extends LinearLayout {
    private final TextView titleView;
    private Poll poll;
    private int theme;

    public PollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 16 dp in pixels; at density 2 this is 32 px on each side.
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        titleView = new TextView(context);
        titleView.setTextSize(18);
        addView(titleView);
    }

    /**
     * Only setPoll reads this, so the theme must be set before the poll to take effect.
     */
    public void setTheme(int theme) {
        this.theme = theme;
    }

    public void setPoll(Poll poll) {
        this.poll = poll;
        // Keeps child 0, the title, and removes the answer rows of any earlier poll. When only the
        // title is present, this removes nothing.
        removeViews(1, getChildCount() - 1);
        titleView.setText(poll.getTitle());
        titleView.setTextColor(ThemeColors.getTitleColor(getContext(), theme));
        if (poll.getAnswers() == null) {
            return;
        }
        boolean answered = ApiEngineHelper.getInstance().hasPollAnswer(getContext(), poll.getId());
        int total = poll.getTotalAnswers();
        int padding = Math.round(8 * getResources().getDisplayMetrics().density);
        for (final AnswerPoll answer : poll.getAnswers()) {
            TextView answerView = new TextView(getContext());
            answerView.setPadding(0, padding, 0, padding);
            answerView.setTextSize(16);
            answerView.setTextColor(ThemeColors.getTextColor(getContext(), theme));
            if (answered) {
                // For example, 3 votes of 8 give 300/8 = 37.5, rounded to 38%. A total of 0 shows
                // 0% instead of dividing by zero.
                int percent = total > 0 ? Math.round(answer.getVotes() * 100f / total) : 0;
                answerView.setText(answer.getText() + " — " + percent + "%");
            } else {
                answerView.setText(answer.getText());
                answerView.setOnClickListener(v -> vote(answer));
            }
            addView(answerView);
        }
    }

    private void vote(AnswerPoll answer) {
        // The poll is captured now, so a later setPoll on this view does not change which poll the
        // vote and the reply apply to.
        final Poll votedPoll = poll;
        if (votedPoll == null || TextUtils.isEmpty(answer.getId())) {
            return;
        }
        // The local answer is stored and committed before any network call, so the poll counts as
        // answered even if the request fails.
        final Context context = ReaderApp.getInstance2();
        ApiEngineHelper.getInstance().updatePollAnswerResult(context, votedPoll.getId(), votedPoll.getId(),
                answer.getId(), votedPoll.getAnswers().size(), true);
        ApiEngineHelper.getInstance().commitPollAnswerResult(context);
        answer.setSelected(true);
        new Thread(() -> {
            String url = ApiConfig.getSourceUrl(100);
            // With no URL for source 100, no request is made, but RebindPollResult is still
            // posted.
            if (!TextUtils.isEmpty(url)) {
                String preparedUrl = ApiEngineHelper.getInstance().getPreparedUrl(url,
                        new String[]{"issuer", "id", "answer", "installation_id"},
                        new String[]{votedPoll.getIssuer(), votedPoll.getId(), answer.getId(),
                                ApiEngineHelper.getInstance().getUserId(context)});
                String userAgent = WebUtil.getCheckedUserAgentValue(ApiEngineHelper.getInstance().getUserAgent(context));
                RequestResult result = NetworkWrapper.getPostResult(preparedUrl, userAgent);
                updateVotes(votedPoll, result.result);
            }
            new RebindPollResult(votedPoll).post();
        }).start();
    }

    /**
     * Takes the answers' counts from the reply {"id", "answers": [{"id", "text", "votes"}]}.
     */
    private static void updateVotes(Poll poll, String reply) {
        if (TextUtils.isEmpty(reply)) {
            return;
        }
        // Any parse error, such as a missing answers array or a missing id, is swallowed, and
        // counts copied before it stay. Answers whose id is not in the reply keep their old count.
        try {
            JsonObject object = JsonParser.parseString(reply).getAsJsonObject();
            for (JsonElement element : object.getAsJsonArray("answers")) {
                JsonObject counted = element.getAsJsonObject();
                for (AnswerPoll answer : poll.getAnswers()) {
                    if (counted.get("id").getAsString().equals(answer.getId())) {
                        answer.setVotes(counted.get("votes").getAsInt());
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }
}
