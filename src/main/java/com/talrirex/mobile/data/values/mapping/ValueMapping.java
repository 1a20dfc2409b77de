package com.talrirex.mobile.data.values.mapping;

/**
 * Maps a named value to a value definition and to the source field it is read from
 */
public class ValueMapping {
	
	private final String _name;
	private final String _definitionIdentifier;
	private final String _sourceName;
	
	/**
	 * Stores the three strings as given; parseJSONMappings only builds one when both source and
	 * definition are present.
	 */
	public ValueMapping(String name, String definitionIdentifier, String sourceName) {
		_name = name;
		_definitionIdentifier = definitionIdentifier;
		_sourceName = sourceName;
	}

	public String getName() { return _name; }
	public String getDefinitionIdentifier() { return _definitionIdentifier; }
	public String getSourceName() { return _sourceName; }
	
}
