/*
 * Turns a list of SerialPortConnectionMap into a JSON string and back with Gson, so the whole list
 * fits in one text column. The TypeToken keeps the element type that erasure would otherwise drop.
 */
package xyz.gardator.embedded.data.storage.db.converters;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import xyz.gardator.embedded.domain.model.SerialPortConnectionMap;

public class SerialPortConnectionConverter {

    public static ArrayList<SerialPortConnectionMap> fromJson(String value) {
        Type type = new TypeToken<ArrayList<SerialPortConnectionMap>>() {}.getType();
        Gson gson = new Gson();
        return gson.fromJson(value, type);
    }

    public static String toJson(ArrayList<SerialPortConnectionMap> list) {
        Gson gson = new Gson();
        return gson.toJson(list);
    }
}
