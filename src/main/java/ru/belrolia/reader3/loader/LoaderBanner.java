/*
 * Loads one advertising banner at a time and exposes it through static accessors. Refresh clears
 * the current banner, fetches on a worker thread, and in the result callback stores the banner in
 * mData and passes it to Vova.Banner. A random token ensures that only the latest request is
 * applied. The fetch reads a parameter map for the banner slot, sends an event request built from
 * it, then downloads the body that DataBanner parses. The Action methods handle a tap: each fires
 * the click URL and an event request in the background, then starts an Android intent for the
 * banner's target.
 */
package ru.belrolia.reader3.loader;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.HashMap;

import rianvova.AbstractLoader;
import rianvova.ThreadTransanction;
import rianvova.Vova;
import rianvova.VovaFast;

import ru.belrolia.reader3.activity.ActivityVideoView;
import ru.belrolia.reader3.banner.BannerImage;
import ru.belrolia.reader3.common.Loader;
import ru.belrolia.reader3.data.DataBanner;

public class LoaderBanner extends AbstractLoader<DataBanner>
{
    /**
     * These are banner type codes; of them, Refresh passes only EVENT_WEB to doFetchBanner as the
     * banner type.
     */
    public static final int EVENT_SMS = 1;
    public static final int EVENT_CALL = 5;
    public static final int EVENT_EMAIL = 4;
    public static final int EVENT_MAPS = 2;
    public static final int EVENT_WEB = 3;
    public static final int EVENT_MARKET = 6;
    public static final int EVENT_AUDIO = 7;
    public static final int EVENT_SHOW_BIG_BANNER = 9;

    
    /**
     * Upper bound for the random rnd value appended to the slot URL and for clientId. Math.round
     * of random()*100000 gives values from 0 to 100000 inclusive.
     */
    private static final int MAX_CLIENT_ID = 100000;
    /**
     * Every constructor call sets this, so it refers to the most recently created instance; self()
     * creates an instance only when none exists yet.
     */
    private static LoaderBanner mSelf;

    /**
     * Holds the current banner. It is null while a Refresh is in flight and when the last fetch
     * produced nothing.
     */
    public DataBanner mData;

    static final String XML_TAG_IMAGE = "img";
    
    /**
     * The slot URL, copied from the loader in each non-default fetch and returned by GetLink. It
     * is written on the worker thread.
     */
    String link = "";
    public String GetLink()
    {
        return link;
    }
    public LoaderBanner()
    {
        super(
            "banner",
            "",
            "",
            null,
            true);
        mSelf = this;
        mData = null;
    }
    @Override
    public boolean IsDeleteOld()
    {
        return false;
    }

    @Override
    protected ArrayList<DataBanner> GetUpdateArray()
    {
        return null;
    }
    
    /**
     * A random value set on each Refresh. Each callback compares its captured copy against this
     * field, so results from earlier refreshes are dropped.
     */
    Integer token;
    public boolean IsDownloading = false;
    public void Refresh()
    {
        // Because the banner is cleared first, the accessors see no banner until the new result
        // arrives, and they still see none if the fetch fails.
        mData = null;
        Vova.Banner.SetBanner(null);
        // Math.random()*10000 truncated to int gives a value from 0 to 9999.
        token = (int)(Math.random() * 10000);
        final Integer cur_token = token;
        IsDownloading = true;
        ThreadTransanction.execute_http("Banner Pull", new ThreadTransanction.ThreadRunnable<DataBanner>()
        {
        	public DataBanner run2() {
        		DataBanner data = null;
        		try {
					data = DataBanner.createDefaultBanner();
        		} catch (Exception e) {
					e.printStackTrace();
				}
        		return data;
    		}
        	
            @Override
            public DataBanner run()
            {
                DataBanner data = null;
                if (Loader.IS_DEFAULTBANNER) {
                	return run2();
                }
                try
                {
                    // link is updated before the on/off check, so it changes even when banners are
                    // switched off.
                    link = Loader.Self().GetBannerSlot();                    
                    String bannerShowUrl;
                    // A random draw of 0.48213 appends &rnd=48213. The & assumes the slot URL
                    // already has a query part.
                    bannerShowUrl = String.format("%s&rnd=%d", Loader.Self().GetBannerSlot(), Math.round(Math.random() * MAX_CLIENT_ID));
                    // When banners are switched off in the handshake, the fetch ends with null and
                    // result leaves mData null.
                    if (!Loader.Self().GetHandshake().is_banner_on())
                    {
                        return null;
                    }
                    ThreadTransanction.BAssert.log("banner_job get slot " + bannerShowUrl);
                    
                    // The slot response becomes a key/value map, and the ar_ values read from it
                    // are copied into the event request's query.
                    HashMap<String, String> bannerParamsMap = VovaFast.GetMap_Adriver(bannerShowUrl);
                    String ntype = bannerParamsMap.get("ar_ntype");
                    String bid = bannerParamsMap.get("ar_bid");
                    String sid = bannerParamsMap.get("ar_sid");
                    String bt = bannerParamsMap.get("ar_bt");
                    String adid = bannerParamsMap.get("ar_adid");
                    String netid = bannerParamsMap.get("ar_netid");
                    String rnd = bannerParamsMap.get("ar_rnd");
                    String sliceId = bannerParamsMap.get("ar_sliceid");
                                        
                    String bannerEventUrl = "http://ad.adriver.ru/cgi-bin/event.cgi?"
                        + "ntype=" + ntype
                        + "&bid=" + bid
                        + "&sid=" + sid
                        + "&bt=" + bt
                        + "&adid=" + adid
                        + "&netid=" + netid
                        + "&rnd=" + rnd
                        + "&sliceid=" + sliceId;
                    // The event request is sent before the banner body is downloaded, and its
                    // response is not used.
                    VovaFast.StringFromUrl_Adriver(bannerEventUrl);

                    String bannerUrl = bannerParamsMap.get("ar_comppath") + bannerParamsMap.get("ar_name");
                    String imgBaseUrl = bannerParamsMap.get("ar_zero_comppath");
                    // The body is fetched only when both path parts exist; otherwise data stays
                    // null and no banner is set.
                    if (bannerParamsMap.get("ar_comppath") != null && bannerParamsMap.get("ar_name") != null)
                    {
                    	data = doFetchBanner(EVENT_WEB, bannerUrl, imgBaseUrl, bannerEventUrl, Loader.Self().GetBannerClickUrl());
                    }
                }
                catch (Exception e)
                {                	
                	e.printStackTrace();
                }
                return data;
            }
            
            @Override
            public void result(ThreadTransanction.ThreadStatus aStatus, DataBanner aResult)
            {
                // A result whose captured token is not the current one belongs to an older
                // Refresh. It is dropped without touching IsDownloading.
                if (cur_token != token)
                {
                    return;
                }
                else
                {
                    // mData is set only while IsDownloading is still true. Failures from
                    // Vova.Banner.SetBanner are swallowed, so IsDownloading is still reset
                    // afterwards.
                    if (aResult != null && IsDownloading)
                    {
                        mData = aResult;
                        try
                        {
                        	Vova.Banner.SetBanner(mData);
                        }
                        catch (Exception e)
                        {
						}
                    }
                    IsDownloading = false;
                }
            }
        });
    }
    
    /**
     * Downloads the banner body and builds a DataBanner from it together with the type, the URLs
     * and the click URL. Any failure is logged and returns null, including an interrupt of the
     * worker thread noticed after the download.
     */
    private DataBanner doFetchBanner(int aBannerType, String aBannerUrl, String aImgBaseUrl, String aEventURL, String aBannerClickUrl)
    {
    	DataBanner bannerData = null;
        try
        {
            String bodyData = VovaFast.StringFromUrl_Adriver(aBannerUrl);
            ThreadTransanction.BAssert.log(bodyData);

            // Thread.interrupted also clears the interrupt flag. Throwing here skips parsing a
            // body that was fetched for a cancelled task.
            if (Thread.interrupted())
            {
                throw new InterruptedIOException();
            }

            bannerData = new DataBanner(bodyData, aBannerType, aBannerUrl, aImgBaseUrl, aEventURL, aBannerClickUrl);
        }
        catch (Exception exception)
        {
            ThreadTransanction.BAssert.log("banner_job error: " + exception.getMessage());
        }
        return bannerData;
    }

    /**
     * True when a banner exists and it either has a small image or is marked as a stub.
     */
    public static boolean hasContent() {
        return data() != null && (data().mSmallImage != null || data().mIs_stub);
    }

    public static boolean is_stub() {
        // A stub banner counts as a stub here only when the loader's IsYourepBanner is false.
        return data() != null && data().mIs_stub && !Loader.Self().IsYourepBanner();
    }
    
    /**
     * Like the getters below, this dereferences data() without a check, so it throws
     * NullPointerException when no banner is loaded; callers wrap it in try blocks or check data()
     * first.
     */
    public static String getWebUrl() {
        return data().mWebUrl;
    }

    public static String getClickUrl() {
        return data().mClickURL;
    }

    public static String getPhoneNumber() {
        return data().mPhoneNumber;
    }

    public static String getSmsNumber() {
        return data().mSmsNumber;
    }

    public static String getEmail() {
        return data().mEmail;
    }

    public static String getVideoUrl() {
        return data().mVideoUrl;
    }

    public static String getMapsRef() {
        return data().mMapref;
    }

    public static String getMarketRef() {
        return data().mMarketRef;
    }

    public static BannerImage getSmallImage() {
        return data().mSmallImage;
    }

    public static BannerImage getLargeImage() {
        return data().mLargeImage;
    }

    @Override
    public String toString() {
        return mData != null ? mData.toString() : super.toString();
    }

    public static LoaderBanner self() {
        if(mSelf == null)
            mSelf = new LoaderBanner();
        return mSelf;
    }

    /**
     * Any exception from self() is logged and turned into null.
     */
    public static DataBanner data() {
        try {
            return self().mData;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void setData(DataBanner data) {
        try {
            self().mData = data;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Long mClientId = null;
    /**
     * The value is drawn once on the first call and reused for the life of this instance.
     */
    private long clientId () {
        if(mClientId == null) {
            mClientId = Math.round(Math.random() * MAX_CLIENT_ID);
        }
        return mClientId;
    }

    /**
     * All the Action methods follow this order: the click URL request, then the event request with
     * this action's event type, then the intent. Each step has its own try, so a failure in one
     * step does not stop the next.
     */
    public static void ActionMap(Context aContext) {        
        ActionClickUrl();
        try
        {
            ActionSendEvent(data().mMaprefEvent);        	
        }
        catch (Exception e)
        {
			e.printStackTrace();
		}

        try
        {
            // The map reference is URL-encoded, sent as the q query of a maps web URL, and opened
            // with ACTION_VIEW.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?q=" + Uri.encode(getMapsRef())));

            aContext.startActivity(intent);
        }
        catch (Exception e)
        {
        	e.printStackTrace();
		}
    }

    public static void ActionEmail(Context aContext) {
        ActionClickUrl();
        try
        {
        	ActionSendEvent(data().mEmailEvent);        	
        }
        catch (Exception e)
        {
			e.printStackTrace();
		}

        try
        {
            // mailto: followed by the address opens a compose screen through ACTION_SENDTO.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getEmail()));
            aContext.startActivity(intent);
        }
        catch (Exception e)
        {
			e.printStackTrace();
		}
    }

    public static void ActionSms(Context aContext) {
        ActionClickUrl();

        try
        {
        	ActionSendEvent(data().mSmsNumberEvent);        	
        }
        catch (Exception e)
        {
			e.printStackTrace();
		}
        try
        {
            // The stored SMS value is parsed as it is, so it must already be a full URI with its
            // scheme for ACTION_SENDTO to resolve. Failures here are ignored silently.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(getSmsNumber()));
            aContext.startActivity(intent);
        }
        catch (Exception e)
        {}
    }

    public static void ActionCall(Context aContext) {
        ActionClickUrl();

        try
        {
        	ActionSendEvent(data().mPhoneNumberEvent);        	
        }
        catch (Exception e)
        {
			e.printStackTrace();
		}

        try
        {
            // As with SMS, the phone value is parsed as it is and must carry its own scheme.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getPhoneNumber()));
            aContext.startActivity(intent);
        }
        catch (Exception e)
        {
			e.printStackTrace();
        }
    }
    
    /**
     * Works on the given banner rather than the current one, so a tap still targets the banner it
     * was shown for after mData changes.
     */
    public static void ActionWebUrl(final DataBanner data, Context aContext)
    {    	    	
    	LoaderBanner.ActionClickUrl(data);
        try
        {
        	ActionSendEvent(data.mWebUrlEvent);        	
        }
        catch (Exception e)
        {
			e.printStackTrace();
		}

        // Without a web URL, only the click and event requests are sent.
        if (data == null || data.mWebUrl == null) {
            return;
        }
    	
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data.mWebUrl));
            aContext.startActivity(intent);
        } catch(Exception e) {
            e.printStackTrace();
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www." + data.mWebUrl));
                aContext.startActivity(intent);
            } catch(Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    public static void ActionWebUrl(Context aContext) {
        ActionClickUrl();

        try
        {
        	ActionSendEvent(data().mWebUrlEvent);        	
        }
        catch (Exception e)
        {
			e.printStackTrace();
		}

        if (data() == null || data().mWebUrl == null) {
            return;
        }

        try
        {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getWebUrl()));
            aContext.startActivity(intent);
        }
        catch (Exception e)
        {
			e.printStackTrace();
			try
		    {
		        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www." + getWebUrl()));
		        aContext.startActivity(intent);
		    }
		    catch (Exception e2)
		    {
		        e2.printStackTrace();
		    }
        }
    }

    /**
     * The try only covers submitting the task; an exception inside run is raised on the worker
     * thread, not here.
     */
    private static void ActionClickUrl(final DataBanner aBan)
    {
    	try
        {
            ThreadTransanction.execute(new Runnable() {
                @Override
                public void run() {
                    VovaFast.StringFromUrl_Adriver(aBan.mClickURL);
                }
            });
        }
        catch (Exception e)
        {
			e.printStackTrace();
		}
    }
    
    private static void ActionClickUrl()
    {
        try
        {
            ThreadTransanction.execute(new Runnable() {
                @Override
                public void run() {
                    // getClickUrl is read when the task runs, so the click goes to whatever banner
                    // is current at that moment.
                    VovaFast.StringFromUrl_Adriver(getClickUrl());
                }
            });
        }
        catch (Exception e)
        {
			e.printStackTrace();
		}
    }

    /**
     * The log line is written even for a null event, but the request itself is skipped.
     */
    public static void ActionSendEvent(final String aEvent) {
        ThreadTransanction.BAssert.log("banner_job send event " + aEvent);
        if (aEvent == null)
        {
            return;
        }

        try
        {
            ThreadTransanction.execute(new Runnable()
            {
                @Override
                public void run()
                {
                    if (data() != null) {
                        // The event is appended as a type parameter, so aEvent "x" adds &type=x.
                        // data() is read again on the worker, so the event URL of the banner
                        // current at run time is used.
                        VovaFast.StringFromUrl_Adriver(data().mEventURL + "&type=" + aEvent);
                    }
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Sends the same request, bound to the passed banner instead of the one that is current when
     * the task runs.
     */
    public static void ActionSendEvent(final DataBanner data, final String aEvent) {
        ThreadTransanction.BAssert.log("banner_job send event " + aEvent);
        if (aEvent == null)
        {
            return;
        }

        try
        {
            ThreadTransanction.execute(new Runnable()
            {
                @Override
                public void run()
                {
                    if (data != null) {
                        VovaFast.StringFromUrl_Adriver(data.mEventURL + "&type=" + aEvent);
                    }
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    
    public static void ActionVideo(Context aContext)
    {
    	ActionClickUrl();
    	try
        {
        	ActionSendEvent(data().mVideoUrlEvent);        	
        }
        catch (Exception e)
        {
			e.printStackTrace();
		}
        
        try
        {
        	String url = getVideoUrl();
        	
        	// A value without http is treated as relative and prefixed with the banner's image
        	// base URL.
        	if (!url.contains("http"))
        	{
        		url = data().mImgBaseUrl + url;
        	}
        	
        	Uri videoUri = Uri.parse(url);
            Intent intent = new Intent(aContext, ActivityVideoView.class);
            // FLAG_ACTIVITY_NEW_TASK lets the player start from a context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(videoUri);
            aContext.startActivity(intent);
        }
        catch (Exception e1)
        {
            e1.printStackTrace();
        }
    }
}
