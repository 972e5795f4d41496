/*
 * Gson adapter that builds a MusicArchiveBean from either of two response shapes. It copies
 * total_pages when present, takes the track array from "aTracks" or else from "dataset", and
 * deserializes each element into a Content appended to contentList.
 */
package com.prinonor.data.musicarchive;

import com.prinonor.bean.MusicArchiveBean;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

public class MusicArchiveDeserializer implements JsonDeserializer<MusicArchiveBean> {

    @Override
    public MusicArchiveBean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        JsonObject jsonObject = json.getAsJsonObject();
        JsonArray jsonElements;
        MusicArchiveBean musicArchiveBean = new MusicArchiveBean();
        // If total_pages is absent, the bean keeps whatever default it was created with.
        if (jsonObject.has("total_pages")) {
            musicArchiveBean.total_pages = jsonObject.get("total_pages").getAsInt();
        }
        // When both keys exist, "aTracks" wins. When neither exists, an empty array is used, so
        // the bean comes back with no content instead of failing.
        if (jsonObject.has("aTracks")) {
            jsonElements = jsonObject.getAsJsonArray("aTracks");
        } else if (jsonObject.has("dataset")) {
            jsonElements = jsonObject.getAsJsonArray("dataset");
        } else {
            jsonElements = new JsonArray();
        }
        for (int i = 0; i < jsonElements.size(); i++) {
            // Each element must be a JSON object, because a non-object entry makes getAsJsonObject
            // throw.
            MusicArchiveBean.Content content = context.deserialize(jsonElements.get(i).getAsJsonObject(), MusicArchiveBean.Content.class);
            musicArchiveBean.contentList.add(content);
        }
        return musicArchiveBean;
    }
}
