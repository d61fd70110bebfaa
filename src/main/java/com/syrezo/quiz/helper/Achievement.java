/*
 * Decides when each game achievement is earned and reports it to Google Play Games, using Helper's
 * shared preferences as its memory between calls. Most achievements keep two flags. The earned
 * flag is set when the goal is met while the game service is offline. The uploaded flag is set
 * once unlock has been sent, and later calls that see the earned flag retry the upload once a
 * connection exists. Goals come from counts of checked questions and completed levels in
 * Main.dbHelper, from counters raised once per call, and from day streaks kept as millisecond
 * timestamps, so each repeated call is what moves progress forward.
 */
package com.syrezo.quiz.helper;

import com.google.android.gms.games.Games;
import com.syrezo.quiz.Main;
import com.syrezo.quiz.db.Level;
import com.syrezo.quiz.db.Question;

import java.util.ArrayList;
import java.util.Date;

/**
 * Holds only static members, and every method reads Main.activity directly or through Helper, so
 * that field must be set before any check runs.
 */
public class Achievement {
	// ids
	public static final String ROUND_10 = "ROUND_10";
	public static final String ROUND_30 = "ROUND_30";

	/**
	 * Achievement ids handed to Games.Achievements.unlock, one constant per achievement.
	 */
	public static final String Traveler_Candidate = "YOUR_ACHIEVEMENT_ID_TRAVELER_CANDIDATE";
	public static final String Traveler = "YOUR_ACHIEVEMENT_ID_TRAVELER";
	public static final String Impressive_Traveler = "YOUR_ACHIEVEMENT_ID_IMPRESSIVE_TRAVELER";
	public static final String Master_Of_The_World = "YOUR_ACHIEVEMENT_ID_MASTER_OF_THE_WORLD";
	public static final String Explorer = "YOUR_ACHIEVEMENT_ID_EXPLORER";
	public static final String Top_Explorer = "YOUR_ACHIEVEMENT_ID_TOP_EXPLORER";
	public static final String Faithful = "YOUR_ACHIEVEMENT_ID_FAITHFUL";
	public static final String World_Expert = "YOUR_ACHIEVEMENT_ID_WORLD_EXPERT";
	public static final String Blameless = "YOUR_ACHIEVEMENT_ID_BLAMELESS";
	public static final String Perfect_Round = "YOUR_ACHIEVEMENT_ID_PERFECT_ROUND";
	public static final String Hard_Bitten = "YOUR_ACHIEVEMENT_ID_HARD_BITTEN";
	
	// local booleans
	// Traveler Candidate
	private static final String Traveler_Candidate_Achieved = "Traveler_Candidate_Achieved";
	private static final String Traveler_Candidate_Achieved_Uploaded = "Traveler_Candidate_Achieved_Uploaded";
	// Traveler
	private static final String Traveler_Achieved = "Traveler_Achieved";
	private static final String Traveler_Achieved_Uploaded = "Traveler_Achieved_Uploaded";
	// Impressive Traveler
	private static final String Impressive_Traveler_Achieved = "Impressive_Traveler_Achieved";
	private static final String Impressive_Traveler_Achieved_Uploaded = "Impressive_Traveler_Achieved_Uploaded";
	// Master of the World
	private static final String Master_Of_The_World_Achieved = "Master_Of_The_World_Achieved";
	private static final String Master_Of_The_World_Achieved_Uploaded = "Master_Of_The_World_Achieved_Uploaded";
	// Explorer
	private static final String Explorer_Achieved = "Explorer_Achieved";
	private static final String Explorer_Achieved_Uploaded = "Explorer_Achieved_Uploaded";
	// Top Explorer
	private static final String Top_Explorer_Achieved = "Top_Explorer_Achieved";
	private static final String Top_Explorer_Achieved_Uploaded = "Top_Explorer_Achieved_Uploaded";
	// Faithful
	private static final String Faithful_Achieved = "Faithful_Achieved";
	private static final String Faithful_Achieved_Uploaded = "Faithful_Achieved_Uploaded";
	// World Expert
	private static final String World_Expert_Achieved = "World_Expert_Achieved";
	private static final String World_Expert_Achieved_Uploaded = "World_Expert_Achieved_Uploaded";
	// Blameless
	private static final String Blameless_Achieved = "Blameless_Achieved";
	private static final String Blameless_Achieved_Uploaded = "Blameless_Achieved_Uploaded";
	// Perfect Round
	private static final String Perfect_Round_Achieved = "Perfect_Round_Achieved";
	private static final String Perfect_Round_Achieved_Uploaded = "Perfect_Round_Achieved_Uploaded";
	// Hard Bitten
	private static final String Hard_Bitten_Achieved = "Hard_Bitten_Achieved";
	private static final String Hard_Bitten_Achieved_Uploaded = "Hard_Bitten_Achieved_Uploaded";

	/**
	 * check to Hard bitten achivement
	 */
	public static void checkHardBitten(){
		// Already earned while offline, so only the upload remains; it is retried on each call
		// while connected, and the uploaded flag stops further retries.
		if(Helper.getBoolean(Hard_Bitten_Achieved, false)){
			if(!Helper.getBoolean(Hard_Bitten_Achieved_Uploaded, false)){
				if(Main.activity.isGameServiceConnected()){
					Games.Achievements.unlock(Main.activity.getWrapperApiClient(),
							Achievement.Hard_Bitten);
					Helper.putBoolean(Hard_Bitten_Achieved_Uploaded, true);
				}
			}
		}else{
			// The streak lives in two longs: time_hard_bitten_start holds when the run began and
			// time_hard_bitten holds the last call; -1 means no run exists yet.
			Date now = new Date();
			long start_date = Helper.getLong("time_hard_bitten_start", -1);
			if(start_date > -1){
				// A gap of more than 24 hours (86,400,000 ms) since the last recorded call
				// restarts the run at now, so one call per day is needed to keep it going.
				if(now.getTime() - Helper.getLong("time_hard_bitten", -1) > 24*60*60*1000){
					// break the series
					Helper.putLong("time_hard_bitten_start", now.getTime());
					Helper.putLong("time_hard_bitten", now.getTime());
				}else{
					// add day
					float interval = 3*24*60*60*1000;
					// Progress is a percentage of three days: after 2 days, 2/3 × 100 = 66.67
					// rounds to 67, and at 3 days it reaches 100. Because of rounding, 99.5% of
					// the span, about 2.985 days, already counts as 100.
					int res = Math.round(((now.getTime()-start_date)/interval *100.0f));
					// The last-call time moves to now on every call inside the run, so the next
					// 24-hour gap is measured from here.
					Helper.putLong("time_hard_bitten", now.getTime());
					if(Main.activity.isGameServiceConnected()){
						if(res >= 100){
							Games.Achievements.unlock(
									Main.activity.getWrapperApiClient(),
									Achievement.Hard_Bitten);
							Helper.putBoolean(Hard_Bitten_Achieved_Uploaded, true);						
						}
					}
					// The earned flag is set even when the upload above was sent, so later calls
					// take the first branch and leave the streak keys alone.
					if(res >= 100){
						Helper.putBoolean(Hard_Bitten_Achieved, true);		
					}
				}
			}else{
				// First call ever: starts a run of length zero at now.
				Helper.putLong("time_hard_bitten_start", now.getTime());
				Helper.putLong("time_hard_bitten", now.getTime());				
			}

		}
	}
	
	
	
	/**
	 * check to traveler candidate achivement
	 */
	public static void checkTravelerCandidate() {
		// Earned earlier while offline: only the upload is retried.
		if (Helper.getBoolean(Traveler_Candidate_Achieved, false)) {
			if (!Helper
					.getBoolean(Traveler_Candidate_Achieved_Uploaded, false)) {
				if (Main.activity.isGameServiceConnected()) {
					Games.Achievements.unlock(Main.activity
							.getWrapperApiClient(),
							Achievement.Traveler_Candidate);
					Helper.putBoolean(Traveler_Candidate_Achieved_Uploaded,
							true);
				}
			}
		} else {
			// check
			ArrayList<Question> ql = Main.dbHelper.getCheckedQuestions();
			// The four traveler checks share this shape and differ only in the threshold of
			// checked questions: 5, 50, 100 and 200.
			if (ql.size() >= 5) {
				if (Main.activity.isGameServiceConnected()) {
					Games.Achievements.unlock(Main.activity
							.getWrapperApiClient(),
							Achievement.Traveler_Candidate);
					Helper.putBoolean(Traveler_Candidate_Achieved_Uploaded,
							true);
				} else {
					Helper.putBoolean(Traveler_Candidate_Achieved, true);
				}
			}
		}
	}

	/**
	 * check to traveler achivement
	 */
	public static void checkTraveler() {
		if (Helper.getBoolean(Traveler_Achieved, false)) {
			if (!Helper.getBoolean(Traveler_Achieved_Uploaded, false)) {
				if (Main.activity.isGameServiceConnected()) {
					Games.Achievements.unlock(Main.activity
							.getWrapperApiClient(), Achievement.Traveler);
					Helper.putBoolean(Traveler_Achieved_Uploaded, true);
				}
			}
		} else {
			// check
			ArrayList<Question> ql = Main.dbHelper.getCheckedQuestions();
			if (ql.size() >= 50) {
				if (Main.activity.isGameServiceConnected()) {
					Games.Achievements.unlock(Main.activity
							.getWrapperApiClient(), Achievement.Traveler);
					Helper.putBoolean(Traveler_Achieved_Uploaded, true);
				} else {
					Helper.putBoolean(Traveler_Achieved, true);
				}
			}
		}
	}

	/**
	 * check to Impressive Traveler achivement
	 */
	public static void checkImpressiveTraveler() {
		if (Helper.getBoolean(Impressive_Traveler_Achieved, false)) {
			if (!Helper.getBoolean(Impressive_Traveler_Achieved_Uploaded, false)) {
				if (Main.activity.isGameServiceConnected()) {
					Games.Achievements.unlock(Main.activity
							.getWrapperApiClient(),
							Achievement.Impressive_Traveler);
					Helper.putBoolean(Impressive_Traveler_Achieved_Uploaded, true);
				}
			}
		} else {
			// check
			ArrayList<Question> ql = Main.dbHelper.getCheckedQuestions();
			if (ql.size() >= 100) {
				if (Main.activity.isGameServiceConnected()) {
					Games.Achievements.unlock(Main.activity
							.getWrapperApiClient(), Achievement.Impressive_Traveler);
					Helper.putBoolean(Impressive_Traveler_Achieved_Uploaded, true);
				} else {
					Helper.putBoolean(Impressive_Traveler_Achieved, true);
				}
			}
		}
	}

	/**
	 * check to Master of the World achivement
	 */
	public static void checkMasterOfTheWorld() {
		if (Helper.getBoolean(Master_Of_The_World_Achieved, false)) {
			if (!Helper.getBoolean(Master_Of_The_World_Achieved_Uploaded, false)) {
				if (Main.activity.isGameServiceConnected()) {
					Games.Achievements.unlock(Main.activity
							.getWrapperApiClient(), Achievement.Master_Of_The_World);
					Helper.putBoolean(Master_Of_The_World_Achieved_Uploaded, true);
				}
			}
		} else {
			// check
			ArrayList<Question> ql = Main.dbHelper.getCheckedQuestions();
			if (ql.size() >= 200) {
				if (Main.activity.isGameServiceConnected()) {
					Games.Achievements.unlock(Main.activity
							.getWrapperApiClient(), Achievement.Master_Of_The_World);
					Helper.putBoolean(Master_Of_The_World_Achieved_Uploaded, true);
				} else {
					Helper.putBoolean(Master_Of_The_World_Achieved, true);
				}
			}
		}
	}

	/**
	 * check to Explorer achivement
	 */
	public static void checkExplorer() {
		// The else branch runs only when the goal was earned offline, not yet uploaded, and the
		// service is now connected; then it just sends the unlock. Every other case counts the
		// levels again.
		if (!Helper.getBoolean(Explorer_Achieved, false)
				|| Helper.getBoolean(Explorer_Achieved_Uploaded, false)
				|| !Main.activity.isGameServiceConnected()) {
			// check
			ArrayList<Level> ll = Main.dbHelper.getLevels();
			int nl = 0;
			// Counts levels whose isComplated returns true; five or more earn the achievement.
			for (Level l : ll) {
				if (l.isComplated())
					nl++;
			}
			if (nl >= 5) {
				if (Main.activity.isGameServiceConnected()) {
					Games.Achievements.unlock(Main.activity
							.getWrapperApiClient(), Achievement.Explorer);
					Helper.putBoolean(Explorer_Achieved_Uploaded, true);
				} else {
					Helper.putBoolean(Explorer_Achieved, true);
				}
			}
		} else {
			Games.Achievements.unlock(Main.activity
					.getWrapperApiClient(), Achievement.Explorer);
			Helper.putBoolean(Explorer_Achieved_Uploaded, true);
		}
	}

	/**
	 * check to Top Explorer achivement
	 */
	public static void checkTopExplorer() {
		if (!Helper.getBoolean(Top_Explorer_Achieved, false)
				|| Helper.getBoolean(Top_Explorer_Achieved_Uploaded, false)
				|| !Main.activity.isGameServiceConnected()) {
			// check
			ArrayList<Level> ll = Main.dbHelper.getLevels();
			int nl = 0;
			for (Level l : ll) {
				// Only completed levels with my_score strictly above 3000 count, so a score of
				// exactly 3000 does not.
				if (l.isComplated() && l.my_score > 3000)
					nl++;
			}
			if (nl >= 5) {
				if (Main.activity.isGameServiceConnected()) {
					Games.Achievements.unlock(Main.activity
							.getWrapperApiClient(), Achievement.Top_Explorer);
					Helper.putBoolean(Top_Explorer_Achieved_Uploaded, true);
				} else {
					Helper.putBoolean(Top_Explorer_Achieved, true);
				}
			}
		} else {
			Games.Achievements.unlock(Main.activity
					.getWrapperApiClient(), Achievement.Top_Explorer);
			Helper.putBoolean(Top_Explorer_Achieved_Uploaded, true);
		}
	}

	/**
	 * check to faithful achivement
	 */
	public static void checkFaithful() {
		if (Helper.getBoolean(Faithful_Achieved, false)) {
			if (!Helper.getBoolean(Faithful_Achieved_Uploaded, false)) {
				if (Main.activity.isGameServiceConnected()) {
					Games.Achievements.unlock(Main.activity
							.getWrapperApiClient(), Achievement.Faithful);
					Helper.putBoolean(Faithful_Achieved_Uploaded, true);
				}
			}
		} else {
			// Same streak scheme as checkHardBitten, with its own keys and a ten-day target.
			Date now = new Date();
			long start_date = Helper.getLong("time_faithful_start", -1);
			if(start_date > -1){
				if(now.getTime() - Helper.getLong("time_faithful", -1) > 24*60*60*1000){
					// break the series
					Helper.putLong("time_faithful_start", now.getTime());
					Helper.putLong("time_faithful", now.getTime());
				}else{
					// add day
					float interval = 10*24*60*60*1000;
					// For example, 5 days gives 50 and 10 days gives 100, which meets the goal.
					int res = Math.round(((now.getTime()-start_date)/interval *100.0f));
					Helper.putLong("time_faithful", now.getTime());
					if(Main.activity.isGameServiceConnected()){
						if(res >= 100){
							Games.Achievements.unlock(
									Main.activity.getWrapperApiClient(),
									Achievement.Faithful);
							Helper.putBoolean(Faithful_Achieved_Uploaded, true);						
						}
					}
					if(res >= 100){
						Helper.putBoolean(Faithful_Achieved, true);		
					}
				}
			}else{
				Helper.putLong("time_faithful_start", now.getTime());
				Helper.putLong("time_faithful", now.getTime());				
			}
		}
	}

	/**
	 * check to world expert
	 */
	public static void checkWorldExpert() {
		// Same guard as checkExplorer: the else branch only uploads a goal that was earned
		// offline.
		if (!Helper.getBoolean(World_Expert_Achieved, false)
				|| Helper.getBoolean(World_Expert_Achieved_Uploaded, false)
				|| !Main.activity.isGameServiceConnected()) {
			// check
			ArrayList<Level> ll = Main.dbHelper.getLevels();
			// Every level must be completed with my_score of at least 4000, and a single failing
			// level clears done. With an empty level list, done stays true.
			boolean done = true;
			for (Level l : ll) {
				if (!(l.isComplated() && l.my_score >= 4000))
					done = false;
			}
			if (done) {
				if (Main.activity.isGameServiceConnected()) {
					Games.Achievements.unlock(Main.activity
							.getWrapperApiClient(), Achievement.World_Expert);
					Helper.putBoolean(World_Expert_Achieved_Uploaded, true);
				} else {
					Helper.putBoolean(World_Expert_Achieved, true);
				}
			}
		} else {
			Games.Achievements.unlock(Main.activity
					.getWrapperApiClient(), Achievement.World_Expert);
			Helper.putBoolean(World_Expert_Achieved_Uploaded, true);
		}
	}

	/**
	 * check to Blameless
	 */
	public static void checkBlameless() {
		// The upload path runs only when the goal was earned offline, is not yet uploaded, and the
		// service is connected. Any other case, including after a successful upload, falls into
		// the counting branch below.
		if (Helper.getBoolean(Blameless_Achieved, false)
				&& !Helper.getBoolean(Blameless_Achieved_Uploaded, false)
				&& Main.activity.isGameServiceConnected()) {
			Games.Achievements.unlock(Main.activity
					.getWrapperApiClient(), Achievement.Blameless);
			Helper.putBoolean(Blameless_Achieved_Uploaded, true);
		} else {
			// check
			int round = Helper.getInt(Achievement.ROUND_10, 0);
			round++;
			Helper.putInt(Achievement.ROUND_10, round);
			if (round >= 10) {
				if (Main.activity.isGameServiceConnected()) {
					Games.Achievements.unlock(Main.activity
							.getWrapperApiClient(), Achievement.Blameless);
					Helper.putBoolean(Blameless_Achieved_Uploaded, true);
				} else {
					Helper.putBoolean(Blameless_Achieved, true);
				}
			}
		}
	}

	/**
	 * check to Perfect Round
	 */
	public static void checkPerfectRound() {
		if (Helper.getBoolean(Perfect_Round_Achieved, false)
				&& !Helper.getBoolean(Perfect_Round_Achieved_Uploaded, false)
				&& Main.activity.isGameServiceConnected()) {
			Games.Achievements.unlock(Main.activity
					.getWrapperApiClient(), Achievement.Perfect_Round);
			Helper.putBoolean(Perfect_Round_Achieved_Uploaded, true);
		} else {
			// check
			int round = Helper.getInt(Achievement.ROUND_30, 0);
			round++;
			Helper.putInt(Achievement.ROUND_30, round);
			// Same scheme as checkBlameless with a target of 30: the 29th call stores 29 and does
			// nothing more, while the 30th call earns the achievement.
			if (round >= 30) {
				if (Main.activity.isGameServiceConnected()) {
					Games.Achievements.unlock(Main.activity
							.getWrapperApiClient(), Achievement.Perfect_Round);
					Helper.putBoolean(Perfect_Round_Achieved_Uploaded, true);
				} else {
					Helper.putBoolean(Perfect_Round_Achieved, true);
				}
			}
		}
	}
}
