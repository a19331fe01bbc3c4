/*
 * Maps edition ids to display strings and applies an edition's locale to the app.
 * getSelectedEdition and applySelectedEdition read the same stored setting. getEditionName and
 * getEditionLabel turn an id into app string resources through the application instance, falling
 * back to English entries for unknown ids. applyLocale sets the default locale, rewrites the
 * context configuration and records in rtlFlag whether the new locale reads right to left, which
 * isRtl reports. The synchronized static methods share the class monitor, while applyLocale can
 * also be called directly without it.
 */
package com;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;

import androidx.core.text.BidiFormatter;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.ReaderApp;
import ru.belrolia.reader5.data.language.Edition;

@SuppressWarnings("ALL")
public class LocaleHelper {
    /**
     * Written only by applyLocale. It stays false until a locale has been applied in this process,
     * so isRtl reflects the last applied locale, not the system setting.
     */
    public static AtomicBoolean rtlFlag = new AtomicBoolean(false);

    public static String getSelectedEdition() {
        synchronized (LocaleHelper.class) {
            // An empty stored value, including the empty default passed here, is reported as null.
            String langEdition = ApiEngineHelper.getInstance().getStringValue("settings_selected_editions", "");
            if (langEdition.isEmpty()) {
                return null;
            }
            return langEdition;
        }
    }

    /**
     * Requires a non-null id, because a switch on a null String throws NullPointerException;
     * getSelectedEdition's null result must be checked first. Each lookup goes through the
     * application instance's resources, so the text follows the locale those resources currently
     * use.
     */
    public static String getEditionName(String pEditionId) {
        switch (pEditionId) {
            case "af-prs":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_name_af);

            case "arab-ar":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_name_ar);

            case "ir-fa":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_name_fa);

            case "cn-zh-hant":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_name_cn_hant);

            case "cn-zh-hans":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_name_cn_hans);

            case "intl-es":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_name_es);

            case "intl-en":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_name_en);

            case "fr-fr":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_name_fr);

            case "ru-ru":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_name_ru);

            case "tr-tr":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_name_tr);

            case "in-en":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_name_in);

            case "md-ro":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_name_md_ro);

            case "md-md":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_name_md_md);

            case "by-be":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_name_by);

            case "de-de":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_name_de);

            case "az-az":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_name_az_az);

            case "jp-ja":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_name_jp);

            case "lv-lv":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_name_lv_lv);

            case "pl-pl":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_name_pl);

            case "md-ru":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_name_md_ru);

            case "tj-tg":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_name_tj_tg);

            case "ge-ka":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_name_ge_ka);

            // This id reads a label resource, the same one getEditionLabel returns for afr-en, so
            // its name and label are identical.
            case "afr-en":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_label_af_en);

            case "uz-uz-cyrl":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_name_uz_uz_cyrl);

            case "uz-uz-latn":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_name_uz_uz_latn);

            case "by-ru":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_name_by_ru);

            case "ab-ru":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_name_ab_ru);

            case "ee-ru":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_name_ee_ru);

            case "uz-ru":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_name_uz_ru);

            case "tj-ru":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_name_tj_ru);

            case "os-ru":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_name_os_ru);

            // The resource for az-ru has its parts ordered ru_az, matching edition_label_ru_az in
            // the label switch.
            case "az-ru":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_name_ru_az);

            case "lt-ru":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_name_lt_ru);

            case "lv-ru":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_name_lv_ru);

            case "kg-ru":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_name_kg_ru);

            case "am-ru":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_name_am_ru);

            case "kz-ru":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_name_kz_ru);

            case "ge-ru":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_name_ge_ru);

            case "rs-sr-cyrl":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_name_rs_cyrl);

            case "rs-sr-latn":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_name_rs_latn);

            case "kz-kk":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_name_kk);

            case "am-hy":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_name_am_hy);

            case "in-hi":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_name_in_hi);

            case "kg-kg":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_name_kg_kg);

            case "gr-el":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_name_el);

            case "it-it":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_name_it);

            case "lt-lt":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_name_lt_lt);

            case "cz-cs":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_name_cz_cs);

            case "ab-ab":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_name_ab_ab);

            case "vn-vi":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_name_vi);

            case "os-os":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_name_os_os);

            case "br-pt":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_name_br_pt);

            case "ee-et":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_name_ee);

            // Like afr-en, this name comes from the label resource that getEditionLabel also
            // returns for afr-fr.
            case "afr-fr":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_label_aff_fr);

            // Any id not listed falls back to the English name. A typo'd id therefore gives the
            // same text as intl-en and cannot be told apart by the result.
            default:
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_name_en);

        }
    }

    /**
     * Covers the same ids as getEditionName but returns label resources, with the same non-null
     * precondition. The cases come in a different order, which does not change results because ids
     * match exactly.
     */
    public static String getEditionLabel(String pEditionId) {
        switch (pEditionId) {
            case "af-prs":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_label_af);

            case "arab-ar":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_label_ar);

            case "ir-fa":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_label_fa);

            case "cn-zh-hant":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_label_cn_hant);

            case "cn-zh-hans":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_label_cn_hans);

            // This id yields the literal no_translation whatever the current locale, while
            // getEditionName resolves ee-et to a resource.
            case "ee-et":
                return "no_translation";

            case "intl-es":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_label_es);

            case "md-ro":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_label_md_ro);

            case "md-md":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_label_md_md);

            case "md-ru":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_label_md_ru);

            case "by-be":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_label_by);

            case "de-de":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_label_de);

            case "lv-lv":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_label_lv_lv);

            case "pl-pl":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_label_pl);

            case "lt-lt":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_label_lt_lt);

            case "tj-tg":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_label_tj_tg);

            case "ge-ka":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_label_ge_ka);

            case "uz-uz-cyrl":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_label_uz_uz_cyrl);

            case "uz-uz-latn":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_label_uz_uz_latn);

            case "by-ru":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_label_by_ru);

            case "ab-ru":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_label_ab_ru);

            case "ee-ru":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_label_ee_ru);

            case "uz-ru":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_label_uz_ru);

            case "tj-ru":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_label_tj_ru);

            case "os-ru":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_label_os_ru);

            case "afr-en":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_label_af_en);

            case "az-az":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_label_az_az);

            case "jp-ja":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_label_jp);

            case "az-ru":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_label_ru_az);

            case "lt-ru":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_label_lt_ru);

            case "lv-ru":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_label_lv_ru);

            case "kg-ru":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_label_kg_ru);

            case "am-ru":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_label_am_ru);

            case "kz-ru":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_label_kz_ru);

            case "ge-ru":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_label_ge_ru);

            case "rs-sr-cyrl":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_label_rs_cyrl);

            case "rs-sr-latn":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_label_rs_latn);

            case "kz-kk":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_label_kk);

            case "am-hy":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_label_am_hy);

            case "in-en":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_label_in);

            case "in-hi":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_label_in_hi);

            case "ru-ru":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_label_ru);

            case "tr-tr":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_label_tr);

            case "kg-kg":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_label_kg_kg);

            case "it-it":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_label_it);

            case "vn-vi":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_label_vi);

            case "os-os":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_label_os_os);

            case "ab-ab":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_label_ab_ab);

            case "br-pt":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_label_br_pt);

            case "cz-cs":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_label_cz_cs);

            case "gr-el":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_label_el);

            case "intl-en":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_label_en);

            case "fr-fr":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_label_fr);

            case "afr-fr":
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_label_aff_fr);

            // Unknown ids get the English label, mirroring the default in getEditionName.
            default:
                return ReaderApp.getInstance2().getResources().getString(R.string.edition_label_en);

        }
    }

    /**
     * Putting the constant first makes a null selection give false instead of throwing. A stored
     * ir-fa gives true; an empty stored value gives false.
     */
    public static boolean isPersianEdition() {
        return "ir-fa".equals(LocaleHelper.getSelectedEdition());
    }

    public static boolean isRtl() {
        synchronized (LocaleHelper.class) {
            try {
                // Reads the flag set by the last applyLocale call. The atomic already makes the
                // value visible across threads, and holding the class monitor also waits for any
                // applySelectedEdition or setEditionLocale in progress.
                return rtlFlag.get();
            } catch (Exception e) {
                return false;
            }
        }
    }

    public synchronized static void applySelectedEdition(Context context) {
        // Reads the stored setting directly rather than through getSelectedEdition, so an empty
        // value reaches the lookup as an empty id instead of null.
        String langEdition = ApiEngineHelper.getInstance().getStringValue("settings_selected_editions", "");
        Edition edition = Edition.Companion.getEditionById(langEdition);
        // When no edition matches, for example an empty or unrecognised stored id, the locale and
        // rtlFlag are left as they were.
        if (edition == null) return;
        // The edition's value, not its id, is passed on and parsed as the language tag.
        applyLocale(context, edition.getEditionValue());
    }

    /**
     * Holds the class monitor while applying, unlike a direct applyLocale call, so applies through
     * this method and applySelectedEdition do not interleave.
     */
    public synchronized static void setEditionLocale(Context context, String locale) {
        applyLocale(context, locale);
    }

    /**
     * Order matters. The layout direction is set from the new locale before it is read back for
     * the right-to-left test, and rtlFlag is updated before the resources, so isRtl already
     * reports the new direction while updateConfiguration is still to run.
     */
    public static void applyLocale(Context context, String locale) {
        // Parses a BCP 47 tag. For example, fa gives a right-to-left layout direction, so rtlFlag
        // becomes true, while en stays left to right through both checks below.
        Locale newLocale = Locale.forLanguageTag(locale);
        // Changes the JVM-wide default locale, so default formatting anywhere in the process uses
        // it, not only this context.
        Locale.setDefault(newLocale);
        // This configuration object is modified below and then passed to updateConfiguration.
        Configuration configuration = context.getResources().getConfiguration();
        int sdkInt = Build.VERSION.SDK_INT;
        configuration.setLocale(newLocale);
        // Derives the direction from the new locale, which is what the getLayoutDirection check on
        // the next line reads.
        configuration.setLayoutDirection(newLocale);
        boolean isRtl = configuration.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        // When the configuration says left to right, BidiFormatter gets a second say, so
        // either source can mark the locale right to left.
        if (!isRtl) {
            isRtl = BidiFormatter.getInstance(newLocale).isRtlContext();
        }

        // Stored before the resource update, so the new direction is visible to isRtl from this
        // point on.
        rtlFlag.set(isRtl);

        // Runs only on Android 7.0 (API 24) and newer.
        if (sdkInt >= Build.VERSION_CODES.N) {
            context.createConfigurationContext(configuration);
        }
        // Applies the modified locale and layout direction to this context's resources with its
        // current display metrics, on every API level.
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
    }
}
