/*
 * Runs one quiz round on an Android screen: it loads a level's questions from the database, shows
 * them one at a time in random order with four answer buttons, and scores each answer by streak
 * length and answer speed. getLayout builds the view once and shows the first question. Each
 * button click goes to checkAnswer, which stops the clock, updates counters and highlights, then
 * after a short delay shows either the next question or a Finish screen with the totals. A
 * background Timer started for each question refreshes the time label every 100 ms, and a pause
 * flag plus a pause timestamp let the quit dialog freeze and later shift that clock. setLevelId
 * must be called before the layout is first requested, because both the question list and the
 * round length come from the level it loads.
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
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.syrezo.quiz.Main;
import com.syrezo.quiz.R;
import com.syrezo.quiz.controls.BaseScreen;
import com.syrezo.quiz.db.Level;
import com.syrezo.quiz.db.Question;
import com.syrezo.quiz.helper.Achievement;
import com.syrezo.quiz.helper.Helper;

import java.util.ArrayList;
import java.util.Date;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("ResourceAsColor")
public class Game extends BaseScreen {

    /**
     * Root view inflated from R.layout.game; isInit makes getLayout build it and wire the buttons
     * only once, and later calls return the same instance.
     */
    private LinearLayout container = null;
    private boolean isInit = false;

    /**
     * Questions still unused in this round; each shown question is removed, so none repeats within
     * a round.
     */
    private ArrayList<Question> questions = null;
    private Question currentQuestion = null;
    private int correct_answer_count = 0;
    /**
     * Current streak of consecutive correct answers; any wrong answer resets it to 0, and it
     * drives both the score bonus and the combo label.
     */
    private int correct_row_answer_count = 0;
    /**
     * Answers given so far; the round ends once it reaches level.number_of_question.
     */
    private int question_count = 0;
    private int max_correct_row_answer_count = 0;
    private int score = 0;

    private Timer timerCountTime = null;
    /**
     * Moment the current question appeared, used both by the ticker and by the score; Resume moves
     * it forward so a pause is not counted.
     */
    private Date startCountTime = null;

    private Level level = null;

    private TextView txt_row_combo_title = null;
    private TextView txt_time_title = null;
    private TextView txt_score_title = null;

    private ImageView img_question = null;
    private TextView txt_question = null;

    private Button btn_answer_1 = null;
    private Button btn_answer_2 = null;
    private Button btn_answer_3 = null;
    private Button btn_answer_4 = null;

    private int level_id = -1;

    /**
     * Read on the ticker's background thread; while true the ticker task still fires but skips
     * updating the time label.
     */
    private boolean timerCountTime_stop = false;
    private Date startPause = null;

    public Game(Context ctx) {
        super(ctx);
    }

    @Override
    public View getLayout() {
        if(!isInit) {
            isInit = true;

            container = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.game, null);

            this.txt_row_combo_title = (TextView) this.container.findViewById(R.id.txt_row_combo_title);
            this.txt_time_title = (TextView) this.container.findViewById(R.id.txt_time_title);
            this.txt_score_title = (TextView) this.container.findViewById(R.id.txt_score_title);
            this.img_question = (ImageView) this.container.findViewById(R.id.img_question);
            this.txt_question = (TextView) this.container.findViewById(R.id.txt_question);
            // prepareQuiz only touches the three title labels, so it can run before the buttons
            // are looked up; setNextQuestion fills the buttons and must stay after them.
            this.prepareQuiz();

            this.btn_answer_1 = (Button) this.container.findViewById(R.id.btn_answer_1);
            this.btn_answer_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Helper.sendEventAnalitics("Game Screen", "btn_answer_1");
                    Game.this.checkAnswer(btn_answer_1);
                }
            });
            this.btn_answer_2 = (Button) this.container.findViewById(R.id.btn_answer_2);
            this.btn_answer_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Helper.sendEventAnalitics("Game Screen", "btn_answer_2");
                    Game.this.checkAnswer(btn_answer_2);
                }
            });
            this.btn_answer_3 = (Button) this.container.findViewById(R.id.btn_answer_3);
            this.btn_answer_3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Helper.sendEventAnalitics("Game Screen", "btn_answer_3");
                    Game.this.checkAnswer(btn_answer_3);
                }
            });
            this.btn_answer_4 = (Button) this.container.findViewById(R.id.btn_answer_4);
            this.btn_answer_4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Helper.sendEventAnalitics("Game Screen", "btn_answer_4");
                    Game.this.checkAnswer(btn_answer_4);
                }
            });

            Helper.setFontStyle(this.txt_row_combo_title);
            Helper.setFontStyle(this.txt_time_title);
            Helper.setFontStyle(this.txt_score_title);
            Helper.setFontStyle(this.txt_question);
            Helper.setFontStyle(this.btn_answer_1);
            Helper.setFontStyle(this.btn_answer_2);
            Helper.setFontStyle(this.btn_answer_3);
            Helper.setFontStyle(this.btn_answer_4);

            Helper.addButton(this.btn_answer_1);
            Helper.addButton(this.btn_answer_2);
            Helper.addButton(this.btn_answer_3);
            Helper.addButton(this.btn_answer_4);

            this.setNextQuestion();
        }

        return this.container;
    }

    @Override
    public void onShow(boolean isBack) {
        // Coming back to this screen starts a fresh round on the same level: counters and clock
        // are cleared, the question list is reloaded and a new first question is shown, reusing
        // the existing layout.
        if(isBack) {
            Helper.sendPageAnalitics("Game Play Again Screen");
            this.correct_answer_count = 0;
            this.correct_row_answer_count = 0;
            this.question_count = 0;
            this.max_correct_row_answer_count = 0;
            this.score = 0;
            this.timerCountTime = null;
            this.startCountTime = null;

            this.prepareQuiz();
            this.setNextQuestion();
        } else {
            Helper.sendPageAnalitics("Game Screen");
        }
        super.onShow(isBack);
    }

    @Override
    public void onHide() {
        super.onHide();
    }

    @Override
    public boolean handleBack() {
        this.showQuitDialog();
        return false;
    }

    /**
     * Loads the Level right away; checkAnswer reads its number_of_question for the round length
     * and the Finish screen receives it.
     */
    public void setLevelId(int _level_id) {
        this.level_id = _level_id;
        this.level = Main.dbHelper.getLevel(this.level_id);
    }

    /**
     * Pauses the clock while the dialog is open. Both buttons, the back key and an outside tap go
     * through cancel, so the OnCancelListener resumes the clock in every case.
     */
    private void showQuitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(Main.activity);
        builder.setMessage(R.string.quit_popup_msg).setTitle(R.string.quit_game);

        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // cancel() also fires the OnCancelListener, so "yes" resumes the timer too; it is
                // then stopped before leaving the screen.
                dialog.cancel();
                Game.this.stopCountTime();
                Main.flipperManager.backScreen();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Game.this.Resume();
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        // A medium-rectangle banner ad becomes the dialog's body, shown between the message and
        // the buttons.
        AdView adView = new AdView(Main.activity);
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        builder.setView(adView);
        adView.loadAd(Main.activity.adRequest);

        AlertDialog dialog = builder.create();
        this.Pause();
        dialog.show();
    }

    private void Pause() {
        this.timerCountTime_stop = true;
        this.startPause = new Date();
    }

    /**
     * Example: a question starts at 0 s, the dialog opens at 5 s and closes at 12 s. Then diff is
     * 7 and the start moves to 7 s, so 5 s still show as elapsed. If the next question had started
     * at 8 s during the pause, diff is 4 and the start becomes 12 s, so that question shows 0 s.
     */
    private void Resume() {
        if(this.startPause != null) {
            // shift the question start by the paused duration, counted from the question's start
            // when it came up during the pause
            long diff = new Date().getTime() - Math.max(this.startPause.getTime(), this.startCountTime.getTime());
            this.startCountTime = new Date(this.startCountTime.getTime() + diff);
        }
        this.timerCountTime_stop = false;
    }

    /**
     * Needs level_id to be set already; the labels are reset here because a replay reuses the same
     * views.
     */
    private void prepareQuiz() {
        this.questions = Main.dbHelper.getQuestions(this.level_id);
        this.txt_row_combo_title.setText("");
        this.txt_time_title.setText("0.00");
        this.txt_score_title.setText("0");
    }

    private Question getNextQuestion() {
        // The clock starts when a question is drawn, so the 800 ms feedback delay before it counts
        // toward nothing.
        this.startCountTime();
        Random random = new Random(System.nanoTime());
        // nextInt throws when the list is empty, so the level must hold at least
        // number_of_question questions.
        int index = random.nextInt(this.questions.size());
        Question question = this.questions.get(index);
        this.questions.remove(index);
        return question;
    }

    private void setNextQuestion() {
        this.currentQuestion = this.getNextQuestion();
        // Only indices 0 to 3 are read, one per button.
        String[] result = this.currentQuestion.getFourAnswers();
        // The image is looked up by the question's image name among the drawable resources of the
        // app's package.
        this.img_question.setImageResource(Main.activity.getResources().getIdentifier(this.currentQuestion.image, "drawable", Main.activity.getPackageName()));
        this.txt_question.setText(this.currentQuestion.question);
        this.btn_answer_1.setText(result[0]);
        this.btn_answer_2.setText(result[1]);
        this.btn_answer_3.setText(result[2]);
        this.btn_answer_4.setText(result[3]);

        // checkAnswer disabled the buttons and recolored them, so both states are restored for the
        // new question.
        this.btn_answer_1.setEnabled(true);
        this.btn_answer_2.setEnabled(true);
        this.btn_answer_3.setEnabled(true);
        this.btn_answer_4.setEnabled(true);

        this.btn_answer_1.setBackgroundResource(R.drawable.btn_background);
        this.btn_answer_2.setBackgroundResource(R.drawable.btn_background);
        this.btn_answer_3.setBackgroundResource(R.drawable.btn_background);
        this.btn_answer_4.setBackgroundResource(R.drawable.btn_background);
    }

    @SuppressLint("ResourceAsColor")
    private void checkAnswer(Button button) {
        // Stops the ticker so the displayed time freezes at the moment of the click.
        this.stopCountTime();
        String val = (String) button.getText();
        // Correctness is decided by exact match between the button's text and answer_correct.
        if(val.equals(this.currentQuestion.answer_correct)) {
            button.setBackgroundResource(R.drawable.btn_background_correct);
            this.correct_answer_count++;
            this.correct_row_answer_count++;
            if(this.max_correct_row_answer_count < this.correct_row_answer_count) {
                this.max_correct_row_answer_count = this.correct_row_answer_count;
            }

            // Elapsed time in whole seconds, truncated; anything under 1 s gives 0, which is
            // raised to 1 so the division below cannot fail.
            long diff = (new Date().getTime() - this.startCountTime.getTime()) / 1000;
            if(diff == 0)
                diff = 1;
            // The streak is already incremented here. Example: third correct in a row after 2.7 s
            // gives diff 2, so (3 + 1) * 300 / 2 = 600; a first correct answer after 7 s gives 600
            // / 7 = 85.
            this.score += (this.correct_row_answer_count + 1) * 300 / diff;

            // Only correctly answered questions are marked and saved back to the database.
            this.currentQuestion.checked = 1;
            Main.dbHelper.storeQuestion(this.currentQuestion);

            Achievement.checkBlameless();
            Achievement.checkPerfectRound();
            Helper.playSound(R.raw.snd_yes);
        } else {
            button.setBackgroundResource(R.drawable.btn_background_incorrect);
            correct_row_answer_count = 0;

            // On a wrong answer, the button whose text matches answer_correct is also turned
            // green, using the same text match.
            if(((String) this.btn_answer_1.getText()).equals(this.currentQuestion.answer_correct))
                this.btn_answer_1.setBackgroundResource(R.drawable.btn_background_correct);

            if(((String) this.btn_answer_2.getText()).equals(this.currentQuestion.answer_correct))
                this.btn_answer_2.setBackgroundResource(R.drawable.btn_background_correct);

            if(((String) this.btn_answer_3.getText()).equals(this.currentQuestion.answer_correct))
                this.btn_answer_3.setBackgroundResource(R.drawable.btn_background_correct);

            if(((String) this.btn_answer_4.getText()).equals(this.currentQuestion.answer_correct))
                this.btn_answer_4.setBackgroundResource(R.drawable.btn_background_correct);

            // Any wrong answer sets both of these round counters back to 0.
            Helper.putInt(Achievement.ROUND_10, 0);
            Helper.putInt(Achievement.ROUND_30, 0);

            Helper.playSound(R.raw.snd_no);
        }
        this.question_count++;

        // The buttons stay disabled until setNextQuestion, so no second click can be scored during
        // the delay.
        this.btn_answer_1.setEnabled(false);
        this.btn_answer_2.setEnabled(false);
        this.btn_answer_3.setEnabled(false);
        this.btn_answer_4.setEnabled(false);

        // The combo label only appears from a streak of 3 upward, e.g. "3x in row".
        if(correct_row_answer_count < 3) {
            this.txt_row_combo_title.setVisibility(View.GONE);
        } else {
            this.txt_row_combo_title.setText(correct_row_answer_count + "x in row");
            this.txt_row_combo_title.setVisibility(View.VISIBLE);
        }

        this.txt_score_title.setText(String.valueOf(score));

        // With number_of_question = 10, the tenth answer takes the else branch and ends the round.
        if(this.question_count < this.level.number_of_question) {
            // One-shot timer: the task cancels its own Timer to end its thread, and it posts the
            // UI work to the main thread because TimerTask runs in the background.
            Timer t = new Timer();
            t.schedule(new TimerTask() {
                @Override
                public void run() {
                    t.cancel();
                    Main.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Not on a round that was quit meanwhile.
                            if(Main.flipperManager.getActiveScreen() != Game.this)
                                return;
                            Game.this.setNextQuestion();
                        }
                    });
                }
            }, 800);
        } else {
            Timer t = new Timer();
            t.schedule(new TimerTask() {
                @Override
                public void run() {
                    t.cancel();
                    Main.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(Main.flipperManager.getActiveScreen() != Game.this)
                                return;
                            // Finish gets the final score, the level, the correct-answer count and
                            // the longest streak seen in this round.
                            Finish finishScreen = new Finish(Main.activity);
                            finishScreen.setScore(Game.this.score);
                            finishScreen.setLevel(Game.this.level);
                            finishScreen.setCorrectAnswersCount(Game.this.correct_answer_count);
                            finishScreen.setComboRow(Game.this.max_correct_row_answer_count);

                            Main.flipperManager.showScreen(finishScreen);

                            // Achievement checks run after the Finish screen is shown.
                            Achievement.checkTravelerCandidate();
                            Achievement.checkTraveler();
                            Achievement.checkImpressiveTraveler();
                            Achievement.checkMasterOfTheWorld();
                            Achievement.checkExplorer();
                            Achievement.checkTopExplorer();
                            Achievement.checkWorldExpert();
                        }
                    });
                }
            }, 1500);
        }
    }

    /**
     * A cancelled java.util.Timer cannot be scheduled again, so each question creates a new one.
     */
    private void startCountTime() {
        this.startCountTime = new Date();

        this.timerCountTime_stop = false;
        this.timerCountTime = new Timer();
        this.timerCountTime.schedule(new TimerTask() {
            @Override
            public void run() {
                if(!Game.this.timerCountTime_stop) {
                    // Measured on the timer thread at each tick and captured as final for the UI
                    // runnable.
                    final long diff = (new Date().getTime() - Game.this.startCountTime.getTime());
                    Main.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            float time = (diff / 1000f);
                            // One decimal followed by a literal 0, e.g. 2345 ms gives "2.30";
                            // locales that use a decimal comma get it replaced with a point.
                            Game.this.txt_time_title.setText(String.format("%.1f0", time).replace(',', '.'));
                        }
                    });
                }
            }
        }, 0, 100);
    }

    /**
     * Requires startCountTime to have run first, since timerCountTime is only created there.
     */
    private void stopCountTime() {
        this.timerCountTime.cancel();
    }
}
