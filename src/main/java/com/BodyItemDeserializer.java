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

import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.ReaderApp;
import ru.belrolia.reader4.data.article.Author;
import ru.belrolia.reader4.data.article.IBodyItem;
import ru.belrolia.reader4.data.article.Quiz;
import ru.belrolia.reader4.data.article.TagItem;
import ru.belrolia.reader4.data.article.body.AnswerPoll;
import ru.belrolia.reader4.data.article.body.BodyItem;
import ru.belrolia.reader4.data.article.body.CommentsBodyItem;
import ru.belrolia.reader4.data.article.body.DateTimeBodyItem;
import ru.belrolia.reader4.data.article.body.EventBodyItem;
import ru.belrolia.reader4.data.article.body.ExternalBaseBodyItem;
import ru.belrolia.reader4.data.article.body.ExternalInstagramBodyItem;
import ru.belrolia.reader4.data.article.body.ExternalPlaybuzzBodyItem;
import ru.belrolia.reader4.data.article.body.ExternalStubBodyItem;
import ru.belrolia.reader4.data.article.body.ExternalTwBodyItem;
import ru.belrolia.reader4.data.article.body.ExternalVkBodyItem;
import ru.belrolia.reader4.data.article.body.ExternalYoutubeBodyItem;
import ru.belrolia.reader4.data.article.body.Incision;
import ru.belrolia.reader4.data.article.body.LeadBodyItem;
import ru.belrolia.reader4.data.article.body.LikeDislikeBodyItem;
import ru.belrolia.reader4.data.article.body.Poll;
import ru.belrolia.reader4.data.article.body.HeadlineBodyItem;
import ru.belrolia.reader4.data.article.body.QuoteItem;
import ru.belrolia.reader4.data.article.body.RelapTitleItem;
import ru.belrolia.reader4.data.article.body.TagsBodyItem;
import ru.belrolia.reader4.data.article.body.StubAdsItem;

/**
 * Turns one entry of an article's content (a JSON array of items by "type") into a body item:
 * text, media, webview {html, medias, url, subtype ...} -> BodyItem; iframe {subtype, url,
 * posterUrl ...} -> the embed of its subtype (youtube {originalId, originUrl}, twitter, vk,
 * instagram, playbuzz), another one with a poster -> ExternalBaseBodyItem, without ->
 * ExternalStubBodyItem; quote {quote, author {name, position}} -> QuoteItem; poll {id, title,
 * answers} -> Poll; quiz -> Quiz; tags {tags [{issuer, id, title, url}]} -> TagsBodyItem in rows;
 * reactions {reactions [{reaction, count}]} -> the article's reactions; likes {like, dislike} ->
 * LikeDislikeBodyItem (the user's stored vote first); comments -> the popular comments row; lead
 * {lead}; datetime {unixTime, isModified}; incision {title, body, cover}; event {title, startAt,
 * location {title, geoUrl, geoName, geoLatitude, geoLongitude}}; article {id, issuer, title, url}
 * -> LinkedArticleItem, with photobook [media] -> ArticlePhotobookItem. Field names are those of
 * the data classes without their "m" prefix (mHtml is "html"). Other types give null, which
 * ArticleFull drops. Id, issuer and url are those of the article.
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
            case "webview":
                return GSON.fromJson(item, BodyItem.class);
            case "iframe":
                return external(item);
            case "lead":
                return new LeadBodyItem(string(item, "lead"));
            case "datetime": {
                final JsonElement time = item.get("unixTime");
                final JsonElement modified = item.get("isModified");
                return new DateTimeBodyItem(time != null && time.isJsonPrimitive() ? time.getAsLong() : 0,
                        modified != null && modified.isJsonPrimitive() && modified.getAsBoolean() ? 310 : 320);
            }
            case "incision": {
                final JsonElement cover = item.get("cover");
                return new Incision(string(item, "title"), string(item, "body"),
                        cover != null && cover.isJsonObject() ? MediaParser.INSTANCE.parse(cover.getAsJsonObject()) : null);
            }
            case "event":
                return fields(item, EventBodyItem.class);
            case "article":
                return item.has("photobook") ? PhotobookParser.INSTANCE.parse(item)
                        : LinkedArticleParser.INSTANCE.parse(item, true, false);
            case "likes": {
                if (mId == null || mIssuer == null) return null;
                final LikeDislikeBodyItem stored = ApiEngineHelper.getInstance().getLikeDislike(ReaderApp.getInstance2(), mIssuer, mId);
                // the engine keeps the vote answer, which has no url: the recommendations ask by it
                if (stored != null) {
                    stored.setArticleUrl(mUrl);
                    return stored;
                }
                final JsonObject likes = item.deepCopy();
                likes.addProperty("articleId", mId);
                likes.addProperty("articleIssuer", mIssuer);
                likes.addProperty("articleUrl", mUrl);
                return fields(likes, LikeDislikeBodyItem.class);
            }
            case "comments":
                return mId == null || mIssuer == null ? null : new CommentsBodyItem(mIssuer, mId);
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
                if (!tags.hasOriginalTags()) return null;
                tags.setupTagRows();
                return tags;
            }
            case "ad": // the place of a native ad (ArticleBodyAdapter.setItems puts the ad there)
                return new StubAdsItem();
            case "recommendations": // the place of the recommended articles
                return new RelapTitleItem(mId, mUrl);
            case "reactions":
                return mId == null || mIssuer == null ? null : BodyItemBuilder.INSTANCE.createBodyItem(item, mId, mIssuer, mUrl);
            default:
                return null;
        }
    }

    /**
     * An embed by its subtype; another one without a poster is a stub that opens its url (null
     * without a url).
     */
    private static IBodyItem external(JsonObject item) {
        final String subtype = string(item, "subtype");
        final ExternalBaseBodyItem external;
        if ("youtube".equalsIgnoreCase(subtype)) {
            external = fields(item, ExternalYoutubeBodyItem.class);
        } else if ("twitter".equalsIgnoreCase(subtype)) {
            external = fields(item, ExternalTwBodyItem.class);
        } else if ("vk".equalsIgnoreCase(subtype)) {
            external = fields(item, ExternalVkBodyItem.class);
        } else if ("instagram".equalsIgnoreCase(subtype)) {
            external = fields(item, ExternalInstagramBodyItem.class);
        } else if ("playbuzz".equalsIgnoreCase(subtype)) {
            external = fields(item, ExternalPlaybuzzBodyItem.class);
        } else if (!TextUtils.isEmpty(string(item, "posterUrl"))) {
            external = fields(item, ExternalBaseBodyItem.class);
        } else {
            return TextUtils.isEmpty(string(item, "url")) ? null : new ExternalStubBodyItem(string(item, "url"));
        }
        external.setSubType(subtype);
        return external;
    }

    /**
     * The item's fields into a new object of the type, which keeps its own type string.
     */
    private static <T> T fields(JsonObject item, Class<T> type) {
        final JsonObject fields = item.deepCopy();
        fields.remove("type");
        return GSON.fromJson(fields, type);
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
