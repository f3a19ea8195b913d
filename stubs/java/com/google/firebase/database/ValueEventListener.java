// Stand-in for firebase-database (com.google.firebase.database) in this project's stubs/,
// written from the app's calls.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
