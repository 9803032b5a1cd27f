// Stand-in for the Firebase Realtime Database client: a path into FirebaseDatabase's in-memory
// tree. Values are stored as Gson trees; listeners are answered on the main thread.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class DatabaseReference {

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        StringBuilder joined = new StringBuilder(path);
        // Unlike Firebase, which throws, accepts keys holding '.', '#', '$', '[' or ']'.
        for (String segment : pathString.split("/")) {
            if (!segment.isEmpty()) {
                joined.append(joined.length() == 0 ? "" : "/").append(segment);
            }
        }
        return new DatabaseReference(database, joined.toString());
    }

    public void setValue(Object value) {
        synchronized (database.root) {
            String[] segments = path.split("/");
            JsonObject parent = database.root;
            for (int i = 0; i < segments.length - 1; i++) {
                JsonElement next = parent.get(segments[i]);
                if (next == null || !next.isJsonObject()) {
                    if (value == null) return;
                    next = new JsonObject();
                    parent.add(segments[i], next);
                }
                parent = next.getAsJsonObject();
            }
            if (value == null) {
                // Emptied parents stay as empty objects, so reading one gives {}, unlike Firebase,
                // which keeps no empty nodes and gives null.
                parent.remove(segments[segments.length - 1]);
            } else {
                parent.add(segments[segments.length - 1], new Gson().toJsonTree(value));
            }
        }
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        final DataSnapshot snapshot;
        synchronized (database.root) {
            JsonElement node = database.root;
            for (String segment : path.split("/")) {
                node = node != null && node.isJsonObject() ? node.getAsJsonObject().get(segment) : null;
            }
            snapshot = new DataSnapshot(node == null ? null : node.deepCopy());
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }
}
