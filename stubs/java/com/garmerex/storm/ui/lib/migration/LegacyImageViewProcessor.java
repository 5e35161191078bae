// Stand-in for the Storm UI library's legacy image migration (an image object or array -> image list).
package com.garmerex.storm.ui.lib.migration;

import com.garmerex.storm.ui.model.property.ImageProperty;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class LegacyImageViewProcessor implements JsonDeserializer<ArrayList<ImageProperty>> {
    @Override
    public ArrayList<ImageProperty> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        if (json == null || json.isJsonNull()) {
            return null;
        }
        ArrayList<ImageProperty> images = new ArrayList<>();
        if (json.isJsonArray()) {
            for (JsonElement element : json.getAsJsonArray()) {
                add(images, element, context);
            }
        } else {
            add(images, json, context);
        }
        return images;
    }

    private void add(ArrayList<ImageProperty> images, JsonElement element, JsonDeserializationContext context) {
        if (element.isJsonObject()) {
            ImageProperty image = context.deserialize(element, ImageProperty.class);
            if (image != null) {
                images.add(image);
            }
        }
    }
}
