/*
 * Describes one tag or list entry linked to an article: id, URL, title, subtitle, group, subgroup,
 * type, two main-link flags and a sort key. getTagEntity turns such an entry into a TagEntity once
 * the needed fields are present.
 */
package ru.belrolia.reader4.data.article;

import android.text.TextUtils;

import java.io.Serializable;

import ru.belrolia.reader5.data.tag.TagEntity;

public class ListMember implements Serializable {

    private String mId;
    private String mUrl;
    private String mTitle;
    private String mSubtitle;
    private String mGroup;
    private String mSubgroup;
    private String mType;
    private boolean mListToArticleIsMain;
    private boolean mArticleToListIsMain;
    private String mArticleToListSortkey;

    public ListMember() {
    }

    /**
     * Reads the passed listMember, not this object. Returns null when listMember is null, its id
     * or URL is empty, or the tag name is null or empty. Otherwise it builds a TagEntity from the
     * id, the given name, type, title, subtitle, group and URL; subgroup, sort key and the flags
     * are not passed on.
     */
    public TagEntity getTagEntity(String nonNormalizedTagName, ListMember listMember) {
        if (listMember == null) return null;
        return !TextUtils.isEmpty(listMember.getId())
                && (nonNormalizedTagName != null)
                && !TextUtils.isEmpty(listMember.getUrl())
                && !nonNormalizedTagName.isEmpty()
                ? new TagEntity(listMember.getId(), nonNormalizedTagName, listMember.getType(), listMember.getTitle(), listMember.getSubtitle(), listMember.getGroup(), listMember.getUrl())
                : null;
    }

    public String getArticleToListSortkey() {
        return mArticleToListSortkey;
    }

    public String getGroup() {
        return mGroup;
    }

    public String getId() {
        return mId;
    }

    public String getSubgroup() {
        return mSubgroup;
    }

    public String getSubtitle() {
        return mSubtitle;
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

    public boolean isArticleToListIsMain() {
        return mArticleToListIsMain;
    }

    public boolean isListToArticleIsMain() {
        return mListToArticleIsMain;
    }
}
