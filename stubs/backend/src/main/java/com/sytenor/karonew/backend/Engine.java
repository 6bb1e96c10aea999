/*
 * Stand-in for the app's backend: the REST server behind Const.karo_URL cannot be had here, so
 * this module replaces it for runs and tests. This file is its generic engine.
 *
 * One Endpoint per URLUtility path (the table is in Endpoints): an operation on a collection of
 * the Store, with its id field, its filters and the fields it sets. Operations:
 *   list    rows matching the filters: a JSON array, or a page when the request has page_num
 *           (argument "desc": newest first; "one:f": only the first row of each value of field f)
 *   page    always a page {"records", "total_records", "total_pages", "page_num"}, newest first
 *   get     the record with the id sent (or the first matching the filters)
 *   add     stores the record sent, with a new id; answers it
 *   update  merges the fields sent into the record with that id; answers it (argument "array:key":
 *           that child array is merged by key, a child with update_type DELETE removed)
 *   delete  removes the record with the id sent; answers it
 *   upsert  add, or merge into the record with the same key fields (a child array merged by a key)
 *   custom  a handler of KaroBackend (sign-in, object access, password, files, favourites)
 * Set column: field=value puts the value; field=$other copies field other when field is empty;
 *   a.b=$c puts, in each object of array a, its array c under b (the record's own c if it holds none).
 * Filter tokens (request parameters that are absent or empty filter nothing):
 *   p          record field p equals parameter p (comma-separated parameter: any of them)
 *   p=f        record field f equals parameter p;  p=f/v  with v when p is not sent
 *              (also when p is sent empty; $user / $entity / $role: the signed-in user's)
 *              A parameter SELLER stands for every seller entity type.
 *   p!         like p, but an empty parameter matches only an empty field
 *   p~f        field f contains parameter p, ignoring case (f = * : any field; f,g: either)
 *   @f         field f (a date) within from_date..to_date;  a:b@f  within parameters a..b
 *   p@f        field f falls on the day of parameter p
 *   p%f        the record's "fy", or else date field f, lies in the financial year p
 *   +f / -f    field f holds / lacks a value (empty, "0" and "null" are none)
 *   ^l>c.r:as  adds to each row, under "as", the record of collection c whose r equals field l
 *   ?l>c.r:as  puts in each row, at "as" (a.b: in its joined a), 1 when collection c holds a record
 *              whose r equals field l and whose user_id is the signed-in user's, else 0
 * Filters see the row with its joins.
 * A field may be a path a.b: the b of the object, or of every object of the array, under a.
 */
package com.sytenor.karonew.backend;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

final class Engine {
    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");
    private static final DateTimeFormatter KARO_DATE = DateTimeFormatter.ofPattern("dd MMM, yyyy", Locale.ENGLISH);
    private static final java.util.regex.Pattern DMY = java.util.regex.Pattern.compile("(\\d{1,2})/(\\d{1,2})/(\\d{4})");
    /** Const.EntityType.SELLER stands for every seller entity type. */
    private static final String SELLER = "SELLER";
    private static final List<String> SELLER_TYPES = Arrays.asList(
            "ENTAGG", "ENTBC", "ENTULB", "ENTRWA", "ENTWP", "ENTRSO", "ENTNGO");
    private static final String PASSWORD = "password";
    static final String PAGE_NUM = "page_num";
    static final String PAGE_SIZE = "page_size";

    /** The answer of an operation: the envelope's status, message and data. */
    static final class Result {
        final int status;
        final String message;
        final Object data;

        Result(int status, String message, Object data) {
            this.status = status;
            this.message = message;
            this.data = data;
        }

        static Result ok(Object data) {
            boolean empty = data == null
                    || (data instanceof JSONArray && ((JSONArray) data).length() == 0)
                    || (data instanceof JSONObject && ((JSONObject) data).has("records")
                        && ((JSONObject) data).optJSONArray("records").length() == 0);
            return new Result(1, empty ? "No data found" : "Success", data);
        }

        static Result fail(String message) {
            return new Result(0, message, null);
        }
    }

    /** One row of the endpoint table. */
    static final class Endpoint {
        final String path;
        final String op;
        final String coll;
        final String id;
        final String[] args;
        final List<String[]> filters = new ArrayList<>();
        final JSONObject set = new JSONObject();

        /** "path | op collection id [args...] | filter tokens | field=value ..." */
        Endpoint(String row) {
            String[] parts = row.split("\\|", -1);
            path = parts[0].trim();
            String[] head = parts[1].trim().split("\\s+");
            op = head[0];
            coll = head.length > 1 ? head[1] : "";
            id = head.length > 2 ? head[2] : "";
            args = head.length > 3 ? Arrays.copyOfRange(head, 3, head.length) : new String[0];
            if (parts.length > 2) {
                for (String tok : parts[2].trim().split("\\s+")) {
                    if (!tok.isEmpty()) {
                        filters.add(parse(tok));
                    }
                }
            }
            if (parts.length > 3) {
                for (String kv : parts[3].trim().split("\\s+")) {
                    int eq = kv.indexOf('=');
                    if (eq > 0) {
                        set.put(kv.substring(0, eq), kv.substring(eq + 1));
                    }
                }
            }
        }

        /** A token as {kind, param, field, extra}. */
        private static String[] parse(String tok) {
            if (tok.startsWith("+")) {
                return new String[]{"nonempty", "", tok.substring(1), ""};
            }
            if (tok.startsWith("-")) {
                return new String[]{"empty", "", tok.substring(1), ""};
            }
            if (tok.startsWith("^") || tok.startsWith("?")) {
                // ^local>coll.remote:as  (?: a mark)
                String local = tok.substring(1, tok.indexOf('>'));
                String target = tok.substring(tok.indexOf('>') + 1, tok.indexOf(':'));
                String as = tok.substring(tok.indexOf(':') + 1);
                return new String[]{tok.startsWith("^") ? "join" : "mark", local, target, as};
            }
            int at = tok.indexOf('@');
            if (at >= 0) {
                String left = tok.substring(0, at);
                String field = tok.substring(at + 1);
                if (left.isEmpty()) {
                    return new String[]{"range", "from_date", field, "to_date"};
                }
                int colon = left.indexOf(':');
                if (colon > 0) {
                    return new String[]{"range", left.substring(0, colon), field, left.substring(colon + 1)};
                }
                return new String[]{"day", left, field, ""};
            }
            int pct = tok.indexOf('%');
            if (pct > 0) {
                return new String[]{"fy", tok.substring(0, pct), tok.substring(pct + 1), ""};
            }
            int tilde = tok.indexOf('~');
            if (tilde > 0) {
                return new String[]{"like", tok.substring(0, tilde), tok.substring(tilde + 1), ""};
            }
            String def = "";
            int slash = tok.indexOf('/');
            if (slash > 0) {
                def = tok.substring(slash + 1);
                tok = tok.substring(0, slash);
            }
            boolean strict = false;
            int eq = tok.indexOf('=');
            String param = eq > 0 ? tok.substring(0, eq) : tok;
            String field = eq > 0 ? tok.substring(eq + 1) : tok;
            if (param.endsWith("!")) {
                strict = true;
                param = param.substring(0, param.length() - 1);
                field = eq > 0 ? field : param;
            }
            return new String[]{strict ? "strict" : "eq", param, field, def};
        }
    }

    private final Store mStore;
    /** The signed-in user of the request being run (requests run one at a time, under the Store's lock). */
    private JSONObject mUser;

    Engine(Store store) {
        mStore = store;
    }

    // ---- operations -------------------------------------------------------------------------

    Result run(Endpoint e, JSONObject sent, JSONObject user) {
        // Every operation reads the record sent (a "..._json" wrapper's fields merged in); the
        // queries also read the paging parameters, which the writes do not store.
        JSONObject params = record(sent);
        mUser = user;
        boolean query = "list".equals(e.op) || "page".equals(e.op) || "get".equals(e.op);
        for (String k : new String[]{PAGE_NUM, PAGE_SIZE}) {
            if (query && sent.has(k)) {
                params.put(k, sent.opt(k));
            }
        }
        switch (e.op) {
            case "list":
                return listOrPage(e, params, user, params.has(PAGE_NUM));
            case "page":
                return listOrPage(e, params, user, true);
            case "get":
                return get(e, params, user);
            case "add":
                return add(e, params, user);
            case "update":
                return update(e, params, user);
            case "delete":
                return delete(e, params);
            case "upsert":
                return upsert(e, params, user);
            default:
                throw new IllegalArgumentException("Unknown operation " + e.op + " for " + e.path);
        }
    }

    private Result listOrPage(Endpoint e, JSONObject params, JSONObject user, boolean paged) {
        List<JSONObject> rows = select(e, params, user);
        // Pages, and lists marked "desc", show the newest records first.
        if (paged || Arrays.asList(e.args).contains("desc")) {
            rows.sort((a, b) -> compareIds(b.opt(e.id), a.opt(e.id)));
        }
        for (String arg : e.args) {
            if (arg.startsWith("one:")) {
                Set<String> seen = new HashSet<>();
                rows.removeIf(r -> !seen.add(r.optString(arg.substring(4))));
            }
        }
        if (!paged) {
            JSONArray arr = new JSONArray();
            for (JSONObject row : rows) {
                arr.put(row);
            }
            return Result.ok(arr);
        }
        int size = intParam(params, PAGE_SIZE, 25);
        int num = intParam(params, PAGE_NUM, 1);
        int total = rows.size();
        int pages = size <= 0 ? 1 : (total + size - 1) / size;
        JSONArray records = new JSONArray();
        int from = Math.max(0, (num - 1) * size);
        for (int i = from; i < total && i < from + size; i++) {
            records.put(rows.get(i));
        }
        JSONObject page = new JSONObject();
        page.put("records", records);
        page.put("total_records", total);
        page.put("total_pages", pages);
        page.put("page_num", num);
        return Result.ok(page);
    }

    private Result get(Endpoint e, JSONObject params, JSONObject user) {
        List<JSONObject> rows = select(e, params, user);
        String idValue = params.optString(e.id, "").trim();
        for (JSONObject row : rows) {
            if (idValue.isEmpty() || same(row.opt(e.id), idValue)) {
                return Result.ok(row);
            }
        }
        return Result.ok(null);
    }

    /** The operations below take the record sent, as record() makes it. */
    private Result add(Endpoint e, JSONObject rec, JSONObject user) {
        stamp(rec, user, "created_on", "created_by");
        if (rec.optString(e.id, "").isEmpty()) {
            rec.put(e.id, mStore.nextId(e.coll, e.id));
        } else if (mStore.find(e.coll, e.id, rec.optString(e.id)) != null) {
            return Result.fail("A record with " + e.id + " " + rec.optString(e.id) + " exists already");
        }
        applySet(e.set, rec);
        mStore.all(e.coll).add(rec);
        return Result.ok(joined(e, rec));
    }

    private Result update(Endpoint e, JSONObject sent, JSONObject user) {
        JSONObject rec = mStore.find(e.coll, e.id, sent.optString(e.id, ""));
        if (rec == null) {
            return Result.fail("No record with " + e.id + " " + sent.optString(e.id, ""));
        }
        if (e.args.length > 0) {
            mergeChildren(rec, sent, e.args[0]);
        }
        copy(sent, rec);
        applySet(e.set, rec);
        stamp(rec, user, "updated_on", "updated_by");
        return Result.ok(joined(e, rec));
    }

    private Result delete(Endpoint e, JSONObject sent) {
        JSONObject rec = mStore.find(e.coll, e.id, sent.optString(e.id, ""));
        if (rec == null) {
            return Result.fail("No record with " + e.id + " " + sent.optString(e.id, ""));
        }
        mStore.all(e.coll).remove(rec);
        return Result.ok(joined(e, rec));
    }

    /** args: the key fields (comma-separated) and the child array merge, "array:key". */
    private Result upsert(Endpoint e, JSONObject sent, JSONObject user) {
        String[] keys = e.args[0].split(",");
        for (JSONObject rec : mStore.all(e.coll)) {
            boolean match = true;
            for (String k : keys) {
                match &= same(rec.opt(k), sent.optString(k, ""));
            }
            if (!match) {
                continue;
            }
            if (e.args.length > 1) {
                mergeChildren(rec, sent, e.args[1]);
            }
            copy(sent, rec);
            applySet(e.set, rec);
            stamp(rec, user, "updated_on", "updated_by");
            return Result.ok(joined(e, rec));
        }
        return add(e, sent, user);
    }

    /**
     * Merges the child array sent into the record's by a key ("array:key"): a child with the key of
     * a stored one replaces it, one with "update_type" DELETE removes it, others are appended.
     * The array is then taken out of what is sent.
     */
    private static void mergeChildren(JSONObject rec, JSONObject sent, String spec) {
        String[] merge = spec.split(":");
        JSONArray incoming = sent.optJSONArray(merge[0]);
        JSONArray children = rec.optJSONArray(merge[0]);
        if (incoming == null || children == null) {
            return;
        }
        List<Object> out = new ArrayList<>();
        for (int j = 0; j < children.length(); j++) {
            out.add(children.opt(j));
        }
        for (int i = 0; i < incoming.length(); i++) {
            JSONObject child = incoming.optJSONObject(i);
            if (child == null) {
                continue;
            }
            int at = -1;
            for (int j = 0; j < out.size(); j++) {
                if (out.get(j) instanceof JSONObject && same(((JSONObject) out.get(j)).opt(merge[1]), child.optString(merge[1]))) {
                    at = j;
                }
            }
            boolean delete = "DELETE".equals(child.optString("update_type"));
            if (at >= 0 && delete) {
                out.remove(at);
            } else if (at >= 0) {
                out.set(at, child);
            } else if (!delete) {
                out.add(child);
            }
        }
        JSONArray merged = new JSONArray();
        for (Object o : out) {
            merged.put(o);
        }
        rec.put(merge[0], merged);
        sent.remove(merge[0]);
    }

    // ---- selection ----------------------------------------------------------------------------

    /** The records that pass the filters, as answered (joined): filters see the joins too. */
    List<JSONObject> select(Endpoint e, JSONObject params, JSONObject user) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject rec : mStore.all(e.coll)) {
            boolean keep = true;
            JSONObject seen = joined(e, rec);
            for (String[] f : e.filters) {
                if (!matches(f, seen, params, user)) {
                    keep = false;
                    break;
                }
            }
            if (keep) {
                out.add(seen);
            }
        }
        return out;
    }

    private boolean matches(String[] f, JSONObject rec, JSONObject params, JSONObject user) {
        String kind = f[0];
        switch (kind) {
            case "nonempty":
                return hasValue(rec, f[2]);
            case "empty":
                return !hasValue(rec, f[2]);
            case "join":
            case "mark":
                return true;
            case "range": {
                LocalDate from = date(params.optString(f[1], ""));
                LocalDate to = date(params.optString(f[3], ""));
                if (from == null && to == null) {
                    return true;
                }
                LocalDate d = date(firstValue(rec, f[2]));
                return d != null && (from == null || !d.isBefore(from)) && (to == null || !d.isAfter(to));
            }
            case "day": {
                LocalDate day = date(params.optString(f[1], ""));
                return day == null || day.equals(date(firstValue(rec, f[2])));
            }
            case "fy": {
                int year = leadingYear(params.optString(f[1], ""));
                if (year < 0) {
                    return true;
                }
                String fy = rec.optString("fy", "");
                if (!fy.isEmpty()) {
                    return leadingYear(fy) == year;
                }
                LocalDate d = date(firstValue(rec, f[2]));
                return d != null && !d.isBefore(LocalDate.of(year, 4, 1)) && d.isBefore(LocalDate.of(year + 1, 4, 1));
            }
            case "like": {
                String key = params.optString(f[1], "").trim().toLowerCase(Locale.ROOT);
                if (key.isEmpty()) {
                    return true;
                }
                List<String> vals = new ArrayList<>();
                for (String field : f[2].split(",")) {
                    vals.addAll("*".equals(field) ? topValues(rec) : values(rec, field));
                }
                for (String v : vals) {
                    if (v.toLowerCase(Locale.ROOT).contains(key)) {
                        return true;
                    }
                }
                return false;
            }
            default: {
                boolean strict = "strict".equals(kind);
                String p = params.optString(f[1], "").trim();
                if (p.isEmpty() && !f[3].isEmpty()) {
                    return anyEqual(values(rec, f[2]), split(sessionValue(f[3], user)));
                }
                if (!params.has(f[1])) {
                    return true;
                }
                if (p.isEmpty() || "null".equals(p) || (!strict && "0".equals(p) && f[2].endsWith("_id"))) {
                    if (strict && p.isEmpty()) {
                        return values(rec, f[2]).isEmpty() || "0".equals(firstValue(rec, f[2]));
                    }
                    return true;
                }
                return anyEqual(values(rec, f[2]), split(p));
            }
        }
    }

    private static String sessionValue(String def, JSONObject user) {
        if ("$user".equals(def)) {
            return user == null ? "" : user.optString("user_id");
        }
        if ("$entity".equals(def)) {
            return user == null ? "" : user.optString("entity_id");
        }
        if ("$role".equals(def)) {
            return user == null ? "" : user.optString("role");
        }
        return def;
    }

    /**
     * The row as answered: a copy with the joined records added and without a password, or the
     * row itself when there is nothing to add or hide.
     */
    private JSONObject joined(Endpoint e, JSONObject row) {
        JSONObject out = row;
        if (row.has(PASSWORD)) {
            out = new JSONObject(row.toString());
            out.remove(PASSWORD);
        }
        for (String[] f : e.filters) {
            if (!"join".equals(f[0]) && !"mark".equals(f[0])) {
                continue;
            }
            if (out == row) {
                out = new JSONObject(row.toString());
            }
            String[] target = f[2].split("\\.");
            if ("mark".equals(f[0])) {
                String[] as = f[3].split("\\.");
                JSONObject into = as.length > 1 ? out.optJSONObject(as[0]) : out;
                if (into != null) {
                    into.put(as[as.length - 1], mine(target[0], target[1], row.optString(f[1], "")) ? 1 : 0);
                }
                continue;
            }
            JSONObject other = mStore.find(target[0], target[1], row.optString(f[1], ""));
            if (other != null) {
                out.put(f[3], new JSONObject(other.toString()));
            }
        }
        return out;
    }

    /** Whether collection coll holds a record whose field is value and whose user_id is the signed-in user's. */
    private boolean mine(String coll, String field, String value) {
        for (JSONObject o : mStore.all(coll)) {
            if (mUser != null && same(o.opt(field), value) && same(o.opt("user_id"), mUser.optString("user_id"))) {
                return true;
            }
        }
        return false;
    }

    // ---- helpers ------------------------------------------------------------------------------

    /**
     * The record a request carries: its parameters less the paging ones. A parameter whose text
     * is a JSON object (the app's "..._json" / "..._object" wrappers) is merged in; one whose
     * text is a JSON array is stored as that array.
     */
    static JSONObject record(JSONObject params) {
        JSONObject rec = new JSONObject();
        Iterator<String> it = params.keys();
        List<JSONObject> wrapped = new ArrayList<>();
        while (it.hasNext()) {
            String k = it.next();
            if (PAGE_NUM.equals(k) || PAGE_SIZE.equals(k)) {
                continue;
            }
            Object v = parsed(params.opt(k));
            if (v instanceof JSONObject) {
                wrapped.add((JSONObject) v);
            } else {
                rec.put(k, v);
            }
        }
        for (JSONObject w : wrapped) {
            copy(w, rec);
        }
        return rec;
    }

    private static Object parsed(Object v) {
        if (v instanceof String) {
            String s = ((String) v).trim();
            try {
                if (s.startsWith("{") && s.endsWith("}")) {
                    return new JSONObject(s);
                }
                if (s.startsWith("[") && s.endsWith("]")) {
                    return new JSONArray(s);
                }
            } catch (RuntimeException e) {
                return v;
            }
        }
        return v;
    }

    static void copy(JSONObject from, JSONObject to) {
        Iterator<String> it = from.keys();
        while (it.hasNext()) {
            String k = it.next();
            to.put(k, from.opt(k));
        }
    }

    /**
     * The table's field=value pairs; a value $f copies field f of the record when the target is
     * empty. A pair a.b=$c puts, in each object of array a, its array c under b, or else the
     * record's own field c.
     */
    private static void applySet(JSONObject set, JSONObject rec) {
        Iterator<String> it = set.keys();
        while (it.hasNext()) {
            String k = it.next();
            String v = set.optString(k);
            int dot = k.indexOf('.');
            if (dot > 0 && v.startsWith("$")) {
                JSONArray rows = rec.optJSONArray(k.substring(0, dot));
                for (int i = 0; rows != null && i < rows.length(); i++) {
                    JSONObject row = rows.optJSONObject(i);
                    JSONArray from = row == null ? null : row.optJSONArray(v.substring(1));
                    if (from != null) {
                        row.put(k.substring(dot + 1), from);
                    } else if (row != null && rec.has(v.substring(1))) {
                        row.put(k.substring(dot + 1), rec.opt(v.substring(1)));
                    }
                }
            } else if (!v.startsWith("$")) {
                rec.put(k, v);
            } else if (rec.optString(k, "").isEmpty() && rec.has(v.substring(1))) {
                rec.put(k, rec.opt(v.substring(1)));
            }
        }
    }

    private static void stamp(JSONObject rec, JSONObject user, String onField, String byField) {
        if ("updated_on".equals(onField) || rec.optString(onField, "").isEmpty()) {
            rec.put(onField, LocalDateTime.now().format(DATE_TIME));
        }
        if (user != null && rec.optString(byField, "").isEmpty()) {
            rec.put(byField, user.opt("user_id"));
        }
    }

    /** The non-empty values at a path a.b (through objects and arrays), as text. */
    static List<String> values(JSONObject rec, String path) {
        List<String> out = new ArrayList<>();
        collect(rec, path.split("\\."), 0, out);
        return out;
    }

    private static void collect(Object node, String[] path, int depth, List<String> out) {
        if (node instanceof JSONArray) {
            JSONArray arr = (JSONArray) node;
            for (int i = 0; i < arr.length(); i++) {
                collect(arr.opt(i), path, depth, out);
            }
            return;
        }
        if (depth == path.length) {
            if (node != null && node != JSONObject.NULL && !(node instanceof JSONObject)) {
                String s = String.valueOf(node).trim();
                if (!s.isEmpty()) {
                    out.add(s);
                }
            }
            return;
        }
        if (node instanceof JSONObject) {
            collect(((JSONObject) node).opt(path[depth]), path, depth + 1, out);
        }
    }

    /** A value other than empty, "0" or "null" at the path. */
    private static boolean hasValue(JSONObject rec, String path) {
        for (String v : values(rec, path)) {
            if (!"0".equals(v) && !"null".equals(v)) {
                return true;
            }
        }
        return false;
    }

    private static String firstValue(JSONObject rec, String path) {
        List<String> v = values(rec, path);
        return v.isEmpty() ? "" : v.get(0);
    }

    private static List<String> topValues(JSONObject rec) {
        List<String> out = new ArrayList<>();
        Iterator<String> it = rec.keys();
        while (it.hasNext()) {
            Object v = rec.opt(it.next());
            if (v instanceof String || v instanceof Number) {
                out.add(String.valueOf(v));
            }
        }
        return out;
    }

    private static List<String> split(String p) {
        List<String> out = new ArrayList<>();
        for (String s : p.split(",")) {
            s = s.trim();
            if (s.length() > 1 && (s.startsWith("'") || s.startsWith("\""))) {
                s = s.substring(1, s.length() - 1).trim();
            }
            if (SELLER.equals(s)) {
                out.addAll(SELLER_TYPES);
            }
            if (!s.isEmpty()) {
                out.add(s);
            }
        }
        return out;
    }

    private static boolean anyEqual(List<String> a, List<String> b) {
        for (String x : a) {
            for (String y : b) {
                if (same(x, y)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Equal as text, or as numbers ("5" and "5.0"). */
    static boolean same(Object value, String text) {
        if (value == null || value == JSONObject.NULL) {
            return false;
        }
        String s = String.valueOf(value).trim();
        if (s.equalsIgnoreCase(text.trim())) {
            return true;
        }
        if (s.indexOf('/') > 0 && date(s) != null && date(s).equals(date(text))) {
            return true;
        }
        try {
            return new BigDecimal(s).compareTo(new BigDecimal(text.trim())) == 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static int compareIds(Object a, Object b) {
        try {
            return Double.compare(Double.parseDouble(String.valueOf(a)), Double.parseDouble(String.valueOf(b)));
        } catch (NumberFormatException e) {
            return String.valueOf(a).compareTo(String.valueOf(b));
        }
    }

    private static int intParam(JSONObject params, String key, int def) {
        try {
            return Integer.parseInt(params.optString(key, "").trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The date at the start of the text: dd/MM/yyyy (with or without a time), or dd MMM, yyyy. */
    static LocalDate date(String text) {
        if (text == null) {
            return null;
        }
        text = text.trim();
        try {
            java.util.regex.Matcher dmy = DMY.matcher(text);
            if (dmy.lookingAt()) {
                // d/M/yyyy too: the attendance calendar sends its days unpadded (e.g. 5/3/2026)
                return LocalDate.of(Integer.parseInt(dmy.group(3)), Integer.parseInt(dmy.group(2)), Integer.parseInt(dmy.group(1)));
            }
            if (text.length() >= 10 && text.charAt(4) == '-') {
                return LocalDate.parse(text.substring(0, 10));
            }
            if (text.length() >= 12) {
                return LocalDate.parse(text.substring(0, 12), KARO_DATE);
            }
        } catch (RuntimeException e) {
            return null;
        }
        return null;
    }

    private static int leadingYear(String text) {
        String t = text.trim();
        if (t.length() >= 4 && t.substring(0, 4).chars().allMatch(Character::isDigit)) {
            return Integer.parseInt(t.substring(0, 4));
        }
        return -1;
    }
}
