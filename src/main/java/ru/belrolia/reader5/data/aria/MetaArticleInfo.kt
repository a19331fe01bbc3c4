/*
 * Holds one article's metadata as a serializable data class. prepare() fills the rubric, keyword
 * and tag fields from mLists, so those three stay null until it runs unless a caller sets them
 * directly.
 */
package ru.belrolia.reader5.data.aria

import android.text.TextUtils
import ru.belrolia.reader4.data.article.ListMember
import java.io.Serializable

data class MetaArticleInfo(val idsite: String,
                           val _id: String,
                           val _idts: String,
                           var action_name: String,
                           var ltime: String,
                           var url: String?,
                           var ulref: String?,
                           var meta_page_type: String,
                           var agent_device_family: String,
                           var meta_title_: String,
                           var meta_article_id_: String?,
                           var meta_url_: String?,
                           var meta_p_ts_: String?,
                           val mLists: ArrayList<ListMember>?,
                           val meta_author: String?,
                           var meta_site_domain_: String?) : IMetaAriaInfo, Serializable {

    /**
     * Null until prepare() runs, then the members' ids joined by "|": ids 12 and 7 give "12|7".
     */
    var meta_keyw_: String? = null
    var meta_rubric_: String? = null
    var meta_tags_: String? = null

    fun prepare(){
        val sbId = StringBuilder()
        val sbTitle = StringBuilder()
        var firstTime = true

        // A null list skips the loop, so meta_keyw_ and meta_tags_ end up empty rather than null.
        mLists?.forEach {
            // Once a rubric is set, later members leave it alone, so the first member in group
            // "category" wins. A rubric set before prepare() is also kept.
            if (TextUtils.isEmpty(meta_rubric_)) {
                if (it.group != null && "category".compareTo(it.group) == 0) {
                    meta_rubric_ = it.title
                } else {
                    it.type
                }
            }

            // The separator goes before every member except the first, so the result never ends
            // with "|".
            if (!firstTime) {
                sbId.append("|")
                sbTitle.append("|")
            }

            sbId.append(it.id)
            sbTitle.append(it.title)
            firstTime = false
        }

        meta_keyw_ = sbId.toString()
        meta_tags_ = sbTitle.toString()
    }

    companion object {
        const val MOBILE_PREFIX = "mobile:"
    }
}
