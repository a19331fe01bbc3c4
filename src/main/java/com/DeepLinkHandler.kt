/*
 * Parses the source passed to setSource as XML on the first click after each reset. It caches
 * <deeplink> article and list entries in two maps keyed by their external-url. Each clicked url is
 * then looked up in those maps, then in the tag database, and finally falls back to openLink.
 * setSource must be called before any lookup can happen, and it clears both caches so the next
 * click parses again. Parse failures are swallowed and the click is treated as a plain link.
 */
package com

import java.io.StringReader
import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.Document
import org.w3c.dom.NodeList
import org.xml.sax.InputSource
import ru.belrolia.reader4.ReaderApp
import ru.belrolia.reader4.data.article.TagItem
import ru.belrolia.reader4.data.article.body.LinkedArticleItem
import ru.belrolia.reader5.data.tag.TagEntityDatabase
import ru.belrolia.reader5.data.tag.getTagItem
import ru.belrolia.reader5.util.linkmovement.OnLinkClickedListener

/**
 * Resolves clicked links against <deeplink> elements in the current HTML source. Article links go
 * to linkedArticleAction, list links go to onTagSelected when the action implements
 * TagSelectionListener, and anything unmatched opens as a plain link.
 */
class DeepLinkHandler(
    private val linkedArticleAction: ArticleLinkListener
) : LinkMovement.LinkClickListener {

    /**
     * A null or empty value makes every click open as a plain link without parsing.
     */
    private var htmlSource: String? = null
    var linkClickListener: OnLinkClickedListener? = null

    /**
     * Parsing runs only when this map is empty. A source with no valid article deeplinks is
     * therefore parsed again on every click, and its list entries are rewritten under the same
     * keys.
     */
    private val linkedArticles = mutableMapOf<String, LinkedArticleItem>()
    private val tagItems = mutableMapOf<String, TagItem>()

    /**
     * Always returns true, whichever path handles the url.
     */
    override fun onLinkClicked(url: String?): Boolean {
        // Check if it is special URL for linked article
        if (htmlSource.isNullOrEmpty()) {
            openLink(url)
            return true
        }
        if (linkedArticles.isEmpty()) {
            // The source must be well-formed XML. HTML that is not well-formed fails here, which
            // leaves document null, so the click opens as a plain link.
            val inputSource = InputSource(StringReader(htmlSource))
            var document: Document? = null
            try {
                val factory = DocumentBuilderFactory.newInstance()
                // External entities stay unresolved where the parser supports these features
                try {
                    // setFeature throws when a parser does not recognise a feature. The error is
                    // ignored so that parsing still goes ahead.
                    factory.setFeature("http://xml.org/sax/features/external-general-entities", false)
                    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false)
                } catch (ignore: Exception) {
                }
                document = factory.newDocumentBuilder().parse(inputSource)
            } catch (ignore: Exception) {
            }
            if (document == null) {
                openLink(url)
                return true
            }
            var nodeList: NodeList? = null
            try {
                nodeList = document.getElementsByTagName("deeplink")
            } catch (ignore: Exception) {
            }
            if (nodeList == null) {
                openLink(url)
                return true
            }
            for (index in 0 until nodeList.length) {
                val node = nodeList.item(index)
                if (node.hasAttributes()) {
                    val attributes = node.attributes
                    val issuer = attributes.getNamedItem("issuer")
                    if (issuer != null && issuer.nodeValue.isNotEmpty()) {
                        val externalUrl = attributes.getNamedItem("external-url")
                        if (externalUrl != null && externalUrl.nodeValue.isNotEmpty()) {
                            val resourceType = attributes.getNamedItem("resource-type")
                            if (resourceType != null && externalUrl.nodeValue.isNotEmpty()) {
                                // The comparison ignores case, so "Article" and "ARTICLE" both
                                // match. Any resource-type other than article or list is ignored.
                                if ("article".equals(
                                        resourceType.nodeValue,
                                        true
                                    )
                                ) {
                                    val articleId = attributes.getNamedItem("article-id")
                                    if (articleId != null && articleId.nodeValue.isNotEmpty()) {
                                        val linkedArticleItem = LinkedArticleItem()
                                        linkedArticleItem.id = articleId.nodeValue
                                        linkedArticleItem.issuer = issuer.nodeValue
                                        linkedArticleItem.url = externalUrl.nodeValue
                                        linkedArticleItem.title = ""
                                        // If two elements share an external-url, the later one
                                        // replaces the earlier.
                                        linkedArticles[externalUrl.nodeValue] = linkedArticleItem
                                    }
                                } else if ("list".equals(
                                        resourceType.nodeValue,
                                        true
                                    )
                                ) {
                                    val listId = attributes.getNamedItem("list-id")
                                    if (listId != null && listId.nodeValue.isNotEmpty()) {
                                        // Arguments are passed in order: issuer, list-id, an empty
                                        // string, then the external-url.
                                        val tagItem = TagItem(
                                            issuer.nodeValue,
                                            listId.nodeValue,
                                            "",
                                            externalUrl.nodeValue
                                        )
                                        tagItems[externalUrl.nodeValue] = tagItem
                                    }
                                }
                            }
                        }
                    }
                }
            }
            inputSource.characterStream.close()
        }

        // The maps are filled before this check, so a click with a null or empty url still primes
        // the caches but opens nothing.
        if (url.isNullOrEmpty()) {
            return true
        }

        var linkedArticleItem: LinkedArticleItem? = null
        if (linkedArticles.containsKey(url)) {
            linkedArticleItem = linkedArticles[url]
        }

        if (linkedArticleItem == null) {
            // Cached list entries are used only when the action implements TagSelectionListener.
            // Otherwise the code falls through to the database lookup.
            val tagItem = tagItems[url]
            if (tagItem != null && linkedArticleAction is TagSelectionListener) {
                if (tagItem.id.isNotEmpty()) {
                    val builder = AnalyticsEvent.ApiRequestBuilder().addParam("DeepLink", tagItem.id)
                    Analytics.getInstance()
                        .track(ReaderApp.getInstance(), "ArticleScreen", builder.build())
                }
                (linkedArticleAction as TagSelectionListener).onTagSelected(tagItem)
                return true
            }

            // Try to find tag by special url
            val database = TagEntityDatabase.getInstance(ReaderApp.getInstance())
            val dao = database?.tagDataDao()
            val tagEntity = dao?.findByUrl(url.replace("http:", "https:"))
            // If the entity exists but getTagItem gives null, nothing is opened. A missing entity,
            // or an action without TagSelectionListener, opens the url instead.
            if (tagEntity != null && linkedArticleAction is TagSelectionListener) {
                val tag = tagEntity.getTagItem()
                if (tag != null) {
                    if (tag.id.isNotEmpty()) {
                        val builder = AnalyticsEvent.ApiRequestBuilder().addParam("DeepLink", tag.id)
                        Analytics.getInstance()
                            .track(ReaderApp.getInstance(), "ArticleScreen", builder.build())
                    }
                    (linkedArticleAction as TagSelectionListener).onTagSelected(tag)
                }
            } else {
                openLink(url)
            }
        } else {
            openArticle(linkedArticleItem)
        }
        return true
    }

    /**
     * Clearing both maps forces the next onLinkClicked to parse the new source.
     */
    fun setSource(htmlSource: String?) {
        this.htmlSource = htmlSource
        linkedArticles.clear()
        tagItems.clear()
    }

    /**
     * A null url is ignored. A registered linkClickListener takes precedence over opening the url
     * in the browser.
     */
    private fun openLink(url: String?) {
        if (url == null) {
            return
        }
        val listener = linkClickListener
        if (listener != null)
            listener.onLinkClicked(url)
        else
            ArticleIntentUtils.openInBrowser(ReaderApp.getInstance(), url)
    }

    private fun openArticle(linkedArticleItem: LinkedArticleItem) {
        // Analytics are sent only when linkedArticleId is non-null, but the item is forwarded in
        // every case.
        linkedArticleItem.linkedArticleId?.let {
            val builder = AnalyticsEvent.ApiRequestBuilder().addParam("DeepLink", it)
            Analytics.getInstance()
                .track(ReaderApp.getInstance(), "ArticleScreen", builder.build())
        }

        linkedArticleAction.onArticleLinkSelected(linkedArticleItem)
    }

    companion object
}
