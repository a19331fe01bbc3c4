/*
 * Shows a full-screen, swipeable gallery whose DataGallery arrives serialized in the launching
 * intent; a ViewPager with GalleryAdapter renders gallery.list, and gallery.current tracks the
 * selected page. The save button checks the storage permission, then hands the current image's
 * enclosure to OldApiEngineHelper. onEvent builds a URL for an Enclosure it receives and starts
 * the image load, and the ShowResultSaveGallery event reports the outcome in a toast and clears
 * saveInProgress. While ads are enabled, page selection counts swipes and may insert an ad page
 * two positions ahead of or behind the current one. EventBus events reach this activity only
 * between onStart and onStop.
 */
package ru.belrolia.reader4.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AppCompatActivity;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.Iterator;

import de.greenrobot.event.EventBus;
import ru.belrolia.reader.R;
import ru.belrolia.reader4.OldApiEngineHelper;
import ru.belrolia.reader4.ReaderApp;
import ru.belrolia.reader4.cache.CacheProvider;
import ru.belrolia.reader4.common.AppContext;
import ru.belrolia.reader4.common.AppStarter;
import ru.belrolia.reader4.data.NativeAdsWrapper;
import ru.belrolia.reader4.data.article.Enclosure;
import ru.belrolia.reader4.data.gallery.DataGallery;
import ru.belrolia.reader4.data.gallery.DataImage;
import ru.belrolia.reader4.data.gallery.DataImageAds;
import ru.belrolia.reader4.data.handshake.Feed;
import ru.belrolia.reader4.data.handshake.FeedGroup;
import ru.belrolia.reader4.event.Event7;
import ru.belrolia.reader4.event.activityphoto.ShowResultSaveGallery;
import ru.belrolia.reader4.event.gallery.OnImageGalleryTapped;
import com.ImageLoadListener;
import ru.belrolia.reader4.pref.TinyDbWrap;
import ru.belrolia.reader4.ui.View.PagerAdView;
import ru.belrolia.reader4.ui.gallery.GalleryAdapter;
import ru.belrolia.reader4.util.Analytics;
import ru.belrolia.reader4.util.ErrorLogger;
import ru.belrolia.reader4.util.FeedUrls;
import ru.belrolia.reader4.util.LogUtils;
import ru.belrolia.reader4.util.ResourceText;
import ru.belrolia.reader4.util.imageloader.ArticleImageConfig;
import ru.belrolia.reader4.util.settings.AppSettings;

public class ImagesActivity extends AppCompatActivity {
	private static final String TAG = ImagesActivity.class.getSimpleName();

	/**
	 * Identifies both the runtime permission request and the settings-screen launch;
	 * onRequestPermissionsResult matches on it.
	 */
	private static final int WRITE_STORAGE_REQUEST_CODE = 3456;

	/**
	 * Holds the page list and the selected index; ad pages are inserted into this same list at
	 * runtime, so indexes past an insertion shift by one.
	 */
	private DataGallery gallery;
	private ViewPager pager;
	private DataImage currentImage;
	private boolean overlayVisible;
	private GalleryAdapter adapter;
	private View backgroundView;
	private RelativeLayout captionContainer;

	private TextView descriptionView;
	private View saveButton;
	/**
	 * Blocks repeated saves; set when the enclosure is posted, cleared by the result event or by
	 * onStop.
	 */
	private boolean saveInProgress;
	/**
	 * Counts denials for this activity instance; from the second denial on, a dialog offers the
	 * app settings screen.
	 */
	private int permissionDenials;

	private String swipeAdPlacement;

	/**
	 * Last ad page selected, kept so its impression tracking can be stopped once the user swipes
	 * to an image.
	 */
	private DataImageAds currentAd = null;

	/**
	 * previousIndex is compared with the new index to tell swipe direction; swipesSinceAd counts
	 * pages shown since the last ad.
	 */
	private int previousIndex;
	private int swipesSinceAd;

	private String mArticleId;
	private String feedName;
	private String feedId;
	private FeedGroup feedGroup;
	private Feed feed;

	/**
	 * Ad pages leave the previous text in place; a null or empty description sets empty text, so
	 * the old caption never lingers.
	 */
	final void showDescription(DataImage dataImage) {
		if (!(dataImage instanceof DataImageAds)) {
			SpannableStringBuilder builder = new SpannableStringBuilder();
			if (!TextUtils.isEmpty(dataImage.description)) {
				builder.append(dataImage.description);
			}
			descriptionView.setText(builder);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_images);

		pager = (ViewPager) findViewById(R.id.pager);
		captionContainer = (RelativeLayout) findViewById(R.id.caption_container);
		descriptionView = (TextView) findViewById(R.id.description);
		descriptionView.setMovementMethod(new ScrollingMovementMethod());

		findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		saveButton = findViewById(R.id.save);
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// a save is already running
				if (saveInProgress) {
					return;
				}

				// On API 23 and later a missing permission triggers the request and stops here; a
				// grant re-clicks this button from onRequestPermissionsResult.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (ContextCompat.checkSelfPermission(ImagesActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
							!= PackageManager.PERMISSION_GRANTED) {
						ActivityCompat.requestPermissions(ImagesActivity.this,
								new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
								WRITE_STORAGE_REQUEST_CODE);
						return;
					}
				}

				// With no current image or enclosure nothing is posted and the flag stays false.
				if ((currentImage != null) && (currentImage.getEnclosure() != null)) {
					saveInProgress = true;
					OldApiEngineHelper.getInstance().sendPost(ImagesActivity.this
							.getApplication(), 8896675, currentImage.getEnclosure());
				}

			}
		});

		backgroundView = findViewById(R.id.background);

		if (gallery == null) {
			Intent intent = getIntent();
			if (intent == null) {
				finish();
				return;
			}
			// The intent must carry a DataGallery under DATA_GALLERY; otherwise the activity
			// closes without showing anything.
			Serializable serial = intent.getSerializableExtra("DATA_GALLERY");
			if (serial == null || !(serial instanceof DataGallery)) {
				finish();
				return;
			}

			mArticleId = intent.getStringExtra("DATA_GALLERY_ARTICLE_ID");
			feedId = intent.getStringExtra("feed_id");
			feedName = intent.getStringExtra("DATA_GALLERY_FEED_NAME");

			gallery = (DataGallery) serial;
		}

		// The gallery is reported only when both a feed id and a title are present; a
		// NullPointerException from reporting is logged rather than ending the activity.
		if ((feedId != null) && !TextUtils.isEmpty(gallery.title)) {
			Analytics.Tracker.getInstance();
			feedGroup = Analytics.Tracker.getInstance().findFeedGroup(feedId);
			feed = AppContext.getInstance().feedSource.GetFeed(feedId);
			if (feedGroup != null) {
				try {
					AppStarter.reportGallery(gallery.title, feedGroup, feed);
				} catch (NullPointerException ex) {
					ErrorLogger.log(ex);
				}
			}
		}

		adapter = new GalleryAdapter(backgroundView, gallery.list);
		pager.setAdapter(adapter);
		// Keeps one page on each side of the current one built, which bounds how many ad views
		// exist at once.
		pager.setOffscreenPageLimit(1);
		pager.setPageTransformer(true, null);

		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset,
									   int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Captured before gallery.current changes so the ad logic below can tell whether
				// the user moved forward or backward.
				previousIndex = gallery.current;
				gallery.current = position;
				currentImage = gallery.list.get(position);
				boolean isCurrentImageAds = (currentImage instanceof DataImageAds);
				if (isCurrentImageAds) {
					currentAd = (DataImageAds) currentImage;
					// Ad pages hide the caption completely regardless of overlayVisible; image
					// pages reapply the saved overlay state.
					descriptionView.setVisibility(View.GONE);
					captionContainer.setVisibility(View.GONE);
				} else {
					showDescription(currentImage);
					setOverlayVisible(overlayVisible);
				}

				// ad handling only runs while ads are not disabled
				if (!AppSettings.getInstance().adsDisabled) {
					if (isCurrentImageAds) {
						// Ad views are looked up by the ad's content hash, the same key registered
						// when the ad page was inserted.
						PagerAdView adView = adapter.adViews.get(currentAd.getContentAdHash());
						if (adView != null) {
							adView.getDataAd().startImpressing();
						}
					} else {
						if (currentAd != null) {
							PagerAdView adView = adapter.adViews.get(currentAd.getContentAdHash());
							if (adView != null) {
								adView.getDataAd().stopImpressing();
							}
						}
					}

					if (TextUtils.isEmpty(swipeAdPlacement)) {
						swipeAdPlacement = AppContext.getAdPlacement("feed_big_cell_swipe");
					}
					// Selecting an ad resets the counter, and the increment at the end makes it 1;
					// two more image pages bring it to 2, and the following selection then tries
					// to place an ad.
					if (currentImage instanceof DataImageAds) {
						swipesSinceAd = 0;
					} else {
						if (swipesSinceAd >= 2) {
							NativeAdsWrapper smartAd = CacheProvider.CacheHolder.getInstance().getAdForPlacement(swipeAdPlacement);
							if (smartAd != null) {
								boolean isPrevAds = false;
								// Forward swipe: scan the current page and up to three after it.
								// For example, with current 5 and 10 pages, indexes 5 to 8 are
								// checked and, if none is an ad, the ad goes in at 7.
								if (previousIndex <= gallery.current) {
									int nextCount = 4;
									int nextMax = nextCount + gallery.current;
									for (int i = gallery.current; i < gallery.list.size() && i < nextMax; i++) {
										if (gallery.list.get(i) instanceof DataImageAds) {
											isPrevAds = true;
											break;
										}
									}
									if (!isPrevAds) {
										// The ad is placed only when index current + 2 already
										// exists, so it never becomes the last page.
										if ((gallery.current + 2) < gallery.list.size()) {
											final DataImageAds fakeAd = new DataImageAds();
											// register the ad under its hash so the adapter can find it
											fakeAd.setContentAdHash(smartAd.hashCode());
											CacheProvider.CacheHolder.getInstance().putAdByHash(smartAd.hashCode(), smartAd);
											swipesSinceAd = 0;
											final int insertIndex = gallery.current + 2;
											((ReaderApp) ReaderApp.getAppContext()).mainHandler.postDelayed(new Runnable() {
												@Override
												public void run() {
													gallery.list.add(insertIndex, fakeAd);
													adapter.notifyDataSetChanged();
												}
											}, 250);

											// Marks the ad as used so it is not returned to the
											// placement cache below.
											smartAd = null;
										}
									}
								} else {
									// Backward swipe: scan up to four pages before the current
									// one, starting no lower than 0. For example, with current 6,
									// indexes 2 to 5 are checked and the ad goes in at 4.
									int start = 0;
									int previousPrevCount = 4;
									if ((gallery.current - previousPrevCount) > 0) {
										start = gallery.current - previousPrevCount;
									}
									for (int i = start; i < gallery.list.size() && i < gallery.current; i++) {
										if (gallery.list.get(i) instanceof DataImageAds) {
											isPrevAds = true;
											break;
										}
									}
									if (!isPrevAds) {
										// Requiring current above 1 keeps insertIndex at 0 or
										// more.
										if (gallery.current > 1) {
											final DataImageAds fakeAd = new DataImageAds();
											// register the ad under its hash so the adapter can find it
											fakeAd.setContentAdHash(smartAd.hashCode());
											CacheProvider.CacheHolder.getInstance().putAdByHash(smartAd.hashCode(), smartAd);
											swipesSinceAd = 0;
											final int insertIndex = gallery.current - 2;
											((ReaderApp) ReaderApp.getAppContext()).mainHandler.postDelayed(new Runnable() {
												@Override
												public void run() {
													gallery.list.add(insertIndex, fakeAd);
													adapter.notifyDataSetChanged();
												}
											}, 250);
											smartAd = null;
										}
									}
								}
							}
							// An ad fetched but not placed goes back into the cache under the same
							// placement so a later swipe can use it.
							if (smartAd != null) {
								CacheProvider.CacheHolder.getInstance().putAdForPlacement(swipeAdPlacement, smartAd);
							}

						}
					}
					swipesSinceAd++;
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// currentImage is set directly so the save button works before any swipe.
		currentImage = gallery.list.get(gallery.current);
		showDescription(currentImage);
		pager.setCurrentItem(gallery.current);
		backgroundView.getBackground().setAlpha(255);

		// Restores the caption visibility written under isShowing; a fresh start begins hidden.
		if (savedInstanceState != null) {
			setOverlayVisible(savedInstanceState.getBoolean("isShowing"));
		} else {
			setOverlayVisible(false);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	protected void onDestroy() {
		// Destroys every ad view the adapter holds, then drops the map so no view outlives the
		// activity.
		if (adapter != null) {
			if (adapter.adViews != null) {
				for (int i = 0; i < adapter.adViews.size(); i++) {
					int key = adapter.adViews.keyAt(i);
					adapter.adViews.get(key).destroy();
				}
				adapter.adViews.clear();
				adapter.adViews = null;
			}
		}
		super.onDestroy();
	}

	/**
	 * Only Enclosure payloads are handled. Infographics get their own URL; other images get one
	 * built with an ArticleImageConfig.
	 */
	public void onEvent(Event7 event) {
		if (event != null && event.getObject() != null && event.getObject() instanceof Enclosure) {
			Enclosure enclosure = (Enclosure) event.getObject();

			String url;

			if (enclosure.isInfographics()) {
				url = FeedUrls.getInfographicsUrl(enclosure);
			} else {
				url = FeedUrls.getImageUrl(new ArticleImageConfig(Integer.valueOf(765)), enclosure);
			}

			if (url == null) {
				// A missing URL posts failure state 3, which the handler below shows as the
				// failure message and which clears saveInProgress.
				EventBus.getDefault().post(new ShowResultSaveGallery(3));
			} else {
				try {
					// An analytics failure is logged and does not stop the save.
					Analytics.Tracker.getInstance().trackImageSave(mArticleId, feedName, enclosure.getId());
				} catch (Exception ex) {
					ErrorLogger.log(ex);
				}
				// The memory cache is cleared before loading, and ImageLoadListener handles the
				// loaded image.
				ImageLoader.getInstance().getMemoryCache().clear();
				ImageLoader.getInstance().loadImage(url, new ImageLoadListener());
			}
		}
	}

	public void onEventMainThread(ShowResultSaveGallery event) {
		saveInProgress = false;
		String message = "";
		// State 1 means success, 2 no internet and 3 failure; any other state shows an empty
		// toast.
		switch (event.getState()) {
			case 1:
				message = getResources().getString(R.string.photo_gallery_succes);
				break;
			case 2:
				message = getResources().getString(R.string.photo_gallery_no_inet);
				break;
			case 3:
				message = getResources().getString(R.string.photo_gallery_fail);
				break;
			default:
		}
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	public void onEventMainThread(OnImageGalleryTapped event) {
		// Toggles based on what is visible now, so the overlay state follows the screen even after
		// a page change.
		setOverlayVisible(!(descriptionView.getVisibility() == View.VISIBLE));
	}

	@Override
	public boolean onNavigateUp() {
		return super.onNavigateUp();
	}

	@Override
	public boolean onNavigateUpFromChild(Activity child) {
		return super.onNavigateUpFromChild(child);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
			case WRITE_STORAGE_REQUEST_CODE: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					LogUtils.logPermissionResult(this);
					if (saveButton != null) {
						saveButton.callOnClick();
					}
				} else {
					LogUtils.logPermissionResult(this);
					Toast.makeText(this, getString(R.string.external_storage_write_permission_denied_for_photo), Toast.LENGTH_LONG).show();

					// Every denial shows a toast; only the second and later ones open the settings
					// dialog.
					permissionDenials++;
					if (permissionDenials > 1) {
						// The dialog theme follows the app's dark-screen preference.
						int theme = TinyDbWrap.getInstance().isBlackScreen() ? R.style.Base_Theme_AppCompat : R.style.Base_Theme_AppCompat_Light;
						new AlertDialog.Builder(new ContextThemeWrapper(this, theme))
								.setTitle(ResourceText.getString(R.string.external_storage_write_permission_denied_for_photo_title))
								.setMessage(ResourceText.getString(R.string.external_storage_write_permission_denied_for_photo_question))
								.setPositiveButton(ResourceText.getString(R.string.yes), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										// Opens this app's details page in system settings, where
										// the user can grant the permission by hand; a failure to
										// start it is only logged.
										Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
										intent.addCategory(Intent.CATEGORY_DEFAULT);
										Uri uri = Uri.fromParts("package", ImagesActivity.this.getPackageName(), null);

										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
										intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
										intent.setData(uri);
										try {
											startActivityForResult(intent, WRITE_STORAGE_REQUEST_CODE);
										} catch (Exception e1) {
											ErrorLogger.log(e1);
										}
									}
								})
								.setNegativeButton(ResourceText.getString(R.string.no), null)
								.show();
					}
				}
				break;
			}
		}

	}

	@Override
	public void onRestoreInstanceState(@Nullable Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		if (savedInstanceState != null) {
			Serializable serializable = savedInstanceState.getSerializable("DATA_GALLERY");
			if (serializable != null && serializable instanceof DataGallery) {
				gallery = (DataGallery) serializable;

				// Ad pages are removed from the restored list, and current drops by one for each
				// ad at or before the saved index. For example, with [img, ad, img, img] and
				// current 2, the ad at 1 is removed and current becomes 1, the same image.
				int i = 0;
				final int savedCurrent = gallery.current;
				Iterator<DataImage> iterator = gallery.list.iterator();
				while (iterator.hasNext()) {
					DataImage next = iterator.next();
					if (next instanceof DataImageAds) {
						if (i <= savedCurrent) {
							gallery.current--;
						}
						iterator.remove();
					}
					i++;
				}
				// The adapter from onCreate is replaced with one built on the restored list.
				adapter = new GalleryAdapter(backgroundView, gallery.list);
				pager.setAdapter(adapter);
				pager.setCurrentItem(gallery.current);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}


	@Override
	public void onSaveInstanceState(@Nullable Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null && gallery != null) {
			// The gallery is saved with any inserted ad pages, which onRestoreInstanceState strips
			// out again.
			outState.putSerializable("DATA_GALLERY", gallery);
		}

		if (outState != null && descriptionView != null) {
			// Caption visibility is read from the description view, which setOverlayVisible keeps
			// in step with overlayVisible.
			outState.putBoolean("isShowing", descriptionView.getVisibility() == View.VISIBLE);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registering here and unregistering in onStop limits event delivery to when the activity
		// is started.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
		// A result posted while stopped is not delivered, so the flag is cleared here.
		saveInProgress = false;
	}

	/**
	 * Does nothing before the views exist. Otherwise it records the state so page changes can
	 * reapply it, and hides the description as INVISIBLE while the container is GONE.
	 */
	final void setOverlayVisible(boolean b) {
		if (descriptionView != null) {
			overlayVisible = b;
			if (b) {
				captionContainer.setVisibility(View.VISIBLE);
				descriptionView.setVisibility(View.VISIBLE);
			} else {
				descriptionView.setVisibility(View.INVISIBLE);
				captionContainer.setVisibility(View.GONE);
			}
		}
	}
}
