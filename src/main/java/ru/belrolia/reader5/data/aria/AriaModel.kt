/*
 * Flattens a Version.Agent, a Version.Os and a MetaArticleInfo into one serializable record of
 * string properties. The constructor copies each value once, after which the properties are
 * independent and mutable. The companion holds bracketed key names such as agent[os][major], one
 * for each copied property, but the class itself never uses them.
 */
package ru.belrolia.reader5.data.aria

import java.io.Serializable

/**
 * Every property is a String or a String?, so the default Java serialization of Serializable
 * covers all of them.
 */
class AriaModel(verAgent: Version.Agent, verOs: Version.Os, meta: MetaArticleInfo) : Serializable {
    var idsite: String
    /**
     * This is the only property the constructor leaves alone and the only one without a key
     * constant, so it stays null until set from outside.
     */
    var urlref: String? = null
    var _id: String
    var _idts: String
    var action_name: String
    var ltime: String
    var url: String?
    var meta_page_type_: String?
    var agent_family_: String
    var agent_version_: String
    var agent_major_: String
    var agent_minor_: String
    var agent_patch_: String
    var agent_device_family: String
    var agent_os_family_: String
    var agent_os_version_: String
    var agent_os_major_: String
    var agent_os_minor_: String
    var agent_os_patch_: String
    var meta_article_id_: String?
    var meta_url_: String?
    var meta_p_ts_: String? // Published тайстамп
    var meta_title_: String?
    var meta_rubric_: String?
    var meta_keyw_: String?
    var meta_tags_: String?
    var meta_site_domain_: String?
    var meta_author_: String?

    init {
        idsite = meta.idsite
        _id = meta._id
        _idts = meta._idts
        action_name = meta.action_name
        ltime = meta.ltime
        url = meta.url
        meta_page_type_ = meta.meta_page_type

        // Family and the major, minor and patch parts come from getter calls, while version is
        // read directly as a property.
        agent_family_ = verAgent.getFamily()
        agent_version_ = verAgent.version
        agent_major_ = verAgent.getMajor()
        agent_minor_ = verAgent.getMinor()
        agent_patch_ = verAgent.getPatch()

        // The device family is taken from meta, not from verAgent, even though it sits among the
        // agent properties.
        agent_device_family = meta.agent_device_family

        agent_os_family_ = verOs.getFamily()
        agent_os_version_ = verOs.version
        agent_os_major_ = verOs.getMajor()
        agent_os_minor_ = verOs.getMinor()
        agent_os_patch_ = verOs.getPatch()

        // Most source names here end with an underscore, but the author is read from
        // meta.meta_author, which has none.
        meta_article_id_ = meta.meta_article_id_
        meta_url_ = meta.meta_url_
        meta_p_ts_ = meta.meta_p_ts_
        meta_title_ = meta.meta_title_
        meta_rubric_ = meta.meta_rubric_
        meta_keyw_ = meta.meta_keyw_
        meta_tags_ = meta.meta_tags_
        meta_site_domain_ = meta.meta_site_domain_
        meta_author_ = meta.meta_author
    }

    companion object {
        /**
         * Nested parts are written in brackets; for example, agent_os_patch_ pairs with
         * agent[os][patch].
         */
        const val KEY_IDSITE: String = "idsite"
        const val KEY_ID: String = "_id"
        const val KEY_IDTS: String = "_idts"
        const val KEY_ACTION_NAME: String = "action_name"
        const val KEY_LTIME: String = "ltime"
        const val KEY_URL: String = "url"
        const val KEY_META_PAGE_TYPE: String = "meta[pagetype]"

        const val KEY_AGENT_FAMILY: String = "agent[family]"
        const val KEY_AGENT_VERSION: String = "agent[version]"
        const val KEY_AGENT_MAJOR: String = "agent[major]"
        const val KEY_AGENT_MINOR: String = "agent[minor]"
        const val KEY_AGENT_PATCH: String = "agent[patch]"

        const val KEY_AGENT_DEVICE_FAMILY: String = "agent[device][family]"

        const val KEY_AGENT_OS_FAMILY: String = "agent[os][family]"
        const val KEY_AGENT_OS_VERSION: String = "agent[os][version]"
        const val KEY_AGENT_OS_MAJOR: String = "agent[os][major]"
        const val KEY_AGENT_OS_MINOR: String = "agent[os][minor]"
        const val KEY_AGENT_OS_PATCH: String = "agent[os][patch]"

        const val KEY_META_ARTICLE_ID: String = "meta[article_id]"
        const val KEY_META_URL: String = "meta[url]"
        const val KEY_META_PTS: String = "meta[p_ts]"
        const val KEY_META_TITLE: String = "meta[title]"
        const val KEY_META_RUBRIC: String = "meta[rubric]"
        const val KEY_META_KEYW: String = "meta[keyw]"
        const val KEY_META_TAGS: String = "meta[tags]"
        const val KEY_META_SITE_DOMAIN: String = "meta[site_domain]"
        const val KEY_META_AUTHOR: String = "meta[author]"
    }
}
