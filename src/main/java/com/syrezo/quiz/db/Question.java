/*
 * Holds a quiz question with its correct answer and up to fifteen wrong ones, and builds the
 * shuffled answer set for a round. Equality is by correct answer text only, and getFourAnswers
 * picks up to three distinct non-empty wrong answers at random, adds the correct one and shuffles
 * them.
 */
package com.syrezo.quiz.db;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Random;

public class Question{
	public int id  						= 0;
	public int level_score				= 0;
	public int checked					= 0;
	public String image					= null;
	public String question;
	public String answer_correct;
	public String answer_fail1;
	public String answer_fail2;
	public String answer_fail3;
	public String answer_fail4;
	public String answer_fail5;
	public String answer_fail6;
	public String answer_fail7;
	public String answer_fail8;
	public String answer_fail9;
	public String answer_fail10;
	public String answer_fail11;
	public String answer_fail12;
	public String answer_fail13;
	public String answer_fail14;
	public String answer_fail15;
	
	/**
	 * Two questions are equal when answer_correct is the same text. All other fields are ignored.
	 */
	@Override
	public boolean equals(Object obj) {		 
		if(obj == null || obj.getClass()!= this.getClass()) 
	     return false;
		// object must be a Question at this point
		Question question = (Question) obj;
		// TextUtils.equals also treats two null correct answers as equal.
		return TextUtils.equals(answer_correct, question.answer_correct);
	}
	
	@SuppressLint("NewApi")
	public String [] getFourAnswers(){
		
		ArrayList<String> list = new ArrayList<String>();
		// The distinct non-empty wrong answers; fewer than three are all offered.
		HashSet<String> fails = new HashSet<String>(Arrays.asList(answer_fail1, answer_fail2, answer_fail3, answer_fail4,
				answer_fail5, answer_fail6, answer_fail7, answer_fail8, answer_fail9, answer_fail10, answer_fail11,
				answer_fail12, answer_fail13, answer_fail14, answer_fail15));
		// Drops the empty string so the target count below counts only real, distinct wrong
		// answers.
		fails.remove("");
		do {
			// Each pass draws an index from 0 to 14 that maps to answer_fail1 through
			// answer_fail15; a blank or already chosen answer is skipped and the loop draws again.
			int index = new Random(System.nanoTime()).nextInt(15);		
			switch (index) {
				case 0:
					// checkIfYetExists keeps the same text from entering twice when it appears in
					// two fields, matching the set's distinct count.
					if(!answer_fail1.isEmpty() && !checkIfYetExists(list, answer_fail1)){
						list.add(answer_fail1);
					}
					break;
				case 1:
					if(!answer_fail2.isEmpty() && !checkIfYetExists(list, answer_fail2)){
						list.add(answer_fail2);
					}
					break;
				case 2:
					if(!answer_fail3.isEmpty() && !checkIfYetExists(list, answer_fail3)){
						list.add(answer_fail3);
					}
					break;
				case 3:
					if(!answer_fail4.isEmpty() && !checkIfYetExists(list, answer_fail4)){
						list.add(answer_fail4);
					}
					break;
				case 4:
					if(!answer_fail5.isEmpty() && !checkIfYetExists(list, answer_fail5)){
						list.add(answer_fail5);
					}
					break;
				case 5:
					if(!answer_fail6.isEmpty() && !checkIfYetExists(list, answer_fail6)){
						list.add(answer_fail6);
					}
					break;
				case 6:
					if(!answer_fail7.isEmpty() && !checkIfYetExists(list, answer_fail7)){
						list.add(answer_fail7);
					}
					break;
				case 7:
					if(!answer_fail8.isEmpty() && !checkIfYetExists(list, answer_fail8)){
						list.add(answer_fail8);
					}
					break;
				case 8:
					if(!answer_fail9.isEmpty() && !checkIfYetExists(list, answer_fail9)){
						list.add(answer_fail9);
					}
					break;
				case 9:
					if(!answer_fail10.isEmpty() && !checkIfYetExists(list, answer_fail10)){
						list.add(answer_fail10);
					}
					break;
				case 10:
					if(!answer_fail11.isEmpty() && !checkIfYetExists(list, answer_fail11)){
						list.add(answer_fail11);
					}
					break;
				case 11:
					if(!answer_fail12.isEmpty() && !checkIfYetExists(list, answer_fail12)){
						list.add(answer_fail12);
					}
					break;
				case 12:
					if(!answer_fail13.isEmpty() && !checkIfYetExists(list, answer_fail13)){
						list.add(answer_fail13);
					}
					break;
				case 13:
					if(!answer_fail14.isEmpty()&& !checkIfYetExists(list, answer_fail14)){
						list.add(answer_fail14);
					}
					break;
				case 14:
					if(!answer_fail15.isEmpty()&& !checkIfYetExists(list, answer_fail15)){
						list.add(answer_fail15);
					}
					break;
	
				default:
					break;
			}
	    } while (list.size() < Math.min(3, fails.size()));
		
		// The correct answer is added after the wrong ones and then shuffled in, so its position
		// varies between calls.
		list.add(answer_correct);
		Collections.shuffle(list, new Random(System.nanoTime()));		
		// Always four, as the screens fill four buttons; missing answers are null and show empty.
		return list.toArray(new String[4]);
	}
	
	/**
	 * Matches by text (equals).
	 */
	private boolean checkIfYetExists(ArrayList<String> list, String value){
		for (String el : list) {
			if(el.equals(value)) return true;
		}
		return false;
	}
}
