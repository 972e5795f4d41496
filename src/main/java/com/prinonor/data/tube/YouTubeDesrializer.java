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
        JsonObject asJsonObject = jsonElement.getAsJsonObject();
        YTbeBean yTbeBean = new YTbeBean();
        // The last page carries no nextPageToken, and leaves it null.
        yTbeBean.nextPageToken = asJsonObject.has("nextPageToken") ? asJsonObject.get("nextPageToken").getAsString() : null;
        JsonArray asJsonArray = asJsonObject.get("items").getAsJsonArray();
        for (int i = 0; i < asJsonArray.size(); i++) {
            JsonObject asJsonObject2 = asJsonArray.get(i).getAsJsonObject();
            // Each item must carry a "snippet" object.
            YTbeBean.YTBSnippet yTBSnippet = (YTbeBean.YTBSnippet) jsonDeserializationContext.deserialize(asJsonObject2.get("snippet").getAsJsonObject(), YTbeBean.YTBSnippet.class);
            JsonObject asJsonObject3 = asJsonObject2;
            // "id" is either a plain string or an object holding "videoId", and both shapes end up
            // in vid.
            String str = "id";
            if (asJsonObject2.get("id").isJsonObject()) {
                asJsonObject3 = asJsonObject2.getAsJsonObject("id");
                str = "videoId";
            }
            yTBSnippet.vid = asJsonObject3.get(str).getAsString();
            yTbeBean.list.add(yTBSnippet);
        }
        return yTbeBean;
    }

    /**
     * Delegates to parse, which can also be called directly with the same arguments.
     */
    @Override
    public YTbeBean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        return parse(json, typeOfT, context);

    }
}
