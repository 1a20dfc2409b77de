/*
 * Holds a title and its short form, both fixed at construction and exposed through getters.
 */
package com.valrolio.core.model.announces.values;

public class AdvancedInfoValueDefItem {

    private final String _title;
    private final String _shortTitle;

    public AdvancedInfoValueDefItem(String identifier, String title, String shortTitle) {
        _title = title;
        _shortTitle = shortTitle;
    }

    public String getTitle() {
        return _title;
    }

    public String getShortTitle() {
        return _shortTitle;
    }
}
