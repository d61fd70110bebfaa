/*
 * Holds a leaderboard's display title and id, both empty by default.
 */
package com.syrezo.quiz.db;

public class Leaderboard{
	public String title     = "";
	public String id  		= "";
}
