/*
 * Gson adapter that turns a Jamendo response object into a JamendoModel. It reads the "results"
 * array, deserializes each entry as a Content through the context, multiplies each duration by
 * 1000, and appends the entries to the model's results list in array order.
 */
package com.prinonor.data.jamendo;

import com.prinonor.bean.JamendoModel;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

public class JamendoDeserializer implements JsonDeserializer<JamendoModel> {
    @Override
    public JamendoModel deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {

        JsonObject jsonObject = json.getAsJsonObject();
        // If the "results" key is missing, get returns null and the chained getAsJsonArray call
        // throws NullPointerException.
        JsonArray jsonElements = jsonObject.get("results").getAsJsonArray();

        JamendoModel jamendoModel = new JamendoModel();

        for (int i = 0; i < jsonElements.size(); i++) {
            JamendoModel.Content jamendoResult = context.deserialize(jsonElements.get(i).getAsJsonObject(), JamendoModel.Content.class);
            // The parsed duration is scaled by 1000, so an entry with 215 becomes 215000.
            jamendoResult.setDuration(jamendoResult.getDuration() * 1000);
            jamendoModel.results.add(jamendoResult);
        }
        return jamendoModel;
    }
}
