/*
 * Pairs the value definitions, keyed by identifier and kept by the superclass, with a ValuesMapper
 * that turns announce JSON into named values. readProperties hands both JSON objects to that
 * mapper and passes this helper as the source of definitions. The string constants hold definition
 * identifiers.
 */
package com.valrolio.core.helpers;

import android.content.Context;

import com.talrirex.mobile.data.values.Value;
import com.talrirex.mobile.data.values.defs.ValueDefinition;
import com.talrirex.mobile.data.values.defs.ValueDefinitionPack;
import com.talrirex.mobile.data.values.mapping.ValueMapping;
import com.talrirex.mobile.data.values.mapping.ValuesMapper;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AnnouncePropertyHelper extends ValueDefinitionPack {

	// Value names
	public static final String NumberOfRoomsDefIdentifier = "NumberOfRoomsDef";
	public static final String NumberOfBedroomsDefIdentifier = "NumberOfBedroomsDef";
	public static final String PropertyTypeDefIdentifier = "PropertyTypeDef";
	public static final String AreaDefIdentifier = "AreaDef";
	public static final String PriceDefIdentifier = "PriceDef";
	
// Constructors
	public AnnouncePropertyHelper(Map<String,ValueDefinition> valueDefinitionByIdentifier, List<ValueMapping> valueMappingList) {
		
		super(valueDefinitionByIdentifier);
		// The mapper is built once from the mapping list and reused for every readProperties call.
		_valuesMapper = new ValuesMapper(valueMappingList);
	}

// Operations
	public Map<String, Value> readProperties(JSONObject announcePropertyJSON, JSONObject announceJSON, Context context) {
		
		// Passes both the announce-property object and the whole announce object, so mappings can
		// draw values from either.
		return _valuesMapper.readProperties(announcePropertyJSON, announceJSON, this, context);
	}
	
// Attributes
	private final ValuesMapper _valuesMapper;
}
