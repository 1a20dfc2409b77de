/*
 * Holds one lot of an announce: a read-only map of named property values plus an integer count,
 * which can be converted to and from both an Android Parcel and a JSON object. The Parcel form
 * stores the properties as a Bundle of parcelables followed by the count, and the JSON form stores
 * them under "properties" and "count". Each constructor wraps its map with
 * Collections.unmodifiableMap, so after construction the data is only read through
 * getPropertyValue, getClassedPropertyValue and getCount.
 */
package com.valrolio.core.model.announces;

import android.os.Bundle;
import android.os.Parcel;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;
import com.talrirex.mobile.data.values.Value;
import com.talrirex.mobile.misc.J;
import com.talrirex.mobile.misc.U;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AnnounceLotModel implements JSONableAndParcelable
{
	// Creator
	public static final JSONableAndParcelable.Creator< AnnounceLotModel > CREATOR =
		new JSONableAndParcelable.Creator< AnnounceLotModel >()
		{
			@Override
			public AnnounceLotModel[] newArray(int size)
			{
				return new AnnounceLotModel[ size ];
			}


			@Override
			public AnnounceLotModel createFromParcel(Parcel source)
			{
				return new AnnounceLotModel(source);
			}


			@Override
			public AnnounceLotModel createFromJSON(JSONObject json) throws JSONException
			{
				return new AnnounceLotModel(json);
			}
		};


	// Keys
	public static final String NumberOfRoomsKey = "numberOfRooms";
	/**
	 * These keys name entries in the properties map and are looked up with getPropertyValue.
	 */
	public static final String PropertyTypeKey = "propertyType";
	public static final String AreaKey = "area";
	public static final String PriceKey = "price";


	// Styles
	public static final String NumberOfRoomsStyle = "LotStyle";


	private final int _count;
	private final Map< String, Value > _properties;


	// Constructor
	public AnnounceLotModel(Map< ? extends String, ? extends Value > properties, int count)
	{
		// ... properties
		_properties = Collections.unmodifiableMap(properties);

		// ... count
		_count = count;
	}


	// Parcel
	public AnnounceLotModel(Parcel source)
	{
		// ... properties
		Bundle propertiesBundle = source.readBundle(this.getClass().getClassLoader());
		// Copying into a new HashMap means this instance owns its map. The Bundle is read with
		// this class's class loader so that the stored Value parcelables can be instantiated.
		Map< String, Value > properties = new HashMap< String, Value >();
		for (String key : propertiesBundle.keySet())
			properties.put(key, propertiesBundle.getParcelable(key));
		_properties = Collections.unmodifiableMap(properties);

		// ... count
		_count = source.readInt();
	}

	/**
	 * The Bundle must be written first and the int second, the exact order the Parcel constructor
	 * reads them; changing the order on either side would misread the stream.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// ... properties
		Bundle propertiesBundle = new Bundle(_properties.size());
		for (Map.Entry< String, Value > entry : _properties.entrySet())
			propertiesBundle.putParcelable(entry.getKey(), entry.getValue());
		dest.writeBundle(propertiesBundle);

		// ... count
		dest.writeInt(_count);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}


	// JSON
	public AnnounceLotModel(JSONObject json) throws JSONException
	{
		// ... properties
		JSONObject propertiesJSON = json.optJSONObject("properties");
		// An absent "properties" object makes optJSONObject return null, and that null is passed
		// to J.deserializeMap together with an empty map as the second argument.
		_properties = Collections.unmodifiableMap(J.deserializeMap(propertiesJSON, Collections.< String, Value >emptyMap()));

		// ... count
		_count = J.optInt(json, "count", 0);
	}

	@Override
	public void writeToJSON(JSONObject json) throws JSONException
	{
		// ... properties
		json.put("properties", J.serializeMap(_properties));

		// ... count
		json.put("count", _count);
	}


	public Value getPropertyValue(String key)
	{
		return _properties.get(key);
	}


	/**
	 * Looks the key up with getPropertyValue, so a missing key passes null to U.get along with the
	 * requested class.
	 */
	public < ExtendedValue extends Value > ExtendedValue getClassedPropertyValue(String key, Class< ExtendedValue > valueClass)
	{
		final Value value = getPropertyValue(key);

		return U.get(value, valueClass);
	}


	public int getCount()
	{
		return _count;
	}
}
