/*
 * Feeds a ViewPager with one fragment per article. setArticles keeps only full articles whose type
 * is not list. getItem builds an ArticleFragmentBest for each such article, or a fallback fragment
 * for any other entry. mOriginalArticles holds a copy of the filtered list as it was loaded.
 * Lookup helpers map between positions and article IDs, and the fragment most recently made
 * primary is kept as prevFragment for callers.
 */
package ru.belrolia.reader5.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import kotlin.text.StringsKt;
import com.FallbackFragments;

import java.util.ArrayList;
import java.util.List;

import ru.belrolia.reader4.data.NativeAdsWrapper;
import ru.belrolia.reader4.data.StubNativeAdsWrapper;
import ru.belrolia.reader4.data.article.ArticleFull;
import ru.belrolia.reader4.data.article.IArticle;
import ru.belrolia.reader5.fragment.ArticleFragmentBest;

public final class ArticlePagerAdapter extends FragmentStatePagerAdapter {

    private ArticleFragmentBest prevFragment;

    private Integer primaryItem;

    private final ArrayList<IArticle> mOriginalArticles = new ArrayList<IArticle>();
    private final ArrayList<IArticle> mArticles = new ArrayList<IArticle>();

    public ArticlePagerAdapter(FragmentManager fm) {
        // Behavior 1 is BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT: only the primary page's fragment is
        // resumed, and the others stay started.
        super(fm, 1);
    }

    // Inserts ad stubs into the article list at regular intervals
    private void addAdsForHtml() {
        // Trace with twelve articles: indexes 0 to 5 are skipped, a stub is inserted at 6 and
        // lastAdIndex becomes 6, then the next stub goes in when i reaches 11. An existing
        // NativeAdsWrapper also moves lastAdIndex. The loop bound is the size before any
        // insertion.
        int lastAdIndex = -1;
        for (int i = 0, size = mArticles.size(); i < size; i++) {
            final IArticle article = mArticles.get(i);
            if (!(article instanceof NativeAdsWrapper)) {
                if (lastAdIndex == -1 && i > 5) {
                    mArticles.add(i, new StubNativeAdsWrapper(i, 240));
                } else if (lastAdIndex != -1 && i - lastAdIndex >= 5) {
                    mArticles.add(i, new StubNativeAdsWrapper(i, 240));
                } else {
                    continue;
                }
            }
            lastAdIndex = i;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }

    @Override
    public Fragment getItem(int position) {
        IArticle curArticle = mArticles.get(position);
        return (curArticle instanceof ArticleFull)
                ? ArticleFragmentBest.Companion.newInstance((ArticleFull) curArticle, position)
                : FallbackFragments.INSTANCE.createFallback(position);
    }

    public void setArticles(final List<? extends IArticle> articles) {
        mArticles.clear();
        mOriginalArticles.clear();

        if (articles != null) {
            for (final IArticle article : articles) {
                // Type is compared ignoring case, so LIST is dropped as well, along with entries
                // of any other IArticle class; a null argument leaves both lists empty.
                if (article instanceof ArticleFull && !StringsKt.equals(((ArticleFull)article).getType(), "list", true)) {
                    mArticles.add(article);
                }
            }
            mOriginalArticles.addAll(mArticles);
        }
    }

    // Ignores repeated calls for the position that is already primary
    @Override
    public void setPrimaryItem(final ViewGroup container, final int position, final Object obj) {
        // The pager calls this on every layout pass for the same page; only a change of position
        // reaches super and updates prevFragment.
        if (null == primaryItem || primaryItem != position) {
            super.setPrimaryItem(container, position, obj);
            if ((obj instanceof Fragment) && obj instanceof ArticleFragmentBest) {
                prevFragment = (ArticleFragmentBest) obj;
            }
            primaryItem = position;
        }
    }

    @Override
    public int getCount() {
        return mArticles.size();
    }

    public IArticle getArticleByIndex(int index) {
        if (!mArticles.isEmpty() && mArticles.size() > index && index >= 0) {
            return mArticles.get(index);
        }

        return null;
    }

    /**
     * Returns the ID at index when that entry is an ArticleFull; otherwise the loop runs on and
     * returns the last ArticleFull ID, or null if there is none. For example, index 10 in a
     * three-article list gives the third article's ID.
     */
    public String getFirstArticleIdByIndex(int index) {
        String articleID = null;
        for (int i = 0, size = mArticles.size(); i < size; i++) {
            final IArticle article = mArticles.get(i);
            if (article instanceof ArticleFull) {
                final ArticleFull articleWrap = (ArticleFull)article;
                final String lArticleID = articleWrap.getId();
                articleID = lArticleID;
                if (index == i) {
                    return articleID;
                }
            }
        }
        return articleID;
    }

    public void setPrevFragment(ArticleFragmentBest prevFragment) {
        this.prevFragment = prevFragment;
    }

    public ArticleFragmentBest getPrevFragment() {
        return prevFragment;
    }

    @Override
    public int getItemPosition(Object object) {
        // -2 is POSITION_NONE, so after notifyDataSetChanged every page counts as gone and its
        // fragment is recreated from the current list.
        return -2;
    }

    public int getIndexById(String pId) {
        for (int i = 0, size = mArticles.size(); i < size; i++) {
            IArticle article = mArticles.get(i);
            ArticleFull articleFull = (article instanceof ArticleFull) ? (ArticleFull) article : null;
            // IDs match ignoring case; -1 means no article has the ID.
            if (articleFull != null && StringsKt.equals(pId, articleFull.getId(), true)) {
                return i;
            }
        }
        return -1;
    }

    public final List<IArticle> getOriginalArticles() {
        // The live list is returned, so a caller's changes alter the adapter's own copy.
        return mOriginalArticles;
    }
}
