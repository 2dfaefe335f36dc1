package item;

import org.json.JSONObject;

/**
 * One playable item, a live radio or a podcast, as the server sends it. isFavourite is the user's
 * heart; favourite marks a premium-locked item.
 */
public class ItemRadio {

    public String id, title, artist, description, categoryId, categoryName, imageUrl, averageRating, url;
    public Long views;
    public Boolean isFavourite, favourite, badge;

    public static ItemRadio from(JSONObject json) {
        ItemRadio item = new ItemRadio();
        item.id = json.optString("id");
        item.title = json.optString("title");
        item.artist = json.optString("artist");
        item.description = json.optString("description");
        item.categoryId = json.optString("categoryId");
        item.categoryName = json.optString("categoryName");
        item.imageUrl = json.optString("imageUrl");
        item.averageRating = json.optString("averageRating", "0");
        item.url = json.optString("url");
        item.views = json.optLong("views");
        item.isFavourite = json.optBoolean("isFavourite");
        item.favourite = json.optBoolean("favourite");
        item.badge = json.optBoolean("badge");
        return item;
    }
}
