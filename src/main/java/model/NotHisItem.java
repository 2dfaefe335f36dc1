package model;

import org.json.JSONObject;

/**
 * One notification of the user, as the server sends it.
 */
public final class NotHisItem {

    public final String id, title, note, date;

    public NotHisItem(JSONObject json) {
        id = json.optString("id");
        title = json.optString("title");
        note = json.optString("note");
        date = json.optString("date");
    }
}
