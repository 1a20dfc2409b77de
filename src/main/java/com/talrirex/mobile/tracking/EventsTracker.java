package com.talrirex.mobile.tracking;

import android.content.Context;

import org.json.JSONObject;

/**
 * Instances are created by reflection from the plan's className, so they need an accessible
 * no-argument constructor. initialize receives the whole tracker entry, className included.
 */
public interface EventsTracker {
    /**
     * Return the name of this tracker. The name is used only for logging purposes.
     */
    String getName();

    /**
     * Initialize the tracker with the provided <pre>config</pre>.
     *
     * @throws Exception Throwing an exception means that the initialization of this tracker failed.
     * The tracker won't be used if an exception is thrown.
     */
    void initialize(JSONObject config, Context context) throws Exception;

    /**
     * Track the provided <pre>eventTrackingDefiniton</pre> using the <pre>eventDataProvider</pre> to
     * populate the variable component of the event definition.
     * <br>Returns <pre>true</pre> if the event has been actually tracked.
     * <br>Returns <pre>false</pre> if the event hasn't been tracked.
     */
    boolean track(EventTrackingDefinition eventTrackingDefinition, EventsDataProvider eventDataProvider);
}
