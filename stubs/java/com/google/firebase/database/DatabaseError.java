// Stand-in for firebase-database (com.google.firebase.database) in this project's stubs/,
// written from the app's calls. Holds the reason a read failed.
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
