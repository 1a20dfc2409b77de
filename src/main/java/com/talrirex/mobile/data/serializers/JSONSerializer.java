/*
 * Converts JSONable objects, lists and string-keyed maps to and from JSON by tagging each object
 * with its class name. serialize lets the object write its own fields and then adds the className
 * key; deserialize reads that key back, loads the class by reflection, fetches its public static
 * CREATOR field and lets that creator build the object from the same JSON. Each public method
 * returns null for null input, and failed class names are remembered so that later lookups only
 * log.
 */
package com.talrirex.mobile.data.serializers;

import com.talrirex.mobile.logs.CLog;
import com.talrirex.mobile.misc.J;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONSerializer
{
  public static <JSONSerializableObject extends JSONable> JSONObject serialize(JSONSerializableObject serializableObject)
    throws JSONException
  {
    if (serializableObject != null)
    {
      JSONObject json = new JSONObject();
      Class<? extends JSONable> serializableObjectClass = serializableObject.getClass();
      serializableObject.writeToJSON(json);
      // Written after writeToJSON, so it replaces any className key the object wrote itself.
      json.put(_JSON_CLASSNAME, serializableObjectClass.getName());
      return json;
    }
    
    return null;
  }
  
  public static <JSONSerializableObject extends JSONable> JSONArray serializeList(List<JSONSerializableObject> list)
    throws JSONException
  {
    if (list != null)
    {
      JSONArray array = new JSONArray();
      for (JSONSerializableObject item : list) {
        // Items keep their order and each carries its own class name, so a list of mixed
        // subclasses can be rebuilt.
        array.put(serialize(item));
      }
      return array;
    }
    
    return null;
  }
  
  public static <JSONSerializableObject extends JSONable> JSONObject serializeMap(Map<String, JSONSerializableObject> map)
    throws JSONException
  {
    if (map != null)
    {
      JSONObject json = new JSONObject();
      for (Map.Entry<String, JSONSerializableObject> mapEntry : map.entrySet()) {
        if (mapEntry != null) {
          // The map itself gets no className key, so it must be read back with deserializeMap.
          json.put(mapEntry.getKey(), J.serialize(mapEntry.getValue()));
        }
      }
      return json;
    }
    
    return null;
  }
  
  public static <SerializableObjectClass extends JSONable> SerializableObjectClass deserialize(JSONObject json)
    throws JSONException
  {
    if (json != null)
    {
      // The className key added by serialize chooses the class to rebuild.
      String serializableObjectClassName = J.optString(json, _JSON_CLASSNAME);
      if (serializableObjectClassName != null)
      {
        Class<SerializableObjectClass> serializableObjectClass = _getClassForName(serializableObjectClassName);
        if (serializableObjectClass != null)
        {
          JSONable.Creator<SerializableObjectClass> serializableClassCreator = _getCreatorForClass(serializableObjectClass);
          if (serializableClassCreator != null) {
            // The creator receives the whole object, className key included.
            return serializableClassCreator.createFromJSON(json);
          }
        }
      }
      else
      {
        CLog.i("JSONSerializer: Missing className");
      }
    }
    // Null covers null input, a missing className, an unknown class and a class without a usable
    // CREATOR; the helpers log the last two cases.
    return null;
  }
  
  public static <SerializableObjectClass extends JSONable> List<SerializableObjectClass> deserializeList(JSONArray json)
    throws JSONException
  {
    if (json != null)
    {
      List<SerializableObjectClass> list = new ArrayList<SerializableObjectClass>();
      int itemIEnd = json.length();
      for (int itemI = 0; itemI != itemIEnd; itemI++)
      {
        // Entries that are not JSON objects are skipped, but objects that fail to deserialize stay
        // as null: [object, "x", object of unknown class] yields two entries, the item and null.
        JSONObject itemJSON = json.optJSONObject(itemI);
        if (itemJSON != null)
        {
          SerializableObjectClass item = deserialize(itemJSON);
          list.add(item);
        }
      }
      return list;
    }
    
    return null;
  }
  
  public static <SerializableObjectClass extends JSONable> Map<String, SerializableObjectClass> deserializeMap(JSONObject json)
    throws JSONException
  {
    if (json != null)
    {
      Map<String, SerializableObjectClass> map = new HashMap<String, SerializableObjectClass>();
      Iterator<String> keysI = json.keys();
      while (keysI.hasNext())
      {
        String key = keysI.next();
        SerializableObjectClass value = J.deserialize(json.optJSONObject(key));
        // Unlike deserializeList, entries that yield null are left out of the map.
        if (value != null) {
          map.put(key, value);
        }
      }
      return map;
    }
    
    return null;
  }
  
  private static final String _CREATOR_FIELDNAME = "CREATOR";
  private static final String _JSON_CLASSNAME = "className";
  private static final Map<String, Class<? extends JSONable>> _classByNameMap = new HashMap<String, Class<? extends JSONable>>();
  /**
   * Names whose Class.forName failed; later lookups of them log without trying again.
   */
  private static final Set<String> _invalidClassNames = new HashSet<String>();
  private static final Map<Class<? extends JSONable>, JSONable.Creator<? extends JSONable>> _creatorByClassMap = new HashMap<Class<? extends JSONable>, JSONable.Creator<? extends JSONable>>();
  private static final Set<Class<?>> _invalidClasses = new HashSet<Class<?>>();
  
  private static <JSONSerializableObject extends JSONable> Class<JSONSerializableObject> _getClassForName(String serializableObjectClassName) {
    Class<JSONSerializableObject> serializableObjectClass = (Class<JSONSerializableObject>) _classByNameMap.get(serializableObjectClassName);
    if (serializableObjectClass == null)
    {
      if (!_invalidClassNames.contains(serializableObjectClassName))
      {
        try
        {
          // Any failure, such as a class that cannot be found, is caught and logged, and null is
          // returned.
          serializableObjectClass = (Class<JSONSerializableObject>) Class.forName(serializableObjectClassName);
        }
        catch (Exception e)
        {
          _invalidClassNames.add(serializableObjectClassName);
          CLog.e("JSONSerializer: Invalid classname " + serializableObjectClassName, e);
        }
      }
      else {
        CLog.e("JSONSerializer: Invalid classname " + serializableObjectClassName);
      }
    }
    return serializableObjectClass;
  }
  
  private static <JSONSerializableObject extends JSONable> JSONable.Creator<JSONSerializableObject> _getCreatorForClass(Class<JSONSerializableObject> serializableObjectClass)
  {
    JSONable.Creator<JSONSerializableObject> existingCreator = (JSONable.Creator<JSONSerializableObject>) _creatorByClassMap.get(serializableObjectClass);
    if (existingCreator == null)
    {
      if (!_invalidClasses.contains(serializableObjectClass))
      {
        try
        {
          // getField finds only public fields, inherited ones included; get(null) throws for a
          // non-static field, which the catch below turns into a null result.
          Field CREATORField = serializableObjectClass.getField(_CREATOR_FIELDNAME);
          JSONable.Creator<JSONSerializableObject> newCreator = (JSONable.Creator<JSONSerializableObject>) CREATORField.get(null);
          // Creators are cached per class, so the reflection runs once for each class that
          // succeeds.
          _creatorByClassMap.put(serializableObjectClass, newCreator);
          existingCreator = newCreator;
        }
        catch (Exception e)
        {
          // On failure null is returned and the next call for the same class tries the reflection
          // again.
          CLog.e("JSONSerializer: Could not retrieve CREATOR field from " + serializableObjectClass, e);
        }
      }
      else {
        CLog.e("JSONSerializer: Could not retrieve CREATOR field from " + serializableObjectClass);
      }
    }
    return existingCreator;
  }
}
