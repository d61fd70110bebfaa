/*
 * Reads and writes the quiz's Levels and Questions tables in a SQLite database that
 * SQLiteAssetHelper opens from the app's bundled assets. Each read method gets the database from
 * the helper and queries one table with a fixed column list through SQLiteQueryBuilder. It then
 * copies each row's columns into a new Level or Question object field by field, closes the cursor
 * and returns the result. The two store methods do the reverse: they copy an object's fields into
 * ContentValues and update the row with the matching id, leaving the id column itself unchanged.
 * Each method gets the database on its own, so the calls need no particular order.
 */
package com.syrezo.quiz.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.util.ArrayList;

/**
 * The constructor gives SQLiteAssetHelper the file name and version, and the helper opens or
 * copies the database from there, so the class defines no onCreate of its own.
 */
public class QuizDatabase extends SQLiteAssetHelper {
    private static final String DATABASE_NAME = "quiz.db";
    /**
     * Schema version passed to the helper; raising it makes the helper treat the stored database
     * as out of date and run its upgrade handling.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Passing null as the cursor factory makes the helper use the default one.
     */
    public QuizDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Returns every row of Levels in whatever order SQLite yields them, since the query has
     * neither a selection nor a sort order; an empty table gives an empty list, not null.
     */
    public ArrayList<Level> getLevels() {
        SQLiteDatabase db = getReadableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        // The projection must name every column read in the loop below: getColumnIndex returns -1
        // for a column missing from the cursor, and reading index -1 fails.
        String[] sqlSelect = {"id", "title",
                "limit_score",
                "limit_time",
                "number_of_question",
                "my_score",
                "my_row_combo",
                "my_time",
                "my_correct_answer",
                "limit_correct_answers",
                "gpc_leaderboard_id",
                "next_level_open"
        };

        String sqlTables = "Levels";
        qb.setTables(sqlTables);
        // The trailing nulls mean no WHERE, GROUP BY, HAVING or ORDER BY clause.
        Cursor c = qb.query(db, sqlSelect, null, null, null, null, null);

        ArrayList<Level> list = new ArrayList<>();

        Level level;
        // On an empty cursor moveToFirst leaves it after the last row, so isAfterLast is true at
        // once and the loop body never runs.
        for(c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            // A new Level per row; reusing one object would make every list entry the same
            // instance holding the last row's values.
            level = new Level();
            level.id = c.getInt(c.getColumnIndex("id"));
            level.title = c.getString(c.getColumnIndex("title"));
            level.limit_score = c.getInt(c.getColumnIndex("limit_score"));
            level.limit_time = c.getInt(c.getColumnIndex("limit_time"));
            level.number_of_question = c.getInt(c.getColumnIndex("number_of_question"));
            level.my_score = c.getInt(c.getColumnIndex("my_score"));
            level.my_row_combo = c.getInt(c.getColumnIndex("my_row_combo"));
            level.my_time = c.getInt(c.getColumnIndex("my_time"));
            level.my_correct_answer = c.getInt(c.getColumnIndex("my_correct_answer"));
            level.limit_correct_answers = c.getInt(c.getColumnIndex("limit_correct_answers"));
            // These two columns are read as strings, unlike the other columns in the loop, which
            // are read as ints; the Level fields they fill have to match those types.
            level.gpc_leaderboard_id = c.getString(c.getColumnIndex("gpc_leaderboard_id"));
            level.next_level_open = c.getString(c.getColumnIndex("next_level_open"));
            list.add(level);
        }
        // The list holds plain values copied out of the cursor, so it stays usable after the
        // cursor is closed here.
        c.close();
        return list;
    }

    /**
     * Looks up one level by its id column and returns null when no row matches, so callers must
     * check for null. If several rows shared an id, only the first row returned would be used.
     */
    public Level getLevel(int id) {
        SQLiteDatabase db = getReadableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        String[] sqlSelect = {"id", "title",
                "limit_score",
                "limit_time",
                "number_of_question",
                "my_score",
                "my_row_combo",
                "my_time",
                "my_correct_answer",
                "limit_correct_answers",
                "gpc_leaderboard_id",
                "next_level_open"
        };

        String sqlTables = "Levels";
        qb.setTables(sqlTables);

        // The condition is built by string concatenation from an int, so it only ever holds an
        // optional minus sign and digits; for example, id 7 gives "id = 7".
        String condition = "id = " + id;
        Cursor c = qb.query(db, sqlSelect, condition, null, null, null, null);

        Level level;
        // moveToFirst returns false for an empty result, which selects the null branch below.
        if(c.moveToFirst()) {
            level = new Level();
            level.id = c.getInt(c.getColumnIndex("id"));
            level.title = c.getString(c.getColumnIndex("title"));
            level.limit_score = c.getInt(c.getColumnIndex("limit_score"));
            level.limit_time = c.getInt(c.getColumnIndex("limit_time"));
            level.number_of_question = c.getInt(c.getColumnIndex("number_of_question"));
            level.my_score = c.getInt(c.getColumnIndex("my_score"));
            level.my_row_combo = c.getInt(c.getColumnIndex("my_row_combo"));
            level.my_time = c.getInt(c.getColumnIndex("my_time"));
            level.my_correct_answer = c.getInt(c.getColumnIndex("my_correct_answer"));
            level.limit_correct_answers = c.getInt(c.getColumnIndex("limit_correct_answers"));
            level.gpc_leaderboard_id = c.getString(c.getColumnIndex("gpc_leaderboard_id"));
            level.next_level_open = c.getString(c.getColumnIndex("next_level_open"));
        } else
            level = null;

        c.close();
        return level;
    }

    /**
     * Loads every question of every level without a filter. It uses the same copy loop as the two
     * filtered variants, so a new column must be added to all three projections and loops and to
     * storeQuestion.
     */
    public ArrayList<Question> getQuestions() {
        SQLiteDatabase db = getReadableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        // The correct answer plus fifteen wrong-answer columns; the projection and the field
        // assignments below must stay in step, name for name.
        String[] sqlSelect = {"id", "question", "image", "answer_correct",
                "answer_fail1",
                "answer_fail2",
                "answer_fail3",
                "answer_fail4",
                "answer_fail5",
                "answer_fail6",
                "answer_fail7",
                "answer_fail8",
                "answer_fail9",
                "answer_fail10",
                "answer_fail11",
                "answer_fail12",
                "answer_fail13",
                "answer_fail14",
                "answer_fail15",
                "level_score",
                "checked"
        };

        String sqlTables = "Questions";
        qb.setTables(sqlTables);
        Cursor c = qb.query(db, sqlSelect, null, null, null, null, null);

        ArrayList<Question> list = new ArrayList<>();

        Question question;
        for(c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            question = new Question();
            question.id = c.getInt(c.getColumnIndex("id"));
            question.question = c.getString(c.getColumnIndex("question"));
            question.image = c.getString(c.getColumnIndex("image"));
            question.answer_correct = c.getString(c.getColumnIndex("answer_correct"));
            question.answer_fail1 = c.getString(c.getColumnIndex("answer_fail1"));
            question.answer_fail2 = c.getString(c.getColumnIndex("answer_fail2"));
            question.answer_fail3 = c.getString(c.getColumnIndex("answer_fail3"));
            question.answer_fail4 = c.getString(c.getColumnIndex("answer_fail4"));
            question.answer_fail5 = c.getString(c.getColumnIndex("answer_fail5"));
            question.answer_fail6 = c.getString(c.getColumnIndex("answer_fail6"));
            question.answer_fail7 = c.getString(c.getColumnIndex("answer_fail7"));
            question.answer_fail8 = c.getString(c.getColumnIndex("answer_fail8"));
            question.answer_fail9 = c.getString(c.getColumnIndex("answer_fail9"));
            question.answer_fail10 = c.getString(c.getColumnIndex("answer_fail10"));
            question.answer_fail11 = c.getString(c.getColumnIndex("answer_fail11"));
            question.answer_fail12 = c.getString(c.getColumnIndex("answer_fail12"));
            question.answer_fail13 = c.getString(c.getColumnIndex("answer_fail13"));
            question.answer_fail14 = c.getString(c.getColumnIndex("answer_fail14"));
            question.answer_fail15 = c.getString(c.getColumnIndex("answer_fail15"));
            question.level_score = c.getInt(c.getColumnIndex("level_score"));
            question.checked = c.getInt(c.getColumnIndex("checked"));
            list.add(question);
        }
        c.close();
        return list;
    }

    /**
     * Returns the questions whose level_score equals the argument; for example, level 2 builds the
     * clause "level_score = 2". If no row matches, the result is an empty list.
     */
    public ArrayList<Question> getQuestions(int level) {
        SQLiteDatabase db = getReadableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        String[] sqlSelect = {"id", "question", "image", "answer_correct",
                "answer_fail1",
                "answer_fail2",
                "answer_fail3",
                "answer_fail4",
                "answer_fail5",
                "answer_fail6",
                "answer_fail7",
                "answer_fail8",
                "answer_fail9",
                "answer_fail10",
                "answer_fail11",
                "answer_fail12",
                "answer_fail13",
                "answer_fail14",
                "answer_fail15",
                "level_score",
                "checked"
        };

        String sqlTables = "Questions";
        qb.setTables(sqlTables);

        String condition = "level_score = " + level;
        Cursor c = qb.query(db, sqlSelect, condition, null, null, null, null);

        ArrayList<Question> list = new ArrayList<>();

        Question question;
        for(c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            question = new Question();
            question.id = c.getInt(c.getColumnIndex("id"));
            question.question = c.getString(c.getColumnIndex("question"));
            question.image = c.getString(c.getColumnIndex("image"));
            question.answer_correct = c.getString(c.getColumnIndex("answer_correct"));
            question.answer_fail1 = c.getString(c.getColumnIndex("answer_fail1"));
            question.answer_fail2 = c.getString(c.getColumnIndex("answer_fail2"));
            question.answer_fail3 = c.getString(c.getColumnIndex("answer_fail3"));
            question.answer_fail4 = c.getString(c.getColumnIndex("answer_fail4"));
            question.answer_fail5 = c.getString(c.getColumnIndex("answer_fail5"));
            question.answer_fail6 = c.getString(c.getColumnIndex("answer_fail6"));
            question.answer_fail7 = c.getString(c.getColumnIndex("answer_fail7"));
            question.answer_fail8 = c.getString(c.getColumnIndex("answer_fail8"));
            question.answer_fail9 = c.getString(c.getColumnIndex("answer_fail9"));
            question.answer_fail10 = c.getString(c.getColumnIndex("answer_fail10"));
            question.answer_fail11 = c.getString(c.getColumnIndex("answer_fail11"));
            question.answer_fail12 = c.getString(c.getColumnIndex("answer_fail12"));
            question.answer_fail13 = c.getString(c.getColumnIndex("answer_fail13"));
            question.answer_fail14 = c.getString(c.getColumnIndex("answer_fail14"));
            question.answer_fail15 = c.getString(c.getColumnIndex("answer_fail15"));
            question.level_score = c.getInt(c.getColumnIndex("level_score"));
            question.checked = c.getInt(c.getColumnIndex("checked"));
            list.add(question);
        }
        c.close();
        return list;
    }

    /**
     * Returns only the questions whose checked column is exactly 1; any other value, including
     * other nonzero numbers, is left out.
     */
    public ArrayList<Question> getCheckedQuestions() {
        SQLiteDatabase db = getReadableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        String[] sqlSelect = {"id", "question", "image", "answer_correct",
                "answer_fail1",
                "answer_fail2",
                "answer_fail3",
                "answer_fail4",
                "answer_fail5",
                "answer_fail6",
                "answer_fail7",
                "answer_fail8",
                "answer_fail9",
                "answer_fail10",
                "answer_fail11",
                "answer_fail12",
                "answer_fail13",
                "answer_fail14",
                "answer_fail15",
                "level_score",
                "checked"
        };

        String sqlTables = "Questions";
        qb.setTables(sqlTables);

        String condition = "checked = 1";
        Cursor c = qb.query(db, sqlSelect, condition, null, null, null, null);

        ArrayList<Question> list = new ArrayList<>();
        Question question;
        for(c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            question = new Question();
            question.id = c.getInt(c.getColumnIndex("id"));
            question.question = c.getString(c.getColumnIndex("question"));
            question.image = c.getString(c.getColumnIndex("image"));
            question.answer_correct = c.getString(c.getColumnIndex("answer_correct"));
            question.answer_fail1 = c.getString(c.getColumnIndex("answer_fail1"));
            question.answer_fail2 = c.getString(c.getColumnIndex("answer_fail2"));
            question.answer_fail3 = c.getString(c.getColumnIndex("answer_fail3"));
            question.answer_fail4 = c.getString(c.getColumnIndex("answer_fail4"));
            question.answer_fail5 = c.getString(c.getColumnIndex("answer_fail5"));
            question.answer_fail6 = c.getString(c.getColumnIndex("answer_fail6"));
            question.answer_fail7 = c.getString(c.getColumnIndex("answer_fail7"));
            question.answer_fail8 = c.getString(c.getColumnIndex("answer_fail8"));
            question.answer_fail9 = c.getString(c.getColumnIndex("answer_fail9"));
            question.answer_fail10 = c.getString(c.getColumnIndex("answer_fail10"));
            question.answer_fail11 = c.getString(c.getColumnIndex("answer_fail11"));
            question.answer_fail12 = c.getString(c.getColumnIndex("answer_fail12"));
            question.answer_fail13 = c.getString(c.getColumnIndex("answer_fail13"));
            question.answer_fail14 = c.getString(c.getColumnIndex("answer_fail14"));
            question.answer_fail15 = c.getString(c.getColumnIndex("answer_fail15"));
            question.level_score = c.getInt(c.getColumnIndex("level_score"));
            question.checked = c.getInt(c.getColumnIndex("checked"));
            list.add(question);
        }
        c.close();

        // remove duplicates
        ArrayList<Question> res = new ArrayList<Question>();
        // contains compares with Question.equals, so which entries count as duplicates depends on
        // how Question defines equality. The first occurrence is kept, and the result follows the
        // cursor's order. Each contains call scans res, so this pass grows quadratically with the
        // number of rows.
        for(Question q: list) {
            if (res.contains(q))
                continue;
            else
                res.add(q);
        }

        return res;
    }

    /**
     * Writes every field of level except id back to the row whose id equals level.id. It only
     * updates: if no row has that id, nothing is written and no row is created. The row count that
     * update returns is discarded, so the caller is not told.
     */
    public void storeLevel(Level level) {
        ContentValues cv = new ContentValues();

        // Keys must match the Levels column names exactly; a key naming a column the table lacks
        // makes SQLite reject the update.
        cv.put("title", level.title);
        cv.put("limit_score", level.limit_score);
        cv.put("limit_time", level.limit_time);
        cv.put("number_of_question", level.number_of_question);
        cv.put("my_score", level.my_score);
        cv.put("my_row_combo", level.my_row_combo);
        cv.put("my_time", level.my_time);
        cv.put("my_correct_answer", level.my_correct_answer);
        cv.put("limit_correct_answers", level.limit_correct_answers);
        cv.put("gpc_leaderboard_id", level.gpc_leaderboard_id);
        cv.put("next_level_open", level.next_level_open);

        String sqlTables = "Levels";

        SQLiteDatabase db = getReadableDatabase();
        // The id is an int concatenated into the WHERE text, the same pattern the reads use;
        // whereArgs is null because the clause has no ? placeholders.
        db.update(sqlTables, cv, "id = " + level.id, null);
    }

    /**
     * Same update-only pattern as storeLevel, for the Questions table and keyed by question.id.
     * All twenty non-id columns are overwritten from the object's fields, so a Question built from
     * scratch rather than read first replaces each of those columns with its own field values.
     */
    public void storeQuestion(Question question) {
        ContentValues cv = new ContentValues();

        cv.put("question", question.question);
        cv.put("image", question.image);
        cv.put("answer_correct", question.answer_correct);
        cv.put("answer_fail1", question.answer_fail1);
        cv.put("answer_fail2", question.answer_fail2);
        cv.put("answer_fail3", question.answer_fail3);
        cv.put("answer_fail4", question.answer_fail4);
        cv.put("answer_fail5", question.answer_fail5);
        cv.put("answer_fail6", question.answer_fail6);
        cv.put("answer_fail7", question.answer_fail7);
        cv.put("answer_fail8", question.answer_fail8);
        cv.put("answer_fail9", question.answer_fail9);
        cv.put("answer_fail10", question.answer_fail10);
        cv.put("answer_fail11", question.answer_fail11);
        cv.put("answer_fail12", question.answer_fail12);
        cv.put("answer_fail13", question.answer_fail13);
        cv.put("answer_fail14", question.answer_fail14);
        cv.put("answer_fail15", question.answer_fail15);
        cv.put("level_score", question.level_score);
        // checked is stored as whatever int the object holds; getCheckedQuestions later picks only
        // rows where it is 1.
        cv.put("checked", question.checked);

        String sqlTables = "Questions";

        SQLiteDatabase db = getReadableDatabase();
        // Matching by the int id alone means this line can change at most the rows sharing that
        // id, and zero rows when the id is absent.
        db.update(sqlTables, cv, "id = " + question.id, null);
    }

}
