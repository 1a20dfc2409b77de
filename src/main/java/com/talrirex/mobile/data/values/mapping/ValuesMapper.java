/*
 * Turns a JSON object of named mappings into ValueMapping entries, then uses that list to read
 * values out of a JSON object. parseJSONMappings keeps only entries whose value is an object with
 * both a "source" and a "definition". readProperties resolves each mapping's definition in the
 * given pack and has it read the source field, from the parent JSON when the source starts with
 * "../".
 */
package com.talrirex.mobile.data.values.mapping;

import android.content.Context;

import com.talrirex.mobile.data.values.Value;
import com.talrirex.mobile.data.values.defs.ValueDefinition;
import com.talrirex.mobile.data.values.defs.ValueDefinitionPack;
import com.talrirex.mobile.misc.FS;
import com.talrirex.mobile.misc.J;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ValuesMapper {
	
	public static List<ValueMapping> parseJSONMappings(InputStream mappingsStream) throws Exception {
		final String mappingsString = FS.readStringFromInputSource(mappingsStream, "UTF-8");
		
		//Parse the JSON
		final JSONObject mappingsJSON = new JSONObject(mappingsString);
		
		//Extract each named mapping, skipping the incomplete ones
		final List<ValueMapping> mappings = new ArrayList<ValueMapping>();
		final Iterator<String> mappingNameI = mappingsJSON.keys();
		
		while (mappingNameI.hasNext()) {
			final String mappingName = mappingNameI.next();
			// optJSONObject yields null when the entry is not an object, so such keys are skipped.
			final JSONObject mappingJSON = mappingsJSON.optJSONObject(mappingName);

			if (mappingJSON != null) {
				final String mappingSource = J.optFString(mappingJSON, "source");
				final String mappingDefinitionIdentifier = J.optFString(mappingJSON, "definition");
				
				if (mappingSource != null && mappingDefinitionIdentifier != null) {
					mappings.add(new ValueMapping(mappingName, mappingDefinitionIdentifier, mappingSource));
				}
			}
		}
		
		return mappings;
	}
	
	private final List<ValueMapping> _mappings;
	
	/**
	 * The list is stored as given, not copied.
	 */
	public ValuesMapper(List<ValueMapping> mappings) {
		_mappings = mappings;
	}
	
	/**
	 * Results are keyed by mapping name; two mappings with the same name leave only the later
	 * one's value.
	 */
	public Map<String, Value> readProperties(JSONObject json, JSONObject parentJSON, ValueDefinitionPack defPack, Context context) {
		final Map<String, Value> properties = new HashMap<String, Value>();
		
		for (ValueMapping mapping : _mappings) {
			final String defIdentifier = mapping.getDefinitionIdentifier();			
			final ValueDefinition def = defPack.getDefinition(defIdentifier);
			
			// A definition absent from the pack skips the mapping without error.
			if (def != null) {
				//Check for usage of "../" in the source: this means we have to get it
				//from the parentJSON, not from the base one
				if (mapping.getSourceName().startsWith("../")) {
					//Only possible when there is a parentJSON
					if (parentJSON != null) {
						//Let's get the property
						final Value value = def.readValue(parentJSON, mapping.getSourceName().substring("../".length()), context);
						// With the prefix stripped, a source "../title" reads "title" from
						// parentJSON; without a parentJSON the mapping is skipped.
						if (value != null) {
							properties.put(mapping.getName(), value);
						}
					}
				} else {
					// A null read leaves the name out of the map rather than storing null.
					final Value value = def.readValue(json, mapping.getSourceName(), context);
					if (value != null) {
						properties.put(mapping.getName(), value);
					}					
				}
			}
		}
		
		return properties;
	}
}
