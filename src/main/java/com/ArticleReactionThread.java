package com;

import android.text.TextUtils;

import java.util.ArrayList;

import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.ReaderApp;
import ru.belrolia.reader4.data.article.body.ReactionsBodyItem;
import ru.belrolia.reader4.data.reaction.ReactionUnit;
import ru.belrolia.reader4.event.IncomeReactionsResult;
import ru.belrolia.reader4.util.network.NetworkHelper;
import ru.belrolia.reader4.util.network.NetworkWrapper;
import ru.belrolia.reader4.util.network.RequestResult;
import ru.belrolia.reader4.util.network.WebUtil;

/**
 * Sends this user's reaction to an article (source 150) on its own thread and posts the article's
 * reactions as the server counts them, the sent one marked as chosen.
 */
public class ArticleReactionThread extends Thread {
    private static final String[] NAMES = {"like", "haha", "wow", "sad", "angry", "dislike"};

    private final ReactionsBodyItem item;
    private final ReactionUnit unit;

    public ArticleReactionThread(ReactionsBodyItem item, ReactionUnit unit) {
        this.item = item;
        this.unit = unit;
    }

    @Override
    public void run() {
        ReactionsBodyItem result = send(ApiConfig.getSourceUrl(150), new String[]{"issuer", "id"},
                new String[]{item.getIssuer(), item.getArticleId()}, item, unit);
        if (result != null) {
            new IncomeReactionsResult(result).post();
        }
    }

    /**
     * POSTs the reaction with the given query values and installation_id; null when there is no
     * URL, network or successful answer. The answer's counts go into a copy of item.
     */
    static ReactionsBodyItem send(String url, String[] names, String[] values, ReactionsBodyItem item, ReactionUnit unit) {
        if (TextUtils.isEmpty(url) || !NetworkHelper.isInternetAvailable()) return null;
        // Unit types 5, 10, 20 ... 50 divided by 10 give the index into NAMES (0 to 5).
        String reaction = NAMES[Math.max(0, Math.min(NAMES.length - 1, unit.getType() / 10))];
        String[] allNames = new String[names.length + 2];
        String[] allValues = new String[values.length + 2];
        System.arraycopy(names, 0, allNames, 0, names.length);
        System.arraycopy(values, 0, allValues, 0, values.length);
        allNames[names.length] = "reaction";
        allValues[names.length] = reaction;
        allNames[names.length + 1] = "installation_id";
        allValues[names.length + 1] = ApiEngineHelper.getInstance().getUserId(ReaderApp.getInstance2());
        String preparedUrl = ApiEngineHelper.getInstance().getPreparedUrl(url, allNames, allValues);
        if (TextUtils.isEmpty(preparedUrl)) return null;
        String userAgent = WebUtil.getCheckedUserAgentValue(ApiEngineHelper.getInstance().getUserAgent(ReaderApp.getInstance2()));
        RequestResult postResult = NetworkWrapper.getPostResult(preparedUrl, userAgent);
        if (!NetworkHelper.isSuccessful(postResult.responseCode) || postResult.result == null) return null;

        ReactionsBodyItem result = ReactionsParser.INSTANCE.createItem(item.getArticleId(), item.getIssuer(), "");
        if (ReactionsParser.INSTANCE.parseReactions(postResult.result, result) == null) return null;
        ArrayList<ReactionUnit> units = new ArrayList<>();
        for (ReactionUnit u : result.getReactionUnits()) {
            units.add(new ReactionUnit(u.getType(), u.getNumber(), u.getType() == unit.getType()));
        }
        result.setReactionUnits(units);
        return result;
    }
}
