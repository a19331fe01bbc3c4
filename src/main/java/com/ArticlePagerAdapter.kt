/*
 * Holds a list of articles for a fragment pager and interleaves ad placeholder pages into a second
 * copy of it. setArticles fills both lists from the same input and then calls addAdsForHtml, which
 * inserts StubNativeAdsWrapper items only into articlesWithAds. getCount, getItem and both lookup
 * methods all index into that ad-filled list, so every page position counts the ad pages too.
 */
package com

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import ru.belrolia.reader4.data.NativeAdsWrapper
import ru.belrolia.reader4.data.StubNativeAdsWrapper
import ru.belrolia.reader4.data.article.ArticleFull
import ru.belrolia.reader4.data.article.IArticle

class ArticlePagerAdapter(manager: FragmentManager?, context: Context?) :
    androidx.fragment.app.FragmentStatePagerAdapter(manager!!) {
    /**
     * Keeps the articles exactly as passed to setArticles, with no ads inserted.
     */
    val originalArticles: MutableList<IArticle> = ArrayList()
    val articlesWithAds: MutableList<IArticle> = ArrayList()
    private val adPositions: MutableList<Int> = ArrayList()

    // adds fake ads for articles view pager
    fun addAdsForHtml() {
        val articlesSize = articlesWithAds.size
        var lastAd = -1

        // The bound is taken before any insert, so items pushed past it are never checked. With 12
        // articles and no ads, i=6 gets a stub, since the first ad needs i > 5, and i=11 gets the
        // next one because 11 - 6 = 5. Each insert shifts the rest of the list right by one, and
        // an existing NativeAdsWrapper restarts the count from its own index.
        for (i in 0 until articlesSize) {
            val iArticle = articlesWithAds[i]
            if (iArticle is NativeAdsWrapper) {
                lastAd = i
                continue
            }

            if (lastAd == -1 && i > 5) {
                lastAd = i
                articlesWithAds.add(i, StubNativeAdsWrapper(i, 240))
                continue
            }

            if (lastAd != -1 && i - lastAd >= 5) {
                lastAd = i
                articlesWithAds.add(i, StubNativeAdsWrapper(i, 240))
                continue
            }
        }
    }

    /**
     * Returns the id of the ArticleFull at pIndex. If that slot holds something else, the scan
     * runs on and returns the id of the last ArticleFull in the list, or null when there is none.
     */
    fun getFirstArticleIdByIndex(pIndex: Int): String? {
        val articlesSize = articlesWithAds.size
        var id: String? = null

        for (i in 0 until articlesSize) {
            val iArticle = articlesWithAds[i]

            if (iArticle is ArticleFull) {
                id = iArticle.id

                if (pIndex == i) {
                    break
                }
            }

        }

        return id
    }

    /**
     * Matches ids ignoring case and returns a position in articlesWithAds, counting ad pages, or
     * -1 when nothing matches.
     */
    fun getIndexById(pId: String): Int {
        val articlesSize = articlesWithAds.size
        var index: Int
        index = 0
        while (index < articlesSize) {
            val iArticle = articlesWithAds[index]
            if (iArticle is ArticleFull
                && pId.equals(iArticle.id, true)
            ) {
                return index
            }
            index++
        }

        return -1
    }

    override fun getItem(position: Int): Fragment {
        val item = articlesWithAds[position]
        return if (item is ArticleFull) {
            ArticleFragment.newInstance(item, position)
        } else {
            // Any item that is not an ArticleFull must be a StubNativeAdsWrapper, otherwise this
            // cast throws.
            StubAdFragmentFactory.newInstance(
                (item as StubNativeAdsWrapper).adWrapperHashCode,
                position
            )
        }
    }

    /**
     * A null list clears both lists, leaving the pager with no pages.
     */
    fun setArticles(pArticles: List<IArticle>?) {
        articlesWithAds.clear()

        if (pArticles != null) {
            articlesWithAds.addAll(pArticles)
        }

        originalArticles.clear()

        if (pArticles != null) {
            originalArticles.addAll(pArticles)
        }

        addAdsForHtml()
    }

    override fun getCount(): Int {
        return articlesWithAds.size
    }

    // -2 is POSITION_NONE: pages are always recreated
    override fun getItemPosition(`object`: Any): Int {
        return -2
    }

    override fun getPageTitle(position: Int): CharSequence {
        return ""
    }

    fun reset() {
    }
}
