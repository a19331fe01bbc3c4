/*
 * Hosts a ViewPager gallery built from the media list in the activity intent, opening at the
 * intent's position. Selecting a page updates the caption text, shows the save button only for
 * items with a download URL, and records an analytics screen view. The same setup is applied
 * directly to the first page. The fragment subscribes to the event bus from onCreateView until
 * onDestroyView, so item views can toggle the controls and other code can trigger toasts. The
 * static tracking fields are shared by every instance and choose the analytics labels.
 */
package ru.belrolia.reader4.ui.gallery;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.ToastEvent;
import com.ToggleControlsEvent;
import com.ActivityUtils;
import com.ImageLoadListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.GalleryPagerAdapter;
import com.EventBusManager;
import com.PageSelectedEvent;
import com.AnalyticsEvent;
import com.Analytics;
import com.PageFragment;
import com.CrashReporter;

import java.util.ArrayList;
import java.util.List;

import ru.belrolia.reader.R;
import ru.belrolia.reader4.ReaderApp;
import ru.belrolia.reader4.data.article.Media;

public class GalleryFragment extends PageFragment {
    public RelativeLayout toolbar;
    public TextView descriptionView;
    public View saveImageButton;

    /**
     * Tracking category for screen view events
     */
    public static String trackingCategory;

    /**
     * Tracking action for screen view events
     */
    public static String trackingAction;

    /**
     * True to track screen views as gallery, false otherwise
     */
    public static boolean trackAsGalleryView;

    /**
     * True to track screen views as photo, false otherwise
     */
    public static boolean trackAsPhotoView;

    public List<Media> mediaList;

    public GalleryPagerAdapter pagerAdapter;
    public ViewPager           viewPager;

    /**
     * Casts the context to AppCompatActivity, finishes it, and always returns true.
     */
    public static boolean finishActivity(Activity activity) {
        ((AppCompatActivity) activity).finish();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Registration here is paired with the unregister in onDestroyView, so events reach this
        // fragment only while its view exists.
        EventBusManager.getInstance().register(this);
        return inflater.inflate(R.layout.fragment_photo_gallery, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusManager.getInstance().unregister(this);
        pagerAdapter.release();
    }

    /**
     * Flips the controls to the opposite of the caption's current visibility.
     */
    public void onEventMainThread(ToggleControlsEvent event) {
        setControlsVisible(descriptionView.getVisibility() != View.VISIBLE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back at the end of onViewCreated so the controls keep their state across
        // recreation.
        outState.putBoolean("isShowing", descriptionView.getVisibility() == View.VISIBLE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        toolbar = (RelativeLayout) view.findViewById(R.id.gallery_toolbar);
        descriptionView = (TextView) view.findViewById(R.id.image_gallery_description);
        descriptionView.setMovementMethod(new ScrollingMovementMethod());
        saveImageButton = view.findViewById(R.id.save_image);
        // Stays hidden until a selected page has a download URL.
        saveImageButton.setVisibility(View.GONE);

        int position = getActivity().getIntent().getIntExtra("position", 0);

        view.findViewById(R.id.go_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GalleryFragment.finishActivity(ActivityUtils.getActivity(v.getContext()));
            }
        });

        saveImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter can return items that are not Media; only Media items can be saved.
                if (pagerAdapter.getItem(viewPager.getCurrentItem()) instanceof Media) {
                    Media currentMedia = (Media) pagerAdapter.getItem(viewPager.getCurrentItem());
                    // From API 23 the storage permission is requested at runtime. If it is not yet
                    // granted, the tap only requests it, and the user has to tap again to save.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        if (!checkStoragePermission()) {
                            return;
                        }
                    }
                    if (currentMedia != null) {
                        downloadImage(currentMedia);
                    }
                }
            }
        });

        mediaList = (ArrayList<Media>) getActivity().getIntent().getSerializableExtra("mDatas");

        Media selectedMedia = mediaList.get(position);

        pagerAdapter = new GalleryPagerAdapter(this, view);
        // ViewPager raises limits below 1 to 1, so the pages next to the current one are still
        // kept alive.
        viewPager.setOffscreenPageLimit(0);
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.setItems(mediaList);
        // Registered before setCurrentItem so a jump to a different page reports its selection.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Broadcasts the new page to other event-bus subscribers before this fragment
                // updates its own controls.
                EventBusManager.getInstance().post(new PageSelectedEvent(position));
                Object mediaObj = pagerAdapter.getItem(position);
                if (mediaObj instanceof Media) {
                    Media contentMedia = (Media) mediaObj;
                    showDescription(contentMedia);
                    trackScreenView(contentMedia);
                    if (!TextUtils.isEmpty(contentMedia.getDownloadUrl())) {
                        saveImageButton.setVisibility(View.VISIBLE);
                    } else {
                        saveImageButton.setVisibility(View.GONE);
                    }
                } else {
                    showDescription(null);
                    saveImageButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        position = pagerAdapter.getPosition(selectedMedia);
        viewPager.setCurrentItem(position);

        // Applies the caption, tracking and save-button state to the starting page directly,
        // because onPageSelected does not fire when setCurrentItem leaves the page unchanged, for
        // example at position 0.
        if (pagerAdapter.getItem(position) instanceof Media) {
            Media contentMedia = (Media) pagerAdapter.getItem(position);
            showDescription(contentMedia);
            trackScreenView(contentMedia);
            saveImageButton.setVisibility(TextUtils.isEmpty(contentMedia.getDownloadUrl()) ? View.GONE : View.VISIBLE);
        }

        view.getBackground().setAlpha(255);

        if (savedInstanceState != null) {
            boolean isShowing = savedInstanceState.getBoolean("isShowing");
            setControlsVisible(isShowing);
        }
    }

    /**
     * The null check covers calls before onViewCreated has bound the views. Hiding uses INVISIBLE
     * for the caption, so it keeps its layout space, and GONE for the toolbar.
     */
    public void setControlsVisible(boolean controlsVisible) {
        if (descriptionView != null) {
            if (controlsVisible) {
                toolbar.setVisibility(View.VISIBLE);
                descriptionView.setVisibility(View.VISIBLE);
            } else {
                descriptionView.setVisibility(View.INVISIBLE);
                toolbar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns false right after requesting the permission, and the caller stops. 3456 is the
     * request code passed with the request.
     */
    public boolean checkStoragePermission() {
        String permission = "android.permission.WRITE_EXTERNAL_STORAGE";
        if (ContextCompat.checkSelfPermission(getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) getContext(), new String[]{permission}, 3456);
            return false;
        } else {
            return true;
        }
    }

    /**
     * A null media or an empty download URL does nothing. Otherwise the image loader's memory
     * cache is cleared before the load, which ImageLoadListener handles.
     */
    public void downloadImage(final Media media) {
        String url = null;
        if (media != null && !TextUtils.isEmpty(media.getDownloadUrl())) {
            url = media.getDownloadUrl();
        }

        if (TextUtils.isEmpty(url)) {
            return;
        }
        ImageLoader.getInstance().getMemoryCache().clear();
        ImageLoader.getInstance().loadImage(url, new ImageLoadListener());
    }

    /**
     * Label precedence: an explicit category and action, only if both are non-empty; otherwise the
     * gallery flag; then the photo flag; otherwise only the content type is set. The media id is
     * added only when it is non-empty. Any exception, including one from a null media, is logged
     * and not rethrown.
     */
    public final void trackScreenView(Media media) {
        try {
            AnalyticsEvent.ApiRequestBuilder builder = new AnalyticsEvent.ApiRequestBuilder();

            builder.setContentType("Image");

            if (!TextUtils.isEmpty(trackingCategory) && !TextUtils.isEmpty(trackingAction)) {
                builder.setTrackingAction(trackingAction);
                builder.setTrackingCategory(trackingCategory);
            } else if (trackAsGalleryView) {
                builder.asGalleryView();
            } else if (trackAsPhotoView) {
                builder.asPhotoView();
            }

            String id = media.getId();
            if (!TextUtils.isEmpty(id)) {
                builder.setMediaId(id);
            }

            Analytics.getInstance().trackEvent(ReaderApp.getInstance2(), "ScreenView", builder.build());

        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    public void showDescription(Media media) {
        SpannableStringBuilder mediaDescription = new SpannableStringBuilder();
        if (media != null) {
            if (!TextUtils.isEmpty(media.getDescription())) {
                mediaDescription.append(media.getDescription());
                media.getDescription().length();
            }
            if (!TextUtils.isEmpty(media.getCopyright())) {
                mediaDescription.append('\n');
                mediaDescription.append('\n');
                mediaDescription.append('©');
                mediaDescription.append(' ');
                mediaDescription.append(media.getCopyright());
            }
        }

        descriptionView.setText(mediaDescription);
    }

    /**
     * Types 1 to 3 pick a string resource. Any other type leaves the message empty, and the toast
     * is still shown.
     */
    public void onEventMainThread(ToastEvent event) {
        String message = "";
        switch (event.getType()) {
            case 1:
                message = getResources().getString(R.string.share_as_text);
                break;
            case 2:
                message = getResources().getString(R.string.share_link);
                break;
            case 3:
                message = getResources().getString(R.string.image_saved_to_gallary);
                break;
            default:

        }

        Toast toast = Toast.makeText(getContext(), message, Toast.LENGTH_SHORT);
        toast.show();
    }

}
