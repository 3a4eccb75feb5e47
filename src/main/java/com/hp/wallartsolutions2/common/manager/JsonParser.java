/*
 * Converts between JSON text and Java objects with Gson, building a new Gson instance on every
 * call so no settings carry over between calls. The plain variants use default Gson settings. The
 * map-taking variants first register each supplied serializer or deserializer on a GsonBuilder, so
 * that custom handling applies only to that one conversion. The exclusion variant drops fields
 * marked with BaseModel.JsonExclude and writes null fields explicitly.
 */
package com.hp.wallartsolutions2.common.manager;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;
import com.hp.wallartsolutions2.common.model.BaseModel;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Class used to keep functions used in parsing JSON to and from object
 *
 */
public class JsonParser {

  private static final String TAG = JsonParser.class.getSimpleName();

  public <T> void parseJson(JSONObject response, Class<T> objectClass) {
    Gson gson = new Gson();
    gson.fromJson(response.toString(), objectClass);
  }

  /**
   * Generic in the result, so callers may assign it directly or cast it.
   */
  public static <T> T parseStringToObject(String response, Type type)
      throws JsonSyntaxException {
    Gson gson = new Gson();
    // Malformed text makes Gson throw JsonSyntaxException; taking a Type rather than a Class lets
    // callers pass parameterized types such as lists of models.
    return gson.fromJson(response, type);
  }

  public static <T> Object parseStringToObject(String response, Type type, HashMap<Type, JsonDeserializer<T>> adaptermap)
      throws JsonSyntaxException {
    GsonBuilder gsonBuilder = new GsonBuilder();
    // Each key type is bound to its own adapter; if two keys are related types, Gson's
    // registration order decides which adapter wins.
    for (Type key : adaptermap.keySet()) {
      gsonBuilder.registerTypeAdapter(key, adaptermap.get(key));
    }
    Gson gson = gsonBuilder.create();
    return gson.fromJson(response, type);
  }

  public static String parseObjectToJsonString(Object obj) {
    Gson gson = new Gson();
    return gson.toJson(obj);
  }

  public static <T> String parseObjectToJsonString(Object obj, HashMap<Type, JsonSerializer<T>> adaptermap) {
    GsonBuilder gsonBuilder = new GsonBuilder();
    for (Type key : adaptermap.keySet()) {
      gsonBuilder.registerTypeAdapter(key, adaptermap.get(key));
    }
    Gson gson = gsonBuilder.create();
    return gson.toJson(obj);
  }

  public static String parseObjectToJsonStringWithExclusion(Object obj) {
    ExclusionStrategy strategy = new ExclusionStrategy() {
      public boolean shouldSkipField(FieldAttributes f) {
        // A field is skipped only when it carries the runtime-retained JsonExclude annotation, and
        // no whole class is ever skipped.
        return (f.getAnnotation(BaseModel.JsonExclude.class) != null);
      }

      public boolean shouldSkipClass(Class<?> clazz) {
        return false;
      }
    };
    // serializeNulls writes null fields as JSON null instead of omitting them, unlike the other
    // serializers in this class.
    Gson gson = new GsonBuilder().setExclusionStrategies(strategy).serializeNulls().create();
    return gson.toJson(obj);
  }
}
