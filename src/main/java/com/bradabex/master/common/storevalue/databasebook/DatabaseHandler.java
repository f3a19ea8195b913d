/*
 * Keeps the bookdetails table in a local SQLite database named bookIdManager, with one row per
 * saved book id, chapter id and page number. Rows are read and written as BookIdModel objects.
 * SQLiteOpenHelper creates the table on first open and drops and recreates it on a version change,
 * which loses every row. addBook and deleteContact close the connection after writing, while
 * reads, updates and the lookups by book id or chapter id leave it open.
 */
package com.bradabex.master.common.storevalue.databasebook;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.bradabex.master.common.storevalue.BookIdModel;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper {
    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "bookIdManager";

    // Book table name
    private static final String TABLE_CONTACTS = "bookdetails";

    // Book Table Columns names
    private static final String KEY_ID = "id";
    private static final String KEY_NAME_BOOK_ID = "bookId";
    private static final String KEY_NAME_CHAPTER = "chapterId";
    private static final String KEY_BOOK_NO = "bookPageNo";


    /**
     * getBook stores its last hit here, so the value carries over between calls and stays null
     * until the first hit.
     */
    BookIdModel contact;
    public DatabaseHandler(Context context){
        super(context,DATABASE_NAME,null,DATABASE_VERSION);
    }

    /**
     * Being protected, this lets a subclass or a caller in the same package open the same schema
     * under a different database file name.
     */
    protected DatabaseHandler(Context context, String name){
        super(context,name,null,DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is INTEGER PRIMARY KEY, so SQLite fills it on insert. The column order id, bookId,
        // chapterId, bookPageNo gives the cursor indexes 0 to 3 that getBook and getAllBooks read
        // by position.
        String CREATE_CONTACTS_TABLE = "CREATE TABLE " + TABLE_CONTACTS + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + KEY_NAME_BOOK_ID + " TEXT,"
                + KEY_NAME_CHAPTER + " TEXT," + KEY_BOOK_NO + " TEXT"+")";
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
     * This inserts a new row even when the same book id is already stored, since nothing but id is
     * unique. contact.getId() is ignored and SQLite assigns the key.
     */
    public void addBook(BookIdModel contact) {
        SQLiteDatabase db1 = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_NAME_BOOK_ID, contact.getBookId()); // Book ID
        values.put(KEY_NAME_CHAPTER, contact.getChapterId());
        values.put(KEY_BOOK_NO, contact.getBookPageNo());

        // Inserting Row
        db1.insert(TABLE_CONTACTS, null, values);
        // The next getWritableDatabase or getReadableDatabase call reopens the database.
        db1.close(); // Closing database connection
    }

    // Getting single book; keeps the previous result when none is found
    public BookIdModel  getBook(String bookId) {

        SQLiteDatabase db1 = this.getReadableDatabase();
        Cursor cursor = db1.query(TABLE_CONTACTS, new String[] {
        KEY_ID,KEY_NAME_BOOK_ID ,KEY_NAME_CHAPTER, KEY_BOOK_NO },
                KEY_NAME_BOOK_ID + "=?",
                new String[] { bookId }, null, null, null, null
        );

        // When several rows share one bookId, only the first row the query returns is used.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            // The id comes back as text and is parsed. It always holds an integer because it is
            // the primary key.
            contact = new BookIdModel(
                    Integer.parseInt(cursor.getString(0)), cursor.getString(1)
                    , cursor.getString(2), cursor.getString(3)
            );
            Log.e("cursor",""+cursor.getCount());
            cursor.close();
        }else {
            cursor.close();
            Log.e("cursor_null",""+cursor.getCount());
        }
            return contact;
    }
    // Getting All Books
    public List<BookIdModel> getAllBooks() {
        List<BookIdModel> contactList = new ArrayList<BookIdModel>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_CONTACTS;

        SQLiteDatabase db1 = this.getWritableDatabase();
        Cursor cursor = db1.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            // Each row becomes a new model. This local shadows the field, so getBook's stored
            // result is left untouched.
            do {
                BookIdModel contact = new BookIdModel();
                contact.setId(Integer.parseInt(cursor.getString(0)));
                contact.setBookId(cursor.getString(1));
                contact.setChapterId(cursor.getString(2));
                contact.setBookPageNo(cursor.getString(3));
                // Adding book to list
                contactList.add(contact);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return contactList;
    }
    // Updating single book
    public int updateContact(BookIdModel contact) {
        // This overwrites the three text columns of the row whose id equals contact.getId() and
        // returns how many rows changed. The result is 0 when no row has that id, as with an id of
        // 0, because addBook lets SQLite assign ids starting at 1.
        SQLiteDatabase db1 = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_NAME_BOOK_ID, contact.getBookId());
        values.put(KEY_NAME_CHAPTER, contact.getChapterId());
        values.put(KEY_BOOK_NO, contact.getBookPageNo());

        // updating row
        return db1.update(TABLE_CONTACTS, values, KEY_ID + " = ?",
                new String[] { String.valueOf(contact.getId()) });
    }
    // Deleting single book
    public void deleteContact(BookIdModel contact) {
        SQLiteDatabase db1 = this.getWritableDatabase();
        // Because the match is on the primary key, this removes at most one row.
        db1.delete(TABLE_CONTACTS, KEY_ID + " = ?",
                new String[] { String.valueOf(contact.getId()) });
        db1.close();
    }

    // Getting books Count
    public int getContactsCount() {

        // The count comes from fetching every row and reading the cursor's size.
        String countQuery = "SELECT  * FROM " + TABLE_CONTACTS;
        SQLiteDatabase db1 = this.getReadableDatabase();
        Cursor cursor = db1.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();

        return count;
    }

    /**
     * The returned cursor holds the row ids whose chapterId matches and is still open, so the
     * caller must close it.
     */
    public Cursor findTask(String chapterId)
    {
        // build query
        SQLiteDatabase db1 = this.getWritableDatabase();
        Cursor cursor = db1.rawQuery("SELECT id FROM bookdetails WHERE chapterId = ?",
                new String[]{String.valueOf(chapterId)});
        return cursor;

    }

    //Delete specific values from an SQLite Database Table in Android

    public boolean deleteCourse(String bookId) {
        SQLiteDatabase db1 = this.getWritableDatabase();
        // Define 'where' part of query.
        String selection = KEY_NAME_BOOK_ID + " =?";
        // Specify arguments in placeholder order.
        String[] selectionArgs = { bookId };

        //check if the selected book exists in the database
        String queryString = "Select * FROM "+ TABLE_CONTACTS + " WHERE " + KEY_NAME_BOOK_ID
                + " = ?";
        // Checking for the row first means a bookId that is not stored returns false without
        // running a delete.
        Cursor cursor = db1.rawQuery(queryString, new String[]{bookId});
        int count = cursor.getCount();
        cursor.close();

        if (count > 0) {
            // This deletes every row with this bookId, not only one, and the result is the number
            // of rows removed.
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
