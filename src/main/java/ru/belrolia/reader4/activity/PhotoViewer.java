/*
 * Shows a DataGallery from the intent as a full-screen photo pager, with a resizable description
 * panel, top and bottom bars that a tap shows or hides, double-tap zoom and a save action.
 * onCreate reads the gallery, or the one kept in the saved state, and plugs GalleryAdapter into
 * PhotoViewGallery. Each selection updates the caption, resets zoom and sizes the description
 * panel after a short delay. Saving goes through EventBus: a tap on the save area posts Event7,
 * onEvent builds the image URL and starts the load, and a later ShowResultSaveGallery event clears
 * the saving flag and shows a toast.
 */
package ru.belrolia.reader4.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.greenrobot.event.EventBus;

import java.io.Serializable;

import ru.belrolia.reader.R;
import ru.belrolia.reader4.ReaderApp;
import ru.belrolia.reader4.cache.CacheProvider;
import ru.belrolia.reader4.common.AppContext;
import ru.belrolia.reader4.common.AppStarter;
import ru.belrolia.reader4.data.NativeAdsWrapper;
import ru.belrolia.reader4.data.article.AdsArticle;
import ru.belrolia.reader4.data.article.Enclosure;
import ru.belrolia.reader4.data.gallery.DataGallery;
import ru.belrolia.reader4.data.gallery.DataImage;
import ru.belrolia.reader4.data.gallery.DataImageAds;
import ru.belrolia.reader4.data.handshake.Feed;
import ru.belrolia.reader4.data.handshake.FeedGroup;
import ru.belrolia.reader4.event.Event7;
import ru.belrolia.reader4.event.activityphoto.ShowResultSaveGallery;
import com.ImageLoadListener;
import ru.belrolia.reader4.pref.TinyDbWrap;
import ru.belrolia.reader4.ui.AltGallery;
import ru.belrolia.reader4.ui.PhotoViewGallery;
import ru.belrolia.reader4.ui.PhotoViewImageZoomable;
import ru.belrolia.reader4.ui.View.PagerAdView;
import ru.belrolia.reader4.util.ActivityCloser;
import ru.belrolia.reader4.util.Analytics;
import ru.belrolia.reader4.util.DeviceUtils;
import ru.belrolia.reader4.util.ErrorLogger;
import ru.belrolia.reader4.util.FeedUrls;
import ru.belrolia.reader4.util.LogUtils;
import ru.belrolia.reader4.util.MediaControllerHolder;
import ru.belrolia.reader4.util.ResourceText;
import ru.belrolia.reader4.util.imageloader.ArticleImageConfig;
import ru.belrolia.reader4.util.imageloader.ImageLoaderHelper;

public class PhotoViewer extends BaseActivity {
    /**
     * Tapping this area closes the viewer.
     */
    private FrameLayout closeArea;
    PhotoViewGallery photoGallery;

    /**
     * Tapping this area starts saving the current photo; onRequestPermissionsResult also clicks it
     * again in code to retry after a grant.
     */
    private FrameLayout tapArea;
    private ScrollView descriptionPanel;
    private RelativeLayout dragHandle;
    /**
     * Screen density from DisplayMetrics, used to turn the dp sizes below into pixels.
     */
    private float density;
    /**
     * Height of the description panel when collapsed, in pixels: 80 dp on a phone, 100 dp
     * otherwise. At density 3 this is 240 or 300.
     */
    private int collapsedHeight;
    RelativeLayout bottomBar;
    RelativeLayout topBar;
    /**
     * Whether the top and bottom bars are shown. It starts false to match the bars being set
     * INVISIBLE at the end of onCreate, and each delayed single tap flips it.
     */
    boolean infoVisible = false;
    private TextView counterView;
    private TextView titleView;
    private TextView captionView;
    private DataGallery gallery;
    /**
     * Coordinates of the last ACTION_DOWN on a photo or ad page, relative to that view. The
     * double-tap zoom uses them as its pivot.
     */
    float touchX = 0;
    float touchY = 0;
    /**
     * Measured height of description plus caption, set by the delayed layout pass after each
     * selection. The drag handler uses it as an upper limit on the panel height.
     */
    private int descriptionHeight;
    /**
     * Item of the page selected last. It stays null until the first onSelected call, and the save
     * tap ignores clicks until then.
     */
    DataImage currentImage;
    private String mArticleId;
    private String feedId;
    private String feedName;
    private FeedGroup feedGroup;
    private Feed feed;
    /**
     * Number of refused storage-permission requests in this activity instance. From the second
     * refusal on, a dialog offers the app settings.
     */
    private int permissionDenyCount;
    /**
     * True from the moment a save starts until a ShowResultSaveGallery event arrives. While it is
     * set, further save taps are ignored.
     */
    boolean saving;

    @Override
    public void finish() {
        // Stops any bar slide that is still running before the activity closes. A running slide
        // would otherwise still reach its end callback, which changes bar visibility.
        if (bottomBar != null)
            bottomBar.clearAnimation();
        if (topBar != null)
            topBar.clearAnimation();
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.logClass(PhotoViewer.class);
        super.onCreate(savedInstanceState);
        // The feed source is read further down via GetFeed, so without a loader or feed source the
        // viewer closes at once.
        if (AppContext.getLoader() == null || AppContext.getLoader().feedSource == null) {
            finish();
            return;
        }
        // greenrobot EventBus rejects registering the same subscriber twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        density = getResources().getDisplayMetrics().density;
        collapsedHeight = (int) (((DeviceUtils.isPhone()) ? 80 : 100) * density);

        // The window feature must be requested before setContentView, which comes later in this
        // method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // When the system auto-rotate setting is off (0), the screen orientation is fixed: API 18
        // and later keep whatever orientation is current, and older versions force portrait.
        if (Settings.System.getInt(getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0) == 0) {
            if (android.os.Build.VERSION.SDK_INT >= 18)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
            else
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
       }

        setContentView(R.layout.activity_photo_viewer);

        photoGallery = (PhotoViewGallery) findViewById(R.id.photoGallery);

        bottomBar = (RelativeLayout) findViewById(R.id.bottom_bar);
        topBar = (RelativeLayout) findViewById(R.id.top_bar);
        dragHandle = (RelativeLayout) findViewById(R.id.show_hide_panel);
        descriptionPanel = (ScrollView) findViewById(R.id.description_panel);
        closeArea = (FrameLayout) findViewById(R.id.closeArea);
        tapArea = (FrameLayout) findViewById(R.id.tap_area);
        tapArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a selected image there is no enclosure to save. While a save is in
                // progress, a second tap would post a duplicate request.
                if (saving || currentImage == null) {
                    return;
                }
                // Saving needs write access to external storage; the answer comes back in onRequestPermissionsResult
                if (Build.VERSION.SDK_INT >= 23
                        && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // Request code 3456 is the one matched in onRequestPermissionsResult.
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3456);
                    return;
                }
                // The flag is set before posting, and onEventMainThread clears it when the result
                // event comes back.
                saving = true;
                EventBus.getDefault().post(new Event7(currentImage.getEnclosure()));
            }
        });
        captionView = (TextView) findViewById(R.id.descripion_photo);

        Intent mIntent;
        Serializable data;
        // On a fresh instance the field is still null, so the gallery always comes from the
        // DATA_GALLERY extra. A missing intent, a missing extra or an extra of another type closes
        // the viewer.
        if (gallery == null){
            mIntent = getIntent();
            if (mIntent == null) {
                finish();
                return;
            }
            data = mIntent.getSerializableExtra("DATA_GALLERY");
            if (data == null || !(data instanceof DataGallery)) {
                finish();
                return;
            }
            mArticleId = mIntent.getStringExtra("DATA_GALLERY_ARTICLE_ID");
            feedId = mIntent.getStringExtra("feed_id");
            feedName = mIntent.getStringExtra("DATA_GALLERY_FEED_NAME");
            gallery = (DataGallery) data;
        }
        // A recreated activity reopens at the photo index stored with the saved gallery.
        Serializable savedGallery = savedInstanceState != null ? savedInstanceState.getSerializable("DATA_GALLERY") : null;
        // The saved gallery replaces the one from the intent, so gallery.current, which onSelected
        // keeps updated, decides the page that setSelection opens below.
        if (savedGallery instanceof DataGallery)
            gallery = (DataGallery) savedGallery;

        // Gallery analytics are reported only when a feed id was passed and the gallery has a
        // title. feedGroup and feed stay null otherwise, and onLoadingComplete later passes them
        // to updateGallery as they are.
        if (feedId != null && !TextUtils.isEmpty(gallery.title)) {
            Analytics.instance.getInstance();
            feedGroup = Analytics.Tracker.getInstance().findFeedGroup(feedId);
            feed = AppContext.getLoader().feedSource.GetFeed(feedId);
            if (feedGroup != null) {
                try {
                    AppStarter.openGallery(gallery.title, feedGroup, feed);
                } catch (NullPointerException npe) {
                    ErrorLogger.log(npe);
                }
            }
        }

        closeArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final TextView descriptionView = (TextView) findViewById(R.id.photo_description);
        final TextView titleTextView = (TextView) findViewById(R.id.photo_title);
        // The caption is set two sizes smaller than the description, both based on the user's
        // chosen font size.
        captionView.setTextSize(TinyDbWrap.getInstance().getCurrentFontSizeValue() - 2);
        descriptionView.setTextSize(TinyDbWrap.getInstance().getCurrentFontSizeValue());
        // The adapter constructor also stores these two views in titleView and counterView of the
        // activity.
        photoGallery.setAdapter(new GalleryAdapter(titleTextView, descriptionView, gallery));
        titleTextView.setText(gallery.title);
        photoGallery.setEventsListener(new AltGallery.EventsListener() {
            @Override
            public void onSelected(int index) {
                try {
                    // Storing the index in the gallery means onSaveInstanceState keeps the current
                    // page.
                    gallery.current = index;
                    currentImage = gallery.list.get(index);
                    descriptionView.setText((currentImage).description != null ? (currentImage).description : "");

                    if ((currentImage).getEnclosure() != null) {
                        Enclosure enclosure = (currentImage).getEnclosure();
                        String mCaptionString = "";
                        if (enclosure.getSource() != null || enclosure.getCopyright() != null) {
                            String source = (enclosure.getSource() == null || enclosure.getSource().equals("")) ? "" : ("\u00a9 " + enclosure.getSource() + ". ");
                            mCaptionString = source + ((enclosure.getCopyright() != null) ? enclosure.getCopyright() : "");
                        }
                        // If the description already reads exactly like the caption, the caption
                        // is left empty so the same text does not appear twice.
                        if ((currentImage).description != null && (currentImage).description.equals(mCaptionString))
                            captionView.setText("");
                        else
                            captionView.setText(mCaptionString);
                        // Drops every bitmap held in Universal Image Loader's memory cache, so any
                        // image shown later has to be loaded again instead of reusing a cached
                        // bitmap.
                        ImageLoader.getInstance().getMemoryCache().clear();
                        try {
                            // Tracking failures are only logged, so analytics can never block the
                            // caption update.
                            Analytics.instance.getInstance().track("Image", "app", null, feedName, mArticleId, enclosure.getId());
                        } catch (Exception e) {
                            ErrorLogger.log(e);
                        }
                    } else {
                        captionView.setText("");
                    }
                    // Reset the zoom of every page when another photo is selected
                    for (int i = 0; i < photoGallery.getChildCount(); i++) {
                        try {
                            // Only pages holding a loaded drawable are reset. Ad pages have no img
                            // view, so findViewById returns null there and they are skipped.
                            PhotoViewImageZoomable view = (PhotoViewImageZoomable) photoGallery.getChildAt(i).findViewById(R.id.img);
                            if (view != null && view.getDrawable() != null) {
                                // Scale 1 around the view centre returns the user matrix to the
                                // unzoomed state, and applyMatrix pushes it to the view.
                                view.userMatrix.setScale(1, 1, view.getWidth() / 2f, view.getHeight() / 2f);
                                view.applyMatrix();
                            }
                        } catch (Exception e) {
                            if (Crashlytics.getInstance() != null)
                                Crashlytics.logException(e);
                            else
                                e.printStackTrace();
                        }
                    }
                    // Dragging the handle resizes the description panel within its limits
                    dragHandle.setOnTouchListener(new View.OnTouchListener() {
                        float downY;
                        float startHeight = collapsedHeight;

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                downY = event.getRawY();
                                // The drag starts from the panel's current layout height, so each
                                // drag continues from wherever the last one ended.
                                startHeight = descriptionPanel.getLayoutParams().height;
                            }
                            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                                float y = event.getRawY();
                                // Moving the finger up makes the panel taller. With startHeight
                                // 240, downY 1000 and y 900 the new height is 340.
                                int height = (int)(startHeight - (y - downY));
                                // Despite its name, this local holds the screen height in pixels,
                                // not the density.
                                float density = getResources().getDisplayMetrics().heightPixels;
                                // The upper limit is three quarters of the screen height, lowered
                                // to descriptionHeight when the text is shorter. On a 1920 px
                                // screen the limit is 1440, or 600 if the text measures 600.
                                int hardMaxHeight = (int) (density * 3.f / 4.f);
                                if (hardMaxHeight > descriptionHeight) {
                                    hardMaxHeight = descriptionHeight;
                                }
                                // The lower limit is the collapsed height, or descriptionHeight if
                                // the text is shorter than that, so a short text is never padded
                                // beyond its own height.
                                int hardMinHeight = collapsedHeight;
                                if (collapsedHeight > descriptionHeight) {
                                    hardMinHeight = descriptionHeight;
                                }
                                if (height < hardMinHeight) {
                                    height = hardMinHeight;
                                }
                                if (height > hardMaxHeight) {
                                    height = hardMaxHeight;
                                }
                                // A fresh LayoutParams replaces the old one, so the BELOW rule has
                                // to be added again each time to keep the panel under the drag
                                // handle.
                                descriptionPanel.setLayoutParams(new RelativeLayout.LayoutParams(
                                        RelativeLayout.LayoutParams.MATCH_PARENT, height) {
                                    {
                                        addRule(RelativeLayout.BELOW, R.id.show_hide_panel);
                                    }
                                });
                            }
                            // Returning true consumes the whole gesture, so the handle keeps
                            // receiving the MOVE events.
                            return true;
                        }
                    });
                    // Both views stay hidden until the delayed pass below has measured the new
                    // text, so the panel never flashes at a stale size.
                    dragHandle.setVisibility(View.INVISIBLE);
                    descriptionPanel.setVisibility(View.INVISIBLE);
                    try {
                        ((ReaderApp) ReaderApp.getInstance()).mainHandler.postDelayed(new Runnable() {
                            public void run() {
                                try {
                                    descriptionHeight = descriptionView.getMeasuredHeight() + captionView.getMeasuredHeight();
                                    int height = getResources().getDisplayMetrics().heightPixels;
                                    // Text taller than 1.7 times the collapsed height (408 px when
                                    // collapsedHeight is 240) gets a draggable handle and starts
                                    // collapsed. Shorter text gets a panel exactly as tall as the
                                    // text and no handle.
                                    if (descriptionHeight > collapsedHeight * 1.7) {
                                        dragHandle.setVisibility(View.VISIBLE);
                                        descriptionPanel.setLayoutParams(new RelativeLayout.LayoutParams(
                                                RelativeLayout.LayoutParams.MATCH_PARENT, collapsedHeight) {
                                            {
                                                addRule(RelativeLayout.BELOW, R.id.show_hide_panel);
                                            }
                                        });
                                    } else {
                                        dragHandle.setVisibility(View.INVISIBLE);
                                        descriptionPanel.setLayoutParams(new RelativeLayout.LayoutParams(
                                                RelativeLayout.LayoutParams.MATCH_PARENT, descriptionHeight) {
                                            {
                                                addRule(RelativeLayout.BELOW, R.id.show_hide_panel);
                                            }
                                        });
                                    }
                                    // Items marked is_nodesc keep the panel invisible, as set
                                    // before the delay, and also hide the handle.
                                    if(!(currentImage).is_nodesc) {
                                        descriptionPanel.setVisibility(View.VISIBLE);
                                    }else{
                                        dragHandle.setVisibility(View.INVISIBLE);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // If measuring fails, the drag limits fall back to the
                                    // collapsed height.
                                    descriptionHeight = collapsedHeight;
                                }
                            }
                        }, 100);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // The bars start hidden, matching infoVisible being false.
        topBar.setVisibility(View.INVISIBLE);
        bottomBar.setVisibility(View.INVISIBLE);
        // Selecting the stored index triggers onSelected for the first page.
        photoGallery.setSelection(gallery.current);
        // Locking is tied to the bars: it is locked while they are hidden, and the single-tap
        // toggle unlocks it whenever the bars are shown.
        MediaControllerHolder.setLocked(photoGallery, true);
    }

    @Override
    protected void onDestroy() {
        // Unregistering here pairs with the registration in onCreate, so no events reach a
        // destroyed activity.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        if (photoGallery != null) {
            // The touch listener is removed and the gallery is destroyed before the reference is
            // dropped. A failure in destroy is only logged so that super.onDestroy still runs.
            photoGallery.setOnTouchListener(null);
            try {
                photoGallery.destroy();
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
            photoGallery = null;
        }
        super.onDestroy();
    }

    /**
     * Receives the Event7 posted by the save tap. greenrobot's plain onEvent runs on the posting
     * thread, here the main thread. Events whose object is not an Enclosure are ignored.
     */
    public void onEvent(Event7 event) {
        if (event != null && event.getObject() != null && event.getObject() instanceof Enclosure) {
            Enclosure mEnclosureLoad = (Enclosure) event.getObject();
            String path;
            // Infographics and regular photos get their URLs from different FeedUrls builders.
            if (mEnclosureLoad.isInfographics()) {
                path = FeedUrls.getInfographicsUrl(mEnclosureLoad);
            } else {
                path = FeedUrls.getImageUrl(new ArticleImageConfig(765), mEnclosureLoad);
            }
            // Without a URL, a ShowResultSaveGallery with state 3 is posted at once, which shows
            // the failure toast and clears the saving flag.
            if (path == null) {
                EventBus.getDefault().post(new ShowResultSaveGallery(3));
            } else {
                try {
                    Analytics.instance.getInstance().trackImageSave(mArticleId, feedName, mEnclosureLoad.getId());
                }catch(Exception e){
                    ErrorLogger.log(e);
                }
                // The memory cache is emptied before the load, so loadImage cannot answer from a
                // cached bitmap.
                ImageLoader.getInstance().getMemoryCache().clear();
                // The load result goes to ImageLoadListener. Saving stays true until some
                // ShowResultSaveGallery event is posted.
                ImageLoader.getInstance().loadImage(path, new ImageLoadListener());
            }
        }
    }

    /**
     * Delivered on the main thread so the toast can be shown. The flag is cleared first, so a new
     * save is possible whatever the outcome.
     */
    public void onEventMainThread(ShowResultSaveGallery event) {
        saving = false;
        int state = event.getState();
        String res = "";
        // State 1 maps to the success text, 2 to the no-internet text and 3 to the failure text.
        // Any other state shows a toast with an empty string.
        switch (state) {
            case 1:
                res = getResources().getString(R.string.photo_gallery_succes);
                break;
            case 2:
                res = getResources().getString(R.string.photo_gallery_no_inet);
                break;
            case 3:
                res = getResources().getString(R.string.photo_gallery_fail);
                break;
        }
        Toast.makeText(this, res, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 3456: {
                // An empty result array, which Android delivers when the request is interrupted,
                // is treated the same as a refusal.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LogUtils.logStorage(this);
                    // Clicking the save area again repeats the save now that writing is allowed.
                    if (tapArea != null)
                        tapArea.callOnClick();
                } else {
                    LogUtils.logStorage(this);
                    Toast.makeText(PhotoViewer.this, getString(R.string.external_storage_write_permission_denied_for_photo),
                            Toast.LENGTH_LONG).show();
                    // The count is not persisted, so a recreated activity starts from zero again.
                    permissionDenyCount++;
                    // After repeated refusals offer to open the app's system settings
                    if (permissionDenyCount > 1) {
                        // The dialog theme follows the app's dark-screen setting, dark AppCompat
                        // or light.
                        int themeND = TinyDbWrap.getInstance().isBlackScreen() ? android.support.design.R.style.Base_Theme_AppCompat
                                : android.support.design.R.style.Base_Theme_AppCompat_Light;
                        new AlertDialog.Builder(new ContextThemeWrapper(this, themeND))
                                .setTitle(ResourceText.getString(R.string.external_storage_write_permission_denied_for_photo_title))
                                .setMessage(ResourceText.getString(R.string.external_storage_write_permission_denied_for_photo_question))
                                .setPositiveButton(ResourceText.getString(R.string.yes), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Opens the system details page of this app's package,
                                        // where the user can grant storage permission by hand.
                                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                        intent.setData(uri);
                                        try {
                                            // Starting the settings screen can fail on some
                                            // devices, so the exception is logged instead of
                                            // crashing the viewer.
                                            startActivityForResult(intent, 3456);
                                        } catch (Exception e) {
                                            ErrorLogger.log(e);
                                        }
                                    }
                                })
                                .setNegativeButton(ResourceText.getString(R.string.no), null)
                                .show();
                    }
                }
            }
            break;
        }
    }

    /**
     * Feeds PhotoViewGallery with one page per gallery item: a native ad page for DataImageAds
     * entries, and a zoomable photo otherwise.
     */
    public final class GalleryAdapter extends BaseAdapter implements ActivityCloser.AdapterListener {
        /**
         * Reference to the gallery captured at construction. It is separate from the activity's
         * field, so reassigning that field later does not change the adapter's list.
         */
        private DataGallery gallery;

        public GalleryAdapter(TextView titleTextView, TextView captionTextView, DataGallery gallery) {
            PhotoViewer.this.titleView = titleTextView;
            PhotoViewer.this.counterView = captionTextView;
            this.gallery = gallery;
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            // Android's DataSetObservable throws on a null observer, so null is skipped here.
            if (observer != null) {
                super.unregisterDataSetObserver(observer);
            }
        }

        @Override
        public final void release() {
            gallery = null;
        }

        @Override
        public int getCount() {
            return gallery.list.size();
        }

        @Override
        public Object getItem(int position) {
            return gallery.list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every position reports the same id, 0.
            return 0;
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            View view = null;
            // An ad item whose native ad is no longer in the cache falls back to an empty photo
            // page, on which no image is loaded.
            if (gallery.list.get(position) instanceof DataImageAds) {
                NativeAdsWrapper adHolder = CacheProvider.CacheHolder.getInstance().getNativeAd(((DataImageAds) gallery.list.get(position)).getContentAdHash());
                if (adHolder != null) {
                    PagerAdView pagerAdView = new PagerAdView(parent.getContext());
                    view = pagerAdView;
                    pagerAdView.init(parent.getContext());
                    pagerAdView.setup(new AdsArticle(adHolder, adHolder.getId(), true));
                    // The touch point is recorded for the zoom pivot. Returning false lets the ad
                    // view handle the touch itself.
                    pagerAdView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == 0) {
                                touchX = event.getX();
                                touchY = event.getY();
                            }
                            return false;
                        }
                    });
                } else {
                    view = View.inflate(parent.getContext(), R.layout.view_page_photo, null);
                }
            } else {
                // Only photo pages reuse convertView; ad pages are always built fresh.
                if (convertView == null) {
                    view = View.inflate(parent.getContext(), R.layout.view_page_photo, null);
                } else {
                    view = convertView;
                }
                try {
                    final PhotoViewImageZoomable img = (PhotoViewImageZoomable) view.findViewById(R.id.img);
                    img.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Action 0 is MotionEvent.ACTION_DOWN. The point is stored for the
                            // double-tap zoom, and returning false leaves click handling to the
                            // view.
                            if (event.getAction() == 0) {
                                touchX = event.getX();
                                touchY = event.getY();
                            }
                            return false;
                        }
                    });
                    // The recycled view's previous picture is cleared before the new load, so a
                    // page never briefly shows another item's image.
                    img.destroyDrawingCache();
                    img.setImageBitmap(null);
                    img.setImageDrawable(null);
                    final ProgressBar progress = (ProgressBar) view.findViewById(R.id.progress);
                    progress.setVisibility(View.VISIBLE);
                    ImageLoader instance = ImageLoader.getInstance();
                    // Loads the item URL into the zoomable view with the full-image display
                    // options. The listener below drives the spinner and sets up the tap handling
                    // once the bitmap is in.
                    instance.displayImage(
                            gallery.list.get(position).url,
                            img,
                            ImageLoaderHelper.getInstance().getConfigFullImage(),
                            new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String url, View img) {
                                    progress.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                    // A failed load hides the image view and the spinner, leaving
                                    // the page empty.
                                    view.setVisibility(View.GONE);
                                    progress.setVisibility(View.GONE);
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View loadedImageView, Bitmap loadedImage) {
                                    progress.setVisibility(View.GONE);
                                    // Gallery analytics are updated on every completed load of a
                                    // titled gallery. Exceptions are only printed.
                                    if (gallery != null && gallery.title != null && !gallery.title.equals("")) {
                                        try {
                                            AppStarter.updateGallery(gallery.title, feedGroup, feed);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    if (TinyDbWrap.getInstance().isBlackScreen())
                                        loadedImageView.setBackgroundColor(loadedImageView.getResources().getColor(R.color.bk_color_dark));
                                    else
                                        loadedImageView.setBackgroundColor(loadedImageView.getContext().getResources().getColor(R.color.alpha_background));
                                    // A double tap zooms, a single tap toggles the bars
                                    loadedImageView.setOnClickListener(new View.OnClickListener() {
                                        // Time of the previous click, in milliseconds. It is
                                        // compared with the current time to tell double taps from
                                        // single taps.
                                        long lastTapTime = 0;
                                        boolean zoomedIn = true;
                                        // Set by a single tap and cleared by a second tap that
                                        // arrives within 300 ms. The delayed runnable acts only if
                                        // it is still set.
                                        boolean pendingSingleTap = false;

                                        @Override
                                        public void onClick(final View view) {
                                            // A second tap within 300 ms counts as a double tap:
                                            // it cancels the pending single tap and zooms to 6x
                                            // around the touch point, or back to 1x if the view is
                                            // already zoomed.
                                            if (System.currentTimeMillis() - lastTapTime < 300) {
                                                pendingSingleTap = false;

                                                try {
                                                    if (((PhotoViewImageZoomable) view).getScale() == 1f)
                                                        ((PhotoViewImageZoomable) view).animateZoomTo(6f, touchX, touchY);
                                                    else
                                                        ((PhotoViewImageZoomable) view).animateZoomTo(1f, touchX, touchY);
                                                    zoomedIn = !zoomedIn;
                                                } catch (Exception e) {
                                                    if (Crashlytics.getInstance() != null)
                                                        Crashlytics.logException(e);
                                                    else
                                                        e.printStackTrace();
                                                }
                                            } else {
                                                pendingSingleTap = true;
                                                // The single-tap action waits 300 ms so that a
                                                // following second tap can still turn it into a
                                                // double tap.
                                                new Handler().postDelayed(new Runnable() {
                                                    public void run() {
                                                        if (pendingSingleTap) {
                                                            try {
                                                                infoVisible = !infoVisible;
                                                                // Scrolling is locked while the bars are hidden and
                                                                // unlocked while they are shown.
                                                                MediaControllerHolder.setLocked(photoGallery, !infoVisible);
                                                                int height1 = topBar.getMeasuredHeight();
                                                                int height2 = bottomBar.getMeasuredHeight();
                                                                if (!infoVisible) {
                                                                    // When hiding, the top bar slides by its own height
                                                                    // and the bottom bar by minus its height over 400
                                                                    // ms. Each bar is set INVISIBLE only when its slide
                                                                    // ends.
                                                                    TranslateAnimation animA1 = new TranslateAnimation(0, 0, 0, height1);
                                                                    animA1.setDuration(400);
                                                                    animA1.setAnimationListener(new Animation.AnimationListener() {
                                                                        @Override
                                                                        public void onAnimationStart(Animation animation) {

                                                                        }

                                                                        @Override
                                                                        public void onAnimationEnd(Animation arg0) {
                                                                            topBar.setVisibility(View.INVISIBLE);
                                                                        }

                                                                        @Override
                                                                        public void onAnimationRepeat(Animation animation) {

                                                                        }
                                                                    });
                                                                    topBar.startAnimation(animA1);
                                                                    TranslateAnimation animB1 = new TranslateAnimation(0, 0, 0, -height2);
                                                                    animB1.setDuration(400);
                                                                    animB1.setAnimationListener(new Animation.AnimationListener() {
                                                                        @Override
                                                                        public void onAnimationStart(Animation animation) {

                                                                        }

                                                                        @Override
                                                                        public void onAnimationEnd(Animation arg0) {
                                                                            bottomBar.setVisibility(View.INVISIBLE);
                                                                        }

                                                                        @Override
                                                                        public void onAnimationRepeat(Animation animation) {

                                                                        }
                                                                    });
                                                                    bottomBar.startAnimation(animB1);
                                                                } else {
                                                                    // When showing, each bar is made visible first and
                                                                    // then slides from its offset back to its place.
                                                                    // Fill-before applies the start offset before the
                                                                    // first frame.
                                                                    TranslateAnimation animA1 = new TranslateAnimation(0, 0, height1, 0);
                                                                    animA1.setFillEnabled(true);
                                                                    animA1.setFillBefore(true);
                                                                    animA1.setDuration(400);
                                                                    topBar.setVisibility(View.VISIBLE);
                                                                    topBar.startAnimation(animA1);
                                                                    TranslateAnimation animB1 = new TranslateAnimation(0, 0, -height2, 0);
                                                                    animB1.setDuration(400);
                                                                    bottomBar.setVisibility(View.VISIBLE);
                                                                    bottomBar.startAnimation(animB1);
                                                                }
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    }
                                                }, 300);
                                            }
                                            // The time is recorded after handling, so a third
                                            // quick tap is measured against the second one.
                                            lastTapTime = System.currentTimeMillis();
                                        }
                                    });
                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {
                                    // A cancelled load only hides the spinner; the image view
                                    // keeps its visibility.
                                    progress.setVisibility(View.GONE);
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return view;
        }
    }

    @Override
    public void onRestoreInstanceState(@Nullable Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        LogUtils.logClass(PhotoViewer.class);
        boolean isApplicationRunning = AppContext.getLoader() != null;
        if (savedInstanceState != null) {
            Serializable dataGallerySerializable = savedInstanceState.getSerializable("DATA_GALLERY");
            if (dataGallerySerializable != null && dataGallerySerializable instanceof DataGallery) {
                this.gallery = (DataGallery) dataGallerySerializable;
                LogUtils.logClass(PhotoViewer.class);
            }
        }
    }

    @Override
    public void onSaveInstanceState(@Nullable Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null && gallery != null) {
            outState.putSerializable("DATA_GALLERY", gallery);
            LogUtils.logClass(PhotoViewer.class);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


}
