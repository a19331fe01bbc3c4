/*
 * Startup splash screen that loads the app's data in the background and then opens ActivityMain,
 * sometimes showing a fullscreen banner or an interstitial first. onCreate builds the splash view,
 * either a logo or a saved splash-banner layout. onResume starts the loading task unless one is
 * already running, which the static inprocess flag tracks. The task's run does the loading and
 * banner downloads, and its result picks the next screen from the handshake data. A 6-second timer
 * can fire result early if loading stalls. When ActivityMain.exit is set, the activity finishes
 * instead.
 */
package ru.belrolia.reader3.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;

import rianvova.A;
import rianvova.Q;
import rianvova.ThreadTransanction;
import rianvova.Vova;

import ru.prinotix.ads.InterstitialBannerActivity;
import ru.belrolia.reader.R;
import ru.belrolia.reader3.banner.BannerImage;
import ru.belrolia.reader3.common.Banner;
import ru.belrolia.reader3.common.Loader;
import ru.belrolia.reader3.common.S;
import ru.belrolia.reader3.data.DataBanner;
import ru.belrolia.reader3.data.DataHandshake;
import ru.belrolia.reader3.loader.LoaderBanner;
import ru.belrolia.reader3.tagmanager.TagM;
import ru.belrolia.reader3.ui.AnimationView;

public class ActivityStart extends Activity {
	ImageView image;
	DataBanner banner;
	/**
	 * When true, onCreate shows only an empty black layout, and onResume can go straight to
	 * ActivityMain without reloading if a Loader already exists; it is reset to false once it has
	 * been used.
	 */
	public static boolean IS_NO_WAIT = false;
	ImageView image_banner_close;
	AnimationView ui_image_banner;
	DataHandshake.Data_Banner data_banner;
	static boolean bool_loaderinit = false;
	public static boolean IsPreparing = true;
	/**
	 * Set while the startup or finish task runs; onResume starts no new startup task while it is
	 * true, and result uses it to act only once.
	 */
	static Boolean inprocess = false;
	private ImageView image_back;
	private ImageView image_back2;
	/**
	 * Points at the live instance between onCreate and finish; finish resets it to null.
	 */
	static ActivityStart self = null;
	String SENDER_ID = "YOUR_GCM_SENDER_ID";  
	String REG_ID ="";
	boolean allow_exit = false;
	@Override
	public void onStart() {
		super.onStart();
	}
	@Override
	public void onStop(){
		super.onStop();
	}
	
	public static ActivityStart Self() {
		return self;
	}

	/**
	 * Used when Loader.getOsVersion() is 10 or less; the try swallows the failure if image_back
	 * was never looked up.
	 */
	void SetBlack() {
		try {
			final View view = image_back;
			view.setBackgroundColor(Color.BLACK);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	 
	    
	/**
	 * Draws the glow image over a repeating pattern background built from R.drawable.pattern.
	 */
	void SetWhite() { 
		try {
			final View view = image_back;
			final ImageView img = image_back2;			
			final Bitmap bmp = ru.belrolia.reader3.common.Loader.GetAssetsImage("glow2.png");			
			img.setImageBitmap(bmp);			
			Bitmap srcb = BitmapFactory.decodeResource(getResources(), R.drawable.pattern);
			final BitmapDrawable fon = new BitmapDrawable(srcb);
			fon.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			view.setBackgroundDrawable(fon);      			
        } catch(Exception e) { 
            e.printStackTrace();                
        }								
	}	

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	private void registerBackground() {
		ThreadTransanction.execute_http("registerBackground", new ThreadTransanction.ThreadRunnable<String>() {
			@Override
			public void result(ThreadTransanction.ThreadStatus aStatus, String aResult) {
				  ThreadTransanction.BAssert.log("GCM "+aResult);
			}
			@Override
			public String run() {
				return "";
			}});
		
	}	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// When IS_NO_WAIT is true the method returns before any view lookups, so image, image_back
		// and the banner views stay null.
		ThreadTransanction.BAssert.log("onCreate ActivityStart "+ActivityMain.exit);
		super.onCreate(savedInstanceState); 
		TagM.init(this);
		FlurryAgent.setReportLocation(true);
		Crashlytics.start(this);
		if (ru.belrolia.reader3.common.Loader
				.IsPhone())
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		self = this;	
		try {
			if(IS_NO_WAIT){
				setContentView(new RelativeLayout(this){{
					setBackgroundColor(Color.BLACK);
				}}); 				
				return;
			}
			setContentView(R.layout.main);
			image = (ImageView) findViewById(R.id.image_activitystart);			
			image_back = (ImageView) findViewById(R.id.image_activitystart_back);
			image_back2 = (ImageView) findViewById(R.id.image_activitystart_back2);		
			
			ui_image_banner = (AnimationView)findViewById(R.id.ui_banner_animationview);
			image_banner_close = (ImageView) findViewById(R.id.image_activitystart_banner_close);
			RelativeLayout frame = (RelativeLayout)findViewById(R.id.frame_activitystart_splash);
			ui_image_banner.setVisibility(View.INVISIBLE);
			image_banner_close.setVisibility(View.INVISIBLE);
			// IS_SB_SPLASH is saved by an earlier startup task's run, so the splash-banner layout
			// shows only on a launch after one where a splash banner was found.
			if (S.IS_SB_SPLASH.Get()) {
				if (Vova.Utils.IsPhone()) {
					View.inflate(this, R.layout.ui_splash_sb_phone, frame);
				} else {
					View.inflate(this, R.layout.ui_splash_sb_tablet, frame);
				}
				FlurryAgent.logEvent("ShowSplashBanner");
			} else {				
				final Context context = getBaseContext();
				Bitmap b;
				// Picks the Russian logo only when the device language is "ru"; any other language
				// gets the English logo.
				if (context.getResources().getConfiguration().locale.getLanguage().equals("ru")) 
					b = Loader.GetAssetsImage("splash_logo.png");
				else
					b = Loader.GetAssetsImage("logo_en.png");
				image.setImageBitmap(b);				
				if(Loader.getOsVersion()>10)
					SetWhite();
				else
					SetBlack();				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Resets ActivityMain.exit so the next launch does not close at once, and drops the static
	 * self reference.
	 */
	@Override
	public void finish(){
		ActivityMain.exit = false;
		Log.w("exit", "exit = false finish");
		self = null;
		banner = null;
		super.finish();		
	}
	/**
	 * Setting inprocess in run keeps onResume from starting a startup task while closing; result
	 * finishes the activity and clears the flag.
	 */
	private void FinishHim() {
		ThreadTransanction.execute("Finish App",
				new ThreadTransanction.ThreadRunnable<Object>() {
					@Override
					public void result(ThreadTransanction.ThreadStatus aStatus,
							Object aResult) {					
						ActivityMain.exit = false;
						Log.w("exit", "exit = false FinishHim");					
						ActivityStart.this.finish();
						inprocess = false;
					}

					@Override
					public Object run() {
						inprocess = true;

						// Waits one second before finishing only on BlackBerry devices.
						if (Loader.IsBlackberry()) {
							try {
								Thread.sleep(1000);
							} catch (Exception e) {
								;
							} ;
						}
						return null;
					}
				});
	}
	/**
	 * Reached when loading was cancelled or produced no Loader or handshake: shows the
	 * no-connection toast and then closes the app.
	 */
	private void SetExit() {
		try {
			Toast.makeText(this, Q.getStr(R.string.widget_no_connect), 1000)
					.show();
			FinishHim();
		} catch (Exception e) {
			e.printStackTrace();
		}		
		
	}
	@Override
	protected void onResume() {
		super.onResume();	
		ThreadTransanction.BAssert.log("onResume ActivityStart "+ActivityMain.exit);
		// Clears any banner from an earlier run so result decides only on what this run downloads.
		data_banner = null;
		banner = null;
		// Set elsewhere to ask the app to quit; returning here then closes the splash instead of
		// starting it again.
		if(ActivityMain.exit){
			FinishHim();
		}else{		
		ThreadTransanction.BAssert.log("******************************************************************");
		
		if(IS_NO_WAIT && Loader.Self()!=null){
				ThreadTransanction.BAssert.log("IS_NO_WAIT && Loader.Self()!=null");
				try {
					Intent intent = new Intent(getBaseContext(), ActivityMain.class);									
					startActivity(intent);	
					IS_NO_WAIT = false;			
					// The settings update is posted 5000 ms later on the main looper, after
					// ActivityMain has been started.
					final Handler h = new Handler(Looper.getMainLooper());
					h.postDelayed(new Runnable() {					
						@Override
						public void run() {
							try {						
								Loader.Self().GetHandshakeLoader().GetUpdateSettingsAsync();
							} catch (Exception e) {
								 e.printStackTrace();
							}
						}
					}, 5000);
				} catch (Exception e) {
					e.printStackTrace();
				}
		}else if (!inprocess) {	
			ThreadTransanction.BAssert.log("else IS_NO_WAIT && Loader.Self()!=null");
			ThreadTransanction.execute("Start App",new ThreadTransanction.ThreadRunnable<Object>() {
					// Set by the close button so the delayed banner task does not start
					// ActivityMain a second time.
					boolean is_click_close=false;
					Boolean is_need_handle = true;
					@Override
					public void result(ThreadTransanction.ThreadStatus aStatus,	Object aResult) {
						// result can be called twice, once by the 6-second timer and once when run
						// finishes; the first call clears inprocess, so the second returns here.
						if (!inprocess) return;

						inprocess = false;
						if (aStatus != ThreadTransanction.ThreadStatus.CANCEL) {
							if (Loader.Self() != null && Loader.Self().GetHandshake() != null) {
								if (!DataHandshake.Current().isBannerOff()
										&& !ActivityStart.IS_NO_WAIT
										&& DataHandshake.Current().isPrinotix()) {											
					
									Intent intent = new Intent(getBaseContext(), ActivityMain.class);
									startActivity(intent);

									DataHandshake.Data_Banner place = DataHandshake
											.Current().getPrinotixPlaceStartBanner();
									ThreadTransanction.BAssert.log("" + place);
									if (place != null && place.placement != null
											&& place.slot_uri != null) {
										// Interstitial display time in ms: hide_after "5" gives
										// 5000, while a null or non-numeric hide_after makes
										// parseInt throw and leaves 10000.
										int dur = 10000;
										try {
											dur = Integer.parseInt(place.hide_after)*1000;
										} catch (Exception e) {}
										intent = new Intent(ActivityStart.this,
												InterstitialBannerActivity.class);
										intent.putExtra("placement_id", place.slot_uri);
										intent.putExtra("min_display_duration", dur);
										intent.putExtra("max_display_duration", dur);
										intent.putExtra("show_close_button", true);
										startActivity(intent);																			
									}
								} else if (!DataHandshake.Current().isBannerOff()
										&& !ActivityStart.IS_NO_WAIT
										&& data_banner != null
										&& banner != null
										&& banner.mFullImage != null
										&& banner.mFullImage
												.bitmap() != null
										&&Banner.IsFullbannerValid(banner, data_banner)
										) {
											
									// Kept in a final local so the click handler still has the
									// banner if onResume or finish later clears the field.
									final DataBanner shown_banner = banner;
									BannerImage im = banner.mFullImage;
									if (im != null) {
										if (im.IsMovie()) {
											ui_image_banner.Set(im.movie());
										} else {
											ui_image_banner.Set(im.bitmap());
										}
									}
									
									ui_image_banner.setOnClickListener(new View.OnClickListener() {
																																													
										@Override
										public void onClick(View v) {
											if (shown_banner.mWebUrl != null) {
												LoaderBanner.ActionWebUrl(shown_banner, v.getContext());
											}
										}
									});
									A.fadein(ui_image_banner, 300);
									
									image_banner_close.setVisibility(View.VISIBLE);
									image_banner_close
											.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													try {
														is_click_close=true;
														ui_image_banner.setVisibility(View.INVISIBLE);
														image_banner_close
																.setVisibility(View.INVISIBLE);
														Intent intent = new Intent(
																getBaseContext(),
																ActivityMain.class);
														startActivity(intent);
													} catch (Exception e) {
														;
													}
												}
											});
									
									FlurryAgent.logEvent("ShowFullscreenBanner");
									
									// run sleeps for the banner's hide-after time, then result
									// sends the fullscreen event, opens ActivityMain and hides the
									// banner views one second later.
									ThreadTransanction.execute("fullscreen banner",
										new ThreadTransanction.ThreadRunnable<Object>() {
											@Override
											public void result(ThreadTransanction.ThreadStatus aStatus,
													Object aResult) {
												// Reads the field rather than shown_banner, so if
												// the field was cleared meanwhile no event is sent
												// and ActivityMain is not started from here.
												if(banner!=null){
													if(banner.mFullscreenEvent!=null) LoaderBanner.ActionSendEvent(banner, banner.mFullscreenEvent);					
													if(!is_click_close){	
														final Handler h = new Handler();
														h.postDelayed(new Runnable() {
															@Override
															public void run() {
																try {
																	ui_image_banner.setVisibility(View.INVISIBLE);
																	image_banner_close
																			.setVisibility(View.INVISIBLE);
																} catch (Exception e) {
																	e.printStackTrace();
																}
															}
														}, 1000);
														Intent intent = new Intent(
																getBaseContext(),
																ActivityMain.class);
														startActivity(intent);
													}
												}
												
											}
											
											@Override
											public Object run() {												
												try {
													Integer delay = data_banner.getHideAfter();
													// A missing hide-after value defaults to 3 seconds,
													// so the sleep lasts 3000 ms.
													if(delay==null) delay=3;
													Thread.sleep(delay*1000);													
												} catch (InterruptedException e) {
													;
												}
												return null;
											}
										});
								} else {
									Intent intent = new Intent(getBaseContext(),ActivityMain.class);
									startActivity(intent);
								}
							} else {
								SetExit();
							}
						}else { SetExit(); }
						// Clearing it here means only the first startup after it was set skips the
						// reload.
						IS_NO_WAIT = false;
					}

					@Override
					public Object run() {
						inprocess = true;
						System.currentTimeMillis();						
						Vova.Close(Loader.Self());					
						Loader.Start();														
						// While true, the 6-second timer calls result; it is cleared at the end of
						// run, after banner loading, so a timer that fires later does nothing.
						is_need_handle = true;
						// If banner loading takes too long, continue startup without waiting for it
						final Handler h = new Handler(ActivityStart.this.getMainLooper());
						h.postDelayed(new Runnable() {
							@Override
							public void run() {
								if(is_need_handle) result(ThreadTransanction.ThreadStatus.OK, null);
							}
						}, 6000);
						// Banners are fetched only when they are on and not served through Prinotix.
						// In the Prinotix case, result shows its own interstitial instead.
						if(!DataHandshake.Current().isBannerOff()&& !DataHandshake.Current().isPrinotix()){
							try {
								// The fullscreen banner is downloaded only when its data reports
								// isValid; data_banner and banner are fields that result reads
								// later.
								data_banner = Banner.GetFullscreenBanner();
								if (data_banner != null) {
									if(data_banner.isValid()){
										banner = Banner.DownloadSync(data_banner);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							try{
								DataHandshake.Data_Banner data_splash_banner = Banner.GetSplashscreenBanner();							
								// Saves whether a splash banner exists so the next onCreate picks
								// its layout, and sends the splash event only if the download
								// returned a banner with that event.
								if(data_splash_banner!=null && Banner.IsSplash()){								
									S.IS_SB_SPLASH.Save(true);													
									DataBanner b = Banner.DownloadSync(data_splash_banner);
									if(b!=null&&b.mSplashBannerEvent!=null) LoaderBanner.ActionSendEvent(b, b.mSplashBannerEvent);					
								} else S.IS_SB_SPLASH.Save(false);	
							}catch(Exception e){
								e.printStackTrace();
							}
						}
						is_need_handle = false;							
					return null; 
					}				
				});
		}
	}
		
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Consumes the back key so the user cannot leave the splash while startup is running.
	    return keyCode == KeyEvent.KEYCODE_BACK ? true : super.onKeyDown(keyCode, event);
	}	
		
}
