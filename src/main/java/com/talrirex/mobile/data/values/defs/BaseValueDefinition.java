/*
 * Shared base for value definitions. It keeps an identifier, a title and a short title, filled
 * either from arguments or from the title and shortTitle keys of a JSON definition, and picks one
 * title by style.
 */
package com.talrirex.mobile.data.values.defs;

import com.talrirex.mobile.misc.J;

import org.json.JSONObject;

public abstract class BaseValueDefinition implements ValueDefinition {

    public static final String DefaultTitleStyle = BaseValueDefinition.class.getSimpleName() + "DefaultTitleStyle";
    public static final String ShortTitleStyle = BaseValueDefinition.class.getSimpleName() + "ShortTitleStyle";

    private final String _identifier;
    private final String _title;
    private final String _shortTitle;

    public BaseValueDefinition(String identifier, String title, String shortTitle) {
        _identifier = identifier;
        _title = title;
        // A null short title falls back to the full title, so the short style then shows the full
        // title.
        if (shortTitle == null) {
            _shortTitle = _title;
        } else {
            _shortTitle = shortTitle;
        }
    }

    public BaseValueDefinition(String identifier, JSONObject source) throws Exception {
        _identifier = identifier;
        _title = J.optFString(source, "title");
        _shortTitle = J.optFString(source, "shortTitle", _title);
    }

    @Override
    public String getIdentifier() {
        return _identifier;
    }

    @Override
    public String getTitle(Object style) {
        // The style is compared by reference, so only the ShortTitleStyle constant selects the
        // short title; any other style, including null, gives the full title.
        return (style == ShortTitleStyle) ? _shortTitle : _title;
    }
}
