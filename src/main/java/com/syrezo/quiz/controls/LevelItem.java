/*
 * Compound list row for one level. Construction reads the background colour attribute, inflates
 * the level_item layout into itself and styles its children. Setters then push title, score,
 * question count, progress, lock, completion and two-player state into those children, and each
 * setter also keeps its value in a field. A click on the play button is passed to every registered
 * OnLevelItemClickListener, with this row as the argument.
 */
package com.syrezo.quiz.controls;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syrezo.quiz.Main;
import com.syrezo.quiz.R;
import com.syrezo.quiz.helper.Helper;

import java.util.ArrayList;
import java.util.List;

public class LevelItem extends LinearLayout {
	/**
	 * Starts at -1 and changes only if the LevelItem_background attribute is present; it is
	 * applied to the inner row view, not to this layout.
	 */
	private int background_color = -1;
	private LinearLayout button = null;
	/**
	 * Listeners are appended without a duplicate check, so a listener registered twice is called
	 * twice per click.
	 */
	private List<OnLevelItemClickListener> listnerOnClick = new ArrayList<OnLevelItemClickListener>();
	private String title = null;
	private String score = null;
	private boolean isTwoPlayers = false;
	private String number_of_questions = null;
	/**
	 * Backs the overridden setId and getId instead of the View id, so getId returns -1 until setId
	 * is called.
	 */
	private int id = -1;
	private int progress = 0;
	private int number_of_question;

	/**
	 * Both constructors inflate at once, so the child views exist before any setter can run.
	 */
	public LevelItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAttributes(context, attrs);
	}

	@SuppressLint("NewApi")
	public LevelItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setAttributes(context, attrs);
	}

	public void setButtonBackgroundColor(int background_color) {
		this.background_color = background_color;
		if (button != null)
			button.setBackgroundColor(this.background_color);
	}

	public void setTitle(String title) {
		this.title = title;
		if (button != null) {
			TextView tv = (TextView) button.findViewById(R.id.level_item_title);
			tv.setText(title);
		}
	}

	public void setScore(String score) {
		this.score = score;
		if (button != null) {
			TextView tv = (TextView) button.findViewById(R.id.level_item_score);
			tv.setText(score);
		}
	}

	public void setNumberOfQuestions(String number_of_questions) {
		this.number_of_questions = number_of_questions;
		if (button != null) {
			TextView tv = (TextView) button.findViewById(R.id.level_item_number_of_questions);
			tv.setText(number_of_questions);
		}
	}

	public void setProgress(int progress) {
		this.progress = progress;
		if (button != null) {
			ProgressBar pb = (ProgressBar) button.findViewById(R.id.pbLevel);
			pb.setProgress(progress);
			TextView tv = (TextView) button.findViewById(R.id.pbLevelProcent);
			// Appends a percent sign to the raw value, e.g. 75 shows as "75%".
			tv.setText(this.progress + "%");
		}
	}

	@Override
	public void setId(int id) {
		this.id = id;
	}

	@Override
	public int getId() {
		return this.id;
	}

	public void setOnLevelItemClickListener(OnLevelItemClickListener event) {
		listnerOnClick.add(event);
	}

	private void setAttributes(Context context, AttributeSet attrs) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LevelItem);
		final int count = typedArray.getIndexCount();
		for (int i = 0; i < count; i++) {
			int attr = typedArray.getIndex(i);
			switch (attr) {
				// Only the background colour is read; every other attribute is ignored.
				case R.styleable.LevelItem_background:
					background_color = typedArray.getColor(attr, background_color);
					break;

				default:
					break;

			}
		}
		// Recycled before inflation; nothing after this point reads the TypedArray.
		typedArray.recycle();

		((Activity) getContext()).getLayoutInflater().inflate(R.layout.level_item, this);

		button = (LinearLayout) findViewById(R.id.btn_level_item);
		button.setBackgroundColor(this.background_color);

		Button btn = (Button) button.findViewById(R.id.btn_level_item_play);
		Helper.addButton(btn);
		// title, score and the question count are still null at this point, so these labels start
		// empty until their setters run.
		TextView tv = (TextView) button.findViewById(R.id.level_item_title);
		tv.setText(title);
		Helper.setFontStyle(tv);

		tv = (TextView) button.findViewById(R.id.level_item_score);
		tv.setText(score);
		Helper.setFontStyle(tv);

		tv = (TextView) button.findViewById(R.id.level_item_number_of_questions);
		tv.setText(number_of_questions);
		Helper.setFontStyle(tv);

		tv = (TextView) button.findViewById(R.id.pbLevelProcent);
		tv.setText(this.progress + "%");
		Helper.setFontStyle(tv);

		tv = (TextView) button.findViewById(R.id.level_item_two_players_win);

		Helper.setFontStyle(tv);

		// Captured so each listener receives this row rather than the clicked Button.
		final LevelItem item = this;
		btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				for (OnLevelItemClickListener eClick : LevelItem.this.listnerOnClick) {
					eClick.onClick(item);
				}
			}
		});
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

	}

	/**
	 * true shows the play artwork and false the lock artwork; only the background changes, and
	 * enabled state is left to setEnabled.
	 */
	public void setLockPlay(boolean open) {
		if (open) {
			button.findViewById(R.id.btn_level_item_play).setBackgroundResource(R.drawable.btn_play_category);
		} else {
			button.findViewById(R.id.btn_level_item_play).setBackgroundResource(R.drawable.btn_lock_category);
		}
	}

	/**
	 * true paints the progress bar with the normal drawable, false with the red one; resources
	 * come from Main.activity, not this view's context.
	 */
	public void setComplated(boolean complated) {
		if (complated) {
			((ProgressBar) button.findViewById(R.id.pbLevel))
					.setProgressDrawable(Main.activity.getResources().getDrawable(R.drawable.progress_bar_drawable));
		} else {
			((ProgressBar) button.findViewById(R.id.pbLevel))
					.setProgressDrawable(Main.activity.getResources().getDrawable(R.drawable.progress_bar_drawable_red));
		}
	}

	/**
	 * Only the play button is enabled or disabled; super is not called, so the row's own enabled
	 * state is unchanged.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		Button btn = (Button) button.findViewById(R.id.btn_level_item_play);
		btn.setEnabled(enabled);
	}

	/**
	 * Two-player mode hides both single-player containers and shows the win-condition text;
	 * single-player mode does the reverse.
	 */
	public void setIsTwoPlayers(boolean isTwoPlayers) {
		this.isTwoPlayers = isTwoPlayers;

		if (button != null) {
			LinearLayout container_signle_play_mode1 = (LinearLayout) button.findViewById(R.id.container_signle_play_mode1);
			LinearLayout container_signle_play_mode2 = (LinearLayout) button.findViewById(R.id.container_signle_play_mode2);
			TextView level_item_two_players_win = (TextView) button.findViewById(R.id.level_item_two_players_win);

			if (this.isTwoPlayers) {
				container_signle_play_mode1.setVisibility(View.GONE);
				container_signle_play_mode2.setVisibility(View.GONE);
				level_item_two_players_win.setVisibility(View.VISIBLE);
			} else {
				container_signle_play_mode1.setVisibility(View.VISIBLE);
				container_signle_play_mode2.setVisibility(View.VISIBLE);
				level_item_two_players_win.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Passes the count as the sole argument to R.string.who_win, e.g. 8, so that string's first
	 * placeholder must accept an int.
	 */
	public void setCorrectAnswersForWin(int number_of_question) {
		this.number_of_question = number_of_question;
		if (button != null) {
			TextView level_item_two_players_win = (TextView) button.findViewById(R.id.level_item_two_players_win);
			level_item_two_players_win.setText(String.format(Main.activity.getResources().getString(R.string.who_win), number_of_question));
		}

	}
}
