/*
 * Writes a value as JSON text onto out through Android's streaming JsonWriter, recursing through
 * maps, collections and arrays. Strings, booleans and numbers go straight through. A value encoder
 * swaps a value for another that is written in its place. An object encoder, or the default, turns
 * a value into a map of fields.
 */
package json;

import encoding.HttpException;

import functions.Transform;

import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/** Writes values as one JSON document, objects through the encoders of their classes. */
public final class JsonWriter {
    public final Writer out;
    private final android.util.JsonWriter json;
    private final Map<Class, Transform> encoders;
    private final Map<Class, Transform> valueEncoders;
    private final Transform defaultEncoder;
    private final boolean skipNulls;

    public JsonWriter(Writer out, Map<Class, Transform> encoders, Map<Class, Transform> valueEncoders, Transform defaultEncoder, boolean skipNulls) {
        this.out = out;
        this.json = new android.util.JsonWriter(out);
        this.encoders = encoders;
        this.valueEncoders = valueEncoders;
        this.defaultEncoder = defaultEncoder;
        this.skipNulls = skipNulls;
    }

    /**
     * The checks run in order, so any Map or Collection is written as structure even when its
     * class has an encoder, and the encoder maps are looked up by exact runtime class, never by
     * superclass.
     */
    public void add(Object value) throws IOException {
        if (value == null) {
            json.nullValue();
        } else if (value instanceof String) {
            json.value((String) value);
        } else if (value instanceof Boolean) {
            json.value((Boolean) value);
        } else if (value instanceof Number) {
            json.value((Number) value);
        } else if (value instanceof Map) {
            // Maps given directly keep null fields; skipNulls applies only to maps an object
            // encoder returns.
            addObject((Map<?, ?>) value, false);
        } else if (value instanceof Collection) {
            json.beginArray();
            for (Object item : (Collection<?>) value) {
                add(item);
            }
            json.endArray();
        } else if (value.getClass().isArray()) {
            json.beginArray();
            for (int i = 0; i < Array.getLength(value); i++) {
                add(Array.get(value, i));
            }
            json.endArray();
        } else if (valueEncoders.containsKey(value.getClass())) {
            // The result goes back through add, so it may be any writable value.
            add(valueEncoders.get(value.getClass()).apply(value));
        } else {
            Transform encoder = encoders.getOrDefault(value.getClass(), defaultEncoder);
            if (encoder == null) {
                throw new HttpException("Couldn't find encoder for type " + value.getClass().getCanonicalName());
            }
            // An encoder that returns anything but a Map fails here with ClassCastException.
            addObject((Map<?, ?>) encoder.apply(value), skipNulls);
        }
    }

    private void addObject(Map<?, ?> fields, boolean skipNullFields) throws IOException {
        json.beginObject();
        for (Map.Entry<?, ?> field : fields.entrySet()) {
            if (field.getValue() != null || !skipNullFields) {
                json.name(String.valueOf(field.getKey()));
                add(field.getValue());
            }
        }
        json.endObject();
    }

    /** Ends the document: everything added is handed on to out. */
    public void finish() throws IOException {
        json.flush();
    }
}
