package ru.prinotix.ads;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ru.prinotix.ads.openrtb.BidRequest;

public class AdsManager {
    private static String installedApps;

	private static volatile AdsManager instance;
	
	public static AdsManager getInstance() {
        AdsManager localInstance = instance;
        if (localInstance == null) {
            synchronized (AdsManager.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new AdsManager();
                }
            }
        }
        return localInstance;
    }
	
	/**
	 * Helper class used to work with videos
	 */
	static class DefaultVideo {
		/**
		 * Video filename
		 */
		String filename;
		
		/**
		 * URI of the video in app resources
		 */
		Uri uri;
		
		/**
		 * Smallest width to select video
		 */
		int smallestWidth;
		
		/**
		 * Smallest height to select video
		 */
		int smallestHeight;
	}
	
	private final String SDK_VERSION = "1.05";
	
	private boolean initialized = false;
	
	private Context applicationContext;
	private String appId;
    private String appSecret;
    private List<DefaultVideo> defaultVideos = new ArrayList<DefaultVideo>();
    private TreeSet<String> testDevices = new TreeSet<String>();
    private Appearance appearance = Appearance.DEFAULT;
    private TreeSet<String> adNetworkTestDevices = new TreeSet<String>();
	private File filesDir;
	private File cacheDir;
	private boolean isTablet;
	private DefaultVideo defaultVideo;
	
	private AdsManager(){}

    /**
	 * Method to initialize SDK.
	 *  
	 * Note: all settings should be provided in prinotix.xml. You can create this file in res/xml folder.
	 * Default video files should be located in res/raw folder.
	 * 
	 * @param context Context of activity or application used to launch SDK
	 */
    public void initialize(Context context) {
        // The XML settings are read first so that the call below stores appId, appSecret and the
        // log settings taken from the file.
        if (!initialized) {
            parseSettingsXml(context);
            selectDefaultVideo(context);
        }
        initialize(context, appId, appSecret, AdsLog.logEnabled, AdsLog.lowestLevel);
    }

	/**
	 * Method to initialize SDK.
	 * 
	 * @param context Context of activity or application used to launch SDK
	 * @param appId {@link String} prinoTix application identifier
	 * @param appSecret {@link String} prinoTix application secret
	 */
	public void initialize(Context context, String appId, String appSecret) {
		this.initialize(context, appId, appSecret, true, Log.INFO);
	}
	
	/**
	 * Method to initialize SDK.
	 * 
	 * @param context Context of activity or application used to launch SDK
	 * @param appId {@link String} prinoTix application identifier
	 * @param appSecret {@link String} prinoTix application secret
	 * @param logEnabled If set to false, will disable all logs
	 * @param logLevel {@link Log} Log level to show
	 */
	public void initialize(Context context, String appId, String appSecret, boolean logEnabled, int logLevel) {
		// A second call only logs a warning; the context, ids and log settings from the first call
		// stay.
		if (initialized) {
			AdsLog.w("AdsManager.initialize(Context) is called but AdsManager is already initialized");
		} else {
			// Only the application context is kept and passed on, so an activity passed in is not
			// held beyond its lifetime.
			if (context == null) throw new NullPointerException("Context cannot be null");
			
			// save application context
			applicationContext = context.getApplicationContext();
			
			// initialize EventsTracker
			EventsTracker.getInstance().initialize(applicationContext);

            DspCookieManager.getInstance().initialize(applicationContext);

			// intialize AdsCache
			AdsCache.getInstance().initialize(applicationContext);
			
			// save application id
			this.appId = appId;
			this.appSecret = appSecret;
			
			// save logs state
			AdsLog.logEnabled = logEnabled;
			AdsLog.lowestLevel = logLevel;
			
			// log that SDK is initialized
			this.initialized = true;
			// The flag is set before the cache dirs and the tablet check, so isInitialized already
			// reports true while the rest of this block runs.
			AdsLog.i("Initializing AdsManager\nsdk version = " + SDK_VERSION + "\napp id = " + appId + "\nlogs level = " + AdsLog.lowestLevel);
			
			// create caches dirs
			File externalDir = applicationContext.getExternalCacheDir();
			// The cache goes under the external cache dir when there is one, otherwise under the
			// internal one. If both are null, cacheDir stays null and getCacheDir returns null.
			if(externalDir != null) {
				cacheDir = new File(externalDir, "prinotix/");
			} else {
				externalDir = applicationContext.getCacheDir();
				if(externalDir != null)
					cacheDir = new File(externalDir, "prinotix/");
			}
			// filesDir is kept between runs, unlike cacheDir, which is handled again on every
			// initialize.
			filesDir = new File(applicationContext.getFilesDir(), "prinotix/files/");
			
			// clear old cache
			if(cacheDir != null) {
				if (cacheDir.exists()) deleteRecursive(cacheDir);
				cacheDir.mkdirs();
			}
			
			filesDir.mkdirs();
			
			// check if it's a tablet
			Resources resources = this.applicationContext.getResources();
			// 600 dp in pixels for this density, e.g. 1200 px at density 2.0. Both screen sides
			// must reach it, so the result is the same in either orientation.
			int dpMin = 600; //smallest width considered as tablet
			int tabletSize = Appearance.dpToPx(resources, dpMin);
			if (resources.getDisplayMetrics().widthPixels >= tabletSize && resources.getDisplayMetrics().heightPixels >= tabletSize) {
				this.isTablet = true;
			}

            // Fills the installed-apps cache now that applicationContext is set; getInstalledApps
            // reads it through getInstance().
            getInstalledApps();
			
			AdsLog.i("This device id is: " + UDID.id() + ".\n To enabled test mode, add \nAdsManager.getInstance().addTestDevice(\"" + UDID.id() + "\");\n call right after AdsManager.getInstance().initialize()");
		}
	}
	
	/**
	 * @return application context
	 */
	public Context getApplicationContext() {
		return applicationContext;
	}

    /**
     * Builds a JSON array of installed package names once, e.g. ["com.a","com.b"], and returns the
     * cached string on later calls. Any failure, including a null context before initialize,
     * caches "[]", which is then never rebuilt. The lock is the class object of BidRequest, so
     * this excludes any other code holding that lock.
     */
    static String getInstalledApps() {
        synchronized (BidRequest.class) {
            if (installedApps != null) {
                return installedApps;
            }
            List<ApplicationInfo> packages;
            try {
                PackageManager pm = getInstance().getApplicationContext().getPackageManager();
                packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
                StringBuilder js = new StringBuilder(packages.size() * 30);
                js.append('[');
                for (ApplicationInfo packageInfo : packages) {
                    // Length above 1 means an entry already follows '[', so commas go only between
                    // entries.
                    if (js.length() > 1) {
                        js.append(',');
                    }
                    js.append('"').append(packageInfo.packageName).append('"');
                }
                js.append(']');
                installedApps = js.toString();
            } catch (Exception e) {
                installedApps = "[]";
            }
            return installedApps;
        }
    }
	
	boolean isInitialized() {
		return initialized;
	}

	private static void deleteRecursive(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) deleteRecursive(child);
		}
		file.delete();
	}
	
	/**
	 * Helper method to parse prinotix.xml file from res/xml folder
	 * 
	 * @param context {@link Context}
	 */
	private void parseSettingsXml(Context context) {
        Resources resources = context.getResources();
        XmlResourceParser xmlParser;
        // Looks for res/xml/prinotix.xml, then for a resource named "vi"; if neither exists, a
        // RuntimeException is thrown.
        int xmlFileId = resources.getIdentifier("prinotix", "xml", context.getPackageName());
        if(xmlFileId == 0) xmlFileId = resources.getIdentifier("vi", "xml", context.getPackageName());
        if(xmlFileId == 0) throw new RuntimeException("Cannot find prinotix.xml in res/xml folder.");
        try {
            String currentTag = null;
            xmlParser = resources.getXml(xmlFileId);
            int eventType;
            eventType = xmlParser.next();
            while(eventType != XmlResourceParser.END_DOCUMENT){
            	// currentTag holds the open tag's name until its end tag, so each TEXT event goes
            	// by its enclosing tag. Every video start tag appends an entry, with sizes
            	// defaulting to 0, and the following text sets the filename of that last entry.
            	if(eventType == XmlResourceParser.START_TAG) {
            		currentTag = xmlParser.getName();
            		if(currentTag.equalsIgnoreCase("video")) {
            			DefaultVideo defaultVideo = new DefaultVideo();
            			defaultVideo.smallestWidth = xmlParser.getAttributeIntValue(null, "smallest_width", 0);
            			defaultVideo.smallestHeight = xmlParser.getAttributeIntValue(null, "smallest_height", 0);
            			defaultVideos.add(defaultVideo);
            		}
            	} else if(eventType == XmlResourceParser.END_TAG) {
            		currentTag = null;
            	} else if(eventType == XmlResourceParser.TEXT) {
            		String tagValue = xmlParser.getText();
            		if(currentTag.equalsIgnoreCase("app_id"))
            			appId = tagValue;
            		else if(currentTag.equalsIgnoreCase("app_secret"))
            			appSecret = tagValue;
            		else if (currentTag.equalsIgnoreCase("enabled"))
            			AdsLog.logEnabled = ParseUtils.objToBoolean(tagValue);
            		else if(currentTag.equalsIgnoreCase("level")) {
            			// Unknown level names fall back to Log.INFO.
            			if (tagValue.equalsIgnoreCase("verbose")) AdsLog.lowestLevel = Log.VERBOSE;
            			else if (tagValue.equalsIgnoreCase("debug")) AdsLog.lowestLevel = Log.DEBUG;
            			else if (tagValue.equalsIgnoreCase("info")) AdsLog.lowestLevel = Log.INFO; 
            			else if (tagValue.equalsIgnoreCase("warn")) AdsLog.lowestLevel = Log.WARN;
            			else if (tagValue.equalsIgnoreCase("error")) AdsLog.lowestLevel = Log.ERROR;
            			else AdsLog.lowestLevel = Log.INFO;
            		} else if (currentTag.equalsIgnoreCase("video")) {
            			DefaultVideo defaultVideo = defaultVideos.get(defaultVideos.size() - 1);
            			defaultVideo.filename = tagValue;
            		}
            	}
                eventType = xmlParser.next();
            }

        } catch(Exception e){
        	// Any parse error becomes a RuntimeException that wraps the cause.
        	throw new RuntimeException("Cannot parse prinotix.xml file. Please check file syntax.", e);
        }
	}
	
	/**
	 * Helper method to select default video from all available
	 * @param context {@link Context}
	 */
	private void selectDefaultVideo(Context context){
		// Picks the largest video whose minimum size fits the screen in pixels. The fit check
		// compares width to width and height to height. Entries with both minimums 0 are taken
		// only if nothing was chosen before them.
		Resources resources = context.getResources();
		int width = resources.getDisplayMetrics().widthPixels;
        int height = resources.getDisplayMetrics().heightPixels;
        
        for (DefaultVideo video : defaultVideos) {
        	//if smallest sizes not set, use this video as fallback
        	if (video.smallestWidth == 0 && video.smallestHeight == 0) {
        		if (defaultVideo == null) defaultVideo = video;
        	} else {
        		//if video smallest size fit into screen
        		if (video.smallestWidth <= width && video.smallestHeight <= height) {
        			//if no other video are compared
        			if (defaultVideo == null) {
        				defaultVideo = video;
        				continue;
        			}
        			
        			//get bigger and smaller dimension of default video
        			int dvdim1 = Math.max(defaultVideo.smallestWidth, defaultVideo.smallestHeight);
        			int dvdim2 = Math.min(defaultVideo.smallestWidth, defaultVideo.smallestHeight);
        			//get bigger and smaller dimension of video
        			int vdim1 = Math.max(video.smallestWidth, video.smallestHeight);
        			int vdim2 = Math.min(video.smallestWidth, video.smallestHeight);
        			//take video if it is not smaller than default one in both dimensions and bigger in at least one
        			if (vdim1 - dvdim1 >= 0 && vdim2 - dvdim2 >= 0 && vdim1 - dvdim1 + (vdim2 - dvdim2) > 0) {				
        				defaultVideo = video;
        			}
        		}
        	}
        }
        
        // The raw resource is looked up by the configured name, then with the extension removed.
        // If neither exists, initialization fails.
        if (defaultVideo != null) {
        	int xmlFileId = resources.getIdentifier(defaultVideo.filename, "raw", context.getPackageName());
	        if(xmlFileId == 0) {
	        	// The greedy first group strips only the last dot and its 1–4 characters, e.g.
	        	// "a.b.mp4" gives "a.b".
	        	Pattern pattern = Pattern.compile("(.+)(\\..{1,4})");
	        	Matcher matcher = pattern.matcher(defaultVideo.filename);
	        	if (matcher.find()) {
	        		String filenameWithoutExtension = matcher.group(1);
	        		xmlFileId = resources.getIdentifier(filenameWithoutExtension, "raw", context.getPackageName());
	        	}
	        	
	        	if (xmlFileId == 0) {
	        		throw new RuntimeException("Video " + defaultVideo.filename + " not found in res/raw folder.");
	        	}
	        }
	        
	        // An android.resource URI with the numeric id lets a media player open the raw
	        // resource directly.
	        defaultVideo.uri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +  
                    context.getPackageName() + "/" + xmlFileId);
        }
	}
	
	/**
	 * @return Files dir to store assets between runs
	 */
	File getFilesDir() {
		return filesDir;
	}
	
	/**
	 * @return Cache dir to store assets
	 */
	File getCacheDir() {
		return cacheDir;
	}
	
	/**
	 * @return Default video if there's any available
	 */
	DefaultVideo getDefaultVideo() {
		return defaultVideo;
	}

    /**
	 * @return {@link String} The app id provided to initialization 
	 */
	public String getPublisherAppId() {
		return appId;
	}

    public String getPublisherAppSecret() {
        return appSecret;
    }

	/**
	 * Base64 of "appId:appSecret" without line breaks, e.g. "id:sec" gives "aWQ6c2Vj". A null id
	 * or secret is formatted as the text null.
	 */
	String getAuthorizationString(){
		String tmp=String.format(Locale.US, "%s:%s", appId, appSecret);
		tmp=Base64.encodeToString(tmp.getBytes(), Base64.NO_WRAP);
		return tmp;
	}

	/**
	 * @return True if logging is enabled
	 */
	public boolean isLoggingEnabled() {
		return AdsLog.logEnabled;
	}
	
	/**
	 * @return True if this device is added to test devices
	 */
	public boolean isTestDevice() {
        return testDevices.contains(UDID.id());
	}
	
	/**
	 * Use method to enable test mode for provided device ids
	 * 
	 * @param udid String device id used to enable test mode
	 */
	public void addTestDevice(String udid) {
		// Any id is stored; the message is logged only when it matches this device. A null udid
		// throws from equals.
		if (udid.equals(UDID.id())) AdsLog.i("Test mode is enabled");
		testDevices.add(udid);
	}

    public String getVersion() {
        return SDK_VERSION;
    }
	
	public Appearance getGlobalAppearance() {
		return appearance;
	}
	
	public void setGlobalAppearance(Appearance appearance) {
		if (appearance == null) {
			throw new NullPointerException("Apperance cannot be null. Use Appearance.DEFAULT for default apperance.");
		}
		this.appearance = appearance;
	}
	
	boolean isAdNetworkTestDevice() {
        return adNetworkTestDevices.contains(UDID.id());
	}
	
	public void addAdNetworkTestDevice(String udid) {
		if (udid.equals(UDID.id())) AdsLog.i("Additional ad network test mode is enabled");
		adNetworkTestDevices.add(udid);
	}

    boolean isTablet() {
        return isTablet;
    }
}
