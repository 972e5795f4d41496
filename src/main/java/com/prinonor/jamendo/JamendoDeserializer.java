/*
 * Turns a Jamendo tracks reply into a JamendoModel. It reads the top-level results array, maps
 * each entry into a Content with Gson's default mapping, and then copies the raw API fields into
 * the common song fields.
 */
package com.prinonor.jamendo;

import com.prinonor.bean.JamendoModel;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

public class JamendoDeserializer implements JsonDeserializer{

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        return parseModel(json, typeOfT, context);
    }
    public JamendoModel parseModel(JsonElement json, Type typeOfT, JsonDeserializationContext context){
    	// If the body is not an object or has no results array, this line throws.
    	JsonArray results = json.getAsJsonObject().get("results").getAsJsonArray();
        JamendoModel jamendoModel = new JamendoModel();
        for (int i = 0; i < results.size(); i++) {
            JamendoModel.Content model = context.deserialize(results.get(i).getAsJsonObject(),
                    JamendoModel.Content.class);
            model.setDownloadUrl(model.audiodownload);
            model.setSongUrl(model.audiodownload);
            model.setSongCover(model.image);
            // Scales the duration by 1000, so 215 becomes 215000.
            model.setDuration(model.getDuration() * 1000L);
            model.setArtist(model.artist_name);
            model.setSongName(model.name);
            // The id comes from the download URL's hash, so the same URL always gives the same id;
            // a null audiodownload throws here.
            model.setSongId(String.valueOf(model.audiodownload.hashCode()));
            // The index within this page of results, starting at 0.
            model.position = i;
            jamendoModel.results.add(model);
        }
    	return jamendoModel;
    }
}
