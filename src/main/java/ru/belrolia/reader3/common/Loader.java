/*
 * Boots the reader app and then serves as its shared source of configuration. Start or StartMini
 * builds a single Loader. Its constructor works out the device vendor from three stored copies,
 * initialises the database, and loads a handshake from local storage or the web. It then turns the
 * handshake into the registered genre list. Static helpers answer device questions (screen size,
 * orientation, Wi-Fi, OS version) and build the version and language query parameters. Instance
 * methods read typed values out of the settings genre, keep favourites in a synced setting, and
 * re-apply later handshakes, notifying IHandshakeEvent listeners once styles are ready. Statics
 * such as VENDOR, HANDSHAKE, USEDFLURRY and EXTRAPARAMS_STRING are set during construction, so
 * they hold their final values only after Start or StartMini has run.
 */
package ru.belrolia.reader3.common;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import com.flurry.android.FlurryAgent;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

import rianvova.AbstractData;
import rianvova.AbstractLoader;
import rianvova.ActivityContent;
import rianvova.HttpJob;
import rianvova.ReaderApplication;
import rianvova.SettingHelper;
import rianvova.ThreadTransanction;
import rianvova.Vova;

import ru.belrolia.reader3.activity.ActivityMain;
import ru.belrolia.reader3.data.DataArticle;
import ru.belrolia.reader3.data.DataGallery;
import ru.belrolia.reader3.data.DataHandshake;
import ru.belrolia.reader3.data.DataSettingGroup;
import ru.belrolia.reader3.genre.GenreArticle;
import ru.belrolia.reader3.genre.GenreFav;
import ru.belrolia.reader3.genre.GenreSearch;
import ru.belrolia.reader3.genre.GenreSettings;
import ru.belrolia.reader3.loader.LoaderHandshake;
import ru.belrolia.reader3.tagmanager.TagM;

/**
 * Process-wide singleton reached through Self(); Close tears down both activities and the Vova
 * library and drops the singleton.
 */
public class Loader implements Vova.IClosable {

    /**
     * Vendor tags compared by exact, case-sensitive equality against VENDOR in the Is* checks
     * below.
     */
    public static final String BLACKBERRY = "BLACKBERRY";
    public static final String WEXLER = "WEXLER";
    public static final String HUAWEI = "HUAWEI";
    public static final String FLY = "FLY";
    public static final String MEIZU = "MEIZU";
    public static final String TEST = "TEST";

    /**
     * Default handshake address; GetVendor overwrites it for Blackberry and Fly vendors, which is
     * why it is not final.
     */
    public static String HANDSHAKE = "http://mfd.news.example/app/android/handshake.json"; //handshake adr
    public static final String HANDSHAKE_BLACKBERRY = "http://mfd.news.example/app/blackberry/handshake.json";
    public static final String HANDSHAKE_FLY = "http://mfd.news.example/app/fly/handshake.json";
    /**
     * JSON document parsed into DataExtraParams by GetVendor, only for Huawei and only when
     * network downloads are enabled.
     */
    public static String EXTRAPARAMS_URL = "http://mfd.news.example/extraparams.json"; //extraparams adr
    /**
     * Appended verbatim to GetLinkParams; stays empty unless GetVendor sets it to
     * "&country=<code>" on a Huawei device.
     */
    public static String EXTRAPARAMS_STRING = "";
    /**
     * When false, SetHandshake strips geo data from every handshake it stores.
     */
    public static boolean IS_GEO_ENABLED = false;
    /**
     * When true, GetVendor forces VENDOR to null and erases the stored vendor from preferences,
     * the database and the external file.
     */
    public static boolean IS_CLEARVENDOR = false;
    /**
     * When true, SetHandshake marks the first banner of each stored handshake as enabled.
     */
    public static boolean IS_DEFAULTBANNER = false;
    public static boolean IS_TOP_PHOTO = true;
    public static boolean IS_NOSEARCH = false;

    public static final String HANDSHAKE_NAME = "Handshake";
    private static final String DB_NAME = "reader.db";

    public static final boolean LOG = false;
    public static final boolean IS_NEW_ARTICLE_VIEW = true;

    public static final String LOCALIZATION = "ru";
    public static final String APP_NAME = "rian";
    public static final String PLATFORM = "android";
    /**
     * Per-vendor analytics keys; GetVendor copies the one matching VENDOR into USEDFLURRY.
     */
    public static final String REALFLURRY = "YOUR_FLURRY_API_KEY";
    public static final String REALFLURRY_HUAWEI = "YOUR_FLURRY_API_KEY_HUAWEI";
    public static final String REALFLURRY_BLACKBERRY = "YOUR_FLURRY_API_KEY_BLACKBERRY";
    public static final String REALFLURRY_WEXLER = "YOUR_FLURRY_API_KEY_WEXLER";
    public static final String REALFLURRY_FLY = "YOUR_FLURRY_API_KEY_FLY";
    public static final String TESTFLURRY = "YOUR_FLURRY_API_KEY_TEST";
    /**
     * Starts as the default key and is replaced by GetVendor for Huawei, Blackberry, Wexler and
     * Fly vendors.
     */
    public static String USEDFLURRY = REALFLURRY;

    /**
     * Passed with DB_NAME to Vova.Init; the constructor would replace it with the current date
     * text if IsBaseClearOnStart returned true.
     */
    static String base_version = "15072014";
    public static final String SECURITY = "N";
    static String host = null;

    public static final String PROJECT_NUMBER = "YOUR_GCM_SENDER_ID";
    public static final String REPORTER_APPLICATION = "ru.belrolia.yourep";

    public static final String VENDOR_NAME = "Vendor";
    /**
     * Null means no vendor. A value set before Start takes priority over every stored copy;
     * otherwise GetVendor fills it from storage.
     */
    public static String VENDOR = null;
    public static boolean IS_OLD_SHARING = false;

    /**
     * Set to true by Start and false by StartMini. It gates the extra-params download in GetVendor
     * and the background handshake refresh in the constructor.
     */
    public static boolean isHandshakeDownload = true;

    /**
     * Each font is created from assets on first request and cached here for the life of the
     * process.
     */
    static Typeface dinCondensedTypeface;
    static Typeface robotoRegularTypeface;
    static Typeface robotoCondensedTypeface;

    /**
     * Assigned both by Start/StartMini and at the top of the constructor, so Self() already
     * returns the new instance while construction is still running.
     */
    static Loader self;

    /**
     * External-storage location of the third copy of the vendor value, read and written by
     * readStringAsFile and writeStringAsFile.
     */
    static String v_folder = Environment.getExternalStorageDirectory().toString() + "/Android/data/";
    static String v_file = "r_vendor";

    /**
     * External-storage marker file whose presence tells GetVendor that the app has already been
     * launched.
     */
    static String first_folder = Environment.getExternalStorageDirectory().toString() + "/Android/data/";
    static String first_file = "r_f";

    double d;

    /**
     * Checks only the Wi-Fi network entry. Mobile data or any other connection gives false even
     * when it is connected.
     */
    public static boolean IsWifi() {
        ConnectivityManager cm = (ConnectivityManager) ReaderApplication.Self()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (mWifi.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Returns a fixed host and does not consult the static host field.
     */
    public static String GetHost() {
        return "mfd.news.example";
    }

    /**
     * Constant false, so the constructor never replaces base_version.
     */
    public static boolean IsBaseClearOnStart() {
        return false;
    }

    /**
     * Compares raw pixel dimensions; a square screen reports false.
     */
    public static boolean IsPortrait() {
        DisplayMetrics dm = ReaderApplication.Self().getResources().getDisplayMetrics();
        return dm.heightPixels > dm.widthPixels;
    }

    /**
     * Null-safe, so these vendor checks all give false before a vendor is known.
     */
    public static boolean IsBlackberry() {
        return (VENDOR != null && VENDOR.equals(BLACKBERRY));
    }

    public static boolean IsWexler() {
        return (VENDOR != null && VENDOR.equals(WEXLER));
    }

    private static boolean IsFly() {
        return (VENDOR != null && VENDOR.equals(FLY));
    }

    public static boolean IsHuawei() {
        return (VENDOR != null && VENDOR.equals(HUAWEI));
    }

    /**
     * True only when the current genre's id is "Search". Any exception, such as there being no
     * current genre, leaves the result false.
     */
    public static boolean IsSearch() {
        boolean is = false;
        try {
            is = Vova.GenresData.GetCurrentGenre().GetId().equals("Search");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return is;
    }

    /**
     * False when v is null or its context is not an Activity, because the failed cast is caught.
     */
    public static boolean IsMainActivity(View v) {
        boolean is = false;
        try {
            Activity host = (Activity) v.getContext();
            is = host instanceof ActivityMain;
        } catch (Exception ignored) {
        }
        return is;
    }

    /**
     * Reads the language setting from the settings genre and maps it to a two-letter feed code.
     * For example, GenreSettings.fr gives "fr". Any unrecognised value, or a failure to read the
     * setting, yields "en".
     */
    public static String getFeedLang() {
        String langText = "en";
        try {
            String lang = Self().GetSettings()
                    .GetValue("\u041e\u0431\u0449\u0438\u0435", "\u042f\u0437\u044b\u043a")
                    .GetValue().toString();
            if (lang.equals(GenreSettings.ru_2)) {
                langText = "ru";
            } else if (lang.equals(GenreSettings.fr)) {
                langText = "fr";
            } else if (lang.equals(GenreSettings.es)) {
                langText = "es";
            } else if (lang.equals(GenreSettings.de)) {
                langText = "de";
            } else {
                langText = "en";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return langText;
    }

    /**
     * Builds "sw=<versionName>" plus EXTRAPARAMS_STRING plus a language part. The Russian choice
     * adds no language part. For example, version "2.0", no country and German gives
     * "sw=2.0&lang=de". If reading the setting throws, langText stays empty and no lang parameter
     * is sent, unlike getFeedLang, which falls back to "en".
     */
    public static String GetLinkParams() {
        String langText = "";
        try {
            String lang = Self().GetSettings()
                    .GetValue("\u041e\u0431\u0449\u0438\u0435", "\u042f\u0437\u044b\u043a")
                    .GetValue().toString();
            if (lang.equals(GenreSettings.ru_2)) {
                langText = "";
            } else if (lang.equals(GenreSettings.fr)) {
                langText = "&lang=fr";
            } else if (lang.equals(GenreSettings.es)) {
                langText = "&lang=es";
            } else if (lang.equals(GenreSettings.de)) {
                langText = "&lang=de";
            } else {
                langText = "&lang=en";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "sw=" + Loader.GetApplicationVersion() + EXTRAPARAMS_STRING + langText;
    }

    public GenreFav GetFavoriteGenre() {
        return genre_fav;
    }

    public static String GetDeviceName() {
        return Build.DEVICE;
    }

    /**
     * Build.ID identifies the firmware build, not the individual device.
     */
    public static String GetDeviceId() {
        return Build.ID;
    }

    public static String GetApplicationVersion() {
        return getAppVersionName();
    }

    /**
     * Reads versionName for this package from the package manager and returns an empty string if
     * the lookup throws.
     */
    public static String getAppVersionName() {
        String version = "";
        String packageName = ReaderApplication.Self().getPackageName();
        try {
            PackageInfo packageInfo = ReaderApplication.Self()
                    .getPackageManager()
                    .getPackageInfo(packageName, 0);
            version = packageInfo.versionName;
        } catch (Exception ignored) {
        }
        return version;
    }

    /**
     * Works out VENDOR and copies it into three stores: shared preferences, the "Vendor" database
     * table and an external file. A preset VENDOR wins; otherwise preferences beat the database,
     * which beats the file. It then picks the vendor's analytics key and handshake address and, on
     * Huawei, determines the country parameter.
     */
    private void GetVendor() {

        try {
            // readFirst returns "" only when the marker file is missing or unreadable, so the
            // first-launch event fires once and the marker is written. With storage unmounted,
            // readFirst returns non-empty text, so no first-launch event is sent.
            String f = readFirst();
            if (f.equals("")) {
                TagM.EventFirstLaunch();
                writeFirst();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            SharedPreferences settings = ReaderApplication.Self().getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
            String vendor_settings = settings.getString(VENDOR_NAME, "");
            String vendor_db = "";
            // Every store yields "" when it has no value, so the checks below treat a missing
            // value the same way for all three.
            String vendor_file = readStringAsFile();
            Vova.DbOpenHelper db = new Vova.DbOpenHelper(ReaderApplication.Self(), false);
            HashMap<String, AbstractLoader.DBValue> map = db.GetData("Vendor", "Vendor");
            if (map != null) {
                try {
                    // A map without a "Vendor" entry throws here; the exception is caught and
                    // vendor_db stays "".
                    vendor_db = map.get("Vendor").value;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The vendor analytics event is sent only when a preset vendor is seen for the first
            // time, that is, while no store holds any value yet.
            if (VENDOR != null && vendor_settings.equals("") && vendor_db.equals("") && vendor_file.equals("") && !IS_CLEARVENDOR) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("Vendor", VENDOR);
                FlurryAgent.logEvent("Vendors", params);
            }

            if (VENDOR == null) {
                if (!vendor_settings.equals("")) {
                    VENDOR = vendor_settings;
                } else if (!vendor_db.equals("")) {
                    VENDOR = vendor_db;
                } else if (!vendor_file.equals("")) {
                    VENDOR = vendor_file;
                }
            }

            // Applied after the fallback, so it overrides whatever value was found and sends
            // control to the branch that erases every copy.
            if (IS_CLEARVENDOR) {
                VENDOR = null;
            }

            // Only stores that differ are rewritten, so a value found in one store spreads to the
            // others. For example, preferences "FLY" with an empty database and no file gives
            // VENDOR "FLY", and the database row and file are then written.
            if (VENDOR != null) {
                ThreadTransanction.BAssert.log("I'm " + VENDOR);
                if (!vendor_settings.equals(VENDOR)) {
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString(VENDOR_NAME, VENDOR);
                    editor.commit();
                }
                if (!vendor_db.equals(VENDOR)) {
                    HashMap<String, AbstractLoader.DBValue> map_8 = new HashMap<String, AbstractLoader.DBValue>();
                    map_8.put("id", new AbstractLoader.DBValue("varchar(10)", VENDOR_NAME));
                    map_8.put(VENDOR_NAME, new AbstractLoader.DBValue("varchar(100)", VENDOR));
                    db.SaveData(map_8, "Vendor");
                }
                if (!vendor_file.equals(VENDOR)) {
                    writeStringAsFile(VENDOR);
                }
            } else {
                // Each removal has its own try, so a failure in one store does not stop the other
                // two from being cleared.
                try {
                    SharedPreferences.Editor editor = settings.edit();
                    editor.remove(VENDOR_NAME);
                    editor.commit();
                } catch (Exception ignored) {
                }
                try {
                    db.DeleteAllData(VENDOR_NAME);
                } catch (Exception ignored) {
                }
                try {
                    File file = new File(v_folder + v_file);
                    file.delete();
                } catch (Exception ignored) {
                }
            }
            // The vendor helper is closed here; each country step below opens and closes its own
            // helper.
            db.close();
            if (IsHuawei()) {
                if (isHandshakeDownload) {
                    boolean b = false;
                    String country = "";
                    DataExtraParams data = new DataExtraParams();
                    // b records whether the extra-params parse reported success; when it did not,
                    // the stored country is kept further down.
                    b = Vova.XMLExtension.VovaJSONparser.Parse(data, EXTRAPARAMS_URL);
                    if (data.country != null) {
                        country = data.country;
                        EXTRAPARAMS_STRING = "&country=" + data.country;
                    }
                    String country_db = "";

                    db = new Vova.DbOpenHelper(ReaderApplication.Self(), false);
                    map = null;
                    try {
                        map = db.GetData("country", "country");
                    } catch (Exception ignored) {
                    }
                    db.close();

                    // A stored country that differs from the resolved one clears the base_version
                    // data before the new country is saved. For example, stored "RU" and
                    // downloaded "DE" clear it and save "DE"; a failed download keeps "RU", and
                    // nothing is written.
                    if (map != null) {
                        try {
                            country_db = map.get("country").value;
                        } catch (Exception ignored) {
                        }
                        if (!b) country = country_db;
                        if (!country_db.equals(country)) {
                            db = new Vova.DbOpenHelper(ReaderApplication.Self(), false);
                            db.DeleteAllData("base_version");
                            db.close();
                        }
                    } else {
                        // With no stored row, this placeholder makes the next comparison unequal
                        // for any real country, so the resolved country is saved without clearing
                        // base_version.
                        country_db = "$$$";
                    }
                    if (!country_db.equals(country)) {
                        db = new Vova.DbOpenHelper(ReaderApplication.Self(), false);

                        HashMap<String, AbstractLoader.DBValue> lmap = new HashMap<String, AbstractLoader.DBValue>();
                        lmap.put("id", new AbstractLoader.DBValue("varchar(50)", "country"));
                        lmap.put("country", new AbstractLoader.DBValue("varchar(20)", country));
                        db.SaveData(lmap, "country");
                        db.close();
                    }
                } else {
                    // Without network downloads, the country saved on an earlier run rebuilds
                    // EXTRAPARAMS_STRING; an empty stored country adds nothing.
                    db = new Vova.DbOpenHelper(ReaderApplication.Self(), false);
                    map = db.GetData("country", "country");
                    db.close();
                    String country_db = "";
                    if (map != null) {
                        try {
                            country_db = map.get("country").value;
                        } catch (Exception ignored) {}
                        if (!country_db.equals("")) {
                            EXTRAPARAMS_STRING = "&country=" + country_db;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs outside the try, so the analytics key and handshake address are chosen even if the
        // vendor lookup threw. Huawei is checked first, and only Blackberry and Fly change
        // HANDSHAKE.
        if (IsHuawei())
            USEDFLURRY = REALFLURRY_HUAWEI;
        else if (IsBlackberry()) {
            USEDFLURRY = REALFLURRY_BLACKBERRY;
            HANDSHAKE = "http://mfd.news.example/app/blackberry/handshake.json"; //handshake adr
        } else if (IsWexler())
            USEDFLURRY = REALFLURRY_WEXLER;
        else if (IsFly()) {
            USEDFLURRY = REALFLURRY_FLY;
            HANDSHAKE = HANDSHAKE_FLY;
        }
    }

    /**
     * Each call builds a new Loader and replaces the previous singleton. The constructor runs the
     * whole boot sequence on the calling thread.
     */
    public static void Start() {
        isHandshakeDownload = true;
        self = new Loader();
    }

    /**
     * Same as Start, but disables the extra-params download and the background handshake refresh.
     */
    public static void StartMini() {
        isHandshakeDownload = false;
        self = new Loader();
    }

    /**
     * Drops the singleton reference only; unlike Close, it does not close activities or the
     * library.
     */
    public static void Clean() {
        self = null;
    }

    public static Date GetDate(String text) {
        return Vova.DateUtil.GetDate(text);
    }

    /**
     * Listeners called with the applied handshake. They are registered through RegHandshakeEvent
     * and iterated without synchronisation from the callbacks below.
     */
    ArrayList<IHandshakeEvent> h_events = new ArrayList<IHandshakeEvent>();
    /**
     * Snapshot of the favourites list, taken each time ApplyHandshake builds the genre list.
     */
    ArrayList<DataArticle> listfav = null;
    public static final String SETTINGS_NAME = "Settings";

    public static interface IHandshakeEvent {
        /**
         * old_handshake is null when the handshake is first applied from the constructor.
         */
        public void Updated(DataHandshake new_handshake, DataHandshake old_handshake);
    }

    /**
     * Current handshake. ApplyHandshake sets it to null when the settings genre has nothing to
     * update.
     */
    DataHandshake dataHandshake;
    GenreSettings genreSettings;
    GenreFav genre_fav;
    DataGallery dataGallery;
    LoaderHandshake loaderHandshake;

    @TargetApi(4)
    private Loader() {

        // Assigned first, so code reached from the rest of construction that calls Self() sees
        // this instance.
        self = this;
        ThreadTransanction.BAssert.log("Loader init");
        if (IsBaseClearOnStart()) base_version = new Date().toString();

        // Runs before Vova.Init and before the handshake loader is created, so VENDOR, HANDSHAKE
        // and USEDFLURRY are already final at that point.
        GetVendor();

        Vova.Init(DB_NAME, base_version);

        loaderHandshake = new LoaderHandshake();
        // The local copy is tried first and the web only as a fallback. Only a handshake that
        // passes IsValid is stored through SetHandshake. If both fail, dataHandshake holds the
        // invalid web result and nothing is applied.
        dataHandshake = loaderHandshake.GetLocalSettings();
        if (!loaderHandshake.IsValid(dataHandshake)) {
            dataHandshake = loaderHandshake.GetSettingsFromWeb();
            if (loaderHandshake.IsValid(dataHandshake)) SetHandshake(dataHandshake);
            else {
                ThreadTransanction.BAssert.log("handshake null!");
            }
        } else {
            SetHandshake(dataHandshake);
        }
        if (loaderHandshake.IsValid(dataHandshake)) {
            ApplyHandshake();
            // When styles are not ready, a one-shot binder waits for the ready or error event,
            // unbinds itself, notifies listeners with a null old handshake and refreshes the
            // widget. It is bound before Prepare so the event cannot be missed.
            if (!Style.IsValid()) {
                SettingHelper.IBinder binder = new SettingHelper.IBinder() {
                    @Override
                    public void handle(Integer event, Object param) {
                        if (event == S.EVENT_STYLE_ERROR || event == S.EVENT_STYLE_PREPARED) {
                            SettingHelper.Unbind(this);
                            try {
                                for (IHandshakeEvent h : h_events) {
                                    h.Updated(dataHandshake, null);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            WidgetProvider.UpdateService.Update();
                        }
                    }
                };
                SettingHelper.Bind(binder);
                Style.Prepare();
            }

            // Background refresh only in full mode; its result arrives later through
            // UpdatedHandshake.
            if (isHandshakeDownload) loaderHandshake.GetUpdateSettingsAsync();
        }


    }

    /**
     * Rebuilds the genre registry from dataHandshake. It may run on a worker thread, because
     * UpdatedHandshake calls it from run().
     */
    private void ApplyHandshake() {
        Vova.GenresData.ClearList();

        GenreSettings.UpdateNames();

        genreSettings = new GenreSettings();
        // An empty update array from the settings genre wipes the database on a worker thread. If
        // the main activity exists once the wipe finishes, SetDefault then resets the app.
        if (genreSettings.GetUpdateArray().size() == 0) {
            final ThreadTransanction.ThreadRunnable<Object> updateSettings =
                    new ThreadTransanction.ThreadRunnable<Object>() {
                        @Override
                        public void result(ThreadTransanction.ThreadStatus aStatus, Object aResult) {
                            if (ActivityMain.Self() != null) {
                                SetDefault();
                            }
                        }
                        @Override
                        public Object run() {
                            Vova.DbOpenHelper db = new Vova.DbOpenHelper(ReaderApplication.Self(), false);
                            db.clear();
                            db.close();
                            return null;
                        }
                    };
            ThreadTransanction.execute("clear base", updateSettings);
            // Cleared at once, before the background wipe finishes, so GetHandshake returns null
            // from here on.
            dataHandshake = null;
        } else {

            if (dataHandshake.feed_groups != null) {
                // Adds one GenreArticle per feed in each group. Groups or feed lists that are null
                // are skipped.
                for (DataHandshake.DataFeedGroup group : dataHandshake.feed_groups) {
                    if (group.feeds != null) {
                        for (DataHandshake.DataFeed feed : group.feeds) {
                            Vova.GenresData.Add(feed.title, new GenreArticle(feed));
                        }
                    }
                }
            }

            // Favourites, settings and search are registered after the feeds, in that order.
            genre_fav = new GenreFav();
            Vova.GenresData.Add(GenreFav.NAME, genre_fav);
            listfav = GetFavoriteGenre().GetDatas();

            Vova.GenresData.Add(GenreSettings.NAME, genreSettings);

            Vova.GenresData.Add("Search", new GenreSearch());

            ThreadTransanction.BAssert.log("genres loaded!");

            // The apply event is posted to the main looper because this method can run off the
            // main thread.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    SettingHelper.Event(S.EVENT_HANDSHAKE_APPLY);
                }
            });
        }
    }

    public void RegHandshakeEvent(Loader.IHandshakeEvent event) {
        h_events.add(event);
    }

    /**
     * Removing a listener that was never registered leaves the list unchanged.
     */
    public void UnregHandshakeEvent(Loader.IHandshakeEvent event) {
        try {
            h_events.remove(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives (old, new) but passes (new, old) to listeners. A side counts as changed unless both
     * handshakes have non-null, equal values, so a null on either side forces a re-apply. For
     * example, equal sources with different feed groups sets b_feeds and rebuilds the genres.
     */
    public void UpdatedHandshake(final DataHandshake old, final DataHandshake new_handshake) {
        try {
            boolean b_s = true;
            boolean b_feeds = true;
            if (new_handshake.sources != null && old.sources != null &&
                    new_handshake.sources.equals(old.sources))
                b_s = false;
            if (new_handshake.feed_groups != null && old.feed_groups != null &&
                    new_handshake.feed_groups.equals(old.feed_groups))
                b_feeds = false;

            if (!b_feeds && !b_s) {
                // Neither part changed, so only the update event is fired and the genres are left
                // as they are.
                SettingHelper.Event(S.EVENT_HANDSHAKE_UPDATE, null);
                return;
            }

            final ThreadTransanction.ThreadRunnable<Object> updateSettings =
                    new ThreadTransanction.ThreadRunnable<Object>() {
                        @Override
                        public void result(ThreadTransanction.ThreadStatus aStatus, Object aResult) {
                            // After ApplyHandshake finishes on the worker thread, listeners are
                            // notified at once if styles are ready; otherwise the same one-shot
                            // binder pattern as in the constructor waits for styles first.
                            if (Style.IsValid()) {
                                try {
                                    for (IHandshakeEvent h : h_events) {
                                        h.Updated(new_handshake, old);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                SettingHelper.Event(S.EVENT_HANDSHAKE_UPDATE);
                                WidgetProvider.UpdateService.Update();
                            } else {
                                SettingHelper.IBinder binder = new SettingHelper.IBinder() {
                                    @Override
                                    public void handle(Integer event, Object param) {
                                        if (event == S.EVENT_STYLE_ERROR || event == S.EVENT_STYLE_PREPARED) {
                                            SettingHelper.Unbind(this);
                                            try {
                                                for (IHandshakeEvent h : h_events) {
                                                    h.Updated(new_handshake, old);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            SettingHelper.Event(S.EVENT_HANDSHAKE_UPDATE);
                                            WidgetProvider.UpdateService.Update();
                                        }
                                    }
                                };
                                SettingHelper.Bind(binder);
                                Style.Prepare();
                            }
                        }
                        @Override
                        public Object run() {
                            ApplyHandshake();
                            return null;
                        }
                    };
            ThreadTransanction.execute("update interface from handshake", updateSettings);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Loader Self() {
        return self;
    }

    /**
     * Estimates the diagonal in inches as sqrt((w/dpi)^2 + (h/dpi)^2) using the density bucket.
     * For example, 1280x800 at 213 dpi gives about 7.09, which falls in [5, 7.5) and returns true.
     */
    public static boolean IsMiniTablet() {
        DisplayMetrics dm = ReaderApplication.Self().getResources().getDisplayMetrics();
        double x = Math.pow((double) dm.widthPixels / dm.densityDpi, 2);
        double y = Math.pow((double) dm.heightPixels / dm.densityDpi, 2);
        double screenInches = Math.sqrt(x + y);
        if (screenInches >= 5 && screenInches < 7.5) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Uses the same diagonal estimate and gives true below 5 inches. For example, 1080x1920 at 480
     * dpi gives about 4.59. Together with IsMiniTablet, screens of 7.5 inches or more count as
     * neither.
     */
    public static boolean IsPhone() {
        DisplayMetrics dm = ReaderApplication.Self().getResources().getDisplayMetrics();
        double x = Math.pow((double) dm.widthPixels / dm.densityDpi, 2);
        double y = Math.pow((double) dm.heightPixels / dm.densityDpi, 2);
        double screenInches = Math.sqrt(x + y);
        if (screenInches >= 5) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * These font getters create each typeface lazily and cache it in a static, without
     * synchronisation.
     */
    public static Typeface GetTypeface() {
        if (dinCondensedTypeface == null) dinCondensedTypeface = Typeface.createFromAsset(ReaderApplication.Self().getAssets(), "fonts/DINCondensed.ttf");
        return dinCondensedTypeface;
    }

    public static Typeface GetTypefaceText() {
        if (robotoRegularTypeface == null) robotoRegularTypeface = Typeface.createFromAsset(ReaderApplication.Self().getAssets(), "fonts/RobotoRegular.ttf");
        return robotoRegularTypeface;
    }

    public static Typeface GetTypefaceTitle() {
        if (robotoCondensedTypeface == null) robotoCondensedTypeface = Typeface.createFromAsset(ReaderApplication.Self().getAssets(), "fonts/Roboto-Condensed.ttf");
        return robotoCondensedTypeface;
    }

    /**
     * Parses the legacy SDK string and returns -1 if it is not numeric.
     */
    public static int getOsVersion() {
        int currentAPIVersion = -1;
        try {
            currentAPIVersion = Integer.parseInt(Build.VERSION.SDK);
        } catch (NumberFormatException e) {
        }
        return currentAPIVersion;
    }

    /**
     * Reacts to a changed setting, matched by its escaped id. The first check matches the same key
     * that GetIsBlackScreen reads and restyles both screens. The following chain is separate, so
     * that setting can also trigger the news-group branch. The chain handles the IsHidePanel key,
     * then the news group, then the language key used by getFeedLang. The language branch saves
     * settings and forces a handshake refresh.
     */
    public void ChangeValue(DataSettingGroup group, DataSettingGroup.DataSetting dataSetting) {
        if (dataSetting != null && dataSetting.id.equals("\u0427\u0435\u0440\u043d\u0430\u044f \u0442\u0435\u043c\u0430")) {
            if (ActivityMain.Self() != null) ActivityMain.Self().ResetStyle();
            if (ActivityContent.Self() != null && ActivityContent.Self().GetContent() != null)
                ActivityContent.Self().GetContent().Refresh();
        }
        if (dataSetting != null && dataSetting.id.equals("\u0421\u043a\u0440\u044b\u0432\u0430\u0442\u044c \u0432\u0435\u0440\u0445\u043d\u044e\u044e \u043f\u0430\u043d\u0435\u043b\u044c")) {
            if (ActivityContent.Self() != null && ActivityContent.Self().GetContent() != null)
                ActivityContent.Self().GetContent().Refresh();
        } else if (group != null && group.getId().equals(GenreSettings.ID_NEWS)) {
            if (ActivityMain.Self() != null) ActivityMain.Self().ResetNewsList();
        } else if (dataSetting != null && dataSetting.id.equals("\u042f\u0437\u044b\u043a")) {
            GetSettings().Save();
            GetHandshakeLoader().GetUpdateSettingsAsync(true);
        }
    }

    public DataGallery GetCurrentGallery() {
        return dataGallery;
    }

    public void SetCurrentGallery(DataGallery d) {
        dataGallery = d;
    }

    public DataHandshake GetHandshake() {
        return dataHandshake;
    }


    /**
     * Created lazily if needed before the first handshake; ApplyHandshake replaces it with a new
     * instance.
     */
    public GenreSettings GetSettings() {
        if (genreSettings == null) {
            genreSettings = new GenreSettings();
            genreSettings.SetName(GenreSettings.NAME);
        }
        return genreSettings;
    }

    /**
     * Mutates the given handshake in place. With IS_DEFAULTBANNER set, its banner list must
     * contain at least one entry.
     */
    public void SetHandshake(DataHandshake h) {
        dataHandshake = h;
        if (IS_DEFAULTBANNER) dataHandshake.banners.get(0).is_enabled = "true";
        if (!IS_GEO_ENABLED) dataHandshake.removeGeo();
    }

    Boolean youreppackage;

    /**
     * getPackageInfo throws when the reporter app is absent, which sets youreppackage to false.
     * The banner shows only when the loader exists, the vendor is not Blackberry, the handshake
     * marks the current genre as a reporter feed, and the app is not installed. Any exception
     * gives false.
     */
    public boolean IsYourepBanner() {
        boolean l = false;
        try {
            ReaderApplication.Self().getPackageManager().getPackageInfo(REPORTER_APPLICATION, PackageManager.GET_META_DATA);
            youreppackage = true;
        } catch (Exception e) {
            try {
                youreppackage = false;
            } catch (Exception e2) {
                return l;
            }
        }
        try {
            l = (Self() != null
                    && !IsBlackberry()
                    && Self().GetHandshake().IsYouReporterFeed(Vova.GenresData.GetCurrentGenre().GetId())
                    && !youreppackage);
        } catch (Exception e) {
        }
        return l;
    }

    public String getNumberUpdatedArticles() {
        String s = GenreSettings.AUTO;
        return s;
    }

    /**
     * Writes the chosen label into the font-size setting and saves the settings immediately.
     */
    public void setFontSizeArticles(String size) {
        try {
            GetSettings().GetValue("\u041e\u0431\u0449\u0438\u0435", "\u0420\u0430\u0437\u043c\u0435\u0440 \u0448\u0440\u0438\u0444\u0442\u0430").SetValue(size);
            GetSettings().Save();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the stored label to a size, one step smaller on phones. For example, MEDIUM_FONT gives
     * 17 on a phone and 18 otherwise. An unknown label or a failed read keeps the default of 14.
     */
    public Integer getFontSizeArticles() {
        String s = GenreSettings.SMALL_FONT;
        int size = 14;
        try {
            s = GetSettings().GetValue("\u041e\u0431\u0449\u0438\u0435", "\u0420\u0430\u0437\u043c\u0435\u0440 \u0448\u0440\u0438\u0444\u0442\u0430").GetValue().toString();
            if (s.equals(GenreSettings.VERY_SMALL_FONT)) {
                size = Loader.IsPhone() ? 13 : 14;
            } else if (s.equals(GenreSettings.SMALL_FONT)) {
                size = Loader.IsPhone() ? 15 : 16;
            } else if (s.equals(GenreSettings.MEDIUM_FONT)) {
                size = Loader.IsPhone() ? 17 : 18;
            } else if (s.equals(GenreSettings.LARGE_FONT)) {
                size = Loader.IsPhone() ? 19 : 20;
            } else if (s.equals(GenreSettings.VERY_LARGE_FONT)) {
                size = Loader.IsPhone() ? 21 : 24;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }


    /**
     * Both banner getters need a non-null handshake.
     */
    public String GetBannerClickUrl() {
        return dataHandshake.banner_click_url();
    }

    public String GetBannerSlot() {
        return dataHandshake.banner_slot_url();
    }

    public boolean IsHidePanel() {
        boolean visible = false;
        try {
            // parseBoolean gives true only for the text "true" in any letter case; anything else,
            // including a failed read, leaves false.
            visible = Boolean.parseBoolean(GetSettings().GetValue("\u041e\u0431\u0449\u0438\u0435", "\u0421\u043a\u0440\u044b\u0432\u0430\u0442\u044c \u0432\u0435\u0440\u0445\u043d\u044e\u044e \u043f\u0430\u043d\u0435\u043b\u044c").GetValue().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return visible;
    }

    public boolean IsAnimated() {
        return true;
    }

    public boolean IsArticleImgVisible() {
        boolean visible = true;
        try {
            // Reads the same setting as GetImageResolution. Images are hidden only for
            // NO_DOWNLOAD, and a failed read keeps them visible.
            String av = GetSettings().GetValue("\u041c\u0443\u043b\u044c\u0442\u0438\u043c\u0435\u0434\u0438\u0430", "\u041a\u0430\u0447\u0435\u0441\u0442\u0432\u043e \u0438\u0437\u043e\u0431\u0440\u0430\u0436\u0435\u043d\u0438\u0439").GetValue().toString();
            if (av.equals(GenreSettings.NO_DOWNLOAD)) visible = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return visible;
    }

    public boolean IsExitValid() {
        boolean visible = false;
        try {
            visible = Boolean.parseBoolean(GetSettings().GetValue("\u041e\u0431\u0449\u0438\u0435", "\u041f\u043e\u0434\u0442\u0432\u0435\u0440\u0436\u0434\u0435\u043d\u0438\u0435 \u0432\u044b\u0445\u043e\u0434\u0430 \u0438\u0437 \u043f\u0440\u0438\u043b\u043e\u0436\u0435\u043d\u0438\u044f").GetValue().toString());
        } catch (Exception e) {
        }
        return visible;
    }

    public String GetVideoResolution() {
        // Returns the raw setting label, falling back to GenreSettings.MEDIUM when it cannot be
        // read.
        String s = GenreSettings.MEDIUM;
        try {
            s = GetSettings().GetValue("\u041c\u0443\u043b\u044c\u0442\u0438\u043c\u0435\u0434\u0438\u0430", "\u041a\u0430\u0447\u0435\u0441\u0442\u0432\u043e \u0432\u0438\u0434\u0435\u043e").GetValue().toString();
        } catch (Exception e) {
        }
        return s;
    }

    public String GetImageResolution() {
        String s = GenreSettings.MEDIUM;
        try {
            s = GetSettings().GetValue("\u041c\u0443\u043b\u044c\u0442\u0438\u043c\u0435\u0434\u0438\u0430", "\u041a\u0430\u0447\u0435\u0441\u0442\u0432\u043e \u0438\u0437\u043e\u0431\u0440\u0430\u0436\u0435\u043d\u0438\u0439").GetValue().toString();
        } catch (Exception e) {
        }
        return s;
    }

    public boolean GetIsBlackScreen() {
        boolean visible = false;
        try {
            visible = Boolean.parseBoolean(GetSettings().GetValue("\u041e\u0431\u0449\u0438\u0435", "\u0427\u0435\u0440\u043d\u0430\u044f \u0442\u0435\u043c\u0430").GetValue().toString());
        } catch (Exception e) {
        }
        return visible;
    }

    /**
     * Concatenates the decimal text of two random longs. Each part may carry a minus sign, so
     * length varies; for example, 42 and -7 give "42-7". The result is not checked for uniqueness.
     */
    public static String GetRandomId() {
        Random rand = new Random();
        return "" + rand.nextLong() + rand.nextLong();
    }

    /**
     * Copies the whole asset into memory and then decodes it. An IOException returns null, and
     * decodeByteArray also returns null for data it cannot decode.
     */
    public static Bitmap GetAssetsImage(String p) {
        try {
            byte[] mContent;
            final int IO_BUFFER_SIZE = 4 * 1024;
            java.io.BufferedInputStream in = new java.io.BufferedInputStream(ReaderApplication.Self().getAssets().open(p), IO_BUFFER_SIZE);
            final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
            java.io.BufferedOutputStream out = new java.io.BufferedOutputStream(dataStream, IO_BUFFER_SIZE);
            HttpJob.IoUtils.copy(in, out);
            out.flush();
            mContent = dataStream.toByteArray();
            out.close();
            dataStream.close();
            in.close();
            Bitmap bm = BitmapFactory.decodeByteArray(mContent, 0, mContent.length);
            return bm;
        } catch (IOException exception) {
            return null;
        }
    }

    /**
     * Appends without a duplicate check, so callers test ContainFavorite first. The synced setting
     * is saved after each change.
     */
    public void SaveToFavorites(Context activity, DataArticle currentData) {
        GetFavorites().add(currentData);
        TagM.EventFavourite();
        FAVORITES.Save();
    }

    /**
     * Favourites are matched by article id, not by object identity.
     */
    public boolean ContainFavorite(DataArticle currentData) {
        ArrayList<DataArticle> l = GetFavorites();
        for (DataArticle d : l) {
            if (d.id.equals(currentData.id)) return true;
        }
        return false;
    }

    /**
     * Returns the list held by FAVORITES, or a new empty list when it holds none.
     */
    public ArrayList<DataArticle> GetFavorites() {
        ArrayList<DataArticle> l = FAVORITES.Get();
        if (l == null) l = new ArrayList<DataArticle>();
        return l;
    }

    /**
     * Removes only the first entry with a matching id; the break also avoids iterating a list that
     * has just been changed.
     */
    public void DeleteFromFavorites(Context activity, AbstractData currentData) {
        for (AbstractData d : GetFavorites()) {
            if (d.getId().equals(currentData.getId())) {
                GetFavorites().remove(d);
                break;
            }
        }
        FAVORITES.Save();
    }

    Integer SETTING_FAVORITES = 77122489;

    /**
     * Synced favourites. merge returns GetMinusArrays(objNew, objLocal) followed by every local
     * entry, so local items are always kept and come last. If that call yields the new items
     * absent locally, local [A, B] and new [B, C] merge to [C, A, B].
     */
    SettingHelper.SettingSingleSync<ArrayList<DataArticle>> FAVORITES = new SettingHelper.SettingSingleSync<ArrayList<DataArticle>>(SETTING_FAVORITES, new ArrayList<DataArticle>()) {
        @Override
        protected ArrayList<DataArticle> merge(ArrayList<DataArticle> objLocal, ArrayList<DataArticle> objNew) {
            ArrayList<DataArticle> result = Vova.GenresData.GetMinusArrays(objNew, objLocal);
            result.addAll(objLocal);
            return result;
        }
    };


    /**
     * Resets the app. The database wipe runs on a worker thread, while images, the current genre,
     * the singleton and both activities are cleared at once without waiting for it. The widget
     * refreshes only after the wipe completes.
     */
    public void SetDefault() {
        GenreArticle.IsFullupdating = false;
        final ThreadTransanction.ThreadRunnable<Object> main = new ThreadTransanction.ThreadRunnable<Object>() {
            @Override
            public void result(ThreadTransanction.ThreadStatus aStatus, Object aResult) {
                WidgetProvider.IsUpdateActivityMain = false;
                WidgetProvider.Update();
            }

            @Override
            public Object run() {
                // keep these tables across the database wipe
                Vova.DB.DBDump dump = new Vova.DB.DBDump();
                dump.add("handshake");
                dump.add("base_version");
                dump.add("country");
                dump.add("widget");
                dump.add("Vendor");
                Vova.DbOpenHelper db = new Vova.DbOpenHelper(ReaderApplication.Self(), false);
                db.clear();
                dump.save();
                db.close();
                return null;
            }
        };
        ThreadTransanction.execute("clear db", main);

        Vova.ImageHelper.ClearAll();

        Vova.GenresData.SetCurrentGenre(null);

        this.Clean();
        try {
            // Either activity may be absent; the null dereference is caught, so the other is still
            // finished.
            ActivityContent.Self().finish();
        } catch (Exception e) {
        }
        try {
            ActivityMain.Self().finish();
        } catch (Exception e) {
        }
    }

    @Override
    public void Close() {
        Vova.Close(ActivityContent.Self());
        Vova.Close(ActivityMain.Self());
        this.self = null;
        Vova.Close();
    }

    /**
     * Writes the marker file; does nothing if storage is unmounted and ignores IO failures. mkdir
     * creates only the last folder of the path.
     */
    public static void writeFirst() {
        String fileContents = "213";
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
        } else {
            try {
                new File(first_folder).mkdir();
                File file = new File(first_folder + first_file);
                if ((file != null)) {
                    file.createNewFile();
                    Writer out = new BufferedWriter(new FileWriter(file), 1024);
                    out.write(fileContents);
                    out.close();
                }
            } catch (java.io.IOException e) {
            }
        }
    }

    /**
     * Returns the marker's first line, or "" when the file is missing or unreadable. Unmounted
     * storage returns the marker content itself, so it never counts as a first launch. An empty
     * file makes readLine return null, which the concatenation turns into the text "null".
     */
    public static String readFirst() {
        String s = "213";
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return s;
        }
        BufferedReader in = null;
        try {
            File file = new File(first_folder + first_file);
            in = new BufferedReader(new FileReader(file));
            s = "" + in.readLine();
        } catch (IOException e) {
            s = "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return s;
    }

    /**
     * Overwrites the vendor file with the given text; silent when storage is unmounted or writing
     * fails.
     */
    public static void writeStringAsFile(String fileContents) {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
        } else {
            try {
                new File(v_folder).mkdir();
                File file = new File(v_folder + v_file);
                if ((file != null)) {
                    file.createNewFile();
                    Writer out = new BufferedWriter(new FileWriter(file), 1024);
                    out.write(fileContents);
                    out.close();
                }
            } catch (java.io.IOException e) {
            }
        }
    }

    /**
     * Returns "" when storage is unmounted or the file is missing. An empty file yields the text
     * "null", which GetVendor then treats as a stored value.
     */
    public static String readStringAsFile() {
        String s = "";
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return s;
        }
        BufferedReader in = null;
        try {
            File file = new File(v_folder + v_file);
            in = new BufferedReader(new FileReader(file));
            s = "" + in.readLine();
        } catch (IOException e) {
            s = "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return s;
    }

    /**
     * Static counterpart of the reporter-feed check. A null current genre or handshake gives
     * false, and a null singleton throws inside the try, which also gives false.
     */
    public static boolean IsCurrentReporter() {
        boolean is = false;
        try {
            if (
                    Vova.GenresData.GetCurrentGenre() != null
                            && Self().GetHandshake() != null
                            && Self().GetHandshake().IsYouReporterFeed(Vova.GenresData.GetCurrentGenre().GetId())
                    ) is = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return is;
    }

    public LoaderHandshake GetHandshakeLoader() {
        return loaderHandshake;
    }

    /**
     * Target for the extra-params JSON parse; country stays null when the document has no such
     * field.
     */
    static class DataExtraParams {
        @Vova.XMLExtension.Data
        public String country;
    }
}
