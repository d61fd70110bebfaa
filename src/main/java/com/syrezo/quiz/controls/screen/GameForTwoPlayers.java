/*
 * Runs a two-player quiz on one device: both players get the same question image and the same four
 * answers, and player 1's half is turned upside down so the players can sit facing each other.
 * getLayout builds the views once, loads the level's questions through prepareQuiz and shows the
 * first one through setNextQuestion. Every answer tap goes to checkAnswer, which locks both sides,
 * updates the scores, marks the correct answer and flashes the opponent's panel. It then uses
 * timers that post back to the UI thread to reset colours and show the next question or the finish
 * screen. The screen keeps one shared question pool, the current question, four score counters and
 * the level, and setLevelId has to be called before the layout is first built.
 */
package com.syrezo.quiz.controls.screen;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.syrezo.quiz.Main;
import com.syrezo.quiz.R;
import com.syrezo.quiz.controls.BaseScreen;
import com.syrezo.quiz.db.Level;
import com.syrezo.quiz.db.Question;
import com.syrezo.quiz.helper.Helper;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Screen for two players on a shared device; whoever taps first on a question answers it for both.
 */
@SuppressLint("ResourceAsColor")
public class GameForTwoPlayers extends BaseScreen {
	private RelativeLayout container 					= null;
	/**
	 * Guards getLayout so the views are inflated, looked up and wired only on the first call.
	 */
	private boolean isInit 								= false;
	
	/**
	 * Pool of questions not yet shown; each draw removes one, and the pool is reloaded from the
	 * database only once it is empty.
	 */
	private ArrayList<Question> questions 				= null;
	private Question currentQuestion					= null;
	/**
	 * Level loaded in setLevelId; checkAnswer reads its number_of_question as the winning score.
	 */
	private Level level									= null;
	/**
	 * Stays -1 until setLevelId runs, and prepareQuiz and getNextQuestion pass it to the database
	 * query.
	 */
	private int level_id 								= -1;
	
	/* Player 1 */
	private int player1_correct_answer 					= 0;
	/**
	 * Counts wrong taps; each wrong tap also takes one point off the player's correct counter.
	 */
	private int player1_incorrect_answer 				= 0;
	
	private ImageView img_player1_question				= null;
	
	private Button btn_player1_answer_1					= null;
	private Button btn_player1_answer_2					= null;
	private Button btn_player1_answer_3					= null;
	private Button btn_player1_answer_4					= null;
	
	private TextView txt_player1_correct				= null;
	private TextView txt_player1_incorrect				= null;
	
	/* Player 2 */
	private int player2_correct_answer 					= 0;
	private int player2_incorrect_answer 				= 0;
	
	private ImageView img_player2_question				= null;
	
	private Button btn_player2_answer_1					= null;
	private Button btn_player2_answer_2					= null;
	private Button btn_player2_answer_3					= null;
	private Button btn_player2_answer_4					= null;
	
	private TextView txt_player2_correct				= null;
	private TextView txt_player2_incorrect				= null;
	
	private TextView txt_player1_title					= null;
	private TextView txt_player2_title					= null;
	
	/**
	 * Panels that hold each player's controls; checkAnswer tints the opponent's panel to show who
	 * scored.
	 */
	private LinearLayout container_player1				= null;
	private LinearLayout container_player2				= null;
	
	public GameForTwoPlayers(Context context) {
		super(context);
	}
	
	/**
	 * Later calls return the same container, so listeners are attached only once; the first call
	 * needs level_id already set, because prepareQuiz reads it.
	 */
	@Override
	@SuppressLint("NewApi")
	public View getLayout() {
		if(!this.isInit) {
			this.isInit = true;
			this.container = (RelativeLayout) LayoutInflater.from(this.context).inflate(R.layout.game_for_two_players, null);
			// Turning player 1's panel 180 degrees lets that player read it from the opposite edge
			// of the device.
			this.container.findViewById(R.id.container_player1).setRotation(180);
			
			this.container_player1 = (LinearLayout)this.container.findViewById(R.id.container_player1);
			this.container_player2 = (LinearLayout)this.container.findViewById(R.id.container_player2);
			
			/* Get Player 1 */
			this.img_player1_question = (ImageView)this.container.findViewById(R.id.img_player1_question);

			this.btn_player1_answer_1 = (Button)this.container.findViewById(R.id.btn_player1_answer_1);
			this.btn_player1_answer_2 = (Button)this.container.findViewById(R.id.btn_player1_answer_2);
			this.btn_player1_answer_3 = (Button)this.container.findViewById(R.id.btn_player1_answer_3);
			this.btn_player1_answer_4 = (Button)this.container.findViewById(R.id.btn_player1_answer_4);
			
			this.txt_player1_correct = (TextView)this.container.findViewById(R.id.txt_player1_correct);
			this.txt_player1_incorrect = (TextView)this.container.findViewById(R.id.txt_player1_incorrect);
			this.txt_player1_title = (TextView)this.container.findViewById(R.id.txt_player1_title);
			
			/* Get Player 2 */
			this.img_player2_question = (ImageView)this.container.findViewById(R.id.img_player2_question);

			this.btn_player2_answer_1 = (Button)this.container.findViewById(R.id.btn_player2_answer_1);
			this.btn_player2_answer_2 = (Button)this.container.findViewById(R.id.btn_player2_answer_2);
			this.btn_player2_answer_3 = (Button)this.container.findViewById(R.id.btn_player2_answer_3);
			this.btn_player2_answer_4 = (Button)this.container.findViewById(R.id.btn_player2_answer_4);
			
			this.txt_player2_correct = (TextView)this.container.findViewById(R.id.txt_player2_correct);
			this.txt_player2_incorrect = (TextView)this.container.findViewById(R.id.txt_player2_incorrect);
			
			this.txt_player2_title = (TextView)this.container.findViewById(R.id.txt_player2_title);
			
			Helper.setFontStyle(this.txt_player1_correct);
			Helper.setFontStyle(this.txt_player1_incorrect);
			Helper.setFontStyle(this.txt_player1_title);
			Helper.setFontStyle(this.btn_player1_answer_1);
			Helper.setFontStyle(this.btn_player1_answer_2);
			Helper.setFontStyle(this.btn_player1_answer_3);
			Helper.setFontStyle(this.btn_player1_answer_4);
			
			Helper.setFontStyle(this.txt_player2_correct);
			Helper.setFontStyle(this.txt_player2_incorrect);
			Helper.setFontStyle(this.txt_player2_title);
			Helper.setFontStyle(this.btn_player2_answer_1);
			Helper.setFontStyle(this.btn_player2_answer_2);
			Helper.setFontStyle(this.btn_player2_answer_3);
			Helper.setFontStyle(this.btn_player2_answer_4);

			/* Prepare Questions */
			this.prepareQuiz();
			
			/* All Listeners */
			this.btn_player1_answer_1.setOnClickListener(new Button.OnClickListener(){
				public void onClick(View v){
					Helper.sendEventAnalitics("Game Screen Two Players", "btn_player1_answer_1");
					// The player number tells checkAnswer whose score to change, and the button
					// itself supplies the chosen answer text.
					checkAnswer(1, GameForTwoPlayers.this.btn_player1_answer_1);
				}
			});
			
			this.btn_player1_answer_2.setOnClickListener(new Button.OnClickListener(){
				public void onClick(View v){
					Helper.sendEventAnalitics("Game Screen Two Players", "btn_player1_answer_2");
					checkAnswer(1, GameForTwoPlayers.this.btn_player1_answer_2);
				}
			});
			
			this.btn_player1_answer_3.setOnClickListener(new Button.OnClickListener(){
				public void onClick(View v){
					Helper.sendEventAnalitics("Game Screen Two Players", "btn_player1_answer_3");
					checkAnswer(1, GameForTwoPlayers.this.btn_player1_answer_3);
				}
			});
			
			this.btn_player1_answer_4.setOnClickListener(new Button.OnClickListener(){
				public void onClick(View v){
					Helper.sendEventAnalitics("Game Screen Two Players", "btn_player1_answer_4");
					checkAnswer(1, GameForTwoPlayers.this.btn_player1_answer_4);
				}
			});
			
			this.btn_player2_answer_1.setOnClickListener(new Button.OnClickListener(){
				public void onClick(View v){
					Helper.sendEventAnalitics("Game Screen Two Players", "btn_player2_answer_1");
					checkAnswer(2, GameForTwoPlayers.this.btn_player2_answer_1);
				}
			});
			
			this.btn_player2_answer_2.setOnClickListener(new Button.OnClickListener(){
				public void onClick(View v){
					Helper.sendEventAnalitics("Game Screen Two Players", "btn_player2_answer_2");
					checkAnswer(2, GameForTwoPlayers.this.btn_player2_answer_2);
				}
			});
			
			this.btn_player2_answer_3.setOnClickListener(new Button.OnClickListener(){
				public void onClick(View v){
					Helper.sendEventAnalitics("Game Screen Two Players", "btn_player2_answer_3");
					checkAnswer(2, GameForTwoPlayers.this.btn_player2_answer_3);
				}
			});
			
			this.btn_player2_answer_4.setOnClickListener(new Button.OnClickListener(){
				public void onClick(View v){
					Helper.sendEventAnalitics("Game Screen Two Players", "btn_player2_answer_4");
					checkAnswer(2, GameForTwoPlayers.this.btn_player2_answer_4);
				}
			});

			/* Show the first question */
			this.setNextQuestion();
		}
		
		return container;
	}
	
	/**
	 * Scores are reset on every show; only when returning to the screen (isBack) is the pool
	 * reloaded and a new question shown, because the first question was already set in getLayout.
	 */
	@Override
	public void onShow(boolean isBack) {
		Main.activity.visibleBottomAd(false);
		
		this.player1_correct_answer = 0;
		this.player1_incorrect_answer = 0;
		this.player2_correct_answer = 0;
		this.player2_incorrect_answer = 0;
		
		// prepareQuiz runs after the counters are zeroed, so the score labels show zeros for the
		// replay.
		if(isBack) {
			Helper.sendPageAnalitics("Game Play Again Screen Two Players");
			
			this.prepareQuiz();
			this.setNextQuestion();
		}
		else {
			Helper.sendPageAnalitics("Game Screen Two Players");
		}
		
		super.onShow(isBack);
	}
	
	/**
	 * Brings back the bottom ad that onShow hid for the duration of the game.
	 */
	@Override
	public void onHide() {
		super.onHide();
		
		Main.activity.visibleBottomAd(true);
	}
	
	/**
	 * Back never leaves directly; the quit dialog decides, and only its positive button moves to
	 * the previous screen.
	 */
	@Override
	public boolean handleBack() {
		showQuitDialog();
		return false;
	}
	
	/**
	 * Must be called before getLayout, since prepareQuiz queries questions by level_id and
	 * checkAnswer reads level.number_of_question.
	 */
	public void setLevelId(int level_id) {
		this.level_id = level_id;
		this.level = Main.dbHelper.getLevel(this.level_id);
	}

	/**
	 * Yes cancels the dialog and goes back one screen; No and cancelling only dismiss it, so the
	 * match goes on.
	 */
	private void showQuitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(Main.activity);
		builder.setMessage(R.string.quit_popup_msg)
		       .setTitle(R.string.quit_game);
		
		builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id){
		        	   dialog.cancel();
		       		   Main.flipperManager.backScreen();
		           }
		       });
		
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

			public void onCancel(DialogInterface dialog) {
				dialog.cancel();
				
			}
		});
		
		builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id){
		        	   dialog.cancel();
		           }
		       });
		
		// A medium-rectangle ad becomes the dialog body, and its loading starts before the dialog
		// is created and shown.
		AdView adView = new AdView(Main.activity);
		adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        builder.setView(adView);
		adView.loadAd(Main.activity.adRequest);
		
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * Reloads the pool and writes the current counters to the four labels; it does not reset the
	 * counters, so callers that want a fresh game zero them first.
	 */
	private void prepareQuiz() {
		this.questions = Main.dbHelper.getQuestions(this.level_id);
		
		this.txt_player1_correct.setText(String.valueOf(this.player1_correct_answer));
		this.txt_player1_incorrect.setText(String.valueOf(this.player1_incorrect_answer));
		this.txt_player2_correct.setText(String.valueOf(this.player2_correct_answer));
		this.txt_player2_incorrect.setText(String.valueOf(this.player2_incorrect_answer));
	}
	
	/**
	 * Draws a random question without repeats. With a pool of 3, nextInt(3) picks an index from 0
	 * to 2, and the question is removed. After three draws the pool is empty and the next call
	 * reloads it.
	 */
	private Question getNextQuestion() {
		if(this.questions.size() == 0) {
			this.questions = Main.dbHelper.getQuestions(this.level_id);
		}
		
		int index = 0;
		
		// A single remaining question is taken at index 0 without creating a Random.
		if(this.questions.size() > 1) {
			Random r = new Random( System.nanoTime() );
	        index = r.nextInt(this.questions.size());
		}
        
		Question q = this.questions.get(index);
		this.questions.remove(index);
		
		return q;
	}
	
	/**
	 * Both sides get the same answers in the same button order, result[0] through result[3], so
	 * the positions match for the two players.
	 */
	private void setNextQuestion() {
		 this.currentQuestion = this.getNextQuestion();
		 String[] result = this.currentQuestion.getFourAnswers();
		 	
		/* Player 1 Setting */
	 	this.img_player1_question.setImageResource(Main.activity.getResources().getIdentifier(this.currentQuestion.image, "drawable", Main.activity.getPackageName()));
	 	
	 	this.btn_player1_answer_1.setText(result[0]);
	 	this.btn_player1_answer_2.setText(result[1]);
	 	this.btn_player1_answer_3.setText(result[2]);
	 	this.btn_player1_answer_4.setText(result[3]);
	 	
	 	/* Player 2 Setting */
	 	this.img_player2_question.setImageResource(Main.activity.getResources().getIdentifier(this.currentQuestion.image, "drawable", Main.activity.getPackageName()));
	 	
	 	this.btn_player2_answer_1.setText(result[0]);
	 	this.btn_player2_answer_2.setText(result[1]);
	 	this.btn_player2_answer_3.setText(result[2]);
	 	this.btn_player2_answer_4.setText(result[3]);
	 	
	 	/* Player 1 Enable buttons */
	 	this.btn_player1_answer_1.setEnabled(true);
	 	this.btn_player1_answer_2.setEnabled(true);
	 	this.btn_player1_answer_3.setEnabled(true);
	 	this.btn_player1_answer_4.setEnabled(true);
		
	 	/* Player 2 Enable buttons */
	 	this.btn_player2_answer_1.setEnabled(true);
	 	this.btn_player2_answer_2.setEnabled(true);
	 	this.btn_player2_answer_3.setEnabled(true);
	 	this.btn_player2_answer_4.setEnabled(true);
	 	
	 	/* Player 1 set background */
	 	this.btn_player1_answer_1.setBackgroundResource(R.drawable.btn_background);
	 	this.btn_player1_answer_2.setBackgroundResource(R.drawable.btn_background);
	 	this.btn_player1_answer_3.setBackgroundResource(R.drawable.btn_background);
	 	this.btn_player1_answer_4.setBackgroundResource(R.drawable.btn_background);
	 	
	 	/* Player 2 set background */
	 	this.btn_player2_answer_1.setBackgroundResource(R.drawable.btn_background);
	 	this.btn_player2_answer_2.setBackgroundResource(R.drawable.btn_background);
	 	this.btn_player2_answer_3.setBackgroundResource(R.drawable.btn_background);
	 	this.btn_player2_answer_4.setBackgroundResource(R.drawable.btn_background);
	}
	
	/**
	 * The first tap decides the question for both players: all eight buttons are disabled at once,
	 * so the other player cannot answer it as well. The answer is judged by comparing the tapped
	 * button's text with the question's correct answer.
	 */
	@SuppressLint({"ResourceAsColor", "NewApi"})
	private void checkAnswer(int player, Button button) {
		String val = (String) button.getText();
		
		/* disable answer buttons player 1 */
		this.btn_player1_answer_1.setEnabled(false);
		this.btn_player1_answer_2.setEnabled(false);
		this.btn_player1_answer_3.setEnabled(false);
		this.btn_player1_answer_4.setEnabled(false);
		
		// Add player 1 buttons to array
		ArrayList<Button> play1Buttons = new ArrayList<Button>();
		play1Buttons.add(this.btn_player1_answer_1);
		play1Buttons.add(this.btn_player1_answer_2);
		play1Buttons.add(this.btn_player1_answer_3);
		play1Buttons.add(this.btn_player1_answer_4);
		
		/* disable answer buttons player 2 */
		this.btn_player2_answer_1.setEnabled(false);
		this.btn_player2_answer_2.setEnabled(false);
		this.btn_player2_answer_3.setEnabled(false);
		this.btn_player2_answer_4.setEnabled(false);
		
		// Add player 2 buttons to array
		ArrayList<Button> play2Buttons = new ArrayList<Button>();
		play2Buttons.add(this.btn_player2_answer_1);
		play2Buttons.add(this.btn_player2_answer_2);
		play2Buttons.add(this.btn_player2_answer_3);
		play2Buttons.add(this.btn_player2_answer_4);
		
		/* Parse answer and update answer counters */
		if(val.equals(this.currentQuestion.answer_correct)) {
	 		// A correct answer adds one point to the tapper and tints the opponent's panel red.
	 		button.setBackgroundResource(R.drawable.btn_background_correct);
	 	
	 		if(player == 1) {
	 			this.player1_correct_answer++;
	 			this.container_player2.setBackgroundColor(Main.activity.getResources().getColor(R.color.RedIncorrect));
	 			this.container_player2.invalidate();
	 		}
	 		else {
	 			this.player2_correct_answer++;
	 			this.container_player1.setBackgroundColor(Main.activity.getResources().getColor(R.color.RedIncorrect));
	 			this.container_player1.invalidate();
	 		}
	 		
	 		Helper.playSound(R.raw.snd_yes);
		}
	 	else {
	 		// A wrong answer adds one to the incorrect count, takes one point off the correct
	 		// count and tints the opponent's panel green. A player at 0 who answers wrong drops to
	 		// -1 correct and 1 incorrect.
	 		button.setBackgroundResource(R.drawable.btn_background_incorrect);
	 		
	 		if(player == 1) {
	 			this.player1_incorrect_answer++;
	 			this.player1_correct_answer--;
	 			
	 			this.container_player2.setBackgroundColor(Main.activity.getResources().getColor(R.color.GreenCorrect));
	 			this.container_player2.invalidate();
	 		}
	 		else {
	 			this.player2_incorrect_answer++;
	 			this.player2_correct_answer--;
	 			
	 			this.container_player1.setBackgroundColor(Main.activity.getResources().getColor(R.color.GreenCorrect));
	 			this.container_player1.invalidate();
	 		}

	 		Helper.playSound(R.raw.snd_no);
	 	}
		
		// The labels are refreshed after scoring, so the change shows during the delay before the
		// next step.
		this.txt_player1_correct.setText(String.valueOf(this.player1_correct_answer));
		this.txt_player1_incorrect.setText(String.valueOf(this.player1_incorrect_answer));
		this.txt_player2_correct.setText(String.valueOf(this.player2_correct_answer));
		this.txt_player2_incorrect.setText(String.valueOf(this.player2_incorrect_answer));
		
		/* Change color for correct answer */
		this.setCorrectAnswer(play2Buttons, this.currentQuestion);
		// Both sides are marked, because the tapped button only shows the tapper's own choice; the
		// matching button on the other side also needs to be highlighted.
		this.setCorrectAnswer(play1Buttons, this.currentQuestion);
		
		/* Change to next question */
		if(this.player1_correct_answer < this.level.number_of_question && this.player2_correct_answer < this.level.number_of_question) {
			// Reached while both players are still below number_of_question. With a target of 10,
			// player 1 at 7 after this tap gets a new question after 800 ms. The task cancels its
			// Timer so the timer thread ends, and it posts the UI work through runOnUiThread
			// because TimerTask runs off the UI thread.
			Timer t = new Timer();
			t.schedule(new TimerTask() {
			    @Override
			    public void run() {
			    	t.cancel();
			    	Main.activity.runOnUiThread(new Runnable() {
			            public void run() {
			            	// Not on a match that was quit meanwhile.
			            	if(Main.flipperManager.getActiveScreen() != GameForTwoPlayers.this)
			            		return;
			            	setNextQuestion();
			            }
			    	});
			    }
			}, 800);
		}
		else {
			// One player has reached the target: with a target of 10, a correct tap taking player
			// 2 from 9 to 10 ends the game. The longer 1500 ms delay keeps the final marking
			// visible before the switch.
			Timer t = new Timer();
			t.schedule(new TimerTask() {
			    @Override
			    public void run() {
			    	t.cancel();
			    	Main.activity.runOnUiThread(new Runnable() {
			            public void run() {
			            	if(Main.flipperManager.getActiveScreen() != GameForTwoPlayers.this)
			            		return;
			            	// The finish screen gets the final counters and level as they stand
			            	// when the timer fires.
			            	FinishForTwoPlayers finishForTwoPlayersScreen = new FinishForTwoPlayers(Main.activity);
			            	finishForTwoPlayersScreen.setPlayer1CorrectAnswer(player1_correct_answer);
			            	finishForTwoPlayersScreen.setPlayer1IncorrectAnswer(player1_incorrect_answer);
			            	
			            	finishForTwoPlayersScreen.setPlayer2CorrectAnswer(player2_correct_answer);
			            	finishForTwoPlayersScreen.setPlayer2IncorrectAnswer(player2_incorrect_answer);
			            	
			            	finishForTwoPlayersScreen.setLevel(level);
			            	Main.flipperManager.showScreen(finishForTwoPlayersScreen);
			            }
			    	});
			    }
			}, 1500);
		}
		
		/* Return backgroud color */
		Timer t = new Timer();
		// The 700 ms reset runs before the 800 ms next question, so the tint is cleared before new
		// answers appear; it does not check the active screen, which only changes colours.
		t.schedule(new TimerTask() {
		    @Override
		    public void run() {
		    	t.cancel();
		    	Main.activity.runOnUiThread(new Runnable() {
		            public void run() {
		            	container_player1.setBackgroundColor(Main.activity.getResources().getColor(R.color.WhiteSmoke));
		            	container_player1.invalidate();
		            	
		            	container_player2.setBackgroundColor(Main.activity.getResources().getColor(R.color.WhiteSmoke));
		            	container_player2.invalidate();
		            }
		    	});
		    }
		}, 700);
	}
	
	/**
	 * Highlights the first button in the list whose text equals the correct answer and stops
	 * there; if no text matches, nothing is changed.
	 */
	private void setCorrectAnswer(ArrayList<Button> buttons, Question question) {
		for (Button b : buttons) {
			String val = (String) b.getText();

			if(val.equals(question.answer_correct)) {
				b.setBackgroundResource(R.drawable.btn_background_correct);
				break;
			}
		}
	}
}
