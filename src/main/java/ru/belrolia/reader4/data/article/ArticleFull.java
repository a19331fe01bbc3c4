/*
 * Article model whose raw fields become render-ready data on demand. getBody lazily runs
 * generateBody, which parses the JSON in mContent into body items, flattens complex items and
 * inserts photobook pictures after the headline, then caches the result. The commenting getters
 * parse the JSON in mExtra only while their value is still null, and getAriaModel builds its model
 * once and reuses it. Parse failures in these paths are caught, so getBody and the commenting
 * getters return null instead of throwing.
 */
package ru.belrolia.reader4.data.article;

import android.text.TextUtils;

import com.BodyItemDeserializer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.PolymorphicAdapterFactory;
import com.OriginParser;
import com.AriaModelFactory;
import com.ExtraParser;
import com.CrashReporter;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;

import ru.belrolia.reader4.data.article.body.BodyItem;
import ru.belrolia.reader4.data.article.body.ComplexBodyItem;
import ru.belrolia.reader4.data.article.body.HeadlineBodyItem;
import ru.belrolia.reader4.data.article.body.TagsBodyItem;
import ru.belrolia.reader5.data.aria.AriaModel;

public class ArticleFull implements IArticle, Serializable {

    private String mId;
    private String mIssuer;
    private String mUrl;
    private String mTitle;
    private String mContent;
    private long mPublishedAt;
    private long mModifiedAt;
    private String mAnnounce;
    private String mLead;
    private String mSpiegel;
    private String mExtra;
    private Boolean mIsCommentingEnabled;
    private Long mCommentingTtl;
    private Long mCommentingExpiresAt;
    private ArrayList<IBodyItem> mBody;
    private String mType;
    private String mOriginStr;
    private OriginDesc mOriginDesc;
    private ServiceAttr mServiceAttrs;
    private ArrayList<Media> mMedias;
    private ArrayList<Media> mPhotobook;
    private ArrayList<ListMember> mLists;
    private AriaModel mAriaModel;
    private String mPublisherStr;
    public Boolean mIsSupplemented;

    public ArticleFull() {
    }

    /**
     * A parse error, or a value that is not a JSON object, is ignored, so ExtraParser is only ever
     * handed an object.
     */
    private void parseExtra() {
        if (mExtra == null) return;
        try {
            JsonElement extra = JsonParser.parseString(mExtra);
            if (extra.isJsonObject()) {
                ExtraParser.INSTANCE.parse(extra.getAsJsonObject(), this);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Treats mOriginStr the same way parseExtra treats mExtra: only a JSON object reaches
     * OriginParser, and anything else or any error is ignored.
     */
    private void parseOrigin() {
        if (mOriginStr == null) return;
        try {
            JsonElement origin = JsonParser.parseString(mOriginStr);
            if (origin.isJsonObject()) {
                OriginParser.INSTANCE.parse(origin.getAsJsonObject(), this);
            }
        } catch (Exception ignored) {
        }
    }

    public ArrayList<IBodyItem> generateBody() {
        // Builds the model first; a failure is reported to the crash reporter and body parsing
        // still goes ahead.
        try {
            getAriaModel();
        } catch (Exception ex) {
            CrashReporter.recordException(ex);
        }

        GsonBuilder builder = new GsonBuilder();
        builder.setPrettyPrinting();
        // Body items get a polymorphic adapter factory plus a deserializer that knows this
        // article's url, id and issuer.
        builder.registerTypeAdapterFactory(PolymorphicAdapterFactory.forBaseType(IBodyItem.class));
        BodyItemDeserializer bodyItemDeserializer = new BodyItemDeserializer();
        bodyItemDeserializer.setUrl(mUrl);
        bodyItemDeserializer.setId(mId);
        bodyItemDeserializer.setIssuer(mIssuer);
        builder.registerTypeAdapter(IBodyItem.class, bodyItemDeserializer);

        Gson gson = builder.create();
        Type listType = new TypeToken<ArrayList<IBodyItem>>() {}.getType();
        // mContent must hold a JSON array of items; entries that came back null are removed on the
        // next line.
        ArrayList<IBodyItem> finalList = gson.fromJson(mContent, listType);
        finalList.removeAll(Collections.singleton(null));
        ArrayList<IBodyItem> removeList = new ArrayList<>();
        int i = 0;

        // Complex items are expanded in place; the complex items themselves are removed afterwards
        while (i < finalList.size()) {
            IBodyItem el = finalList.get(i);
            // Trace for [A, C(x, y), B]: x goes in at 1 and y at 2, giving [A, x, y, C, B]; i ends
            // at 3 and the final increment moves it to B, so C and its inserted children are
            // stepped over rather than re-examined.
            if (el instanceof ComplexBodyItem) {
                ArrayList<IBodyItem> addItem = ((ComplexBodyItem) el).getItems();
                removeList.add(el);
                for (IBodyItem index : addItem) {
                    finalList.add(i++, index);
                }
            }
            i++;
        }
        // The expanded complex items are removed only after the loop, so the indices stayed valid
        // while inserting.
        finalList.removeAll(removeList);
        // A photobook's pictures follow the headline, one media row each
        if (mPhotobook != null) {
            // Pictures go in at index 1 when the first item is a HeadlineBodyItem, otherwise at 0;
            // two pictures added to [H, P] give [H, pic1, pic2, P].
            int at = !finalList.isEmpty() && finalList.get(0) instanceof HeadlineBodyItem ? 1 : 0;
            for (Media picture : mPhotobook) {
                BodyItem pictureItem = new BodyItem();
                pictureItem.setType("media");
                // Each picture becomes its own "media" item holding a one-element mutable list.
                pictureItem.setMedias(new ArrayList<>(Collections.singletonList(picture)));
                finalList.add(at++, pictureItem);
            }
        }
        return finalList;
    }

    public AriaModel getAriaModel() {
        // Created once from the id, issuer, title, url, publish time and lists with the kind
        // "article", then cached and returned on every later call.
        if (mAriaModel == null) {
            mAriaModel = AriaModelFactory.INSTANCE.create(
                    mId,
                    mIssuer,
                    mTitle,
                    mUrl,
                    mPublishedAt,
                    mLists,
                    "article"
            );
        }
        return mAriaModel;
    }

    public ArrayList<IBodyItem> getBody() {
        // Parses only when nothing is cached and the content is non-empty. If parsing throws, the
        // trace is printed, null is returned and the next call tries again; setBody can replace
        // the cached list.
        if (mBody == null && !TextUtils.isEmpty(mContent)) {
            try {
                mBody = generateBody();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return mBody;
    }

    public Long getCommentingExpiresAt() {
        // Returns null without parsing when mExtra is empty; otherwise parseExtra runs again on
        // every call while the value stays null, for example when the extra JSON lacks it.
        if (TextUtils.isEmpty(mExtra)) {
            return null;
        }
        if (mCommentingExpiresAt == null) {
            parseExtra();
        }
        return mCommentingExpiresAt;
    }

    public Long getCommentingTtl() {
        if (TextUtils.isEmpty(mExtra)) {
            return null;
        }
        if (mCommentingTtl == null) {
            parseExtra();
        }
        return mCommentingTtl;
    }

    /**
     * Returns a new empty list when there is no body; otherwise it returns the tags of the last
     * TagsBodyItem, found by scanning from the end, or the empty list if there is none.
     */
    public ArrayList<String> getTagsArray() {
        ArrayList<String> tagsArray = new ArrayList<>();
        ArrayList<IBodyItem> body = getBody();
        if (body == null || body.isEmpty()) {
            return tagsArray;
        }
        for (int i = body.size() - 1; i >= 0; --i) {
            if (body.get(i) instanceof TagsBodyItem) {
                tagsArray = ((TagsBodyItem)body.get(i)).getAllTags();
                break;
            }
        }
        return tagsArray;
    }

    /**
     * Tri-state result: null means there is no extra data or no value in it, which is not the same
     * as false.
     */
    public Boolean isCommentingEnabled() {
        if (TextUtils.isEmpty(mExtra)) {
            return null;
        }
        if (mIsCommentingEnabled == null) {
            parseExtra();
        }
        return mIsCommentingEnabled;
    }

    public String getAnnounce() {
        return mAnnounce;
    }

    public String getId() {
        return mId;
    }

    public String getIssuer() {
        return mIssuer;
    }

    public String getLead() {
        return mLead;
    }

    public ArrayList<ListMember> getLists() {
        return mLists;
    }

    public ArrayList<Media> getMedias() {
        return mMedias;
    }

    public long getModifiedAt() {
        return mModifiedAt;
    }

    public OriginDesc getOriginDescription() {
        return mOriginDesc;
    }

    public String getOriginStr() {
        return mOriginStr;
    }

    public ArrayList<Media> getPhotobook() {
        return mPhotobook;
    }

    public long getPublishedAt() {
        return mPublishedAt;
    }

    public ServiceAttr getServiceAttrs() {
        return mServiceAttrs;
    }

    public String getSpiegel() {
        return mSpiegel;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getType() {
        return mType;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setBody(ArrayList<IBodyItem> body) {
        mBody = body;
    }

    public void setCommentingExpiresAt(Long commentingExpiresAt) {
        mCommentingExpiresAt = commentingExpiresAt;
    }

    public void setCommentingTtl(Long commentingTtl) {
        mCommentingTtl = commentingTtl;
    }

    public void setIsCommentingEnabled(Boolean commentingEnabled) {
        mIsCommentingEnabled = commentingEnabled;
    }

    public void setOriginDescription(OriginDesc originDescription) {
        mOriginDesc = originDescription;
    }
}
