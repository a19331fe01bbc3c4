package ru.belrolia.reader5.data.tag

import ru.belrolia.reader4.ReaderApp
import ru.belrolia.reader4.data.article.ArticleFull
import ru.belrolia.reader4.data.article.ArticleShort
import ru.belrolia.reader4.data.article.IArticle

/**
 * Keeps the tags (lists) of loaded articles in TagEntityDatabase, where a link to a tag is looked
 * up by its url. Runs on its own thread.
 */
class ProcessLists(private val list: List<IArticle>) : Runnable {
    override fun run() {
        val dao = TagEntityDatabase.getInstance(ReaderApp.getInstance())?.tagDataDao() ?: return
        for (article in ArrayList(list)) {
            val lists = when (article) {
                is ArticleFull -> article.lists
                is ArticleShort -> article.tags
                else -> null
            } ?: continue
            for (member in lists) {
                member?.getTagEntity(member.id, member)?.let { dao.insert(it) }
            }
        }
    }
}
