/*
 * Loads value definitions from a JSON document and serves them by identifier. parseJSONDefs builds
 * each definition reflectively from the class named in its entry. The resulting map is passed to
 * the constructor; after that, format and readValue find a definition by identifier and delegate
 * to it. Lookups that find no definition, or a definition or value of the wrong type, return null
 * instead of throwing.
 */
package com.talrirex.mobile.data.values.defs;

import android.content.Context;

import com.talrirex.mobile.data.values.Value;
import com.talrirex.mobile.logs.CLog;
import com.talrirex.mobile.misc.FS;
import com.talrirex.mobile.misc.J;

import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class ValueDefinitionPack {

    /**
     * Expects a top-level object keyed by identifier, e.g. {"pages": {"class":
     * "com.talrirex.mobile.data.values.defs.IntegerValueDef", "title": "Pages", "max": 999}}.
     * Errors while reading or parsing the whole text propagate, while an error in one entry only
     * skips that entry.
     */
    public static Map<String, ValueDefinition> parseJSONDefs(InputStream defsStream) throws Exception {
        final String defsString = FS.readStringFromInputSource(defsStream, "UTF-8");
        final JSONObject defs = new JSONObject(defsString);
        final Map<String, ValueDefinition> definitionByIdentifierMap =
                new HashMap<String, ValueDefinition>();
        for (final Iterator<String> idIt = defs.keys(); idIt.hasNext(); ) {
            final String identifier = idIt.next();
            // optJSONObject gives null for entries that are not JSON objects, so those are skipped
            // without logging.
            final JSONObject def = defs.optJSONObject(identifier);
            if (def != null) {
                try {
                    final Class<ValueDefinition> baseDefClass = ValueDefinition.class;
                    final String className = J.optFString(def, "class");
                    // The class name must be fully qualified, and the class must implement
                    // ValueDefinition and have a public (String, JSONObject) constructor, since
                    // getConstructor finds only public constructors.
                    final Class<?> cls = Class.forName(className);
                    if (baseDefClass.isAssignableFrom(cls)) {
                        final Class<? extends ValueDefinition> defClass =
                                cls.asSubclass(ValueDefinition.class);
                        final ValueDefinition parsedDef =
                                    defClass.getConstructor(String.class, JSONObject.class)
                                            .newInstance(identifier, def);
                        definitionByIdentifierMap.put(identifier, parsedDef);
                    } else {
                        // Caught by the catch below, which logs this and skips the entry like any
                        // other failure.
                        throw new Exception(cls + " is not implementing ValueDefinition.");
                    }
                } catch (Exception exception) {
                    CLog.e("Exception while deserializing value def", exception);
                }
            }
        }
        // The returned HashMap is mutable; the constructor wraps it read-only.
        return definitionByIdentifierMap;
    }

    private final Map<String, ValueDefinition> _valueDefByIdentifierMap;

    public ValueDefinitionPack(Map<String, ValueDefinition> defsMap) {
        // Wraps without copying, so later changes to defsMap still show through.
        _valueDefByIdentifierMap = Collections.unmodifiableMap(defsMap);
    }

    public String format(Value value) {
        // A null style makes IntegerValueDef use its default formats and BaseValueDefinition
        // titles use the full title.
        return format(value, null);
    }

    public String format(Value value, Object style) {
        String formatted = null;
        if (value != null) {
            ValueDefinition def =
                    _valueDefByIdentifierMap.get(value.getDefinitionIdentifier());
            if (def != null) {
                formatted = def.format(value, style);
            }
        }
        return formatted;
    }

    public ValueDefinition getDefinition(String identifier) {
        return _valueDefByIdentifierMap.get(identifier);
    }

    public <ValueDefinitionSubClass> ValueDefinitionSubClass
            getClassedDefinition(String identifier,
                             Class<? extends ValueDefinitionSubClass> descendantClass) {
        ValueDefinition def =
                getDefinition(identifier);
        // isInstance is false for null, so both a missing identifier and a definition of another
        // class give null.
        return (descendantClass.isInstance(def))
                ? descendantClass.cast(def)
                : null;
    }

    public Value readValue(JSONObject jsonObject, String field, String definitionIdentifier, Context context) {
        final ValueDefinition def = getDefinition(definitionIdentifier);
        return (def != null)
                ? def.readValue(jsonObject, field, context)
                : null;
    }

    public <ValueClass extends Value> ValueClass readValue(JSONObject jsonObject,
                                                           String field,
                                                           String definitionIdentifier,
                                                           Class<ValueClass> valueClass,
                                                           Context context) {
        final Value value = readValue(jsonObject, field, definitionIdentifier, context);
        // Null when no definition exists, when the definition reads nothing, or when the value is
        // not of valueClass.
        return (value != null && valueClass.isInstance(value))
                ? valueClass.cast(value)
                : null;
    }
}
