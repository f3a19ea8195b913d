/*
 * Stores a book list for offline use in the bookListDetails table of the bookList database. Each
 * row holds one book's id, title, cover image URL, cover image bytes and total page count, passed
 * in and out as BookListModel objects. addBook inserts, getBook reads one book by book id,
 * getAllBooks reads them all, and deleteCourse removes a book by id. The image column is a NOT
 * NULL BLOB, so every row must carry image bytes, and a version change drops and recreates the
 * table.
 */
package com.bradabex.master.common.storevalue.databasebook;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.bradabex.master.userlibrary.model.BookListModel;

import java.util.ArrayList;

public class DatabaseOfflineBookHandler extends SQLiteOpenHelper {
    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "bookList";

    // Book list table name
    private static final String TABLE_CONTACTS = "bookListDetails";

    // Book list Table Columns names
    private static final String KEY_ID = "id";
    private static final String KEY_NAME_BOOK_ID = "bookId";
    private static final String KEY_TOTAL_PAGE_NO = "totalPageNo";
    /**
     * These two column names are public, so code outside this class can refer to them.
     */
    public static final String IMAGE = "image";
    public static final String IMAGE_URL = "imageurl";
    private static final String KEY_BOOK_Title = "bookTitle";


    /**
     * getBook stores its last hit here. A later miss returns that earlier hit, and the value is
     * null before the first hit.
     */
    BookListModel contact;

    public DatabaseOfflineBookHandler(Context context){
        super(context,DATABASE_NAME,null,DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column order id, bookId, bookTitle, imageurl, image, totalPageNo gives the indexes 0
        // to 5 that getBook and getAllBooks read. VARCHAR gets text affinity in SQLite.
        String CREATE_CONTACTS_TABLE = "CREATE TABLE " + TABLE_CONTACTS + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + KEY_NAME_BOOK_ID + " TEXT,"
                + KEY_BOOK_Title + " TEXT," + IMAGE_URL + " VARCHAR," +IMAGE+" BLOB NOT NULL,"+ KEY_TOTAL_PAGE_NO + " TEXT"+")";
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
     * This appends a row even when the book id is already stored. If getByteArray returns null,
     * the NOT NULL rule on image fails and SQLiteDatabase.insert returns -1 without adding the
     * row.
     */
    public void addBook(BookListModel contact) {
        SQLiteDatabase db1 = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_NAME_BOOK_ID, contact.getBookId()); // Book ID
        values.put(KEY_BOOK_Title, contact.getBookTitle());
        values.put(IMAGE, contact.getByteArray());
        values.put(IMAGE_URL, contact.getUrlImage());
        values.put(KEY_TOTAL_PAGE_NO, contact.getTotalPages());

        // Inserting Row
        db1.insert(TABLE_CONTACTS, null, values);
        // The next get...Database call reopens the database.
        db1.close(); // Closing database connection
    }

    // Getting single book; keeps the previous result when none is found
    public BookListModel  getBook(String bookId) {

        SQLiteDatabase db1 = this.getReadableDatabase();
        // groupBy is set to bookId, and the WHERE clause already limits rows to one bookId, so
        // they collapse into one group. The cursor therefore holds at most one row.
        Cursor cursor = db1.query(TABLE_CONTACTS, new String[] {
                        KEY_ID,KEY_NAME_BOOK_ID ,KEY_BOOK_Title, IMAGE_URL, IMAGE ,KEY_TOTAL_PAGE_NO },
                KEY_NAME_BOOK_ID + "=?",
                new String[] { bookId }, null, null, KEY_NAME_BOOK_ID, null
        );

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            // Column 4 is read with getBlob to get the raw image bytes, and the row id is parsed
            // from its text form.
            contact = new BookListModel(
                    Integer.parseInt(cursor.getString(0)), cursor.getString(1)
                    , cursor.getString(2), cursor.getString(3),
                    cursor.getBlob(4), cursor.getString(5)
            );
            Log.e("cursor",""+cursor.getCount());
        }else {
            cursor.close();
            Log.e("cursor_null",""+cursor.getCount());
        }
        return contact;
    }
    // Getting All Books
    public ArrayList<BookListModel> getAllBooks() {
        ArrayList<BookListModel> contactList = new ArrayList<BookListModel>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_CONTACTS;

        SQLiteDatabase db1 = this.getWritableDatabase();
        Cursor cursor = db1.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            // Each row gets its own model. This local shadows the field, so the result getBook
            // stored is not changed.
            do {
                BookListModel contact = new BookListModel();
                contact.setId(Integer.parseInt(cursor.getString(0)));
                contact.setBookId(cursor.getString(1));
                contact.setBookTitle(cursor.getString(2));
                contact.setUrlImage(cursor.getString(3));
                contact.setByteArray(cursor.getBlob(4));
                contact.setTotalPages(cursor.getString(5));
                // Adding book to list
                contactList.add(contact);
            } while (cursor.moveToNext());
        }
        return contactList;
    }
    // Updating single book
    public int updateContact(BookListModel contact) {
        // This rewrites the book id, title and image bytes of the row whose id is contact.getId().
        // The image URL and total page count keep their stored values, and the return value is the
        // number of rows changed.
        SQLiteDatabase db1 = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_NAME_BOOK_ID, contact.getBookId());
        values.put(KEY_BOOK_Title, contact.getBookTitle());
        values.put(IMAGE, contact.getByteArray());

        // updating row
        return db1.update(TABLE_CONTACTS, values, KEY_ID + " = ?",
                new String[] { String.valueOf(contact.getId()) });
    }
    // Deleting single book
    public void deleteContact(BookListModel contact) {
        SQLiteDatabase db1 = this.getWritableDatabase();
        // Because the match is on the primary key, this removes at most one row.
        db1.delete(TABLE_CONTACTS, KEY_ID + " = ?",
                new String[] { String.valueOf(contact.getId()) });
        db1.close();
    }


    // Getting books Count
    public int getContactsCount() {

        // The count comes from loading every row into a cursor and reading its size.
        String countQuery = "SELECT  * FROM " + TABLE_CONTACTS;
        SQLiteDatabase db1 = this.getReadableDatabase();
        Cursor cursor = db1.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();

        return count;
    }

    /**
     * The returned cursor holds the ids of rows with this book id and is still open, so the caller
     * must close it.
     */
    public Cursor findTask(String bookId)
    {
        // build query
        SQLiteDatabase db1 = this.getWritableDatabase();
        Cursor cursor = db1.rawQuery("SELECT id FROM bookListDetails WHERE bookId = ?",
                new String[]{String.valueOf(bookId)});
        return cursor;

    }

    //Delete specific values from an SQLite Database Table in Android

    public boolean deleteCourse(String cBookId) {
        SQLiteDatabase db1 = this.getWritableDatabase();
        // Define 'where' part of query.
        String selection = KEY_NAME_BOOK_ID + " =?";
        // Specify arguments in placeholder order.
        String[] selectionArgs = { cBookId };

        //check if the selected book exists in the database
        String queryString = "Select * FROM "+ TABLE_CONTACTS + " WHERE " + KEY_NAME_BOOK_ID
                + " = ?";
        Cursor cursor = db1.rawQuery(queryString, new String[]{cBookId});

        // A book id with no rows returns false. Otherwise every row with that id is deleted,
        // including duplicates left by repeated addBook calls.
        if (cursor.getCount() > 0) {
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
