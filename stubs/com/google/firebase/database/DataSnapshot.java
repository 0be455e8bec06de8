// Stand-in for the Firebase Realtime Database snapshot: holds the plain value
// (Map, List, Long, Double, String, Boolean or null) read at a reference's path.
package com.google.firebase.database;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
