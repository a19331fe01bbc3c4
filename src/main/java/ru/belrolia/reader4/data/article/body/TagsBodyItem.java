/*
 * Keeps an article's tags and packs them into display rows whose size depends on the device and a
 * remote setting. Tags arrive through the constructor or addTag, and getAllTags and getAllTagItems
 * return fresh lists that skip tags with null or empty titles. tagRows stays empty until
 * setupTagRows runs, which reads the tablet flag, the "settings_tag" value from ApiEngineHelper
 * and the screen width. The type code 360 identifies this item kind.
 */
package ru.belrolia.reader4.data.article.body;

import android.content.Context;
import android.text.TextUtils;

import com.DisplayUtils;
import ru.belrolia.reader5.util.ScreenUtils;

import java.util.ArrayList;
import java.util.Objects;

import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.ReaderApp;
import ru.belrolia.reader4.data.article.TagItem;
import ru.belrolia.reader4.data.article.TagRow;

public class TagsBodyItem extends BaseBodyItem {
    private static final int MAX_LEN = 20;
    private static final int MAX_LEN_SPUTNIK = 19;
    private static final long serialVersionUID = -8255665841728484874L;
    private ArrayList<TagRow> tagRows;
    private ArrayList<TagItem> originalTags;

    /**
     * The caller's list is kept as is, so later addTag calls add to that same list.
     */
    public TagsBodyItem(ArrayList<TagItem> originalTags) {
        super();
        this.mType = this.getClass().getSimpleName();
        this.tagRows = new ArrayList<>();
        this.originalTags = originalTags;
    }

    public TagsBodyItem() {
        super();
        this.mType = this.getClass().getSimpleName();
        this.tagRows = new ArrayList<>();
        this.originalTags = new ArrayList<>();
    }

    public void addTag(TagItem tagItem) {
        originalTags.add(tagItem);
    }

    public boolean hasOriginalTags() {
        return !originalTags.isEmpty();
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so both kinds of title are left out of the
     * result.
     */
    public ArrayList<String> getAllTags() {
        ArrayList<String> tags = new ArrayList<>();
        for (TagItem originalTag : originalTags) {
            if (!TextUtils.isEmpty(originalTag.getTitle())) {
                tags.add(originalTag.getTitle());
            }
        }
        return tags;
    }

    public ArrayList<TagItem> getAllTagItems() {
        ArrayList<TagItem> tags = new ArrayList<>();
        for (TagItem originalTag : originalTags) {
            if (!TextUtils.isEmpty(originalTag.getTitle())) {
                tags.add(originalTag);
            }
        }
        return tags;
    }

    public ArrayList<TagRow> getTagRows() {
        return tagRows;
    }

    /**
     * Places tags first-fit: each tag goes into the first existing row whose getLength() plus the
     * title's length stays within maxLen, otherwise into a new row. tagRows is not cleared, so
     * each call packs every tag again on top of the rows already there.
     */
    public void setupTagRows() {
        int maxLen = DisplayUtils.isTablet() ? 20 : 30;
        int settingsTagsInRow = ApiEngineHelper.getInstance().getIntValue("settings_tag", 0);
        Context ctx = ReaderApp.getInstance2().getApplicationContext();
        // A positive setting caps maxLen at the screen width in pixels divided by the setting;
        // with 1080 pixels and 4 tags the quotient is 270, above 30, so maxLen stays 30.
        if (settingsTagsInRow > 0) {
            DisplayUtils.isTablet();
            // The row length is limited by the screen width split into the configured number of tags
            int widthLen = ScreenUtils.INSTANCE.scrWPx() / settingsTagsInRow;
            if (widthLen < maxLen) {
                maxLen = widthLen;
            }
        }
        for (TagItem tag : originalTags) {
            // Tags without a title are skipped here, but an empty title is still placed since its
            // length is 0.
            if (tag.getTitle() == null) continue;
            boolean isAdded = false;
            for (TagRow row : tagRows) {
                // For example, with maxLen 30 a row reporting length 25 cannot take an 8-character
                // title because 33 exceeds 30, so the next row is tried.
                if ((row.getLength() + tag.getTitle().length()) > maxLen) continue;
                row.addTag(tag);
                isAdded = true;
                break;
            }
            if (!isAdded) {
                TagRow row = new TagRow();
                row.addTag(tag);
                tagRows.add(row);
            }
        }
    }

    @Override
    public int getIntType() {
        return 360;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        TagsBodyItem that = (TagsBodyItem) o;
        return Objects.equals(originalTags, that.originalTags) &&
                Objects.equals(tagRows, that.tagRows);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), originalTags, tagRows);
    }
}
