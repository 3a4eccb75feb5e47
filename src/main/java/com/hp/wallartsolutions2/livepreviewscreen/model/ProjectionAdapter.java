package com.hp.wallartsolutions2.livepreviewscreen.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.hp.wallartsolutions2.livepreviewscreen.foregroundprojection.AutomaticProjection;
import com.hp.wallartsolutions2.livepreviewscreen.foregroundprojection.ManualProjection;
import com.hp.wallartsolutions2.livepreviewscreen.foregroundprojection.Projection;
import com.hp.wallartsolutions2.livepreviewscreen.foregroundprojection.RefillProjection;

import java.lang.reflect.Type;

/**
 * Gson adapter for the abstract Projection, registered for Projection.class when a room is saved
 * or loaded. A projection is written with the fields of its own class. Each concrete class keeps
 * its ProjectionType in the field "mType", and reading uses that value to pick the class back.
 */
public class ProjectionAdapter implements JsonSerializer<Projection>, JsonDeserializer<Projection> {

    private static final String TYPE_FIELD = "mType";

    @Override
    public JsonElement serialize(Projection src, Type typeOfSrc, JsonSerializationContext context) {
        // The runtime class is passed, so its own fields are written and this adapter is not
        // called again for the same object.
        return context.serialize(src, src.getClass());
    }

    @Override
    public Projection deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        if (json == null || json.isJsonNull()) {
            return null;
        }
        if (!json.isJsonObject()) {
            throw new JsonParseException("Projection is not a JSON object: " + json);
        }
        JsonObject jsonObject = json.getAsJsonObject();
        JsonElement typeElement = jsonObject.get(TYPE_FIELD);
        if (typeElement == null || typeElement.isJsonNull()) {
            throw new JsonParseException("Projection without " + TYPE_FIELD + ": " + json);
        }

        Projection.ProjectionType type;
        try {
            type = Projection.ProjectionType.valueOf(typeElement.getAsString());
        } catch (IllegalArgumentException e) {
            throw new JsonParseException("Unknown projection type: " + typeElement, e);
        }

        Class<? extends Projection> projectionClass = getProjectionClass(type);
        if (projectionClass == null) {
            throw new JsonParseException("No projection class for type: " + type);
        }
        return context.deserialize(jsonObject, projectionClass);
    }

    /**
     * Same mapping as ProjectionFactory.createNew. None has no class.
     */
    private Class<? extends Projection> getProjectionClass(Projection.ProjectionType type) {
        switch (type) {
            case Automatic:
                return AutomaticProjection.class;
            case Manual:
                return ManualProjection.class;
            case Refill:
                return RefillProjection.class;
            default:
                return null;
        }
    }
}
