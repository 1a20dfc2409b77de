/*
 * Holds a singular name and its plural form, both fixed at construction.
 */
package com.valrolio.core.model.announces.values;

public class PropertyTypeValueDefItem {

    private final String _name;
    private final String _pluralName;

    public PropertyTypeValueDefItem(String name, String pluralName) {
        _name = name;
        _pluralName = pluralName;
    }

    public String getName() {
        return _name;
    }

    public String getPluralName() {
        return _pluralName;
    }
}
