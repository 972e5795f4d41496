/*
 * Gson adapter for a paged list response. It records nextPageToken, then for each item
 * deserializes its "snippet" into a YTBSnippet and attaches the video id. Items may carry "id" as
 * a plain string or as an object holding "videoId", and both shapes are handled. deserialize only
 * delegates to parse.
 */
package com.prinonor.data.tube;

import com.prinonor.bean.YTbeBean;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

public class YouTubeDesrializer implements JsonDeserializer<YTbeBean> {

    public YTbeBean parse(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) {
        JsonObject page = jsonElement.getAsJsonObject();
        YTbeBean yTbeBean = new YTbeBean();
        // The last page carries no nextPageToken, and leaves it null.
        yTbeBean.nextPageToken = page.has("nextPageToken") ? page.get("nextPageToken").getAsString() : null;
        // A missing "items" key throws, unlike the optional nextPageToken.
        JsonArray items = page.get("items").getAsJsonArray();
        for (int i = 0; i < items.size(); i++) {
            JsonObject item = items.get(i).getAsJsonObject();
            YTbeBean.YTBSnippet yTBSnippet = jsonDeserializationContext.deserialize(item.get("snippet").getAsJsonObject(), YTbeBean.YTBSnippet.class);
            // With "id": "abc" the string is read directly; with "id": {"videoId": "abc"} it is
            // read from videoId. Both give vid "abc".
            JsonObject idHolder = item;
            String idKey = "id";
            if (item.get("id").isJsonObject()) {
                idHolder = item.getAsJsonObject("id");
                idKey = "videoId";
            }
            yTBSnippet.vid = idHolder.get(idKey).getAsString();
            yTbeBean.list.add(yTBSnippet);
        }
        return yTbeBean;
    }

    @Override
    public YTbeBean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        return parse(json, typeOfT, context);

    }
}
