/*
 * Gson adapter for a SoundCloud response whose root is a JSON array. Each element is deserialized
 * as an SCloudResult and appended, in order, to the bean's arrayList. If the root is an object
 * rather than an array, getAsJsonArray throws IllegalStateException.
 */
package com.prinonor.data.soundcloud;

import com.prinonor.bean.SCloudBean;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

public class SoundCloudDesrializer implements JsonDeserializer<SCloudBean> {
    @Override
    public SCloudBean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        SCloudBean sCloudBean = new SCloudBean();
        JsonArray jsonArray = json.getAsJsonArray();
        for (int i = 0; i < jsonArray.size(); i++) {
            SCloudBean.SCloudResult sCloudResult = context.deserialize(jsonArray.get(i).getAsJsonObject(), SCloudBean.SCloudResult.class);
            sCloudBean.arrayList.add(sCloudResult);
        }
        return sCloudBean;
    }
}
