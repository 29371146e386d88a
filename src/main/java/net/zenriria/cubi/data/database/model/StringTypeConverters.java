/*
 * Room type converters between List<String> and Gson JSON text: fromArrayList turns a list of a
 * and b into ["a","b"], and fromString parses that text back into a list.
 */
package net.zenriria.cubi.data.database.model;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class StringTypeConverters {
    @TypeConverter
    public List<String> fromString(String value) {
        Type listType = new TypeToken<List<String>>() {
        }.getType();
        // Gson returns null for null input, so a NULL column reads back as a null list.
        return new Gson().fromJson(value, listType);
    }

    @TypeConverter
    public static String fromArrayList(List<String> list) {
        Gson gson = new Gson();
        String json = gson.toJson(list);
        return json;
    }
}
