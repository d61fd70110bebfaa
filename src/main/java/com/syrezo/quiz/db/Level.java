/*
 * Holds one quiz level's limits and the player's stored results, and derives completion and
 * unlocking from them by reading neighbouring levels from the database.
 */
package com.syrezo.quiz.db;

import com.syrezo.quiz.Main;

public class Level{
	public int id  								 = 0;
	public String title;
	public String gpc_leaderboard_id			 = null;
	public int limit_correct_answers			 = 0;
	public int limit_score						 = 0;
	public int limit_time						 = 0;
	public int my_score							 = 0;
	public int my_row_combo						 = 0;
	public int my_correct_answer				 = 0;
	public int my_time							 = 0;
	public int number_of_question				 = 0;
	public String next_level_open;
	
	public boolean isComplated(){
		return limit_correct_answers <= my_correct_answer;
	}
	
	public boolean isOpen(){
		// Levels above 1 unlock when the previous id is completed; e.g. level 3 opens once level 2
		// has at least its limit_correct_answers correct answers.
		if(id > 1){
			int currId = id - 1;
			Level level = Main.dbHelper.getLevel(currId);
			return level.isComplated();
		}else{
			return true;
		}
	}
	
	public Level getNextLevel(){
		int currId = id + 1;
		return Main.dbHelper.getLevel(currId);
	}
}
