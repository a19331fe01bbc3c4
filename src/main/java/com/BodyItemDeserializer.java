package com;

import android.text.TextUtils;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import ru.belrolia.reader4.data.article.Author;
import ru.belrolia.reader4.data.article.IBodyItem;
import ru.belrolia.reader4.data.article.Quiz;
import ru.belrolia.reader4.data.article.TagItem;
import ru.belrolia.reader4.data.article.body.AnswerPoll;
import ru.belrolia.reader4.data.article.body.BodyItem;
import ru.belrolia.reader4.data.article.body.Poll;
import ru.belrolia.reader4.data.article.body.HeadlineBodyItem;
import ru.belrolia.reader4.data.article.body.QuoteItem;
import ru.belrolia.reader4.data.article.body.RelapTitleItem;
import ru.belrolia.reader4.data.article.body.TagsBodyItem;

/**
 * Turns one entry of an article's content (a JSON array of items by "type") into a body item:
 * text, media, iframe, webview {html, medias, url, subtype ...} -> BodyItem; quote {quote, author
 * {name, position}} -> QuoteItem; poll {id, title, answers} -> Poll; quiz -> Quiz; tags {tags
 * [{issuer, id, title, url}]} -> TagsBodyItem; reactions -> the article's reactions. Field names
 * are those of the data classes without their "m" prefix (mHtml is "html"). Other types give null,
 * which ArticleFull drops. Id, issuer and url are those of the article.
 */
public class BodyItemDeserializer implements JsonDeserializer<IBodyItem> {

    private static final FieldNamingStrategy NAMING = field -> {
        final String name = field.getName();
        return name.length() > 1 && name.charAt(0) == 'm' && Character.isUpperCase(name.charAt(1))
                ? Character.toLowerCase(name.charAt(1)) + name.substring(2) : name;
    };

    private static final Gson GSON = new GsonBuilder().setFieldNamingStrategy(NAMING).create();

    private String mUrl;
    private String mId;
    private String mIssuer;

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setId(String id) {
        mId = id;
    }

    public void setIssuer(String issuer) {
        mIssuer = issuer;
    }

    @Override
    public IBodyItem deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        if (json == null || !json.isJsonObject()) return null;
        final JsonObject item = json.getAsJsonObject();
        final String type = string(item, "type");
        if (type == null) return null;
        switch (type) {
            case "text":
            case "media":
            case "iframe":
            case "webview":
                return GSON.fromJson(item, BodyItem.class);
            case "headline":
                return new HeadlineBodyItem(string(item, "title"), null);
            case "quote":
                return new QuoteItem(string(item, "quote"), author(item.get("author")));
            case "poll": {
                final Type answersType = new TypeToken<ArrayList<AnswerPoll>>() {}.getType();
                final ArrayList<AnswerPoll> answers = item.has("answers")
                        ? GSON.<ArrayList<AnswerPoll>>fromJson(item.get("answers"), answersType) : new ArrayList<>();
                final String articleId = string(item, "articleId");
                final String issuer = string(item, "issuer");
                return new Poll(string(item, "id"), string(item, "title"), articleId != null ? articleId : mId,
                        issuer != null ? issuer : mIssuer, answers, string(item, "coverUrl"), string(item, "bgImageUrl"));
            }
            case "quiz":
                return GSON.fromJson(item, Quiz.class);
            case "tags": {
                final TagsBodyItem tags = new TagsBodyItem();
                final JsonElement list = item.get("tags");
                if (list != null && list.isJsonArray()) {
                    for (JsonElement element : (JsonArray) list) {
                        if (!element.isJsonObject()) continue;
                        final JsonObject tag = element.getAsJsonObject();
                        if (TextUtils.isEmpty(string(tag, "id")) || TextUtils.isEmpty(string(tag, "title"))) continue;
                        final String issuer = string(tag, "issuer");
                        tags.addTag(new TagItem(issuer != null ? issuer : mIssuer, string(tag, "id"),
                                string(tag, "title"), string(tag, "url")));
                    }
                }
                return tags.hasOriginalTags() ? tags : null;
            }
            case "recommendations": // the place of the recommended articles
                return new RelapTitleItem(mId, mUrl);
            case "reactions":
                return mId == null || mIssuer == null ? null : BodyItemBuilder.INSTANCE.createBodyItem(item, mId, mIssuer, mUrl);
            default:
                return null;
        }
    }

    private static Author author(JsonElement element) {
        if (element == null || !element.isJsonObject()) return null;
        final JsonObject author = element.getAsJsonObject();
        return new Author(string(author, "name"), string(author, "position"), null);
    }

    private static String string(JsonObject json, String key) {
        final JsonElement element = json.get(key);
        return element != null && element.isJsonPrimitive() ? element.getAsString() : null;
    }
}
