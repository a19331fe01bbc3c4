/*
 * Groups several ArticleShort items under one Block so a list can treat them as a single IArticle
 * entry. Equality depends on the bundled articles, in order, and on the block.
 */
package ru.belrolia.reader4.data.article;

import java.util.ArrayList;
import java.util.Objects;

import ru.belrolia.reader4.data.hs.Block;

public class ArticleShortBundle implements IArticle {

    /**
     * Starts as an empty list, so addToBundle works without a prior setBundle.
     */
    private ArrayList<ArticleShort> mBundle = new ArrayList<>();
    private Block mBlock;

    @Override
    public int hashCode() {
        return Objects.hash(mBundle, mBlock);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        ArticleShortBundle shortArt = (ArticleShortBundle) obj;
        return (Objects.equals(mBundle, shortArt.mBundle) && Objects.equals(mBlock, shortArt.mBlock));
    }

    public void addToBundle(ArticleShort item) {
        mBundle.add(item);
    }

    public Block getBlock() {
        return mBlock;
    }

    public ArrayList<ArticleShort> getBundle() {
        return mBundle;
    }

    public void setBlock(Block block) {
        this.mBlock = block;
    }

    /**
     * Stores the given list object itself, so later addToBundle calls append to the caller's list.
     */
    public void setBundle(ArrayList<ArticleShort> bundle) {
        this.mBundle = bundle;
    }
}
