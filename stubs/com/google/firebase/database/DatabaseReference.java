// Stand-in for the Firebase Realtime Database reference: a path into the JSON document read
// from the file named by the system property "firebase.database.file"
// (default "stubs/database.json"); listeners get the value at that path on the main thread.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference {
    private final List<String> path;

    DatabaseReference(List<String> path) {
        this.path = path;
    }

    /**
     * Empty segments are dropped and no key is checked, unlike Firebase, which throws a
     * DatabaseException for paths holding characters such as '.', '#', '$', '[' or ']'.
     */
    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<String>(path);
        for (String part : pathString.split("/")) {
            if (!part.isEmpty()) {
                childPath.add(part);
            }
        }
        return new DatabaseReference(childPath);
    }

    /**
     * Reads the file once per call and posts just one callback, either onDataChange or
     * onCancelled, unlike Firebase, whose listener is called again each time the data at the path
     * changes until it is removed.
     */
    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        Handler handler = new Handler(Looper.getMainLooper());
        String fileName = System.getProperty("firebase.database.file", "stubs/database.json");
        final Object document;
        try {
            String text = new String(Files.readAllBytes(new File(fileName).toPath()),
                    StandardCharsets.UTF_8);
            JSONTokener tokener = new JSONTokener(text);
            document = toPlain(tokener.nextValue());
        } catch (IOException | JSONException e) {
            final DatabaseError error = new DatabaseError(
                    "Could not read database file " + fileName + ": " + e.getMessage());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onCancelled(error);
                }
            });
            return listener;
        }
        final DataSnapshot snapshot = new DataSnapshot(valueAt(document));
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
        return listener;
    }

    private Object valueAt(Object document) {
        Object current = document;
        for (String key : path) {
            if (current instanceof Map) {
                current = ((Map<?, ?>) current).get(key);
            } else if (current instanceof List && key.matches("\\d+")) {
                List<?> list = (List<?>) current;
                int index = Integer.parseInt(key);
                current = index < list.size() ? list.get(index) : null;
            } else {
                return null;
            }
        }
        return current;
    }

    // Turns org.json values into Map / List / Long (whole numbers) and null.
    private static Object toPlain(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Map<String, Object> map = new LinkedHashMap<String, Object>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, toPlain(object.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toPlain(array.get(i)));
            }
            return list;
        }
        if (value == JSONObject.NULL) {
            return null;
        }
        if (value instanceof Integer || value instanceof Long) {
            return ((Number) value).longValue();
        }
        return value;
    }
}
