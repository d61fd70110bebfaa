/*
 * Builds the main menu screen and routes its buttons: the two play buttons open a level selection
 * screen (one flagged for two players), high score and achievements open Google Play Games views,
 * signing in first when not connected, and the other buttons sign out, toggle sound or show an
 * offer wall. getLayout inflates the view and wires every listener once, and onShow must come
 * after it because it touches the play buttons. Back presses open a quit dialog that carries a
 * banner ad, and the sound state is a Helper-stored boolean that defaults to on.
 */
package com.syrezo.quiz.controls.screen;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;

import com.appbrain.AppBrain;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.games.Games;
import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.syrezo.quiz.Main;
import com.syrezo.quiz.R;
import com.syrezo.quiz.controls.BaseScreen;
import com.syrezo.quiz.controls.OnSignInGooglePlayGameService;
import com.syrezo.quiz.helper.Helper;

public class MainMenu extends BaseScreen{
	
	private ScrollView container = null;
	private Button btn_play = null;
	private Button btn_high_score = null;
	private Button btn_achievements = null;
	private Button btn_sign_out = null;
	private Button btn_sound_on_off = null;
	private Button btn_more_apps = null;
	private Button btn_play_two_players = null;
	/**
	 * Guards getLayout so the layout is inflated and listeners attached only on the first call;
	 * later calls return the same container.
	 */
	private boolean isInit = false;
	
	public MainMenu(Context context) {
		super(context);
	}
	
	@Override
	public View getLayout(){
		if(!isInit){
			isInit = true;
		
			container = (ScrollView)LayoutInflater.from(context).inflate(R.layout.main_menu, null);
			
			btn_play = (Button)container.findViewById(R.id.btn_play);
			btn_play.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Disabled at once so repeated taps cannot push several SelectLevel screens;
					// onShow enables it again when the menu is shown.
					btn_play.setEnabled(false);
					SelectLevel selectLevelScreen = new SelectLevel(Main.activity); 	
					Main.flipperManager.showScreen(selectLevelScreen);
					Helper.sendEventAnalitics("Main menu Screen", "btn_play");
				}
			});
			
			btn_play_two_players = (Button)container.findViewById(R.id.btn_play_two_players);
			btn_play_two_players.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					btn_play_two_players.setEnabled(false);
					SelectLevel selectLevelScreen = new SelectLevel(Main.activity);
					// Set before showScreen so the new screen's onShow already sees two-player
					// mode when it sends analytics and builds its level items.
					selectLevelScreen.setIsForTwoPlayers(true);
					Main.flipperManager.showScreen(selectLevelScreen);
					Helper.sendEventAnalitics("Main menu Screen", "btn_play_two_players");
				}
			});
			
			btn_high_score = (Button)container.findViewById(R.id.btn_high_score);
			btn_high_score.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showLeaderboards();
					Helper.sendEventAnalitics("Main menu Screen", "btn_high_score");
				}
			});
			
			btn_achievements = (Button)container.findViewById(R.id.btn_achievements);
			btn_achievements.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// When connected, the achievements view opens directly; otherwise the sign-in
					// popup runs and its onStart callback opens the same view after sign-in.
					if(Main.activity.isGameServiceConnected()){
						Main.activity.startActivityForResult(Games.Achievements.getAchievementsIntent(Main.activity.getWrapperApiClient()),321);
					}else{
						Main.activity.showPopupGoogleSignIn(true, new OnSignInGooglePlayGameService(){
							@Override
							public void onStart(){
								Main.activity.startActivityForResult(Games.Achievements.getAchievementsIntent(Main.activity.getWrapperApiClient()),321);	
							}
						});
					}
					
					Helper.sendEventAnalitics("Main menu Screen", "btn_achievements");
				}
			});
			
			btn_sign_out = (Button)container.findViewById(R.id.btn_sign_out);
			btn_sign_out.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Main.activity.wrapperSignOut();
					// Stores the signed-out state so the flag read through Helper matches the
					// wrapper sign-out just requested.
					Helper.putBoolean(Helper.IS_SIGN_IN_GOOGLE_PLAY, false);
					Helper.sendEventAnalitics("Main menu Screen", "btn_sign_out");
				}
			});
			
			btn_sound_on_off = (Button)container.findViewById(R.id.btn_sound_on_off);
			btn_sound_on_off.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Reads the current setting with on as the default and writes its inverse, so
					// the first tap on a fresh install turns sound off; the button image and
					// button sounds are then refreshed.
					boolean isSound = Helper.getBoolean(Helper.IS_SOUND, true);
					Helper.putBoolean(Helper.IS_SOUND, !isSound);
					setSoundOnOffBackground();
				}
			});
			
			btn_more_apps = (Button)container.findViewById(R.id.btn_more_apps);
			btn_more_apps.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					AppBrain.getAds().showOfferWall(Main.activity);
				}
			});
			
			// Sets the sound button's starting image from the stored value before the screen is
			// shown.
			setSoundOnOffBackground();
			
			// Every menu button is registered with Helper, but only four of them get the custom
			// font below.
			Helper.addButton(btn_play);
			Helper.addButton(btn_high_score);
			Helper.addButton(btn_achievements);
			Helper.addButton(btn_sign_out);
			Helper.addButton(btn_sound_on_off);
			Helper.addButton(btn_more_apps);
			Helper.addButton(btn_play_two_players);
			
			Helper.setFontStyle(btn_play);
			Helper.setFontStyle(btn_high_score);
			Helper.setFontStyle(btn_achievements);
			Helper.setFontStyle(btn_play_two_players);
		}
		return container;
	}
	
	@Override
	public void onShow(boolean isBack){
		super.onShow(isBack);
		// Re-enables the play buttons that their click listeners disabled before leaving this
		// screen.
		btn_play.setEnabled(true);
		btn_play_two_players.setEnabled(true);
		Helper.sendPageAnalitics("Main Screen");
		AdBuddiz.showAd(Main.activity);
	}
	
	@Override
	public void onHide(){
		super.onHide();
	}
	
	@Override
	public boolean handleBack() {
		// Back shows the quit dialog instead of leaving directly; the false result goes back to
		// BaseScreen's caller.
		showQuitDialog();
		return false;
	}
	
	private void showQuitDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(Main.activity);
		builder.setMessage(R.string.quit_popup_app_msg).setTitle(R.string.quit_app);
		
		builder.setPositiveButton(R.string.yes, new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {            
            	dialog.cancel();
            	// Yes closes the dialog first, then posts System.exit(0) to the UI thread, which
            	// ends the whole process rather than just this activity.
            	Main.activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						System.exit(0);
					}
				});
            }
        });
		
		// Cancelling by back or an outside touch, and choosing no, both just close the dialog and
		// leave the app running.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.cancel();
            }
        });
		
		builder.setNegativeButton(R.string.no, new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
		
		// A new medium-rectangle banner is built for each dialog and set as its custom view,
		// loading with the activity's shared ad request.
		AdView adView = new AdView(Main.activity);
		adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		builder.setView(adView);
		adView.loadAd(Main.activity.adRequest);
		
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	@SuppressLint("NewApi")
	private void setSoundOnOffBackground() {
		boolean isSound = Helper.getBoolean(Helper.IS_SOUND, true);
		if(isSound)
			btn_sound_on_off.setBackgroundResource(R.drawable.btn_sound_on);
		else
			btn_sound_on_off.setBackgroundResource(R.drawable.btn_sound_off);
		
		// Called after the background change so Helper's button sound state follows the new
		// setting.
		Helper.setSoundOnButtons();
	}
	
	private void showLeaderboards(){
		AlertDialog.Builder builder = new AlertDialog.Builder(Main.activity);
		   builder.setTitle(R.string.leaderboards_header)
		   .setItems(Helper.getAllLeaderboards(), new DialogInterface.OnClickListener() {
			 public void onClick(DialogInterface dialog, int which) {
				// The 'which' argument contains the index position
				// of the selected item
				 if(Main.activity.isGameServiceConnected()){
					 // Same connect-or-sign-in pattern as achievements; the sign-in callback
					 // repeats this launch for the chosen index.
					 Main.activity.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(Main.activity.getWrapperApiClient(), Helper.getLeaderboard(which)), 321);
				 }else{
					 Main.activity.showPopupGoogleSignIn(true, new OnSignInGooglePlayGameService(){
						@Override
						public void onStart(){
							 Main.activity.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(Main.activity.getWrapperApiClient(), Helper.getLeaderboard(which)), 321);
						}
					 });
				 }
			}
		   });
		   Dialog dialog = builder.create();
		   dialog.show();
	}
}
