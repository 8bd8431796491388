/*
 * Turns a list of MqttSubscribeTopic into a JSON string and back with Gson, so the whole list fits
 * in one text column. The TypeToken keeps the element type that erasure would drop.
 */
package xyz.gardator.embedded.data.storage.db.converters;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import xyz.gardator.embedded.domain.model.MqttSubscribeTopic;

public class MqttSubscribeTopicConverter {

    public static ArrayList<MqttSubscribeTopic> fromJson(String value) {
        Type type = new TypeToken<ArrayList<MqttSubscribeTopic>>() {}.getType();
        Gson gson = new Gson();
        return gson.fromJson(value, type);
    }

    public static String toJson(ArrayList<MqttSubscribeTopic> list) {
        Gson gson = new Gson();
        return gson.toJson(list);
    }
}
