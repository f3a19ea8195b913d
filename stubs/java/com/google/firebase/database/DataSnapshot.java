// Stand-in for firebase-database (com.google.firebase.database) in this project's stubs/,
// written from the app's calls. Wraps a value parsed by org.json.
package com.google.firebase.database;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final Object value; // JSONObject, JSONArray, String, Number, Boolean or null

    DataSnapshot(Object value) {
        this.value = value == JSONObject.NULL ? null : value;
    }

    /** A child path such as "a" or "a/b"; a missing child gives a snapshot with a null value. */
    public DataSnapshot child(String path) {
        Object v = value;
        for (String key : path.split("/")) {
            if (key.isEmpty()) {
                continue;
            }
            v = v instanceof JSONObject ? ((JSONObject) v).opt(key) : null;
        }
        return new DataSnapshot(v);
    }

    /** String, Long, Boolean or Object (Map/List/String/Long/Double/Boolean); null when absent. */
    public <T> T getValue(Class<T> type) {
        if (value == null) {
            return null;
        }
        if (type == Long.class && value instanceof Number) {
            return type.cast(((Number) value).longValue());
        }
        if (type == Object.class) {
            return type.cast(plain(value));
        }
        return type.cast(value);
    }

    private static Object plain(Object v) {
        if (v instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            JSONObject o = (JSONObject) v;
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String k = it.next();
                map.put(k, plain(o.opt(k)));
            }
            return map;
        }
        if (v instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            JSONArray a = (JSONArray) v;
            for (int i = 0; i < a.length(); i++) {
                list.add(plain(a.opt(i)));
            }
            return list;
        }
        if (v == JSONObject.NULL) {
            return null;
        }
        if (v instanceof Integer || v instanceof Long) {
            return ((Number) v).longValue();
        }
        if (v instanceof Number) {
            return ((Number) v).doubleValue();
        }
        return v;
    }
}
