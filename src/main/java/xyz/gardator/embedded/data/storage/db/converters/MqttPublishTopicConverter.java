/*
 * Turns a list of MqttPublishTopic into a JSON string and back with Gson, so the list fits in one
 * text column. The TypeToken keeps the element type that erasure would drop.
 */
package xyz.gardator.embedded.data.storage.db.converters;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import xyz.gardator.embedded.domain.model.MqttPublishTopic;

public class MqttPublishTopicConverter {

    public static ArrayList<MqttPublishTopic> fromJson(String value) {
        Type type = new TypeToken<ArrayList<MqttPublishTopic>>() {}.getType();
        Gson gson = new Gson();
        return gson.fromJson(value, type);
    }

    public static String toJson(ArrayList<MqttPublishTopic> list) {
        Gson gson = new Gson();
        return gson.toJson(list);
    }
}
