/*
 * Stores the app's progress in a local SQLite file: the user's points, animals and whether they
 * are unlocked, level stars and best quiz scores. DBAdapter wraps a single SQLiteDatabase handle
 * obtained from its private DatabaseHelper, which creates six tables the first time the file is
 * opened and seeds one user, the quiz rows, four level categories and sixteen levels. Animal rows
 * are not seeded; they are bulk-loaded from a CSV through restoreDBFromCSVReader. Callers
 * construct the adapter, call open before any query or update, and call close when finished,
 * because every method works through the shared db field.
 */
package com.dravinex.mathanimalsaddition;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.opencsv.CSVReader;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Each query method closes its cursor on both the empty and the non-empty path, and the list
 * readers return null rather than an empty list when a table has no rows, so callers must
 * null-check.
 */
public class DBAdapter
{
    public static final Object[] dbBackupLockObject = new Object[0];
    private static final String TAG = "DBAdapter";
    public static final String DATABASE_NAME = "AnimalsAddition.db";
    /**
     * Changing this number makes SQLiteOpenHelper call onUpgrade on existing installs instead of
     * onCreate, so schema edits in the CREATE strings below reach only fresh installs.
     */
    private static final int DATABASE_VERSION = 6;
    // Table Names
    public static final String TABLE_USER = "User"; // User's only table row
    public static final String TABLE_ANIMAL = "Animal"; // Just a list of animals, unlocked or not
    public static final String TABLE_STAGE = "Stage";   // Names, costs and layout paths of the stages
    public static final String TABLE_LEVEL = "Level";   // Category and number of each level and how many stars it has earned
    public static final String TABLE_LEVEL_CATEGORY = "LevelCategory"; // Just a list of the Category names, 'Early Eagles','Learning Llamas', etc.
    public static final String TABLE_QUIZ = "Quiz";   // Just a list of all quizzes and their high scores

    // Keys
    public static final String KEY_ID = "_id";      // Common between all tables
    public static final String KEY_NAME = "Name";
    public static final String KEY_IDENTIFYING_NAME = "IdentifyingName";
    public static final String KEY_POINTS = "Points";
    public static final String KEY_POINTS_COST = "PointsCost";
    public static final String KEY_IS_UNLOCKED = "isUnlocked";
    public static final String KEY_PERSONAL_NAME = "PersonalName";
    public static final String KEY_BEST_QUIZ_SCORE = "bestScore";
    public static final String KEY_STARS_EARNED = "StarsEarned";
    public static final String KEY_LEVEL_CATEGORY_ID = "LevelCategoryID";
    public static final String KEY_LEVEL_CATEGORY = "Category";
    public static final String KEY_DESCRIPTION = "Description";
    public static final String KEY_LAYOUT_FILE_PATH = "LayoutFilePath";
    public static final String KEY_LEVEL_NUMBER = "LevelNumber";
    public static final String VALUE_NONE = "NONE";

    private static int VIEWS_TO_SEARCH = 0;

    // Private Instance Variables
    private final Context context;
    /**
     * Built in the constructor but opens nothing until getWritableDatabase is called in open.
     */
    private DatabaseHelper DBHelper;
    /**
     * Null until open runs, so calling any query or update method first throws
     * NullPointerException.
     */
    private SQLiteDatabase db;
    /**
     * Only one row is seeded, and with an empty table SQLite gives it _id 1, which
     * updateAnimalsUnlocked reads by that fixed id.
     */
    private static final String CREATE_TABLE_USER =
            "CREATE TABLE " + TABLE_USER + " ("
                    + KEY_ID + " INTEGER PRIMARY KEY,"
                    + KEY_NAME + " TEXT,"
                    + KEY_POINTS + " INTEGER DEFAULT 0)";
    /**
     * Column names here must match the CSV header row, because restoreDBFromCSVReader uses the
     * header cells directly as column keys.
     */
    private static final String CREATE_TABLE_ANIMAL =
            "CREATE TABLE " + TABLE_ANIMAL + " ("
                    + KEY_ID + " INTEGER PRIMARY KEY,"
                    + KEY_IDENTIFYING_NAME + " TEXT,"
                    + KEY_NAME + " TEXT,"
                    + KEY_PERSONAL_NAME + " TEXT,"
                    + KEY_POINTS_COST + " INTEGER,"
                    + KEY_IS_UNLOCKED + " INTEGER DEFAULT 0,"
                    + KEY_DESCRIPTION + " INTEGER DEFAULT 0)";
    private static final String CREATE_TABLE_STAGE =
            "CREATE TABLE " + TABLE_STAGE + " ("
                    + KEY_ID + " INTEGER PRIMARY KEY,"
                    + KEY_NAME + " TEXT,"
                    + KEY_POINTS_COST + " INTEGER DEFAULT 0,"
                    + KEY_LAYOUT_FILE_PATH + " TEXT"+")";

    /**
     * A level is addressed by _id in updateLevelStarsIfHigher, not by the pair of category id and
     * level number.
     */
    private static final String CREATE_TABLE_LEVEL =
            "CREATE TABLE " + TABLE_LEVEL
                    + " (" + KEY_ID + " INTEGER PRIMARY KEY,"
                    + KEY_LEVEL_CATEGORY_ID + " INTEGER,"
                    + KEY_LEVEL_NUMBER + " INTEGER,"
                    + KEY_STARS_EARNED + " INTEGER)";

    private static final String CREATE_TABLE_LEVEL_CATEGORY =
            "CREATE TABLE " + TABLE_LEVEL_CATEGORY
                    + " (" + KEY_ID + " INTEGER PRIMARY KEY,"
                    + KEY_LEVEL_CATEGORY_ID+" INTEGER,"
                    + KEY_LEVEL_CATEGORY + " TEXT)";

    /**
     * Holds only an id and a best score; the seeded rows get ids 1 up to Quiz.NUM_QUIZZES.
     */
    private static final String CREATE_TABLE_QUIZ =
            "CREATE TABLE " + TABLE_QUIZ
                    + " (" + KEY_ID + " INTEGER PRIMARY KEY,"
                    + KEY_BEST_QUIZ_SCORE + " REAL DEFAULT 0.0)";


    // Opens helper to gain access to DB
    public DBAdapter(Context ctx)
    {
        context = ctx;
        // Creating the helper does not touch the file; the database is created or opened lazily
        // when open asks for it.
        DBHelper = new DatabaseHelper(context);
    }

    // Opens connection to database for reading/writing
    public DBAdapter open() throws SQLException
    {
        // On first use this runs DatabaseHelper.onCreate before returning, so the seeded rows
        // exist by the time the handle is stored.
        db = DBHelper.getWritableDatabase();
        return this;
    }

    // REMEMBER TO After everything has done with the instance of the DBAdapter, please call close!
    public void close()
    {
        // Closing the helper closes the handle held in db as well, so open must be called again
        // before further use of this adapter.
        DBHelper.close();
    }


    // Inserts every CSV row (first row = column names) into the Animal table in one transaction
    public boolean restoreDBFromCSVReader(CSVReader reader)
    {
        // Starting above zero means a file with a header but no data rows skips the loop, commits
        // an empty transaction and returns true.
        long success = 1;
        String tableName = TABLE_ANIMAL;
        // One ContentValues is reused for every row and cleared after each insert, so no value
        // leaks from one row into the next.
        ContentValues values = new ContentValues();
        String[] row, colNames = null;
        int colCount, i;
        try
        {
            // Begun before the header is read, so the finally block always ends a transaction.
            // An early return below leaves the transaction unmarked, so endTransaction in the
            // finally block rolls back every row inserted so far. The Animal table then ends up
            // with none of the CSV rows.
            db.beginTransaction();
            colNames = reader.readNext();
            // An empty file has no header row.
            if (colNames == null) return false;
            colCount = colNames.length;
            while ((row = reader.readNext()) != null)
            {
                // Cells beyond the header width are ignored, and a row shorter than the header
                // makes row[i] throw ArrayIndexOutOfBoundsException, which the catch below turns
                // into a false return.
                for (i = 0; i < colCount; i++)
                {
                    try
                    {
                        // Every cell goes in as a String; SQLite's column affinity stores a
                        // numeric string such as "3" as an integer in an INTEGER column. Example:
                        // header _id,Name and row 3,Lion put {_id:"3", Name:"Lion"}.
                        values.put(colNames[i], row[i]);
                    } catch (Exception e)
                    {
                        Log.e("ANIMALtable.dbRestore", e.getMessage());
                        return false;
                    }
                }
                // Android's insert returns -1 instead of throwing on a constraint failure, so a
                // CSV _id that already exists in the table ends the restore here.
                success = db.insert(tableName, null, values);
                if (success < 0)
                {
                    Log.d("animalTable.restoreDB", "Something went wrong while inserting values from csv");
                    return false;
                }
                values.clear();
            }
            // Reached only after every row inserted, which is what lets endTransaction commit
            // rather than roll back.
            db.setTransactionSuccessful();
        } catch (IOException ioex)
        {
            ioex.printStackTrace();
            // The rows read so far are rolled back, so the restore failed.
            success = -1;
        } finally
        {
            db.endTransaction();
        }
        // True only when no IOException occurred and the last insert returned a row id; each early
        // return has already answered false.
        return success >= 0;
    }

    // Returns user's points, -1 if no user.
    // Assumes there is only 1 user.
    public int getPointsForUser(int user_id)
    {
        Cursor c;
        // Stays -1 when no row has this id, so callers cannot tell a missing user from a stored
        // score of -1.
        int points = -1;
        String[] columnNames = new String[]{KEY_POINTS};
        c = db.query(TABLE_USER, columnNames, KEY_ID + " = ?", new String[]{Integer.toString(user_id)}, null, null, null);
        if (c != null)
        {
            if (c.getCount() < 1)
            {
                c.close();
            } else
            {
                c.moveToFirst();
                // Column 0 is Points, the only column requested in the projection.
                points = c.getInt(0);
                c.close();
            }
        }
        return points;
    }

    public Quiz getQuizById(int quizId)
    {
        Quiz quiz = null;
        Cursor c = db.query(TABLE_QUIZ, null, KEY_ID + " = ?", new String[]{Integer.toString(quizId)}, null, null, null);
        if (c != null)
        {
            if (c.getCount() < 1)
            {
                c.close();
            } else
            {
                c.moveToFirst();
                // Built from the _id and bestScore columns only; null is returned when no quiz has
                // this id.
                quiz = new Quiz(c.getInt(c.getColumnIndex(KEY_ID)), c.getDouble(c.getColumnIndex(KEY_BEST_QUIZ_SCORE)));
                c.close();
            }
        }
        return quiz;
    }

    public ArrayList<Animal> getAllAnimals()
    {
        Cursor c;
        ArrayList<Animal> animals = null;
        c = db.query(TABLE_ANIMAL, null, null, null, null, null, null);
        if (c != null)
        {
            if (c.getCount() < 1)
            {
                c.close();
            } else
            {
                c.moveToFirst();
                animals = new ArrayList<Animal>();
                // The loop runs getCount times and advances once per pass, so each row is read
                // exactly once in table order.
                for (int i = 0; i < c.getCount(); i++)
                {
                    animals.add(new Animal(
                            c.getInt(c.getColumnIndex(KEY_ID)),
                            c.getString(c.getColumnIndex(KEY_IDENTIFYING_NAME)),
                            c.getString(c.getColumnIndex(KEY_NAME)),
                            c.getString(c.getColumnIndex(KEY_PERSONAL_NAME)),
                            c.getInt(c.getColumnIndex(KEY_POINTS_COST)),
                            c.getInt(c.getColumnIndex(KEY_IS_UNLOCKED)) > 0,
                            c.getString(c.getColumnIndex(KEY_DESCRIPTION))));
                    c.moveToNext();
                }
                c.close();
            }
        }
        return animals;
    }

    public ArrayList<Animal> getRandomFiveAnimals()
    {
        Cursor c;
        ArrayList<Animal> animals = null;
        // ORDER BY RANDOM() with LIMIT 5 gives up to five distinct rows in random order; a table
        // with three animals yields a list of three.
        c = db.query(TABLE_ANIMAL, null, null, null, null, null, "RANDOM()", "5");
        if (c != null)
        {
            if (c.getCount() < 1)
            {
                c.close();
            } else
            {
                c.moveToFirst();
                animals = new ArrayList<Animal>();
                for (int i = 0; i < c.getCount(); i++)
                {
                    animals.add(new Animal(
                            c.getInt(c.getColumnIndex(KEY_ID)),
                            c.getString(c.getColumnIndex(KEY_IDENTIFYING_NAME)),
                            c.getString(c.getColumnIndex(KEY_NAME)),
                            c.getString(c.getColumnIndex(KEY_PERSONAL_NAME)),
                            c.getInt(c.getColumnIndex(KEY_POINTS_COST)),
                            c.getInt(c.getColumnIndex(KEY_IS_UNLOCKED)) > 0,
                            c.getString(c.getColumnIndex(KEY_DESCRIPTION))));
                    c.moveToNext();
                }
                c.close();
            }
        }
        return animals;
    }

    // Returns user's new total points, -1 if no user.
    // Assumes there is only 1 user.
    public int addPointsForUser(int user_id, int pointsToAdd)
    {
        Cursor c;
        ContentValues values;
        // -1 is returned, and nothing is written, when no user row has this id.
        int newTotalPoints = -1;
        String[] columnNames = new String[]{KEY_POINTS};
        c = db.query(TABLE_USER, columnNames, KEY_ID + " = ?", new String[]{Integer.toString(user_id)}, null, null, null);
        if (c != null)
        {
            if (c.getCount() < 1)
            {
                c.close();
            } else
            {
                c.moveToFirst();
                newTotalPoints = c.getInt(0);
                // Read, add and write are three separate steps, not one SQL update. Example: 40
                // stored plus 15 writes and returns 55; a negative pointsToAdd subtracts, and a
                // sum above Integer.MAX_VALUE wraps negative.
                newTotalPoints += pointsToAdd;
                values = new ContentValues();
                values.put(KEY_POINTS, newTotalPoints);
                db.update(TABLE_USER, values, KEY_ID + " = ?", new String[]{Integer.toString(user_id)});
                c.close();
            }
        }
        return newTotalPoints;
    }

    public ArrayList<Level> getAllLevels()
    {
        Cursor c;
        ArrayList<Level> levels = null;
        c = db.query(TABLE_LEVEL, null, null, null, null, null, null);
        if (c != null)
        {
            if (c.getCount() < 1)
            {
                c.close();
            } else
            {
                c.moveToFirst();
                levels = new ArrayList<Level>();
                for (int i = 0; i < c.getCount(); i++)
                {
                    // Each Level is made from the level number, category id and stars; the row's
                    // _id is not passed in.
                    levels.add(new Level(
                            c.getInt(c.getColumnIndex(KEY_LEVEL_NUMBER)),
                            c.getInt(c.getColumnIndex(KEY_LEVEL_CATEGORY_ID)),
                            c.getInt(c.getColumnIndex(KEY_STARS_EARNED))));
                    c.moveToNext();
                }
                c.close();
            }
        }
        return levels;
    }

    public ArrayList<Quiz> getAllQuizzes()
    {
        Cursor c;
        ArrayList<Quiz> quizzes = null;
        c = db.query(TABLE_QUIZ, null, null, null, null, null, null);
        if (c != null)
        {
            if (c.getCount() < 1)
            {
                c.close();
            } else
            {
                c.moveToFirst();
                quizzes = new ArrayList<Quiz>();
                for (int i = 0; i < c.getCount(); i++)
                {
                    // Same mapping as getQuizById, applied to every row in table order.
                    quizzes.add(new Quiz(c.getInt(c.getColumnIndex(KEY_ID)), c.getDouble(c.getColumnIndex(KEY_BEST_QUIZ_SCORE))));
                    c.moveToNext();
                }
                c.close();
            }
        }
        return quizzes;
    }

    // Returns arrayList containing the animals that were unlocked.
    // Returns null if no user is found or no animals were unlocked.
    public ArrayList<Animal> updateAnimalsUnlocked()
    {
        // The user row is fixed at _id 1 here, unlike the other user methods that take the id as a
        // parameter.
        Cursor c = db.query(true, TABLE_USER, new String[]{KEY_POINTS}, KEY_ID + "=" + 1, null, null, null, null, null);
        ArrayList<Animal> animalsUnlocked = null;
        if (c != null)
        {
            if (c.getCount() < 1)
            {
                c.close();
            } else
            {
                c.moveToFirst();
                int current_user_points = c.getInt(c.getColumnIndex(KEY_POINTS));
                c.close();
                // Selects animals that are still locked and whose cost is at most the user's
                // points. Example: with 30 points and animals costing 10 (locked), 25 (already
                // unlocked) and 40 (locked), only the cost-10 animal matches. Points are compared,
                // not spent.
                c = db.query(true, TABLE_ANIMAL, null, KEY_POINTS_COST + "<= ? "
                                + " AND " + KEY_IS_UNLOCKED + " = ?",
                        new String[]{Integer.toString(current_user_points), "0"},
                        null, null, null, null);
                if (c != null)
                {
                    if (c.getCount() < 1)
                    {
                        c.close();
                    } else
                    {
                        c.moveToFirst();
                        animalsUnlocked = new ArrayList<Animal>();
                        ContentValues values = new ContentValues();
                        for (int i = 0; i < c.getCount(); i++)
                        {
                            // The Animal is built from the cursor before the update below, so the
                            // returned objects still carry the locked state as read.
                            animalsUnlocked.add(new Animal(
                                    c.getInt(c.getColumnIndex(KEY_ID)),
                                    c.getString(c.getColumnIndex(KEY_IDENTIFYING_NAME)),
                                    c.getString(c.getColumnIndex(KEY_NAME)),
                                    c.getString(c.getColumnIndex(KEY_PERSONAL_NAME)),
                                    c.getInt(c.getColumnIndex(KEY_POINTS_COST)),
                                    c.getInt(c.getColumnIndex(KEY_IS_UNLOCKED)) > 0,
                                    c.getString(c.getColumnIndex(KEY_DESCRIPTION))));
                            values.put(KEY_IS_UNLOCKED, 1);
                            // Each matched row is updated by its own _id, one update per animal,
                            // outside any transaction.
                            db.update(TABLE_ANIMAL, values, KEY_ID + " = ?", new String[]{Integer.toString(
                                    animalsUnlocked.get(i).getId()
                            )});
                            c.moveToNext();
                        }
                        c.close();
                    }
                }
            }
        }
        return animalsUnlocked;
    }
    /**
     * No check that the animal exists; an unknown id updates zero rows silently.
     */
    public void updateAnimalPersonalName(int animalId, String name)
    {
        ContentValues values = new ContentValues();
        values.put(KEY_PERSONAL_NAME, name);
        db.update(TABLE_ANIMAL, values, KEY_ID + " = ?", new String[]{Integer.toString(animalId)});
    }
    /**
     * Only raises the stored value, so replaying a level with fewer stars keeps the best result.
     */
    public void updateLevelStarsIfHigher(int levelId, int stars)
    {
        // levelId is the row's _id. On a freshly seeded database the rows are numbered in
        // insertion order, so category c, level n has _id (c-1)*4+n; Wise Weasels level 2 is 10.
        Cursor c = db.query(true, TABLE_LEVEL, new String[]{KEY_STARS_EARNED}, KEY_ID + "=" + levelId, null, null, null, null, null);
        if (c != null)
        {
            if (c.getCount() < 1)
            {
                c.close();
            } else
            {
                c.moveToFirst();
                int curStars = c.getInt(c.getColumnIndex(KEY_STARS_EARNED));
                // Equal stars skip the write, and a missing level writes nothing.
                if (stars > curStars)
                {
                    ContentValues values = new ContentValues();
                    values.put(KEY_STARS_EARNED, stars);
                    db.update(TABLE_LEVEL, values, KEY_ID + " = ?", new String[]{Integer.toString(levelId)});
                }
                c.close();
            }
        }
    }
    /**
     * Keeps only the highest score per quiz; an equal or lower score leaves the row unchanged.
     */
    public void updateBestScoreIfHigher(int quizId, Double score)
    {
        Cursor c = db.query(true, TABLE_QUIZ, new String[]{KEY_BEST_QUIZ_SCORE}, KEY_ID + "=" + quizId, null, null, null, null, null);
        if (c != null)
        {
            if (c.getCount() < 1)
            {
                c.close();
            } else
            {
                c.moveToFirst();
                double curScore = c.getDouble(c.getColumnIndex(KEY_BEST_QUIZ_SCORE));
                // The Double is unboxed for the comparison, so a null score throws
                // NullPointerException here.
                if (score > curScore)
                {
                    ContentValues values = new ContentValues();
                    values.put(KEY_BEST_QUIZ_SCORE, score);
                    db.update(TABLE_QUIZ, values, KEY_ID + " = ?", new String[]{Integer.toString(quizId)});
                }
                c.close();
            }
        }
    }

    // The dbHandler class, for creating the database if it does not exist, and upgrades when changes have been made (as long as they are in here)
    private static class DatabaseHelper extends SQLiteOpenHelper
    {
        // Constructor, let SQLiteOpenHelper take care of the basic stuff.
        DatabaseHelper(Context context)
        {
            // Passing a null cursor factory uses SQLite's default cursors; the name and version
            // decide whether onCreate or onUpgrade runs.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        // When DATABASE_NAME isn't found, call the following to create it
        @Override
        public void onCreate(SQLiteDatabase db)
        {
            System.out.println("Creating Database method");

            // Tables are created before any seeding method, since each of those inserts into a
            // table made here.
            try
            {
                db.execSQL(CREATE_TABLE_USER);
                db.execSQL(CREATE_TABLE_ANIMAL);
                db.execSQL(CREATE_TABLE_STAGE);
                db.execSQL(CREATE_TABLE_LEVEL);
                db.execSQL(CREATE_TABLE_LEVEL_CATEGORY);
                db.execSQL(CREATE_TABLE_QUIZ);
                // SQLiteOpenHelper already runs onCreate inside a transaction, so the transactions
                // begun in the seeding methods nest inside it and commit only when onCreate
                // returns.
                setInitialUser(db);
                setInitialQuizzes(db);
                setInitialLevelCategories(db);
                setInitialLevels(db);
                System.out.println("Just created all tables...");
            } catch (SQLException e)
            {
                // The exception is printed and swallowed, so the statements after the failing one
                // are skipped while onCreate still returns normally.
                e.printStackTrace();
            }
        }

        private void setInitialUser(SQLiteDatabase db)
        {
            ContentValues values = new ContentValues();
            values.put(KEY_NAME, "Name");
            // Passed as the string "0"; INTEGER affinity stores it as the number 0.
            values.put(KEY_POINTS, "0");
            db.insert(TABLE_USER, null, values);
        }

        private void setInitialQuizzes(SQLiteDatabase db)
        {
            ContentValues values = new ContentValues();
            db.beginTransaction();
            // Inserts Quiz.NUM_QUIZZES rows, each given only a score of 0.0, so their ids come out
            // 1 up to that count.
            for (int i = 1; i <= Quiz.NUM_QUIZZES; i++)
            {
                values.put(KEY_BEST_QUIZ_SCORE, 0.0);
                db.insert(TABLE_QUIZ, null, values);
                values.clear();
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        }

        private void setInitialLevelCategories(SQLiteDatabase db)
        {
            ContentValues values = new ContentValues();
            db.beginTransaction();
            // These category ids 1 to 4 are the values setInitialLevels writes into each Level
            // row's LevelCategoryID.
            values.put(KEY_LEVEL_CATEGORY_ID, 1);
            values.put(KEY_LEVEL_CATEGORY, "Early Eagles");
            db.insert(TABLE_LEVEL_CATEGORY, null, values);
            values.clear();
            values.put(KEY_LEVEL_CATEGORY_ID, 2);
            values.put(KEY_LEVEL_CATEGORY, "Learning Llamas");
            db.insert(TABLE_LEVEL_CATEGORY, null, values);
            values.clear();
            values.put(KEY_LEVEL_CATEGORY_ID, 3);
            values.put(KEY_LEVEL_CATEGORY, "Wise Weasels");
            db.insert(TABLE_LEVEL_CATEGORY, null, values);
            values.clear();
            values.put(KEY_LEVEL_CATEGORY_ID, 4);
            values.put(KEY_LEVEL_CATEGORY, "Master Macaws");
            db.insert(TABLE_LEVEL_CATEGORY, null, values);
            values.clear();
            db.setTransactionSuccessful();
            db.endTransaction();
        }

        /**
         * Seeds four levels for each of the four categories, sixteen rows in all, all starting at
         * zero stars; the insertion order fixes each row's _id.
         */
        private void setInitialLevels(SQLiteDatabase db)
        {
            ContentValues values = new ContentValues();
            db.beginTransaction();
            //Early Eagles: 1,1
            values.put(KEY_LEVEL_CATEGORY_ID, 1);
            values.put(KEY_LEVEL_NUMBER, 1);
            values.put(KEY_STARS_EARNED, 0);
            db.insert(TABLE_LEVEL, null, values);
            values.clear();
            //Early Eagles: 1,2
            values.put(KEY_LEVEL_CATEGORY_ID, 1);
            values.put(KEY_LEVEL_NUMBER, 2);
            values.put(KEY_STARS_EARNED, 0);
            db.insert(TABLE_LEVEL, null, values);
            values.clear();
            //Early Eagles: 1,3
            values.put(KEY_LEVEL_CATEGORY_ID, 1);
            values.put(KEY_LEVEL_NUMBER, 3);
            values.put(KEY_STARS_EARNED, 0);
            db.insert(TABLE_LEVEL, null, values);
            values.clear();
            //Early Eagles: 1,4
            values.put(KEY_LEVEL_CATEGORY_ID, 1);
            values.put(KEY_LEVEL_NUMBER, 4);
            values.put(KEY_STARS_EARNED, 0);
            db.insert(TABLE_LEVEL, null, values);
            values.clear();
            //Learning Llamas: 2,1
            values.put(KEY_LEVEL_CATEGORY_ID, 2);
            values.put(KEY_LEVEL_NUMBER, 1);
            values.put(KEY_STARS_EARNED, 0);
            db.insert(TABLE_LEVEL, null, values);
            values.clear();
            //Learning Llamas: 2,2
            values.put(KEY_LEVEL_CATEGORY_ID, 2);
            values.put(KEY_LEVEL_NUMBER, 2);
            values.put(KEY_STARS_EARNED, 0);
            db.insert(TABLE_LEVEL, null, values);
            values.clear();
            //Learning Llamas: 2,3
            values.put(KEY_LEVEL_CATEGORY_ID, 2);
            values.put(KEY_LEVEL_NUMBER, 3);
            values.put(KEY_STARS_EARNED, 0);
            db.insert(TABLE_LEVEL, null, values);
            values.clear();
            //Learning Llamas: 2,4
            values.put(KEY_LEVEL_CATEGORY_ID, 2);
            values.put(KEY_LEVEL_NUMBER, 4);
            values.put(KEY_STARS_EARNED, 0);
            db.insert(TABLE_LEVEL, null, values);
            values.clear();
            //Wise Weasels: 3,1
            values.put(KEY_LEVEL_CATEGORY_ID, 3);
            values.put(KEY_LEVEL_NUMBER, 1);
            values.put(KEY_STARS_EARNED, 0);
            db.insert(TABLE_LEVEL, null, values);
            values.clear();
            //Wise Weasels: 3,2
            values.put(KEY_LEVEL_CATEGORY_ID, 3);
            values.put(KEY_LEVEL_NUMBER, 2);
            values.put(KEY_STARS_EARNED, 0);
            db.insert(TABLE_LEVEL, null, values);
            values.clear();
            //Wise Weasels: 3,3
            values.put(KEY_LEVEL_CATEGORY_ID, 3);
            values.put(KEY_LEVEL_NUMBER, 3);
            values.put(KEY_STARS_EARNED, 0);
            db.insert(TABLE_LEVEL, null, values);
            values.clear();
            //Wise Weasels: 3,4
            values.put(KEY_LEVEL_CATEGORY_ID, 3);
            values.put(KEY_LEVEL_NUMBER, 4);
            values.put(KEY_STARS_EARNED, 0);
            db.insert(TABLE_LEVEL, null, values);
            values.clear();
            //Master Macaws: 4,1
            values.put(KEY_LEVEL_CATEGORY_ID, 4);
            values.put(KEY_LEVEL_NUMBER, 1);
            values.put(KEY_STARS_EARNED, 0);
            db.insert(TABLE_LEVEL, null, values);
            values.clear();
            //Master Macaws: 4,2
            values.put(KEY_LEVEL_CATEGORY_ID, 4);
            values.put(KEY_LEVEL_NUMBER, 2);
            values.put(KEY_STARS_EARNED, 0);
            db.insert(TABLE_LEVEL, null, values);
            values.clear();
            //Master Macaws: 4,3
            values.put(KEY_LEVEL_CATEGORY_ID, 4);
            values.put(KEY_LEVEL_NUMBER, 3);
            values.put(KEY_STARS_EARNED, 0);
            db.insert(TABLE_LEVEL, null, values);
            values.clear();
            //Master Macaws: 4,4
            values.put(KEY_LEVEL_CATEGORY_ID, 4);
            values.put(KEY_LEVEL_NUMBER, 4);
            values.put(KEY_STARS_EARNED, 0);
            db.insert(TABLE_LEVEL, null, values);
            values.clear();
            // Commits all sixteen inserts together, within the enclosing onCreate transaction.
            db.setTransactionSuccessful();
            db.endTransaction();
        }

        /**
         * Nothing is changed here, so the tables keep their old columns after a version bump and
         * the helper just records the new version number.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            // Only logs the upgrade; no data is erased.
            Log.w(TAG, "Upgrading databae from version " + oldVersion + " to "
                    + newVersion + ", which SHOULD KEEP all old data.");
            System.out.println("Upgrading databae from version " + oldVersion + " to "
                    + newVersion + ", which SHOULD KEEP all old data.");
        }
    }
}
