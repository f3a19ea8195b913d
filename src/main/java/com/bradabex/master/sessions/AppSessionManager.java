/*
 * Stores and reads back three strings, a name, an instruction and a declaration, in an app-private
 * SharedPreferences file whose name comes from a string resource. Each setter writes one key with
 * apply(), and each getter returns null until that key has been set.
 */
package com.bradabex.master.sessions;

import android.content.Context;
import android.content.SharedPreferences;

import com.bradabex.master.R;

public class AppSessionManager {

    Context context;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    /**
     * These three fields hold the preference keys, not the values; the setters' parameters share
     * their names, which is why the writes use this.name and the like.
     */
    String name = "name";
    String instruction = "instruction";
    String declaration = "declaration";

    public AppSessionManager(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(context.getString(R.string.app_shared_preference),Context.MODE_PRIVATE);
    }

    public void setName(String name){
        editor = preferences.edit();
        editor.putString(this.name,name);
        editor.apply();
    }

    public void setInstruction(String instruction){
        editor = preferences.edit();
        editor.putString(this.instruction,instruction);
        editor.apply();
    }

    public void setDeclaration(String declaration){
        editor = preferences.edit();
        editor.putString(this.declaration,declaration);
        editor.apply();
    }

    public String getName(){
        return preferences.getString(this.name,null);
    }

    public String getInstruction(){
        return preferences.getString(this.instruction,null);
    }

    public String getDeclaration(){
        return preferences.getString(this.declaration,null);
    }
}
