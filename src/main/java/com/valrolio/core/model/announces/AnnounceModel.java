/*
 * Models one announce: identifiers, a universe, a geographic position, picture descriptors, a
 * read-only map of named property values, a contact and a link, all convertible to and from an
 * Android Parcel and a JSON object. In both forms the universe travels as its identifier string
 * and is turned back into a UniverseModel through UniverseModel.universeByIdentifierMap. When
 * reading JSON, the constructor builds a position from a "locality" object if no position is read,
 * and it first copies a top-level "propertyType" field into the properties object. The Parcel
 * writer and the Parcel constructor must keep the same field order.
 */
package com.valrolio.core.model.announces;

import android.os.Bundle;
import android.os.Parcel;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;
import com.talrirex.mobile.data.values.Value;
import com.talrirex.mobile.misc.J;
import com.talrirex.mobile.misc.U;
import com.valrolio.core.model.ContactModel;
import com.valrolio.core.model.GeoPositionModel;
import com.valrolio.core.model.LocalityModel;
import com.valrolio.core.model.UniverseModel;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AnnounceModel implements JSONableAndParcelable
{
	// Creator
	public static final JSONableAndParcelable.Creator< AnnounceModel > CREATOR =
		new JSONableAndParcelable.Creator< AnnounceModel >()
		{
			@Override
			public AnnounceModel[] newArray(int size)
			{
				return new AnnounceModel[ size ];
			}


			@Override
			public AnnounceModel createFromParcel(Parcel source)
			{
				return new AnnounceModel(source);
			}


			@Override
			public AnnounceModel createFromJSON(JSONObject json) throws JSONException
			{
				return new AnnounceModel(json);
			}
		};


	// Keys
	public static final String TextKey = "text";
	/**
	 * PropertyTypeKey is also the top-level JSON field that _migrateProperties copies into the
	 * properties map, so both uses depend on this one string.
	 */
	public static final String PropertyTypeKey = "propertyType";
	public static final String AreaKey = "area";
	public static final String NumberOfRoomsKey = "numberOfRooms";
	public static final String NumberOfBedroomsKey = "numberOfBedrooms";
	public static final String PriceKey = "price";
	public static final String AgencyRentFeesKey = "agencyRentFees";
	public static final String AdvancedHeatingInfoKey = "advancedHeating";
	public static final String AdvancedInteriorFacilitiesInfoKey = "advancedInteriorFacilities";
	public static final String AdvancedConfortSecurityInfoKey = "advancedConfortSecurity";
	public static final String AdvancedDependenciesInfoKey = "advancedDependencies";
	public static final String DPEKey = "dpe";
	public static final String GHEKey = "ghe";
	public static final String HighlightKey = "highlight";
	public static final String NameKey = "name";
	public static final String NumberOfLotsKey = "numberOfLots";
	public static final String LotsKey = "lots";
	public static final String DeliveryDateKey = "deliveryDate";


	// Styles
	public static final String PriceProgramStyle = "ProgramStyle";


	private final String _identifier;
	private final String _reference;
	/**
	 * The universe is held as an object but serialized as its identifier, so both writeToParcel
	 * and writeToJSON dereference it and require a non-null universe.
	 */
	private final UniverseModel _universe;
	private final GeoPositionModel _position;
	/**
	 * This list is wrapped read-only, so callers of getPictureDescriptors get
	 * UnsupportedOperationException on any change. The Parcel constructor fills it from an untyped
	 * readArrayList, which is why that constructor suppresses unchecked warnings.
	 */
	private final List< AnnounceRemoteImageDescriptor > _pictureDescriptors;
	private final Map< String, Value > _properties;
	private final ContactModel _contact;
	private final String _agencyPrestoIdentifier;
	private final String _agencyIdentifier;
	private final String _link;


	// Constructor
	public AnnounceModel(
		String identifier,
		String reference,
		UniverseModel universe,
		GeoPositionModel position,
		List< AnnounceRemoteImageDescriptor > pictureDescriptors,
		Map< ? extends String, ? extends Value > properties,
		ContactModel contact,
		String agencyPrestoIdentifier,
		String agencyIdentifier,
		String link)
	{
		// ... Identifier
		_identifier = identifier;

		// ... Reference
		_reference = reference;

		// ... Universe
		_universe = universe;

		// ... Position
		_position = position;

		// ... Picture descriptors
		_pictureDescriptors = Collections.unmodifiableList(pictureDescriptors);

		// ... Properties
		_properties = Collections.unmodifiableMap(properties);

		// ... Contact
		_contact = contact;

		// ... Agency identifiers
		_agencyPrestoIdentifier = agencyPrestoIdentifier;
		_agencyIdentifier = agencyIdentifier;

		// ... Link
		_link = link;
	}


	// Parcel
	@SuppressWarnings("unchecked")
	public AnnounceModel(Parcel source)
	{
		// ... Identifier
		_identifier = source.readString();

		// ... Reference
		_reference = source.readString();

		// ... Universe
		_universe = UniverseModel.universeByIdentifierMap.get(source.readString());

		// ... Position
		_position = source.readParcelable(this.getClass().getClassLoader());

		// ... Picture descriptors
		_pictureDescriptors = Collections.unmodifiableList(source.readArrayList(this.getClass().getClassLoader()));

		// ... Properties
		Bundle propertiesBundle = source.readBundle(this.getClass().getClassLoader());
		// The Bundle keys become the property names, and copying into a fresh HashMap means no
		// outside code holds a writable reference.
		Map< String, Value > properties = new HashMap< String, Value >();
		for (String key : propertiesBundle.keySet())
			properties.put(key, propertiesBundle.getParcelable(key));
		_properties = Collections.unmodifiableMap(properties);

		// ... Contact
		_contact = source.readParcelable(this.getClass().getClassLoader());

		// ... Agency identifiers
		_agencyPrestoIdentifier = source.readString();
		_agencyIdentifier = source.readString();

		// ... Link
		_link= source.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// ... Properties
		Bundle propertiesBundle = new Bundle(_properties.size());
		for (Map.Entry< String, Value > entry : _properties.entrySet())
			propertiesBundle.putParcelable(entry.getKey(), entry.getValue());

		// The properties Bundle is built above but written sixth. The sequence identifier,
		// reference, universe identifier, position, pictures, properties, contact, the two agency
		// identifiers and link must match the Parcel constructor's reads exactly, or every later
		// field is misread.
		dest.writeString(_identifier);
		dest.writeString(_reference);
		dest.writeString(_universe.getIdentifier());
		dest.writeParcelable(_position, 0);
		dest.writeList(_pictureDescriptors);
		dest.writeBundle(propertiesBundle);
		dest.writeParcelable(_contact, 0);
		dest.writeString(_agencyPrestoIdentifier);
		dest.writeString(_agencyIdentifier);
		dest.writeString(_link);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}


	// JSON
	public AnnounceModel(JSONObject json) throws JSONException
	{
		// ... Identifier
		_identifier = J.optFString(json, "identifier");

		// ... Reference
		_reference = J.optFString(json, "reference");

		// ... Universe
		_universe = UniverseModel.universeByIdentifierMap.get(J.optFString(json, "universe"));

		// ... Position
		GeoPositionModel position = J.deserialize(json.optJSONObject("position"));
		// A null result, for example when the JSON carries no "position" object, falls back to a
		// position built from the "locality" object, with null as the second argument and NaN for
		// both double arguments.
		if (null == position)
		{
			LocalityModel locality = J.deserialize(json.optJSONObject("locality"));
			position = new GeoPositionModel(locality, null, Double.NaN, Double.NaN);
		}

		_position = position;

		// ... Picture descriptors
		_pictureDescriptors = Collections.unmodifiableList(J.deserializeList(json.optJSONArray("pictureDescriptors"), Collections.< AnnounceRemoteImageDescriptor >emptyList()));

		// ... Properties
		JSONObject propertiesJSON = json.optJSONObject("properties");
		// This must run before deserializeMap because it edits propertiesJSON in place. For
		// {"propertyType": P, "properties": {"area": A}}, the properties object gains
		// "propertyType": P, so getPropertyValue(PropertyTypeKey) can find it.
		_migrateProperties(propertiesJSON, json);
		_properties = Collections.unmodifiableMap(J.deserializeMap(propertiesJSON, Collections.< String, Value >emptyMap()));

		// ... Contact
		_contact = J.deserialize(json.optJSONObject("contact"));

		// ... Agency identifiers
		_agencyPrestoIdentifier = J.optFString(json, "agencyPrestoIdentifier");
		_agencyIdentifier = J.optFString(json, "agencyIdentifier");

		// ... Link
		_link = J.optFString(json, "link");
	}

	/**
	 * Each field goes back under the key the JSON constructor reads, and the position always goes
	 * under "position", never "locality". No top-level propertyType is written; a migrated one
	 * travels only inside "properties".
	 */
	@Override
	public void writeToJSON(JSONObject json) throws JSONException
	{
		// ... Identifier
		json.put("identifier", _identifier);

		// ... Reference
		json.put("reference", _reference);

		// ... Universe
		json.put("universe", _universe.getIdentifier());

		// ... Position
		json.put("position", J.serialize(_position));

		// ... Picture descriptors
		json.put("pictureDescriptors", J.serializeList(_pictureDescriptors));

		// ... Properties
		json.put("properties", J.serializeMap(_properties));

		// ... Contact
		json.put("contact", J.serialize(_contact));

		// ... Agency identifiers
		json.put("agencyPrestoIdentifier", _agencyPrestoIdentifier);
		json.put("agencyIdentifier", _agencyIdentifier);

		// ... Link
		json.put("link", _link);
	}


	public String getIdentifier()
	{
		return _identifier;
	}


	public String getReference()
	{
		return _reference;
	}


	public UniverseModel getUniverse()
	{
		return _universe;
	}


	public GeoPositionModel getPosition()
	{
		return _position;
	}


	public List< AnnounceRemoteImageDescriptor > getPictureDescriptors()
	{
		return _pictureDescriptors;
	}


	/**
	 * A key that is not in the map returns null, following ordinary Map lookup.
	 */
	public Value getPropertyValue(String key)
	{
		return _properties.get(key);
	}


	/**
	 * A key that is not in the map passes null to U.get together with the requested class.
	 */
	public < ExtendedValue extends Value > ExtendedValue getClassedPropertyValue(String key, Class< ExtendedValue > valueClass)
	{
		final Value value = getPropertyValue(key);

		return U.get(value, valueClass);
	}


	public ContactModel getContact()
	{
		return _contact;
	}


	public String getAgencyPrestoIdentifier()
	{
		return _agencyPrestoIdentifier;
	}


	public String getAgencyIdentifier()
	{
		return _agencyIdentifier;
	}


	public String getLink()
	{
		return _link;
	}


	// Copies a top-level property type into the properties object
	private static void _migrateProperties(JSONObject propertiesJSON, JSONObject announceJSON) throws JSONException
	{
		// When the properties object is absent, nothing happens, so a top-level propertyType is
		// dropped. An existing propertyType inside properties is replaced by the top-level one,
		// because JSONObject.put overwrites it.
		if (null == propertiesJSON || !announceJSON.has(PropertyTypeKey))
			return;

		propertiesJSON.put(PropertyTypeKey, announceJSON.get(PropertyTypeKey));
	}
}
