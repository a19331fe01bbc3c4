/*
 * Encodes an AriaModel as form data. Each key and value is encoded as UTF-8 with URLEncoder, pairs
 * with a null value are dropped, and the rest are joined with & in the order they are listed.
 */
package ru.belrolia.reader5.util

import java.net.URLEncoder
import ru.belrolia.reader5.data.aria.AriaModel

/**
 * Turns an AriaModel into the query string of a hit, with AriaModel's KEY_* names; null values
 * are left out.
 */
object AriaModelExtention {

    /**
     * Lets Java call it as a static method of AriaModelExtention.
     */
    @JvmStatic
    fun getParams(model: AriaModel): String {
        // The order of this list is the order of the output; "urlref" is a literal key, not one of
        // AriaModel's constants.
        val pairs = listOf(
            AriaModel.KEY_IDSITE to model.idsite,
            AriaModel.KEY_ID to model._id,
            AriaModel.KEY_IDTS to model._idts,
            AriaModel.KEY_ACTION_NAME to model.action_name,
            AriaModel.KEY_LTIME to model.ltime,
            AriaModel.KEY_URL to model.url,
            "urlref" to model.urlref,
            AriaModel.KEY_META_PAGE_TYPE to model.meta_page_type_,
            AriaModel.KEY_AGENT_FAMILY to model.agent_family_,
            AriaModel.KEY_AGENT_VERSION to model.agent_version_,
            AriaModel.KEY_AGENT_MAJOR to model.agent_major_,
            AriaModel.KEY_AGENT_MINOR to model.agent_minor_,
            AriaModel.KEY_AGENT_PATCH to model.agent_patch_,
            AriaModel.KEY_AGENT_DEVICE_FAMILY to model.agent_device_family,
            AriaModel.KEY_AGENT_OS_FAMILY to model.agent_os_family_,
            AriaModel.KEY_AGENT_OS_VERSION to model.agent_os_version_,
            AriaModel.KEY_AGENT_OS_MAJOR to model.agent_os_major_,
            AriaModel.KEY_AGENT_OS_MINOR to model.agent_os_minor_,
            AriaModel.KEY_AGENT_OS_PATCH to model.agent_os_patch_,
            AriaModel.KEY_META_ARTICLE_ID to model.meta_article_id_,
            AriaModel.KEY_META_URL to model.meta_url_,
            AriaModel.KEY_META_PTS to model.meta_p_ts_,
            AriaModel.KEY_META_TITLE to model.meta_title_,
            AriaModel.KEY_META_RUBRIC to model.meta_rubric_,
            AriaModel.KEY_META_KEYW to model.meta_keyw_,
            AriaModel.KEY_META_TAGS to model.meta_tags_,
            AriaModel.KEY_META_SITE_DOMAIN to model.meta_site_domain_,
            AriaModel.KEY_META_AUTHOR to model.meta_author_,
        )
        // Example: urlref "a b&c" with every other value null gives "urlref=a+b%26c"; all values
        // null gives an empty string.
        return pairs.filter { it.second != null }
            .joinToString("&") { URLEncoder.encode(it.first, "UTF-8") + "=" + URLEncoder.encode(it.second, "UTF-8") }
    }
}
