/*
 * Builds an OpenRTB bid request from slots, sends it once per start() on an AsyncTask, and fills a
 * map from slot id to Ad with what the answer holds. Callers add slots and listeners, call start,
 * and read getAd or getAd(slot) once onRequestFinished arrives; onRequestStarted is called
 * synchronously inside start. fetchResponse does the HTTP exchange and the cache fallback,
 * readResponse parses the bids and the DSP cookies, and createAd picks the kind of ad for each
 * slot. The request and its results can be written to and read back from a Parcel.
 */
package ru.prinotix.ads;

import android.os.AsyncTask;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.AppState;
import ru.prinotix.ads.openrtb.BannerSlot;
import ru.prinotix.ads.openrtb.BidRequest;
import ru.prinotix.ads.openrtb.Slot;
import ru.prinotix.ads.openrtb.VideoSlot;
import ru.prinotix.ads.vast.VASTAd;
import ru.prinotix.ads.vast.VASTDocument;

/**
 * One request to the ad server. Its OpenRTB bid request is posted as JSON; the answer is an
 * OpenRTB bid response whose bids carry, per impression (slot) id, a VAST document in "adm":
 * a Linear creative gives a VideoAd, a companion banner a BannerAd. HTTP 204 or no bid means no
 * ad. When the server can't be reached, the last answer to an equal request (AdsCache, 24 h) is
 * used. Listeners hear on the main thread.
 */
public class AdRequest implements Parcelable {

    public enum AdType {
        BANNER, VIDEO
    }

    public interface AdRequestListener {
        void onRequestStarted(AdRequest request);

        void onRequestFinished(AdRequest request, boolean success);
    }

    private static final String SERVER_URL_PROD = "https://rtb.ads-sdk.example/auth/get/";
    private static final String SERVER_URL_TEST = "https://tst.ads-sdk.example/auth/get/";

    /**
     * The test or production address is chosen by AdsManager's test-device flag on every send,
     * then passed through AppState.apiUrl.
     */
    private static String getServerUrl() {
        return AppState.apiUrl(AdsManager.getInstance().isTestDevice() ? SERVER_URL_TEST : SERVER_URL_PROD);
    }

    private final BidRequest bidRequest;
    /**
     * Insertion order is kept, so getAd() returns the ad stored first, which belongs to the first
     * matching bid in the response.
     */
    private final Map<String, Ad> ads = new LinkedHashMap<String, Ad>();
    private boolean finished;
    private boolean successful;
    private String errorDescription;
    private final List<AdRequestListener> listeners = new ArrayList<AdRequestListener>();
    /**
     * Non-null only while a send is running; start() and cancel() use it to tell whether one is
     * under way.
     */
    private AsyncTask<Void, Void, Void> task;

    public AdRequest() {
        bidRequest = new BidRequest();
    }

    public AdRequest(AdType type, int width, int height, String placementId) {
        this();
        addSlot(type, width, height, placementId);
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them, so changing one method
     * without the other misaligns every later field. Listeners and task start out empty.
     */
    private AdRequest(Parcel in) {
        bidRequest = in.readParcelable(BidRequest.class.getClassLoader());
        finished = in.readByte() != 0;
        successful = in.readByte() != 0;
        errorDescription = in.readString();
        int count = in.readInt();
        // Keys come back in the order they were written, so getAd() returns the same first ad
        // after the round trip.
        for (int i = 0; i < count; i++) {
            ads.put(in.readString(), (Ad) in.readValue(AdRequest.class.getClassLoader()));
        }
    }

    /**
     * Sizes in px.
     */
    public void addSlot(AdType type, int width, int height, String placementId) {
        Slot slot = type == AdType.BANNER ? new BannerSlot(width, height) : new VideoSlot(width, height);
        slot.setPlacementId(placementId);
        bidRequest.addSlot(slot);
    }

    public List<Slot> getSlots() {
        return bidRequest.getSlots();
    }

    public BidRequest getBidRequest() {
        return bidRequest;
    }

    public void addAdRequestListener(AdRequestListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    /**
     * The ad of the first slot that got one, or null.
     */
    public Ad getAd() {
        // With slots A and B where only B got an ad, B's ad is returned.
        return ads.isEmpty() ? null : ads.values().iterator().next();
    }

    public Ad getAd(Slot slot) {
        return ads.get(slot.getId());
    }

    /**
     * Sends the request again; a request already on its way is left alone.
     */
    public void start() {
        if (task != null) {
            return;
        }
        // The previous send's results are cleared before listeners hear of the new start, so a
        // listener that reads isFinished or getAd at that point sees an empty request.
        finished = false;
        successful = false;
        errorDescription = null;
        ads.clear();
        // Listeners are called over a copy, so one may add a listener during its callback without
        // breaking the loop.
        for (AdRequestListener listener : new ArrayList<AdRequestListener>(listeners)) {
            listener.onRequestStarted(this);
        }
        task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    readResponse(fetchResponse());
                    // Success only means the exchange and parsing finished without an exception; a
                    // 204, or bids for no known slot, still count as success, with
                    // errorDescription set.
                    successful = true;
                    if (ads.isEmpty()) {
                        errorDescription = "No ad";
                    }
                } catch (Exception e) {
                    AdsLog.e("Ad request failed", e);
                    // Ads parsed before the failure are dropped, so a failed request never exposes
                    // only part of its ads.
                    ads.clear();
                    errorDescription = e.getMessage() == null ? e.toString() : e.getMessage();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // Runs on the main thread; clearing task here lets start() send again.
                task = null;
                finished = true;
                for (AdRequestListener listener : new ArrayList<AdRequestListener>(listeners)) {
                    listener.onRequestFinished(AdRequest.this, successful);
                }
            }
        };
        task.execute();
    }

    /**
     * Nothing is reported for a cancelled request.
     */
    public void cancel() {
        if (task != null) {
            // With cancel(true) AsyncTask calls onCancelled instead of onPostExecute, so finished
            // stays false; task is cleared here so that start() can send again.
            task.cancel(true);
            task = null;
        }
    }

    /**
     * The server's answer, null for no ad (204); the cached answer when the server can't be
     * reached.
     */
    private String fetchResponse() throws IOException {
        String body = bidRequest.toString();
        AdsLog.d("Ad request: " + body);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(getServerUrl()).openConnection();
            // Connect and read each time out after 15 s; a timeout is an IOException, so it takes
            // the cache path below.
            connection.setConnectTimeout(15 * 1000);
            connection.setReadTimeout(15 * 1000);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("User-Agent", "prinotix-android-sdk/" + AdsManager.getInstance().getVersion());
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Authorization", "Basic " + AdsManager.getInstance().getAuthorizationString());
            connection.setUseCaches(false);
            connection.setDoOutput(true);
            OutputStream os = connection.getOutputStream();
            os.write(body.getBytes("UTF-8"));
            os.close();
            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_NO_CONTENT) {
                return null;
            }
            // Any status other than 200 or 204 becomes an IOException and therefore also falls
            // back to the cache.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                throw new IOException("Ad server responded with code " + responseCode);
            }
            String response = InputStreamUtils.toString(connection.getInputStream());
            // Only a 200 body is cached; a 204 leaves any earlier cached answer in place.
            AdsCache.getInstance().cacheResponse(bidRequest, response);
            return response;
        } catch (IOException e) {
            // The cache is looked up by the bid request, so only an equal request reuses an
            // answer; when there is none, the original exception goes on to doInBackground.
            String cached = AdsCache.getInstance().getCachedResponse(bidRequest);
            if (cached == null) {
                throw e;
            }
            AdsLog.w("Ad server can't be reached, using the cached response", e);
            return cached;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void readResponse(String response) throws Exception {
        // Null, which comes from a 204, and a blank body both mean no ads and no cookie update.
        if (response == null || response.trim().length() == 0) {
            return;
        }
        AdsLog.logLongText(response);
        JSONObject json = new JSONObject(response);
        JSONObject ext = json.optJSONObject("ext");
        JSONObject cookies = ext == null ? null : ext.optJSONObject("cookies");
        if (cookies != null) {
            List<DspCookie> list = new ArrayList<DspCookie>();
            // Each key of ext.cookies is a domain whose object is kept as a JSON string, and the
            // whole list goes to DspCookieManager in one call.
            for (Iterator<String> domains = cookies.keys(); domains.hasNext(); ) {
                String domain = domains.next();
                list.add(new DspCookie(domain, cookies.getJSONObject(domain).toString()));
            }
            DspCookieManager.getInstance().setCookies(list);
        }
        JSONArray seatbids = json.optJSONArray("seatbid");
        for (int i = 0; seatbids != null && i < seatbids.length(); i++) {
            JSONArray bids = seatbids.getJSONObject(i).optJSONArray("bid");
            for (int j = 0; bids != null && j < bids.length(); j++) {
                JSONObject bid = bids.getJSONObject(j);
                for (Slot slot : getSlots()) {
                    // A slot takes the first bid for its impid; later bids for the same slot are
                    // skipped, and bids whose impid matches no slot are ignored. A bid without
                    // impid or adm makes getString throw, which fails the whole request.
                    if (slot.getId().equals(bid.getString("impid")) && !ads.containsKey(slot.getId())) {
                        Ad ad = createAd(slot, VASTDocument.fromString(bid.getString("adm")));
                        if (ad != null) {
                            ads.put(slot.getId(), ad);
                        }
                    }
                }
            }
        }
    }

    /**
     * Follows the document's wrappers to its inline ad first.
     */
    private Ad createAd(Slot slot, VASTDocument document) throws Exception {
        VASTAd ad = document.getAd();
        while (ad.getWrapper() != null) {
            ad.getWrapper().open();
            ad = ad.getWrapper().getAd();
        }
        // A video slot needs a linear creative with at least one media file, and a banner slot
        // needs a companion; otherwise the slot gets no ad.
        if (slot instanceof VideoSlot && document.getLinear() != null && document.getLinear().getMediaFiles().size() > 0) {
            return new VideoAd(document);
        }
        if (slot instanceof BannerSlot && document.getCompanion() != null) {
            BannerAd bannerAd = new BannerAd(document.getCompanion(), document.getImpressions(), document.getTrackingEvents());
            // The banner keeps the bid request's hash code, tying it to the request that produced
            // it.
            bannerAd.setRequestHashCode(bidRequest.hashCode());
            return bannerAd;
        }
        AdsLog.w("No creative for slot " + slot.getId());
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The bid request and its result; listeners and a running send are not kept.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in the order the Parcel constructor reads them; each Ad goes through
        // writeValue as a Parcelable, together with its class name.
        dest.writeParcelable(bidRequest, flags);
        dest.writeByte((byte) (finished ? 1 : 0));
        dest.writeByte((byte) (successful ? 1 : 0));
        dest.writeString(errorDescription);
        dest.writeInt(ads.size());
        for (Map.Entry<String, Ad> entry : ads.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeValue(entry.getValue());
        }
    }

    public static final Parcelable.Creator<AdRequest> CREATOR = new Parcelable.Creator<AdRequest>() {
        @Override
        public AdRequest createFromParcel(Parcel in) {
            return new AdRequest(in);
        }

        @Override
        public AdRequest[] newArray(int size) {
            return new AdRequest[size];
        }
    };
}
