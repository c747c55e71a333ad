package json;

import functions.Transform;

import java.util.Map;

/**
 * How objects are written as JSON. An object encoder gives a Map of named fields, a value encoder
 * a single value; defaultEncoder, when not null, is the object encoder of any other class.
 */
public final class JsonSettings {
    public final Map<Class, Transform> encoders;
    public final Map<Class, Transform> valueEncoders;
    public final Transform defaultEncoder;
    public final boolean skipNulls;

    public JsonSettings(Map<Class, Transform> encoders, Map<Class, Transform> valueEncoders, Transform defaultEncoder, boolean skipNulls) {
        this.encoders = encoders;
        this.valueEncoders = valueEncoders;
        this.defaultEncoder = defaultEncoder;
        this.skipNulls = skipNulls;
    }
}
