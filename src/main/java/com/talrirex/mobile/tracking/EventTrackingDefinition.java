/*
 * Pairs an event key from the tracking plan with its JSON config, which trackers read and which
 * may name an alsoTrigger event.
 */
package com.talrirex.mobile.tracking;

import org.json.JSONObject;

public class EventTrackingDefinition
{
    private final String _key;
    private final JSONObject _config;

    public EventTrackingDefinition( String key, JSONObject config )
    {
        _key = key;
        _config = config;
    }

    public String getKey()
    {
        return _key;
    }

    public JSONObject getConfig()
    {
        return _config;
    }
}
