/*
 * Shows one article as a vertical RecyclerView list of its body items, taken from a serialized
 * ArticleFull stored in the fragment arguments by newInstance. onCreateView fills the adapter,
 * then inserts podcast episode rows after the audio row once the podcast's playlist loads. The
 * scroll position goes through FragmentStateStorage: onSaveInstanceState stores the last visible
 * index under the article id, and scrollToSavedArticlePosition scrolls there after the next view
 * creation and then deletes the entry. The fragment is registered on EventBusManager from
 * onCreateView until onDestroyView, and its onEventMainThread handlers update the comments row,
 * the theme and the adapter in that window.
 */
package com

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nostra13.universalimageloader.core.ImageLoader
import ru.belrolia.reader.R
import ru.belrolia.reader4.ApiEngineHelper
import ru.belrolia.reader4.FragmentStateStorage
import ru.belrolia.reader4.data.article.ArticleFull
import ru.belrolia.reader4.data.article.IBodyItem
import ru.belrolia.reader4.data.article.body.BodyItem
import ru.belrolia.reader4.data.article.body.CommentsBodyItem
import ru.belrolia.reader4.data.article.body.EpisodeBodyItem
import ru.belrolia.reader4.event.article.StartPrefetchAdsInArticleEvent
import ru.belrolia.reader4.event.comments.IncomingPopularCommentsResult
import ru.belrolia.reader4.event.settings.DoResetStyle
import ru.belrolia.reader5.util.podcast.PodcastRepository

/**
 * The fragment representing the article screen.
 */

class ArticleFragment : BaseFragment() {

    /**
     * Read again from the arguments in onCreate and onCreateView and cleared in onDestroyView, so
     * event handlers that arrive after that see null and return early.
     */
    private var article: ArticleFull? = null
    private var adapter: ArticleBodyAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    private var recyclerView:RecyclerView? = null
    private var savedPosition = -1
    private var instanceHash: Int = 0

    companion object {
        val TAG = ArticleFragment::class.java.simpleName

        /**
         * Returns new instance of ArticleFragment.
         * @param article Article -  article to show.
         * @param position Integer -  fragment index.
         */
        fun newInstance(article: ArticleFull?, position: Int): ArticleFragment {
            val fragment = ArticleFragment()
            val args = Bundle()
            // Stored under the "data" key, which onCreate and onCreateView read back.
            args.putSerializable("data", article)
            args.putInt("position", position)
            fragment.arguments = args
            return fragment
        }

        /**
         * Applies a saved position only once. For example, if onSaveInstanceState stored 7 for
         * article id "a1", the list scrolls to item 7 and the "a1" entry is then removed from the
         * shared map.
         */
        private fun scrollToSavedArticlePosition(fragment: ArticleFragment) {
            if (fragment.article == null || fragment.article?.id == null) {
                return
            }

            FragmentStateStorage.getStates()[fragment.article!!.id]?.let {
                when {
                    fragment.layoutManager != null -> {
                        val lm = fragment.layoutManager

                        lm?.scrollToPosition(it)
                    }
                }

                FragmentStateStorage.getStates()?.remove(fragment.article?.id)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the fragment was created without arguments. A value that is not an ArticleFull
        // leaves article null.
        val data: Any? = arguments!!.getSerializable("data")
        if (data is ArticleFull) {
            article = data
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        instanceHash = hashCode()
        val data: Any? = arguments?.getSerializable("data")
        if (data is ArticleFull) {
            article = data
        }
        // The check stops a second registration when the same instance creates its view again.
        if (!EventBusManager.getInstance().isRegistered(this)) {
            EventBusManager.getInstance().register(this)
        }

        ImageLoader.getInstance().resume()
        val rootView = inflater.inflate(R.layout.fragment_article, container, false)
        recyclerView = rootView.findViewById(R.id.articleList)
        recyclerView?.setHasFixedSize(true)
        recyclerView?.setWillNotDraw(false)
        layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        recyclerView?.layoutManager = layoutManager
        adapter = ArticleBodyAdapter(context)
        adapter?.setHasStableIds(false)
        // The mode is set from the article type before any items are given to the adapter.
        adapter?.setMode(article?.type)
        recyclerView?.adapter = adapter
        val body: ArrayList<IBodyItem>? = article?.body
        if (body != null) {
            adapter?.setItems(body)
            showEpisodes(body)
        }
        // Posted so the scroll runs after this method returns, when the adapter and layout manager
        // are attached to the list.
        rootView.post { scrollToSavedArticlePosition(this) }

        return rootView
    }

    /**
     * Puts the episodes of the podcast whose audio the body plays after that audio row, once its
     * playlist has loaded.
     */
    private fun showEpisodes(body: ArrayList<IBodyItem>) {
        // Finds the first BodyItem whose first media has a non-empty podcastId. The method stops
        // if there is none or if episode rows were already added to this body list.
        val at = body.indexOfFirst { it is BodyItem && !it.medias?.firstOrNull()?.podcastId.isNullOrEmpty() }
        if (at < 0 || body.any { it is EpisodeBodyItem }) return
        val podcast = (body[at] as BodyItem).medias!![0]
        // The observer is bound to the view lifecycle, so it is removed when the view is
        // destroyed.
        PodcastRepository.getPodcastsById(podcast.podcastId).observe(viewLifecycleOwner) { playlist ->
            if (adapter == null || body.any { it is EpisodeBodyItem }) return@observe
            // Reversing and then inserting each episode at at + 1 keeps the playlist order. For
            // [e1, e2, e3], the inserts go e3, then e2, then e1, which leaves e1, e2, e3 right
            // below the audio row.
            playlist?.episodes?.filterNotNull()?.reversed()?.forEach {
                body.add(at + 1, EpisodeBodyItem(it.id, podcast.issuer, it.title, it.url))
            }
            adapter?.setItems(body)
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        activity
    }

    override fun onDestroyView() {
        // Unregistering comes before the adapter is released, so no later event reaches the
        // released adapter.
        if (EventBusManager.getInstance().isRegistered(this)) {
            EventBusManager.getInstance().unregister(this)
        }
        if (adapter != null) {
            adapter?.release()
            adapter = null
        }

        recyclerView?.recycledViewPool?.clear()
        recyclerView?.adapter = null
        recyclerView?.layoutManager = null
        recyclerView = null

        layoutManager?.removeAllViews()
        layoutManager = null
        article = null


        super.onDestroyView()
    }

    /**
     * Acts only when the event's articleId matches this article. For a match it calls the
     * adapter's onDestroy.
     */
    fun onEventMainThread(startPrefetchAdsInArticleEvent: StartPrefetchAdsInArticleEvent) {
        val currentArticle = article
        if (currentArticle == null) return

        if (startPrefetchAdsInArticleEvent.articleId != currentArticle.id) return

        if(adapter != null) {
            adapter?.onDestroy()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        if (layoutManager != null) {
            // Is -1 when no item is visible, and then nothing is stored.
            var lastPosition = layoutManager?.findLastVisibleItemPosition()
            if (lastPosition != null && lastPosition > -1) {
                if (article != null && article?.id != null
                    && !article!!.id.isNullOrEmpty()
                ) {
                    FragmentStateStorage.getStates()[article!!.id] = lastPosition
                }
            }
        }
    }

    /**
     * Removes the comments row when commenting is closed and there are no comments. Otherwise it
     * passes the result to that row's holder, but only when the row is bound. A row that is
     * off-screen gets nothing from this call.
     */
    fun onEventMainThread(incomingPopularCommentsResult: IncomingPopularCommentsResult) {
        if (article == null || incomingPopularCommentsResult.articleId != article!!.id) {
            return
        }

        val isCommentingOpen = incomingPopularCommentsResult.isCommentingOpen
        val comments = incomingPopularCommentsResult.comments
        val hasComments = comments != null && comments.size > 0
        val items = article!!.body
        // Scans from the end, so the last CommentsBodyItem in the body is the only one handled.
        for (i in items!!.indices.reversed()) {
            if (items[i] is CommentsBodyItem) {
                if (!isCommentingOpen && !hasComments) {
                    //remove comments item
                    items.removeAt(i)
                    adapter!!.setItems(items)
                    return
                }
                val viewHolder = recyclerView!!.findViewHolderForAdapterPosition(i)
                // An exact class match, so a subclass of PopularCommentsViewHolder would be
                // skipped.
                if (viewHolder != null && viewHolder.javaClass == PopularCommentsViewHolder::class.java) {
                    val holder = viewHolder as PopularCommentsViewHolder
                    holder.showComments(
                        incomingPopularCommentsResult.articleId,
                        isCommentingOpen,
                        incomingPopularCommentsResult.comments
                    )
                }
                break
            }
        }
    }

    fun onEventMainThread(doResetStyleEvent: DoResetStyle?) {
        // The theme comes from the "settings_theme" setting, with 0 as the default.
        // notifyDataSetChanged then rebinds every row with that theme.
        val currentTheme: Int = ApiEngineHelper.getInstance().getIntValue("settings_theme", 0)
        adapter?.setTheme(currentTheme)
        adapter?.notifyDataSetChanged()
    }

    fun onEventMainThread(genericEvent: GenericEvent?) {
    }

    override fun onDetach() {
        super.onDetach()
    }
}
