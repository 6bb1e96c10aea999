/*
 * Stand-in for the app's backend: the REST server behind Const.karo_URL cannot be had here, so
 * this module replaces it for runs and tests. This file holds its records.
 *
 * Store keeps one list of records per collection in memory, loaded from the seed files the module
 * ships (seed/<collection>.json, each {"about": "...", "records": [...]}). Seed text may hold dates relative to the day
 * it is loaded: {{today}}, {{today-N}}, {{today+N}} (dd/MM/yyyy), {{fy}} (e.g. 2025-26),
 * {{fy_start}} (e.g. 2025), {{year}} and {{month}} (1-12).
 * Store does not lock: KaroBackend (Engine runs inside its requests) uses it only while holding
 * the Store's monitor, synchronized (STORE).
 * Only the org.json API that Android's org.json also has is used (see CONTRACT: the tests run
 * this inside Robolectric, where android-all's org.json is the one loaded).
 */
package com.sytenor.karonew.backend;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

final class Store {
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final Pattern PLACEHOLDER = Pattern.compile("\\{\\{(today|fy|fy_start|year|month)([+-]\\d+)?}}");

    private final Map<String, List<JSONObject>> mCollections = new HashMap<>();
    /** Uploaded file contents by file_id. */
    private final Map<String, byte[]> mBlobs = new HashMap<>();

    /** Drops every record and upload; collections load again from their seed file when first used. */
    void reset() {
        mCollections.clear();
        mBlobs.clear();
    }

    /** The live list of a collection (loaded from its seed file on first use; empty if it has none). */
    List<JSONObject> all(String name) {
        List<JSONObject> list = mCollections.get(name);
        if (list == null) {
            list = readSeed(name);
            mCollections.put(name, list);
        }
        return list;
    }

    JSONObject find(String name, String field, String value) {
        for (JSONObject rec : all(name)) {
            if (Engine.same(rec.opt(field), value)) {
                return rec;
            }
        }
        return null;
    }

    /** Next numeric id of a collection: one more than the largest there. */
    int nextId(String name, String idField) {
        int max = 0;
        for (JSONObject rec : all(name)) {
            try {
                max = Math.max(max, (int) Double.parseDouble(rec.optString(idField, "0")));
            } catch (NumberFormatException e) {
                // a non-numeric id does not take part in numbering
            }
        }
        return max + 1;
    }

    void putBlob(String fileId, byte[] content) {
        mBlobs.put(fileId, content);
    }

    byte[] blob(String fileId) {
        return mBlobs.get(fileId);
    }

    private static List<JSONObject> readSeed(String name) {
        List<JSONObject> list = new ArrayList<>();
        try (InputStream in = Store.class.getResourceAsStream("/seed/" + name + ".json")) {
            if (in == null) {
                return list;
            }
            // A seed file is {"about": "...", "records": [...]}.
            JSONArray arr = new JSONObject(resolve(new String(in.readAllBytes(), StandardCharsets.UTF_8)))
                    .optJSONArray("records");
            for (int i = 0; arr != null && i < arr.length(); i++) {
                JSONObject rec = arr.optJSONObject(i);
                if (rec != null) {
                    list.add(rec);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read seed/" + name + ".json", e);
        }
        return list;
    }

    /** Replaces the date placeholders of seed text with values for today. */
    static String resolve(String text) {
        LocalDate today = LocalDate.now();
        int fyStart = today.getMonthValue() <= 3 ? today.getYear() - 1 : today.getYear();
        Matcher m = PLACEHOLDER.matcher(text);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            int shift = m.group(2) == null ? 0 : Integer.parseInt(m.group(2));
            String value;
            switch (m.group(1)) {
                case "today":
                    value = today.plusDays(shift).format(DATE);
                    break;
                case "fy":
                    value = (fyStart + shift) + "-" + String.valueOf(fyStart + shift + 1).substring(2);
                    break;
                case "fy_start":
                    value = String.valueOf(fyStart + shift);
                    break;
                case "year":
                    value = String.valueOf(today.getYear() + shift);
                    break;
                default:
                    value = String.valueOf(today.getMonthValue());
                    break;
            }
            m.appendReplacement(sb, value);
        }
        m.appendTail(sb);
        return sb.toString();
    }
}
