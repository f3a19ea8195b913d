package com.bradabex.master.models;

/**
 * The signed-in user, saved as JSON in the preferences file preference_file_key under save_user_key.
 */
public class UserModel {
    String id, name, email, token;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getToken() {
        return token;
    }
}
