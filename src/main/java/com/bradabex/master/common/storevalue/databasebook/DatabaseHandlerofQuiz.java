/*
 * Records quiz answers in the quizdetails table of a separate database named quizIdManager. Each
 * row holds a quiz id, chapter id, page number, question id, answer and sub-chapter id.
 * addQuizQues only appends, and each lookup takes the last row its query returns: the answer for a
 * question, the chapter or sub-chapter for a quiz, or the page for a chapter or sub-chapter. The
 * deletes clear all rows for one chapter or sub-chapter. A version change drops and rebuilds the
 * table, and only addQuizQues and deleteContact close the connection.
 */
package com.bradabex.master.common.storevalue.databasebook;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.bradabex.master.common.storevalue.BookIdModel;
import com.bradabex.master.common.storevalue.QuizIdModel;
import com.bradabex.master.models.QuizQuestionModel;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandlerofQuiz extends SQLiteOpenHelper {
    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "quizIdManager";

    // Quiz table name
    private static final String TABLE_CONTACTS = "quizdetails";

    // Quiz Table Columns names
    private static final String KEY_ID = "id";
    private static final String KEY_NAME_QUIZ_ID = "quizId";
    private static final String KEY_NAME_CHAPTER = "chapterId";
    private static final String KEY_QUIZ_PAGE_NO = "quizPageNo";
    /**
     * addQuizQues stores queId and answer, but only answer is read back, by getQuizQues.
     */
    private static final String KEY_NAME_QUIZ_QUESTION_ID = "queId";
    private static final String KEY_NAME_ANSWER = "answer";
    /**
     * addQuizQues fills this column from its sub_chapterid argument. getLastPageSaveSubChapter and
     * deleteSubChapterId match it against a sub-chapter id.
     */
    private static final String KEY_HAS_SUB_CHAPTER = "hasSubChapter";

    QuizIdModel contact;

    public DatabaseHandlerofQuiz(Context context){
        super(context,DATABASE_NAME,null,DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column order id, quizId, chapterId, quizPageNo, queId, answer, hasSubChapter gives
        // the indexes 0 to 6 that every lookup and getAllBooks read by position.
        String CREATE_CONTACTS_TABLE = "CREATE TABLE " + TABLE_CONTACTS + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + KEY_NAME_QUIZ_ID + " TEXT,"
                + KEY_NAME_CHAPTER + " TEXT," + KEY_QUIZ_PAGE_NO + " TEXT,"
                + KEY_NAME_QUIZ_QUESTION_ID + " TEXT,"+ KEY_NAME_ANSWER + " TEXT,"+ KEY_HAS_SUB_CHAPTER+ " TEXT"+")";
        db.execSQL(CREATE_CONTACTS_TABLE);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTACTS);

        // Create tables again
        onCreate(db);
    }
    /**
     * Every call appends a new row, even for a question that already has one, and later reads take
     * the last matching row. The argument order differs from the column order: que_id is the third
     * argument but the fifth column.
     */
    public void addQuizQues(String quiz_id,String chapter_id,String que_id,
                            String quiz_page_no,String answer,String sub_chapterid) {
        SQLiteDatabase db1 = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_NAME_QUIZ_ID, quiz_id); // Quiz ID
        values.put(KEY_NAME_QUIZ_QUESTION_ID, que_id);
        values.put(KEY_NAME_CHAPTER, chapter_id);
        values.put(KEY_QUIZ_PAGE_NO, quiz_page_no);
        values.put(KEY_NAME_ANSWER, answer);
        values.put(KEY_HAS_SUB_CHAPTER, sub_chapterid);

        // Inserting Row
        db1.insert(TABLE_CONTACTS, null, values);
        // The next get...Database call reopens the database.
        db1.close(); // Closing database connection
    }

    // Getting the last saved answer of a question
    public QuizQuestionModel  getQuizQues(String queId) {

        SQLiteDatabase db1 = this.getReadableDatabase();
        // The query selects all seven columns so the index numbers below match the table order.
        Cursor cursor = db1.query(TABLE_CONTACTS, new String[] {
                        KEY_ID,KEY_NAME_QUIZ_ID ,KEY_NAME_CHAPTER,
                        KEY_QUIZ_PAGE_NO ,KEY_NAME_QUIZ_QUESTION_ID,
                        KEY_NAME_ANSWER, KEY_HAS_SUB_CHAPTER },
                KEY_NAME_QUIZ_QUESTION_ID + "=?",
                new String[] { queId }, null, null, null, null
        );
        // Because this is a local, a miss returns null here, unlike DatabaseHandler.getBook, which
        // returns its previous hit.
        QuizQuestionModel contact=null;
        if (cursor.getCount() > 0) {
            // When a question has several saved answers, only the last row the query yields is
            // used.
            cursor.moveToLast();
            // Only two values are filled: column 1 (quizId) as the second argument and column 5
            // (answer) as the last. The id is passed as 0 and the other twenty arguments as null.
            contact = new QuizQuestionModel(
                    0, cursor.getString(1)
                    ,null,null,
                    null, null, null,
                    null, null, null,
                    null,null,
                    null,null,null,
                    null,null,null,
                    null,null,null,
                    null, cursor.getString(5)
            );
            Log.e("cursor",""+cursor.getCount());
            cursor.close();
        }else {
            cursor.close();
            Log.e("cursor_null",""+cursor.getCount());
        }
        return contact;
    }


    /**
     * This returns the chapterId of the last row saved for this quiz, or null when the quiz has no
     * rows.
     */
    public String getLastChapter(String quizId) {
        SQLiteDatabase db1 = this.getReadableDatabase();
        Cursor cursor = db1.query(TABLE_CONTACTS, new String[] {
                        KEY_ID,KEY_NAME_QUIZ_ID, KEY_NAME_CHAPTER,
                KEY_QUIZ_PAGE_NO,
                        KEY_NAME_QUIZ_QUESTION_ID,
                        KEY_NAME_ANSWER, KEY_HAS_SUB_CHAPTER },
                KEY_NAME_QUIZ_ID + "=?",
                new String[] { quizId }, null, null, null, null
        );
         String chapteId=null;
        if (cursor.getCount() > 0) {
            cursor.moveToLast();
            chapteId=cursor.getString(2);
            cursor.close();
        }else {
            cursor.close();
        }
        return chapteId;
    }

    /**
     * It runs the same lookup as getLastChapter but returns column 6, the hasSubChapter value, or
     * null.
     */
    public String getLastSubChapter(String quizId) {
        SQLiteDatabase db1 = this.getReadableDatabase();
        Cursor cursor = db1.query(TABLE_CONTACTS, new String[] {
                        KEY_ID,KEY_NAME_QUIZ_ID, KEY_NAME_CHAPTER,
                        KEY_QUIZ_PAGE_NO,
                        KEY_NAME_QUIZ_QUESTION_ID,
                        KEY_NAME_ANSWER, KEY_HAS_SUB_CHAPTER },
                KEY_NAME_QUIZ_ID + "=?",
                new String[] { quizId }, null, null, null, null
        );
        String subChapterId=null;
        if (cursor.getCount() > 0) {
            cursor.moveToLast();
            subChapterId=cursor.getString(6);
            cursor.close();
        }else {
            cursor.close();
        }
        return subChapterId;
    }

    /**
     * This returns column 3, the page number, of the last row in this chapter, or null. It is
     * keyed by chapter id rather than quiz id, so the same chapter id under two quizzes gives one
     * shared result.
     */
    public String getLastPageSave(String chapterId) {
        SQLiteDatabase db1 = this.getReadableDatabase();
        Cursor cursor = db1.query(TABLE_CONTACTS, new String[] {
                        KEY_ID,KEY_NAME_QUIZ_ID, KEY_NAME_CHAPTER,
                        KEY_QUIZ_PAGE_NO,
                        KEY_NAME_QUIZ_QUESTION_ID,
                        KEY_NAME_ANSWER, KEY_HAS_SUB_CHAPTER },
                KEY_NAME_CHAPTER + "=?",
                new String[] { chapterId }, null, null, null, null
        );
        String pageNo=null;
        if (cursor.getCount() > 0) {
            cursor.moveToLast();
            pageNo=cursor.getString(3);
            cursor.close();
        }else {
            cursor.close();
        }
        return pageNo;
    }

    /**
     * It works like getLastPageSave but matches on hasSubChapter, so it gives the last page saved
     * within one sub-chapter.
     */
    public String getLastPageSaveSubChapter(String subChapterId) {
        SQLiteDatabase db1 = this.getReadableDatabase();
        Cursor cursor = db1.query(TABLE_CONTACTS, new String[] {
                        KEY_ID,KEY_NAME_QUIZ_ID, KEY_NAME_CHAPTER,
                        KEY_QUIZ_PAGE_NO,
                        KEY_NAME_QUIZ_QUESTION_ID,
                        KEY_NAME_ANSWER, KEY_HAS_SUB_CHAPTER },
                KEY_HAS_SUB_CHAPTER + "=?",
                new String[] { subChapterId }, null, null, null, null
        );
        String pageNo=null;
        if (cursor.getCount() > 0) {
            cursor.moveToLast();
            pageNo=cursor.getString(3);
            cursor.close();
        }else {
            cursor.close();
        }
        return pageNo;
    }


    // Getting All Quiz rows
    public List<QuizIdModel> getAllBooks() {
        List<QuizIdModel> contactList = new ArrayList<QuizIdModel>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_CONTACTS;

        SQLiteDatabase db1 = this.getWritableDatabase();
        Cursor cursor = db1.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            // Five of the seven columns are mapped here. queId (4) and answer (5) are skipped
            // because QuizIdModel has no fields for them.
            do {
                QuizIdModel contact = new QuizIdModel();
                contact.setId(Integer.parseInt(cursor.getString(0)));
                contact.setQuizId(cursor.getString(1));
                contact.setChapterId(cursor.getString(2));
                contact.setQuizPageNo(cursor.getString(3));
                contact.setHasSubChapter(cursor.getString(6));
                // Adding row to list
                contactList.add(contact);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return contactList;
    }
    // Updating single row
    public int updateContact(BookIdModel contact) {
        // It takes a BookIdModel and writes its book id to quizId, its chapter id to chapterId and
        // its page number to quizPageNo in the row with a matching id. queId, answer and
        // hasSubChapter keep their stored values, and the return value is the number of rows
        // changed.
        SQLiteDatabase db1 = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_NAME_QUIZ_ID, contact.getBookId());
        values.put(KEY_NAME_CHAPTER, contact.getChapterId());
        values.put(KEY_QUIZ_PAGE_NO, contact.getBookPageNo());

        // updating row
        return db1.update(TABLE_CONTACTS, values, KEY_ID + " = ?",
                new String[] { String.valueOf(contact.getId()) });
    }
    // Deleting single row
    public void deleteContact(BookIdModel contact) {
        // This deletes at most one row, by primary key, and then closes the connection.
        SQLiteDatabase db1 = this.getWritableDatabase();
        db1.delete(TABLE_CONTACTS, KEY_ID + " = ?",
                new String[] { String.valueOf(contact.getId()) });
        db1.close();
    }


    // Getting rows Count
    public int getContactsCount() {

        String countQuery = "SELECT  * FROM " + TABLE_CONTACTS;
        SQLiteDatabase db1 = this.getReadableDatabase();
        Cursor cursor = db1.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();

        return count;
    }

    /**
     * The returned cursor holds the row ids saved for this quiz and is still open; the caller owns
     * it and must close it.
     */
    public Cursor findTask(String quizId)
    {
        // build query
        SQLiteDatabase db1 = this.getWritableDatabase();
        Cursor cursor = db1.rawQuery("SELECT id FROM quizdetails WHERE quizId = ?",
                new String[]{String.valueOf(quizId)});
        return cursor;

    }

    //Delete specific values from an SQLite Database Table in Android

    public boolean deleteCourse(String chapterId) {
        // This removes every saved answer for the chapter. Because of the existence check, an
        // unknown chapterId returns false without deleting anything.
        SQLiteDatabase db1 = this.getWritableDatabase();
        // Define 'where' part of query.
        String selection = KEY_NAME_CHAPTER + " =?";
        // Specify arguments in placeholder order.
        String[] selectionArgs = { chapterId };
        //check if the selected chapter exists in the database
        String queryString = "Select * FROM "+ TABLE_CONTACTS + " WHERE " + KEY_NAME_CHAPTER
                + " = ?";
        Cursor cursor = db1.rawQuery(queryString, new String[]{chapterId});
        int count = cursor.getCount();
        cursor.close();

        if (count > 0) {
            long result = db1.delete(TABLE_CONTACTS,
                    selection, selectionArgs);
            //if successfully deleted
            if (result != -1)
                return true;
            else
                return false;
        } else return false;
    }


    /**
     * It works like deleteCourse but matches on the hasSubChapter column, clearing the rows of one
     * sub-chapter.
     */
    public boolean deleteSubChapterId(String hasSubChapter) {
        SQLiteDatabase db1 = this.getWritableDatabase();
        // Define 'where' part of query.
        String selection = KEY_HAS_SUB_CHAPTER + " =?";
        // Specify arguments in placeholder order.
        String[] selectionArgs = { hasSubChapter };
        //check if the selected sub chapter exists in the database
        String queryString = "Select * FROM "+ TABLE_CONTACTS + " WHERE " + KEY_HAS_SUB_CHAPTER
                + " = ?";
        Cursor cursor = db1.rawQuery(queryString, new String[]{hasSubChapter});
        int count = cursor.getCount();
        cursor.close();

        if (count > 0) {
            long result = db1.delete(TABLE_CONTACTS,
                    selection, selectionArgs);
            //if successfully deleted
            if (result != -1)
                return true;
            else
                return false;
        } else return false;
    }

}
