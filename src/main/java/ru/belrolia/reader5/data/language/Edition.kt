/*
 * Enumerates the content editions, each tying an edition id to a display-name string resource and
 * a language value. The companion resolves a stored id back to an entry with a case-insensitive
 * scan. It also builds, as a separate step, the ordered list of editions to offer, wrapping each
 * chosen entry and marking some with isDefault. Entries left out of that list can still be found
 * by id but do not appear in it.
 */
package ru.belrolia.reader5.data.language

import android.text.TextUtils

import ru.belrolia.reader5.R

/**
 * editionValue is not unique: many entries, such as ABRU and RURU, share "ru", so it cannot
 * identify an edition on its own; editionId is the field getEditionById matches on.
 */
enum class Edition(@EditionId val editionId: String, val nameId: Int, @EditionValue val editionValue: String) {
    ENEN("intl-en", R.string.edition_enen, "en"),
    ESES("intl-es", R.string.edition_eses, "es"),
    ABAB("ab-ab", R.string.edition_abab, "ab"),
    ABRU("ab-ru", R.string.edition_abru, "ru"),
    ARABAR("arab-ar", R.string.edition_arabar, "ar"),
    AMHY("am-hy", R.string.edition_amhy, "hy"),
    AMRU("am-ru", R.string.edition_amru, "ru"),
    AZAZ("az-az", R.string.edition_azaz, "az"),
    AZRU("az-ru", R.string.edition_azru, "ru"),
    BYBE("by-be", R.string.edition_bybe, "be"),
    BYRU("by-ru", R.string.edition_byru, "ru"),
    RURU("ru-ru", R.string.edition_ruru, "ru"),
    BRPT("br-pt", R.string.edition_brpt, "pt"),
    /**
     * The Chinese editions carry region-qualified values, zh-CN and zh-TW, rather than the bare
     * language code most entries use.
     */
    CNZHHANS("cn-zh-hans", R.string.edition_cnzhhans, "zh-CN"),
    CNZHHANT("cn-zh-hant", R.string.edition_cnzhhant, "zh-TW"),
    CZCS("cz-cs", R.string.edition_czcs, "cs"),
    AFPRS("af-prs", R.string.edition_afprs, "fa-AF"),
    DEDE("de-de", R.string.edition_dede, "de"),
    EEET("ee-et", R.string.edition_eeet, "et"),
    EERU("ee-ru", R.string.edition_eeru, "ru"),
    FRFR("fr-fr", R.string.edition_frfr, "fr"),
    GEKA("ge-ka", R.string.edition_gega, "ka"),
    GERU("ge-ru", R.string.edition_geru, "ru"),
    GREL("gr-el", R.string.edition_grel, "el"),
    ITIT("it-it", R.string.edition_itit, "it"),
    JPJA("jp-ja", R.string.edition_jpja, "ja"),
    KGKG("kg-kg", R.string.edition_kgkg, "kg"),
    KGRU("kg-ru", R.string.edition_kgru, "ru"),
    LVLV("lv-lv", R.string.edition_lvlv, "lv"),
    LVRU("lv-ru", R.string.edition_lvru, "ru"),
    LTLT("lt-lt", R.string.edition_ltlt, "lt"),
    LTRU("lt-ru", R.string.edition_ltru, "ru"),
    MDMD("md-md", R.string.edition_mdmd, "md"),
    MDRO("md-ro", R.string.edition_mdro, "ro"),
    MDRU("md-ru", R.string.edition_mdru, "ru"),
    /**
     * Script variants differ only in the suffixes of the id and the value, e.g. uz-uz-latn maps to
     * uz-LA and uz-uz-cyrl to uz-CY.
     */
    UZLA("uz-uz-latn", R.string.edition_uzla, "uz-LA"),
    UZCYR("uz-uz-cyrl", R.string.edition_uzcyr, "uz-CY"),
    UZRU("uz-ru", R.string.edition_uzru, "ru"),
    IRFA("ir-fa", R.string.edition_irfa, "fa-IR"),
    PLPL("pl-pl", R.string.edition_plpl, "pl"),
    RSSRLAT("rs-sr-latn", R.string.edition_rssrlat, "sr-LA"),
    RSSRCYR("rs-sr-cyrl", R.string.edition_rssrcyr, "sr-CY"),
    OSOS("os-os", R.string.edition_osos, "os"),
    OSRU("os-ru", R.string.edition_osru, "ru"),
    TJTG("tj-tg", R.string.edition_tjtg, "tg-TJ"),
    TJRU("tj-ru", R.string.edition_tjru, "ru"),
    TRTR("tr-tr", R.string.edition_trtr, "tr"),
    VNVI("vn-vi", R.string.edition_vnvi, "vi"),
    KZKK("kz-kk", R.string.edition_kzkk, "kk"),
    KZRU("kz-ru", R.string.edition_kzru, "ru"),
    INHI("in-hi", R.string.edition_inhi, "hi"),
    INEN("in-en", R.string.edition_inen, "en"),

    AFREN("afr-en", R.string.edition_inen, "en"),
    AFRFR("afr-fr", R.string.edition_frfr, "fr"),
    ETHAM("afr-en", R.string.edition_frfr, "am");

    /**
     * Prints the three fields but not the constant's name, so this output cannot be passed back to
     * valueOf.
     */
    override fun toString(): String {
        return "Edition(editionId='$editionId', nameId=$nameId, editionValue='$editionValue')"
    }

    companion object {
        const val IS_DE_DISABLED = true
        const val IS_EE_DISABLED = true

        /**
         * Returns null for a null or empty id before scanning, so the loop below only ever
         * compares a non-empty string.
         */
        fun getEditionById(@EditionId editionId: String?): Edition? {
            if (TextUtils.isEmpty(editionId)) {
                return null
            }

            var edition: Edition? = null
            // Walks the constants in declaration order and stops at the first whose editionId
            // matches ignoring case, e.g. "RU-RU" resolves to RURU; an id that matches none leaves
            // edition null.
            for (value in values()) {
                if (editionId.equals(value.editionId, ignoreCase = true)) {
                    edition = value
                    break
                }
            }
            return edition
        }

        /**
         * Builds a new ArrayList on every read, so callers may reorder or edit the result without
         * affecting later reads; its order is the order of the add calls below, not the enum's
         * declaration order.
         */
        val editions: ArrayList<EditionWrapper> get() {
            val list = ArrayList<EditionWrapper>()
            // Only entries added here appear in the list; DEDE, EEET, EERU, LVLV, LTLT, AFREN,
            // AFRFR and ETHAM are declared above but never added.
            list.add(EditionWrapper(ENEN, isDefault = true))
            list.add(EditionWrapper(ESES, isDefault = true))
            list.add(EditionWrapper(ABAB))
            list.add(EditionWrapper(ABRU, isDefault = true))
            list.add(EditionWrapper(ARABAR, isDefault = true))
            list.add(EditionWrapper(AMHY))
            list.add(EditionWrapper(AMRU, isDefault = true))
            list.add(EditionWrapper(AZAZ))
            list.add(EditionWrapper(AZRU, isDefault = true))
            list.add(EditionWrapper(BYBE))
            list.add(EditionWrapper(BYRU, isDefault = true))
            list.add(EditionWrapper(RURU, isDefault = true))
            list.add(EditionWrapper(BRPT, isDefault = true))
            list.add(EditionWrapper(CNZHHANS))
            list.add(EditionWrapper(CNZHHANT, isDefault = true))
            list.add(EditionWrapper(CZCS, isDefault = true))
            list.add(EditionWrapper(AFPRS, isDefault = true))
            list.add(EditionWrapper(FRFR, isDefault = true))
            list.add(EditionWrapper(GEKA))
            list.add(EditionWrapper(GERU, isDefault = true))
            list.add(EditionWrapper(GREL, isDefault = true))
            list.add(EditionWrapper(ITIT, isDefault = true))
            list.add(EditionWrapper(JPJA, isDefault = true))
            list.add(EditionWrapper(KZKK))
            list.add(EditionWrapper(KZRU, isDefault = true))
            list.add(EditionWrapper(KGKG))
            list.add(EditionWrapper(KGRU, isDefault = true))
            list.add(EditionWrapper(LVRU, isDefault = true))
            list.add(EditionWrapper(LTRU, isDefault = true))
            list.add(EditionWrapper(MDMD))
            list.add(EditionWrapper(MDRO))
            list.add(EditionWrapper(MDRU, isDefault = true))
            list.add(EditionWrapper(UZLA))
            list.add(EditionWrapper(UZCYR))
            list.add(EditionWrapper(UZRU, isDefault = true))
            list.add(EditionWrapper(IRFA, isDefault = true))
            list.add(EditionWrapper(PLPL, isDefault = true))
            list.add(EditionWrapper(RSSRCYR))
            list.add(EditionWrapper(RSSRLAT, isDefault = true))
            list.add(EditionWrapper(OSOS))
            list.add(EditionWrapper(OSRU, isDefault = true))
            list.add(EditionWrapper(TJTG))
            list.add(EditionWrapper(TJRU, isDefault = true))
            list.add(EditionWrapper(TRTR, isDefault = true))
            list.add(EditionWrapper(VNVI, isDefault = true))
            list.add(EditionWrapper(INHI, isDefault = true))
            list.add(EditionWrapper(INEN, isDefault = true))
            // The list ends with INEN; adding a new constant to the enum does not add it here.
            return list
        }
    }
}
