/*
 * Keeps four string values in one private SharedPreferences file so they outlive the screen that
 * set them: the app id, app name, app price and has_sub_chptr. Each setter opens its own editor
 * and writes one key with apply(), which saves in the background. The getters read straight from
 * the preferences and return null when a key was never set, except getHas_sub_chptr.
 * destroySession wipes every key at once.
 */
package com.bradabex.master.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.bradabex.master.R;

public class QuizSessionManager {
    /**
     * These are the preference keys, not the values, and each setter and getter pair shares one of
     * them.
     */
    String appid="appid";
    String appname="appname";
    String appprice="appprice";
    String has_sub_chptr="has_sub_chptr";

    SharedPreferences quiz_preference;
    /**
     * Every setter and destroySession reassign this, so it only ever holds the latest edit
     * session.
     */
    SharedPreferences.Editor editor;

    Context context;
    public QuizSessionManager(Context context) {
        this.context=context;
        quiz_preference=context.getSharedPreferences(String.valueOf(R.string.quiz_preferences), context.MODE_PRIVATE);
    }
    public void setAppid(String appid_value){
        editor=quiz_preference.edit();
        editor.putString(appid,appid_value);
        editor.apply();

    }
    public void setAppname(String appname_value){
        editor=quiz_preference.edit();
        editor.putString(appname,appname_value);
        editor.apply();

    }
    public void setAppprice(String appprice_value){
        editor=quiz_preference.edit();
        editor.putString(appprice,appprice_value);
        editor.apply();

    }
    public  void  setHas_sub_chptr(String has_sub_chapter){
        editor=quiz_preference.edit();
        editor.putString(has_sub_chptr,has_sub_chapter);
        editor.apply();
    }

    public String getAppid(){
        return quiz_preference.getString(appid,null);
    }
    public String getAppname(){
        return quiz_preference.getString(appname,null);
    }
    public String getAppprice(){
        return quiz_preference.getString(appprice,null);
    }
    public String getHas_sub_chptr(){
        // This defaults to "0" rather than null, so callers get a string even before
        // setHas_sub_chptr has run.
        return quiz_preference.getString(has_sub_chptr,"0");
    }
    public void destroySession(){
            editor=quiz_preference.edit();
            // commit() writes synchronously, unlike the setters' apply(), so the clear is on disk
            // when this returns. Afterwards the other getters return null again and
            // getHas_sub_chptr returns "0".
            editor.clear().commit();

    }

}
