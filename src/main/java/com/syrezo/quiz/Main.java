/*
 * Single quiz activity. onCreate stores itself, the database and the FlipperManager in static
 * fields that other classes read, then sets up the banner ad, AppBrain and AdBuddiz, and shows
 * MainMenu as the first screen. Back presses and orientation changes go to the flipper manager.
 * Google Play Games sign-in uses one dialog built on first use. Callbacks saved when it is shown
 * run once from onSignInSucceeded or onSignInFailed, which also record the sign-in state through a
 * Helper flag.
 */
package com.syrezo.quiz;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.appbrain.AppBrain;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.example.games.basegameutils.BaseGameActivity;
import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.syrezo.quiz.controls.OnSignInGooglePlayGameService;
import com.syrezo.quiz.controls.screen.MainMenu;
import com.syrezo.quiz.db.QuizDatabase;
import com.syrezo.quiz.helper.Achievement;
import com.syrezo.quiz.helper.AppRater;
import com.syrezo.quiz.helper.Helper;

public class Main extends BaseGameActivity{

	public static FlipperManager flipperManager = null;
	public static Main activity = null;
	public static QuizDatabase dbHelper = null;
	public AdRequest adRequest = null;
	
	private OnSignInGooglePlayGameService signInGooglePlayGameServiceSuccess = null;
	private OnSignInGooglePlayGameService signInGooglePlayGameServiceFailed = null;
	private AdView adView;
	
	private AlertDialog dialogSignIn = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set first because FlipperManager.showScreen and MainMenu use Main.activity.
		Main.activity = this;
		
		// Zero automatic attempts, so connecting waits for a user-started sign-in such as the
		// dialog's button.
		getGameHelper().setMaxAutoSignInAttempts(0);

		// add  non sleep feature
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// hide the title bar 
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The title feature is requested before super.onCreate and setContentView, as window
		// features must come before content.
		super.onCreate(savedInstanceState);
		//db manager
		Main.dbHelper = new QuizDatabase(this);
		setContentView(R.layout.activity_main);

		//Manage screens
		ViewFlipper flipper = (ViewFlipper) findViewById(R.id.flipper);
		Main.flipperManager = new FlipperManager(getApplicationContext(), flipper);
		
		// Create an ad.
		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(Helper.AD_UNIT_ID);
		
		// Add the AdView to the view hierarchy. The view will have no size
		// until the ad is loaded.
		LinearLayout layout = (LinearLayout) findViewById(R.id.adsBottom);
		layout.addView(adView);
		
		// Create an ad request.
		adRequest = new AdRequest.Builder().build();

		// Start loading the ad.
		adView.loadAd(adRequest);
		
		// Promotion add
		AppBrain.init(this);
		
		//interstitial add
		AdBuddiz.setPublisherKey("YOUR_PUBLISHER_KEY");
		AdBuddiz.cacheAds(this);
		
		// load main screen
		MainMenu mainMenuScreen = new MainMenu(Main.activity);
		Main.flipperManager.clear(1);
		// MainMenu becomes the bottom screen, so back() on it only calls its handleBack.
		Main.flipperManager.showScreen(mainMenuScreen);
		
		//Rater
		AppRater.app_launched(this);
	}
	
	 public void showPopupGoogleSignIn(boolean visible){
		 showPopupGoogleSignIn(visible, null, null);
	 }
	 
	 public void showPopupGoogleSignIn(boolean visible, OnSignInGooglePlayGameService signInGooglePlayGameServiceSuccess){
		 showPopupGoogleSignIn(visible, signInGooglePlayGameServiceSuccess, null);
	 }
	 
	 /**
	  * The dialog is built once and reused. Hiding it leaves the stored callbacks as they were.
	  */
	 public void showPopupGoogleSignIn(boolean visible, OnSignInGooglePlayGameService signInGooglePlayGameServiceSuccess, OnSignInGooglePlayGameService signInGooglePlayGameServiceFailed){
		 if(dialogSignIn == null){
			 AlertDialog.Builder builder = new AlertDialog.Builder(Main.activity);
			 builder.setMessage(R.string.sign_in_popup_msg).setTitle(R.string.sign_in_google);
			 
			 builder.setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
						
				 @Override
				 public void onClick(DialogInterface dialog, int id) {
					 dialog.cancel();
				 }
			 });
			 
			SignInButton signInBtn = new SignInButton(Main.activity);
			signInBtn.setOnClickListener(new View.OnClickListener() {
					
				@Override
				public void onClick(View v) {
					beginUserInitiatedSignIn();
				}
			});
			 
			builder.setView(signInBtn);
			
			dialogSignIn = builder.create();
		 }
		 
		 if(visible){
			 dialogSignIn.show();
			 // save the click function
			 this.signInGooglePlayGameServiceSuccess = signInGooglePlayGameServiceSuccess;
			 this.signInGooglePlayGameServiceFailed = signInGooglePlayGameServiceFailed;
		 }
		 else
			 dialogSignIn.cancel();
	 }
	 
	 /**
	  * The positive button closes. The negative button, labelled rate, opens this package's store
	  * page and sets the AppRater.RATED flag.
	  */
	 public void showRateAppPopup(){
		 AlertDialog.Builder builder = new AlertDialog.Builder(Main.activity);
		 builder.setMessage(R.string.rate_app_msg).setTitle(R.string.rate_app);
		 
		 builder.setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
					
			 @Override
			 public void onClick(DialogInterface dialog, int id) {
				 dialog.cancel();
			 }
		 });
		 
		builder.setNegativeButton(R.string.rate, new DialogInterface.OnClickListener() {
				
			@Override
			public void onClick(DialogInterface dialog, int id) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
				Helper.putBoolean(AppRater.RATED, true);
			}
		});
		
		Dialog dialog = builder.create();
		
		dialog.show();
	 }
	 
	 /**
	  * Public wrapper over signOut so screens can sign out through Main.activity.
	  */
	 public void wrapperSignOut(){
		 signOut();
	 }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}
	
	/** Called when returning to the activity */
	@Override
	public void onResume() {
	  super.onResume();
	  // A null check covers a call before onCreate has built the ad. pause and destroy run before
	  // their super calls.
	  if (adView != null) {
	      adView.resume();
	  }
	}

	@Override
	public void onPause() {
	  if (adView != null) {
	      adView.pause();
	  }
	  super.onPause();
	}

	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}
	
	@Override
	  public void onStart() {
	    super.onStart();
	    // Start the analytics tracking
	    EasyTracker.getInstance(this).activityStart(this);
	  }
	  
	  @Override
	  public void onStop() {
	    super.onStop();
	    // Stop the analytics tracking
	    EasyTracker.getInstance(this).activityStop(this);
	  }
	  
	/**
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		flipperManager.back();			
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	   // Only landscape and portrait reach the active screen; any other value goes straight to
	   // super.
	   if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
		   flipperManager.changeOrientation(newConfig.orientation);
	   } else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
		   flipperManager.changeOrientation(newConfig.orientation);
	   }
	   super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onSignInFailed() {
		// The flag is cleared before the failure callback runs, so the callback already sees the
		// signed-out state.
		Helper.putBoolean(Helper.IS_SIGN_IN_GOOGLE_PLAY, false);
		
		if(signInGooglePlayGameServiceFailed != null){
			signInGooglePlayGameServiceFailed.onStart();
			// Cleared after running, so each saved callback fires at most once per show.
			signInGooglePlayGameServiceFailed = null;
		}
	}
	
	@Override
	public void onSignInSucceeded() {
		// The dialog is hidden first; its stored callbacks are still used below.
		showPopupGoogleSignIn(false);
		
		Helper.putBoolean(Helper.IS_SIGN_IN_GOOGLE_PLAY, true);
		
		if(signInGooglePlayGameServiceSuccess != null){
			signInGooglePlayGameServiceSuccess.onStart();
			signInGooglePlayGameServiceSuccess = null;
		}
		
		// Both achievement checks run on every successful sign-in.
		Achievement.checkHardBitten();
		Achievement.checkFaithful();
	}
	
	/**
	 * Public wrapper so code outside the activity can reach the API client.
	 */
	public GoogleApiClient getWrapperApiClient(){
		return getApiClient();
    }
	
	/**
	 * Returns the last value written by onSignInSucceeded or onSignInFailed, not a live connection
	 * check; it is false until one of them has run.
	 */
	public boolean isGameServiceConnected(){
		return Helper.getBoolean(Helper.IS_SIGN_IN_GOOGLE_PLAY, false);
	}
	
	/**
	 * Each call builds new fill-parent params. When shown, the ad reloads and the flipper keeps a
	 * 100-pixel bottom margin clear for the banner. When hidden, the margin is 0 and the flipper
	 * fills the space.
	 */
	public void visibleBottomAd(boolean visible) {
		final LinearLayout layout = (LinearLayout) findViewById(R.id.adsBottom);
		final ViewFlipper flipper = (ViewFlipper) findViewById(R.id.flipper);
		final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		
		if(visible) {
			layout.setVisibility(View.VISIBLE);
			adView.loadAd(adRequest);
			
			lp.setMargins(0, 0, 0, 100);
		} 
		else {
			layout.setVisibility(View.GONE);
			lp.setMargins(0, 0, 0,0);
		}
		
		flipper.setLayoutParams(lp);
	}
}
