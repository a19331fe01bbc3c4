/*
 * Builds and stores the app's settings screen as a list of setting groups. GetUpdateArray
 * assembles the groups once and caches them in listarch, merging values read back through GetDatas
 * with defaults and with the feed lists from the loader's handshake; GetGroup and GetValue then
 * read from that cache. Save writes the chosen language as a two-letter code to shared preferences
 * and then stores the whole cached list through SaveDatas; it runs when the content is left and
 * after the first build on empty storage. UpdateNames refreshes every display string and the two
 * language-dependent group ids, so it must run before a rebuild for new names to appear. Reload,
 * SetDefault, Close and ClearCache all drop the cache so that the next access rebuilds it.
 */
package ru.belrolia.reader3.genre;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import rianvova.AbstractGenre;
import rianvova.Q;
import rianvova.ReaderApplication;
import rianvova.Vova;

import ru.belrolia.reader.R;
import ru.belrolia.reader3.activity.ActivityMain;
import ru.belrolia.reader3.common.Loader;
import ru.belrolia.reader3.content.ContentInfo;
import ru.belrolia.reader3.content.ContentSettings;
import ru.belrolia.reader3.content.ContentUser;
import ru.belrolia.reader3.data.DataHandshake;
import ru.belrolia.reader3.data.DataSettingGroup;

/**
 * Each list row and each content page is driven by one DataSettingGroup, matching the class
 * returned by getParameterClass; the only mutable instance state is the listarch cache and the
 * retry flag.
 */
public class GenreSettings extends AbstractGenre<DataSettingGroup> implements Vova.IClosable
{
    public GenreSettings()
    {
        super("settings", "", "", null, false);
    }
    
    /**
     * Assigned here and again by UpdateNames from the static block below, so a later language
     * change only shows after UpdateNames is called again.
     */
    public static String NAME = Q.getStr(R.string.settings);
    
    public String GetName()
    {
        return NAME;
    }
    
    @Override
    public Class getParameterClass()
    {
        return DataSettingGroup.class;
    }
    
    @Override
    public void ClearCache()
    {
        // The cache is dropped before the base class clears its own state, so the next
        // GetUpdateArray call rebuilds the groups from storage.
        listarch = null;
        super.ClearCache();
    }
    
    /**
     * Name of the private preferences file and the key under which Save stores the language code
     * that UpdateNames and GetUpdateArray read back.
     */
    static String STRING_SHARED_PREFERENCES = "STRING_SHAREDPREFERENCES";
    
    static String STRING_SHARED_LANGUAGE = "STRING_SHARED_LANGUAGE";
    
    /**
     * These Russian literals are only initial values: field initializers run before the static
     * block, which calls UpdateNames and replaces each of them.
     */
    static String GROUP_NET = "Общие";
    static String GROUP_NEWS = "Рубрики";
    static String GROUP_MEDIA = "Мультимедиа";
    static String GROUP_DOWNLOAD = "Функция \"Обновить всё\"";
    public static String GROUP_USER = "Соглашение";
    public static String GROUP_ABOUT = "О программе";
    static String GROUP_DEFAULT = "Сброс настроек";
    
    /**
     * Not final because UpdateNames appends the stored language code, and stored groups are
     * matched by id, so the rubric and download selections are kept separately per language; with
     * code "fr" ID_NEWS becomes "Рубрики__fr".
     */
    public static String ID_NEWS = "Рубрики";
    public static String ID_DOWNLOAD = "Функция \"Обновить всё\"";
    
    static final String ID_NEWS_ = "Рубрики__";
    static final String ID_DOWNLOAD_ = "Функция \"Обновить всё\"";
    
    static String SETTING_DOWNLOAD_BIGPICTURE = "Полноэкранные изображения";
    static String SETTING_DOWNLOAD_COUNT = "Количество статей в рубрике";
    
    static String SETTING_DOWNLOAD_FEEDS = "Задать скачиваемые рубрики";
    
    static String SETTING_UPDATE_ON_FEED_OPEN = "Обновление при входе в рубрику";
    static String SETTING_HIDE_CONTENTPANEL = "Скрывать верхнюю панель";
    static String SETTING_LANGUAGE = "Язык";
    static String SETTING_FONT = "Размер шрифта";
    static String SETTING_BLACKSCREEN = "Черная тема";
    static String SETTING_VALIDATIONEXIT = "Подтверждение выхода из приложения";
    static String SETTING_VIDEORES = "Качество видео";
    static String SETTING_IMAGERES = "Качество изображений";
    
    /**
     * Ids stay fixed literals while the matching SETTING_ names follow the interface language, so
     * stored entries are found by id and only their display name nam is refreshed on each build.
     */
    public static final String ID_DOWNLOAD_BIGPICTURE = "Полноэкранные изображения";
    public static final String ID_DOWNLOAD_COUNT = "Количество статей в рубрике";
    public static final String ID_DOWNLOAD_FEEDS = "Задать скачиваемые рубрики";
    
    public static final String ID_UPDATE_ON_FEED_OPEN = "Обновление при входе в рубрику";
    public static final String ID_HIDE_CONTENTPANEL = "Скрывать верхнюю панель";
    public static final String ID_FONT = "Размер шрифта";
    public static final String ID_BLACKSCREEN = "Черная тема";
    public static final String ID_VALIDATIONEXIT = "Подтверждение выхода из приложения";
    public static final String ID_VIDEORES = "Качество видео";
    public static final String ID_IMAGERES = "Качество изображений";
    public static final String ID_LANGUAGE = "Язык";
    
    static final String ID_REGION = "Регион";
    public static final String ID_NET = "Общие";
    public static final String ID_DEFAULT = "Сброс настроек";
    public static final String ID_ABOUT = "О программе";
    public static final String ID_USER = "Соглашение";
    
    static final String UPD_30m = "30 минут";
    static final String UPD_1h = "1 час";
    static final String UPD_2h = "2 часа";
    static final String UPD_3h = "3 часа";
    
    /**
     * These labels go into selector specs and are the stored values themselves, so after a
     * language change the rebuilt spec no longer equals the stored type, Valid fails and the
     * default is used.
     */
    public static String LOW = "Низкое";
    public static String MEDIUM = "Среднее";
    public static String HIGH = "Высокое";
    
    public static String ru_2 = Q.getStr(R.string.russian);
    public static String en = Q.getStr(R.string.english);
    public static String fr = Q.getStr(R.string.french);
    public static String es = Q.getStr(R.string.spanish);
    public static String de = Q.getStr(R.string.german);
    
    public static String VERY_SMALL_FONT = "Среднее";
    public static String SMALL_FONT = "Среднее";
    public static String MEDIUM_FONT = "Среднее";
    public static String LARGE_FONT = "Высокое";
    public static String VERY_LARGE_FONT = "Высокое";
    
    public static final String ID_MEDIA = "Мультимедиа";
    
    public static String AUTO = "Автоматически";
    
    public static String NO_DOWNLOAD = "Не скачивать";
    
    /**
     * Runs once at class load, after all the field initializers above, so the display strings
     * start out taken from R.string instead of the literals.
     */
    static
    {
        UpdateNames();
    }
    
    /**
     * Reassigns every display string and then rebuilds ID_NEWS and ID_DOWNLOAD from the stored
     * language code; groups built before this call keep the old names and ids until Reload or
     * another cache reset.
     */
    public static void UpdateNames()
    {
        NAME = Q.getStr(R.string.settings);
        
        GROUP_NET = Q.getStr(R.string.group_net);
        GROUP_NEWS = Q.getStr(R.string.group_news);
        GROUP_MEDIA = Q.getStr(R.string.group_media);
        GROUP_DOWNLOAD = Q.getStr(R.string.group_download);
        GROUP_USER = Q.getStr(R.string.group_user);
        GROUP_ABOUT = Q.getStr(R.string.group_about);
        GROUP_DEFAULT = Q.getStr(R.string.group_default);
        
        SETTING_DOWNLOAD_BIGPICTURE = Q.getStr(R.string.setting_download_bigpicture);
        SETTING_DOWNLOAD_COUNT = Q.getStr(R.string.setting_download_count);
        
        SETTING_DOWNLOAD_FEEDS = Q.getStr(R.string.setting_download_feeds);
        
        SETTING_UPDATE_ON_FEED_OPEN = Q.getStr(R.string.setting_update_on_feed_open);
        SETTING_HIDE_CONTENTPANEL = Q.getStr(R.string.setting_hide_top_bar);
        SETTING_LANGUAGE = Q.getStr(R.string.setting_language);
        SETTING_FONT = Q.getStr(R.string.setting_font);
        SETTING_BLACKSCREEN = Q.getStr(R.string.setting_blackscreen);
        SETTING_VALIDATIONEXIT = Q.getStr(R.string.setting_validationexit);
        SETTING_VIDEORES = Q.getStr(R.string.setting_videores);
        SETTING_IMAGERES = Q.getStr(R.string.setting_imageres);
        
        LOW = Q.getStr(R.string.setting_low);
        MEDIUM = Q.getStr(R.string.setting_medium);
        HIGH = Q.getStr(R.string.setting_high);
        
        AUTO = Q.getStr(R.string.setting_auto);
        
        NO_DOWNLOAD = Q.getStr(R.string.setting_not_dowload);
        
        VERY_SMALL_FONT = Q.getStr(R.string.setting_font_very_small);
        SMALL_FONT = Q.getStr(R.string.setting_font_small);
        MEDIUM_FONT = Q.getStr(R.string.setting_font_medium);
        LARGE_FONT = Q.getStr(R.string.setting_font_high);
        VERY_LARGE_FONT = Q.getStr(R.string.setting_font_very_high);

        ru_2 = Q.getStr(R.string.russian);
        en = Q.getStr(R.string.english);
        fr = Q.getStr(R.string.french);
        es = Q.getStr(R.string.spanish);
        de = Q.getStr(R.string.german);
    
    
        // The device locale's language is used only when no code has been stored yet, for example
        // on the first launch before any Save.
        String str_curlang = ReaderApplication.Self().getResources().getConfiguration().locale.getLanguage();
    
        SharedPreferences sp = ReaderApplication.Self().getSharedPreferences(STRING_SHARED_PREFERENCES, Context.MODE_PRIVATE);
    
        String lang_shared = sp.getString(STRING_SHARED_LANGUAGE, str_curlang);
    
        // Group ids depend on the chosen language so each language keeps its own stored settings
        ID_NEWS = "Рубрики" + "__" + lang_shared;
    
        // The code is appended directly, without the double underscore used for ID_NEWS, so with
        // code "de" the id ends in the quote followed by "de".
        ID_DOWNLOAD = "Функция \"Обновить всё\"" + lang_shared;
    }
    
    /**
     * Maps the language label selected in the general group back to a code; any label matching
     * none of ru_2, fr, es or de is written as "en". Before the cache is built GetValue returns
     * null, the call on it throws, and the catch lets SaveDatas still run.
     */
    public void Save()
    {
        try
        {
            SharedPreferences sp = ReaderApplication.Self().getSharedPreferences(STRING_SHARED_PREFERENCES, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
        
            String lang = GetValue(GenreSettings.ID_NET, ID_LANGUAGE).GetValue().toString();
            
            String value;
            if (lang.equals(ru_2))
            {
                value = "ru";
            }
            else if (lang.equals(fr))
            {
                value = "fr";
            }
            else if (lang.equals(es))
            {
                value = "es";
            }
            else if (lang.equals(de))
            {
                value = "de";
            }
            else
            {
                value = "en";
            }
        
            editor.putString(STRING_SHARED_LANGUAGE, value);
        
            // commit writes the preferences synchronously, so the code is on disk before the group
            // list is stored.
            editor.commit();
    
    
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        
        // Stores the full cached list, including the language entry, which is rebuilt from
        // preferences instead of from this stored copy on the next build.
        SaveDatas(listarch);
    }
    
    @Override
    public void OnExitContent()
    {
        // Leaving the settings content saves, so edits made in the content views persist without
        // an explicit save action.
        Save();
    }
    
    /**
     * Cache of the built groups; null means not built yet, and GetUpdateArray fills it lazily and
     * returns it unchanged while it is set.
     */
    ArrayList<DataSettingGroup> listarch;
    
    /**
     * The about and agreement groups get dedicated views; every other group, including the reset
     * group, opens a ContentSettings editor for its settings.
     */
    @Override
    public View GetContent(Context context, DataSettingGroup data)
    {
        if (data.getId().equals(ID_ABOUT))
            return new ContentInfo(context);
        if (data.getId().equals(ID_USER))
            return new ContentUser(context);
        
        return new ContentSettings(context, data);
    }
    
    /**
     * Builds a new row on every call from the layout, tags it with a ViewHolder and shades it
     * either with the black theme colors or with a gradient based on the row's position in
     * listarch.
     */
    @Override
    public View GetItem(Context context, View convertView, DataSettingGroup data)
    {
        View view = GetInflater(context).inflate(R.layout.article_settinggroup, null);
        
        // Only the reset row gets its own click handler, which asks for confirmation before
        // resetting.
        if (data.getId().equals(ID_DEFAULT))
            view.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The dialog is shown only when the main activity reports that it is not in
                    // its menu view, so a tap there does nothing.
                    if (!ActivityMain.Self().IsMenuView())
                        new AlertDialog.Builder(ActivityMain.Self())
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setTitle(Q.getStr(R.string.reset_title))
                                .setMessage(Q.getStr(R.string.reset_question))
                                .setPositiveButton(Q.getStr(R.string.yes), new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        // On confirmation the reset goes through the loader,
                                        // guarded against it being absent.
                                        if (Loader.Self() != null)
                                            Loader.Self().SetDefault();
                                    }
                                })
                                .setNegativeButton(Q.getStr(R.string.no), null)
                                .show();
                }
            });
        
        ViewHolder holder = new ViewHolder();
        holder.text = (TextView) view.findViewById(R.id.textView_settinggroupname);
        holder.read = (RelativeLayout) view.findViewById(R.id.frame_article_readon);
        
        Resources res = ReaderApplication.Self().getResources();
        // The black theme uses fixed colors for every row, so no gradient is computed there.
        if (Loader.Self() != null && Loader.Self().GetIsBlackScreen())
        {
            holder.text.setTextColor(context.getResources().getColor(R.color.text_for_black));
            holder.read.setBackgroundColor(context.getResources().getColor(R.color.readframe_black));
        }
        else
        {
            // Background fades from the base color towards white along the list
            int c = res.getColor(R.color.notreadframe);
            // Each channel moves from the base color towards 255 by k/n with integer division;
            // with red 100, k = 3 and n = 7 this gives 100 + 155*3/7 = 166. The first row keeps
            // the base color and the last row stays short of white.
            int k = listarch.indexOf(data);
            int n = listarch.size();
            
            int r = Color.red(c) + ((255 - Color.red(c)) * k / n);
            int g = Color.green(c) + ((255 - Color.green(c)) * k / n);
            int b = Color.blue(c) + ((255 - Color.blue(c)) * k / n);
            
            holder.read.setBackgroundColor(Color.rgb(r, g, b));
        }
        
        holder.text.setTypeface(Loader.GetTypefaceText());
        
        view.setTag(holder);
        
        holder.text.setText(data.name);
        
        return view;
    }
    
    /**
     * Holds the name text and the shaded frame of a row; it is attached as the row's tag.
     */
    static class ViewHolder
    {
        TextView text;
        RelativeLayout read;
    }
    
    /**
     * Returns null until the cache holds at least one group; once loaded, GetUpdateArray just
     * returns the cache without rebuilding.
     */
    public DataSettingGroup.DataSetting GetValue(String id, String val)
    {
        if (IsLoaded())
            return GetValue(GetUpdateArray(), id, val);
        return null;
    }
    
    /**
     * Calls GetUpdateArray first, so asking for a group builds the cache when it is missing.
     */
    public DataSettingGroup GetGroup(String id)
    {
        return GetGroup(GetUpdateArray(), id);
    }
    
    /**
     * Returns the first group whose id equals the given one, skipping groups with a null id; the
     * IsLoaded check looks at the cache, not at the given list, so nothing is found until the
     * cache is built.
     */
    public DataSettingGroup GetGroup(ArrayList<DataSettingGroup> list, String id)
    {
        boolean is_load = IsLoaded();
        try
        {
            if (is_load == true)
                for (DataSettingGroup g : list)
                {
                    if (g.getId() != null)
                    {
                        if (g.getId().equals(id))
                        {
                            return g;
                        }
                    }
                }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }
    
    
    /**
     * Finds the named group and returns the first setting with the given id whose value and type
     * are both non-null; an entry lacking either counts as absent, so callers in GetUpdateArray
     * fall back to a default.
     */
    private DataSettingGroup.DataSetting GetValue(ArrayList<DataSettingGroup> list, String id, String val)
    {
        try
        {
            for (DataSettingGroup g : list)
            {
                if (g.getId() != null)
                    if (g.getId().equals(id))
                    {
                        try
                        {
                            for (DataSettingGroup.DataSetting s : g.settings)
                            {
                                if (s.id != null)
                                    if (s.id.equals(val))
                                    {
                                        if (s.value != null)
                                            if (s.type != null)
                                                return s;
                                    }
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
            }
        }
        catch (Exception w)
        {
            w.printStackTrace();
        }
        return null;
    }
    
    
    /**
     * Unlike ClearCache alone, this rebuilds at once, picking up names and ids refreshed by
     * UpdateNames.
     */
    public void Reload()
    {
        ClearCache();
        listarch = null;
        GetUpdateArray();
    }
    
    /**
     * True only when the stored type string equals the expected spec exactly; for the article
     * count a stored type of "selector|15|30|50" passes, while any change to the labels or options
     * makes it fail.
     */
    boolean Valid(DataSettingGroup.DataSetting setting, String type)
    {
        try
        {
            return setting != null && setting.type != null && setting.type.equals(type);
        }
        catch (Exception e)
        {
        }
        return false;
    }
    
    /**
     * An empty list counts as not loaded, so the empty fallback from GetUpdateArray leaves lookups
     * returning null.
     */
    public boolean IsLoaded()
    {
        return listarch != null && listarch.size() != 0;
    }
    
    /**
     * Allows a single rebuild after a failed build; nothing here sets it back to false, so every
     * failure after the first returns an empty list.
     */
    boolean is_tryagain = false;
    
    /**
     * Builds the group list in a fixed order, fills the general, media, download and rubric groups
     * with stored values or defaults, and saves once when storage was empty.
     */
    public ArrayList<DataSettingGroup> GetUpdateArray()
    {
        if (this.listarch != null)
        {
            return listarch;
        }
        
        
        try
        {
            // A null result is treated like an empty one, and an empty result marks the first run,
            // whose defaults are saved at the end.
            ArrayList<DataSettingGroup> listarch_story = GetDatas();
            
            
            boolean bool_firstsave = false;
            if (listarch_story == null)
                listarch_story = new ArrayList<DataSettingGroup>();
            if (listarch_story.size() == 0)
                bool_firstsave = true;
            
            // listarch is set before its groups are filled, which is why the catch below resets it
            // to null; the order added here is also the order used for the row gradient.
            listarch = new ArrayList<DataSettingGroup>();
            listarch.add(new DataSettingGroup(ID_NET, GROUP_NET, "", new ArrayList<DataSettingGroup.DataSetting>()));
            // The rubric group exists only when the handshake reports customizable content, so the
            // number of rows depends on the server data.
            if (Loader.Self().GetHandshake().IsContainCustomizable())
                listarch.add(new DataSettingGroup(ID_NEWS, GROUP_NEWS, "", new ArrayList<DataSettingGroup.DataSetting>()));
            listarch.add(new DataSettingGroup(GenreSettings.ID_MEDIA, GROUP_MEDIA, "", new ArrayList<DataSettingGroup.DataSetting>()));
            listarch.add(new DataSettingGroup(ID_DOWNLOAD, GROUP_DOWNLOAD, "", new ArrayList<DataSettingGroup.DataSetting>()));
            
            listarch.add(new DataSettingGroup(ID_USER, GROUP_USER, "", new ArrayList<DataSettingGroup.DataSetting>()));
            listarch.add(new DataSettingGroup(ID_ABOUT, GROUP_ABOUT, "", new ArrayList<DataSettingGroup.DataSetting>()));
            listarch.add(new DataSettingGroup(ID_DEFAULT, GROUP_DEFAULT, "", new ArrayList<DataSettingGroup.DataSetting>()));
            
            for (DataSettingGroup g : listarch)
            {
                if (g.getId().equals(ID_NET))
                {
                    DataSettingGroup.DataSetting black =
                            GetValue(listarch_story, ID_NET, ID_BLACKSCREEN);
                    DataSettingGroup.DataSetting font =
                            GetValue(listarch_story, ID_NET, ID_FONT);
                    DataSettingGroup.DataSetting hide =
                            GetValue(listarch_story, ID_NET, ID_HIDE_CONTENTPANEL);
                    DataSettingGroup.DataSetting exit =
                            GetValue(listarch_story, ID_NET, ID_VALIDATIONEXIT);
                    DataSettingGroup.DataSetting update_feed =
                            GetValue(listarch_story, ID_NET, ID_UPDATE_ON_FEED_OPEN);
                    
                    // Same lookup as in UpdateNames: the stored code, or the device language when
                    // none is stored.
                    String str_curlang = ReaderApplication.Self().getResources().getConfiguration().locale.getLanguage();
                    
                    // A selector spec is the word selector followed by the option labels, each
                    // separated by a pipe.
                    String lang_spec = "selector" + "|" + ru_2 + "|" + en + "|" + fr + "|" + es + "|" + de;
                    
                    SharedPreferences sp = ReaderApplication.Self().getSharedPreferences(STRING_SHARED_PREFERENCES, Context.MODE_PRIVATE);
                    
                    String lang_shared = sp.getString(STRING_SHARED_LANGUAGE, str_curlang);
                    
                    String lang_current_string;
                    // Codes other than ru, de, es and fr show the English label, the same fallback
                    // Save uses when writing.
                    if (lang_shared.equals("ru"))
                    {
                        lang_current_string = ru_2;
                    } else if (lang_shared.equals("de"))
                    {
                        lang_current_string = de;
                    } else if (lang_shared.equals("es"))
                    {
                        lang_current_string = es;
                    } else if (lang_shared.equals("fr"))
                    {
                        lang_current_string = fr;
                    } else
                    {
                        lang_current_string = en;
                    }
                    
                    // The language entry is always built from preferences, so a language entry
                    // among the stored groups is never read.
                    DataSettingGroup.DataSetting lang = new DataSettingGroup.DataSetting(ID_LANGUAGE, SETTING_LANGUAGE, "", lang_spec,
                            lang_current_string);
                    
                    g.settings.add(lang);
                    
                    String font_spec = "selector" + "|" + VERY_SMALL_FONT + "|" + SMALL_FONT + "|" + MEDIUM_FONT + "|" + LARGE_FONT + "|" + VERY_LARGE_FONT;
                    
                    // Without a stored font entry whose spec matches, the default is the medium
                    // size on phones and the large size on other devices.
                    if (!Valid(font, font_spec))
                    {
                        if (Loader.IsPhone())
                        {
                            font = new DataSettingGroup.DataSetting(ID_FONT, SETTING_FONT, "", font_spec, MEDIUM_FONT);
                        } else
                        {
                            font = new DataSettingGroup.DataSetting(ID_FONT, SETTING_FONT, "", font_spec, LARGE_FONT);
                        }
                    }
                    
                    // A stored entry may still carry a name in another language, so the current
                    // display name is set each time.
                    font.nam = SETTING_FONT;
                    g.settings.add(font);
                    
                    // Checkbox entries are kept as stored without a type check and default to
                    // "false" only when missing.
                    if (hide == null)
                        hide = new DataSettingGroup.DataSetting(ID_HIDE_CONTENTPANEL, SETTING_HIDE_CONTENTPANEL, "", "checkbox", "false");
                    hide.nam = SETTING_HIDE_CONTENTPANEL;
                    g.settings.add(hide);
                    
                    if (black == null)
                        black = new DataSettingGroup.DataSetting(ID_BLACKSCREEN, SETTING_BLACKSCREEN, "", "checkbox", "false");
                    black.nam = SETTING_BLACKSCREEN;
                    g.settings.add(black);
                    
                    if (exit == null)
                        exit = new DataSettingGroup.DataSetting(ID_VALIDATIONEXIT, SETTING_VALIDATIONEXIT, "", "checkbox", "false");
                    exit.nam = SETTING_VALIDATIONEXIT;
                    g.settings.add(exit);
                    
                    if (update_feed == null)
                        update_feed = new DataSettingGroup.DataSetting(ID_UPDATE_ON_FEED_OPEN, SETTING_UPDATE_ON_FEED_OPEN, "", "checkbox", "false");
                    update_feed.nam = SETTING_UPDATE_ON_FEED_OPEN;
                    g.settings.add(update_feed);
                } else if (g.getId().equals(ID_DOWNLOAD))
                {
                    DataSettingGroup.DataSetting pic =
                            GetValue(listarch_story, ID_DOWNLOAD, ID_DOWNLOAD_BIGPICTURE);
                    DataSettingGroup.DataSetting count =
                            GetValue(listarch_story, ID_DOWNLOAD, ID_DOWNLOAD_COUNT);
                    
                    DataSettingGroup.DataSetting downloadable_feeds =
                            GetValue(listarch_story, ID_DOWNLOAD, ID_DOWNLOAD_FEEDS);
                    
                    if (pic == null)
                        pic = new DataSettingGroup.DataSetting(ID_DOWNLOAD_BIGPICTURE, SETTING_DOWNLOAD_BIGPICTURE, "", "checkbox", "false");
                    
                    // The article count offers 15, 30 or 50 and defaults to "15".
                    String vid_spec = "selector|15|30|50";
                    
                    if (!Valid(count, vid_spec))
                        count = new DataSettingGroup.DataSetting(ID_DOWNLOAD_COUNT, SETTING_DOWNLOAD_COUNT, "", vid_spec, "15");
                    
                    vid_spec = "selector_multi";
                    
                    // clicked is sized by GetFeedsSize but filled by walking GetAllFeedsList, so
                    // the list must not hold more feeds than that size.
                    int size = Loader.Self().GetHandshake().GetFeedsSize();
                    boolean[] clicked = new boolean[size];
                    
                    int i = 0;
                    
                    ArrayList<DataHandshake.DataFeed> list_feeds = Loader.Self().GetHandshake().GetAllFeedsList();
                    
                    // All feeds are selected for download by default
                    for (DataHandshake.DataFeed feed : list_feeds)
                    {
                        vid_spec += "|" + feed.title;
                        clicked[i] = true;
                        i++;
                    }
                    
                    
                    // A stored feed selection is used as is, without comparing its spec with the
                    // current feed titles; a new entry starts with every feed selected, serialized
                    // by ObjectToString, and a constraint that accepts any value.
                    if (downloadable_feeds == null)
                        downloadable_feeds = new DataSettingGroup.DataSetting(
                                ID_DOWNLOAD_FEEDS,
                                SETTING_DOWNLOAD_FEEDS,
                                "",
                                vid_spec,
                                Vova.Utils.ObjectToString(clicked),
                                new DataSettingGroup.DataSetting.IConstraint()
                                {
                                    @Override
                                    public boolean isValid(String val)
                                    {
                                        return true;
                                    }
                                }
                                
                        );
                    
                    pic.nam = SETTING_DOWNLOAD_BIGPICTURE;
                    g.settings.add(pic);
                    
                    count.nam = SETTING_DOWNLOAD_COUNT;
                    g.settings.add(count);
                    
                    downloadable_feeds.nam = SETTING_DOWNLOAD_FEEDS;
                    g.settings.add(downloadable_feeds);
                    
                } else if (g.getId().equals(ID_MEDIA))
                {
                    DataSettingGroup.DataSetting videores =
                            GetValue(listarch_story, ID_MEDIA, ID_VIDEORES);
                    DataSettingGroup.DataSetting imageres =
                            GetValue(listarch_story, ID_MEDIA, ID_IMAGERES);
                    
                    // Video quality has three options, defaulting to medium on phones and high
                    // elsewhere.
                    String vid_spec = "selector" + "|" + LOW + "|" + MEDIUM + "|" + HIGH;
                    
                    if (!Valid(videores, vid_spec))
                    {
                        if (Loader.IsPhone())
                            videores = new DataSettingGroup.DataSetting(ID_VIDEORES, SETTING_VIDEORES, "", vid_spec, MEDIUM);
                        else
                            videores = new DataSettingGroup.DataSetting(ID_VIDEORES, SETTING_VIDEORES, "", vid_spec, HIGH);
                    }
                    
                    // Image quality adds the no-download option to the video options, so its spec
                    // has four labels and defaults to medium.
                    vid_spec = vid_spec + "|" + NO_DOWNLOAD;
                    
                    videores.nam = SETTING_VIDEORES;
                    g.settings.add(videores);
                    
                    if (!Valid(imageres, vid_spec))
                        imageres = new DataSettingGroup.DataSetting(ID_IMAGERES, SETTING_IMAGERES, "", vid_spec, MEDIUM);
                    
                    imageres.nam = SETTING_IMAGERES;
                    g.settings.add(imageres);
                } else if (g.getId().equals(ID_NEWS))
                {
                    // The rubric group is rebuilt from the handshake's feed groups instead of
                    // being merged entry by entry.
                    SetDragableSettings(g, listarch_story);
                }
            }
            
            // Saving on first build stores the defaults, so the next launch reads them back
            // through GetDatas.
            if (bool_firstsave)
                Save();
            
            return listarch;
    
    
        }
        catch (Exception e)
        {
            // Stored settings are broken: wipe them and rebuild once
            Vova.DbOpenHelper db = new Vova.DbOpenHelper(ReaderApplication.Self(), false);
            try
            {
                // Deletes every stored row of this genre's table, so the retry starts from empty
                // storage and takes all defaults.
                db.DeleteAllData(GetDBTableName());
            }
            catch (Exception e1)
            {
                e1.printStackTrace();
            }
            db.close();
            
            this.listarch = null;
        
        
            // On a second failure an empty list is returned without caching it, so later calls try
            // to build again and cache the result if one succeeds.
            if (is_tryagain)
            {
                return new ArrayList<DataSettingGroup>();
            }
            else
            {
                is_tryagain = true;
                return GetUpdateArray();
            }
        }
    }
    
    /**
     * Fills the rubric group with a header entry per customizable feed group and a checkbox per
     * feed, carrying over the stored value for feeds that still exist.
     */
    private void SetDragableSettings(DataSettingGroup g, ArrayList<DataSettingGroup> listarch_story)
    {
        if (listarch_story == null)
            listarch_story = new ArrayList<DataSettingGroup>();
        
        DataSettingGroup group_story = new DataSettingGroup("_", "_", "", new ArrayList<DataSettingGroup.DataSetting>());
    
        try
        {
            for (DataSettingGroup story : listarch_story)
            {
                // The loop does not stop at a match, so when several stored groups share the id
                // the last one wins.
                if (story.getId().equals(g.getId()))
                {
                    group_story = story;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    
        // A stored group without a settings list is replaced by the empty placeholder so the loop
        // below can run.
        if (group_story.settings == null)
            group_story = new DataSettingGroup("_", "_", "", new ArrayList<DataSettingGroup.DataSetting>());
        
        ArrayList<DataSettingGroup.DataSetting> settings = new ArrayList<DataSettingGroup.DataSetting>();
        
        ArrayList<DataSettingGroup.DataSetting> settings_saved = new ArrayList<DataSettingGroup.DataSetting>();
        ArrayList<DataHandshake.DataFeed> listindexes = Loader.Self().GetHandshake().GetAllFeedsList();
        ArrayList<DataHandshake.DataFeedGroup> groups = Loader.Self().GetHandshake().feed_groups;
        if (groups == null)
            groups = new ArrayList<DataHandshake.DataFeedGroup>();
        
        // Keep only saved settings whose feeds still exist
        for (int i = 0; i < group_story.settings.size(); i++)
        {
            DataSettingGroup.DataSetting setting = group_story.settings.get(i);
            for (DataHandshake.DataFeed index : listindexes)
            {
                if (setting.id.equals(index.getId()))
                {
                    settings_saved.add(setting);
                    break;
                }
            }
        }
        
        // Groups without feeds or not customizable get no entries; every header entry uses the
        // same fixed id and the type "title".
        for (DataHandshake.DataFeedGroup group : groups)
        {
            if (group.feeds == null) continue;
            if (!group.isCustomizable()) continue;
            
            // Group header entry
            settings.add(new DataSettingGroup.DataSetting("2426136246245", group.title, "", "title", ""));
            
            for (DataHandshake.DataFeed feed : group.feeds)
            {
                DataSettingGroup.DataSetting setting_saved = null;
                for (DataSettingGroup.DataSetting sd : settings_saved)
                {
                    if (sd.id.equals(feed.getId()))
                    {
                        setting_saved = sd;
                        break;
                    }
                }
                // A feed's checkbox keeps its saved value; a new feed starts as "false" in geo
                // groups and "true" in all others.
                settings.add(new DataSettingGroup.DataSetting(feed.getId(),
                        feed.title, "", "checkbox", setting_saved != null ? setting_saved.value : (group.isGeo() ?
                        "false" :
                        "true")));
            }
        }
        
        // The whole settings list is replaced, so entries added to this group earlier do not
        // survive.
        g.settings = settings;
    }
    
    public Boolean IsUpdatable()
    {
        return false;
    }
    
    public Boolean IsBannerViewer()
    {
        return false;
    }
    
    /**
     * Deletes the stored data and drops the cache; the next build then finds empty storage, takes
     * every default and saves them as on a first run.
     */
    @Override
    public void SetDefault()
    {
        DeleteAllDatas();
        listarch = null;
    }
    
    /**
     * Drops the cache without saving, unlike OnExitContent.
     */
    @Override
    public void Close()
    {
        this.listarch = null;
    }
    
    @Override
    public CharSequence GetNoDataText()
    {
        return Q.getStr(R.string.feedempty);
    }
}
