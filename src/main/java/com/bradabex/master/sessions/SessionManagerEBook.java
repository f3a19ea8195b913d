/*
 * Keeps a login session and book-rental flags in the private SharedPreferences file
 * "com.empretus.login". setkey records the user's profile fields and marks the session as logged
 * in, the getters read single keys back with null, false or "" defaults, and getLogout wipes the
 * whole file. The editor field is shared: the constructor opens one, the three setBook methods
 * replace it with a fresh one, and setkey and getLogout use whichever is current.
 */
package com.bradabex.master.sessions;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionManagerEBook {

    /**
     * Static and non-final, so assigning a new value to one changes the entry used by every
     * instance of this class.
     */
    public static String ID = "id";
    public static String NAME = "name";
    public static String EMAIL = "email";
    public static String USER_TOKEN = "user_token";
    public static String PHONE = "phone";
    public static String ADD_DATE = "add_date";
    public static String PASSWORD= "password";
    public static String STATUS = "status";
    public static String IS_LOGIN = "is_login";
    public static String IMAGE = "";
    public static String BOOK_RENTAL_STATUS = "data";
    public static String BOOK_RENTAL_DAY_LEFT = "days";
    public static String BOOK_PAYMENT_STATUS = "false";




    Context con;
    /**
     * Zero is the value of Context.MODE_PRIVATE, so the file is opened in private mode.
     */
    int PRIVATE_MODE = 0;
    private static final String PREF_NAME = "com.empretus.login";
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    public SessionManagerEBook(Context context) {
        con = context;
        pref = con.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();

    }

    /**
     * All values are staged on the shared editor and written together by commit(), which writes
     * synchronously, so getIsLogin() returns true once this returns.
     */
    public void setkey(String id, String name, String email, String user_token, String phone, String pass,
                       String add_date, String status,String img) {
        editor.putString(ID, id);
        editor.putString(NAME, name);
        editor.putString(EMAIL, email);
        editor.putString(USER_TOKEN, user_token);
        editor.putString(PHONE, phone);
        editor.remove(PASSWORD); // the password is not kept on the device
        editor.putString(ADD_DATE, add_date);
        editor.putString(STATUS, status);
        editor.putBoolean(IS_LOGIN, true);
        editor.putString(IMAGE, img);
        editor.commit();

    }

    public String getID() {
        return pref.getString(ID, null);
    }

    public String getNAME() {
        return pref.getString(NAME, null);
    }

    public String getEMAIL() {
        return pref.getString(EMAIL, null);
    }

    public String getUserToken() {
        return pref.getString(USER_TOKEN, null);
    }

    public String getPHONE() {
        return pref.getString(PHONE, null);
    }

    /**
     * Because setkey removes this key, this returns null after a setkey call.
     */
    public String getPASSWORD() {
        return pref.getString(PASSWORD, null);
    }
    public String getAddDate() {
        return pref.getString(ADD_DATE, null);
    }
    public String getSTATUS() {
        return pref.getString(STATUS, null);
    }
    public String getIMAGE() {
        return pref.getString(IMAGE, "");
    }
    public String getBookRentalStatus() {
        return pref.getString(BOOK_RENTAL_STATUS, null);
    }
    public String getBookRentalDayLeft() {
        return pref.getString(BOOK_RENTAL_DAY_LEFT, null);
    }
    public boolean getBookPaymentStatus() {
        return pref.getBoolean(BOOK_PAYMENT_STATUS, false);
    }

    /**
     * Each of these three setters opens a new editor and uses apply(), which updates the in-memory
     * values at once and writes to disk in the background.
     */
    public void setBookPaymentStatus(boolean bookPaymentStatus) {
         editor = pref.edit();
        editor.putBoolean(SessionManagerEBook.BOOK_PAYMENT_STATUS, bookPaymentStatus);

        editor.apply();
    }
    public void setBookRentalStatus(String bookRentalStatus) {
         editor = pref.edit();
        editor.putString(SessionManagerEBook.BOOK_RENTAL_STATUS, bookRentalStatus);

        editor.apply();
    }
    public void setBookRentalDayLeft(String bookRentalDayLeft) {
         editor = pref.edit();
        editor.putString(SessionManagerEBook.BOOK_RENTAL_DAY_LEFT, bookRentalDayLeft);

        editor.apply();
    }



    public boolean getIsLogin() {
        return pref.getBoolean(IS_LOGIN, false);
    }

    /**
     * clear() followed by commit() removes every key in the file, the book payment and rental
     * entries included, so getIsLogin() returns false afterwards.
     */
    public void getLogout() {
        editor.clear();
        editor.commit();

    }

}
