/*
 * Loads a tracking plan once at construction, creating trackers by class name and keyed event
 * definitions, then routes each tracked event key to every tracker. track looks up the definition,
 * drops page views that come too soon after the previous one, and hands the definition and data
 * provider to all trackers through _track. When any tracker reports the event as tracked, the
 * definition's alsoTrigger key is tracked next by recursion, with _triggeredEventKeys shared
 * across the chain to stop cycles. The chain clears that list when it ends.
 */
package com.talrirex.mobile.tracking;

import android.content.Context;

import com.talrirex.mobile.logs.CLog;
import com.talrirex.mobile.misc.FS;
import com.talrirex.mobile.misc.J;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventsTrackingCenter {
    /**
     * Config keys read from the plan: alsoTrigger names the event tracked after this one, trackers
     * and events are the top-level sections, and className names each tracker's class.
     */
    public final static String AlsoTriggerKey = "alsoTrigger";
    public final static String TrackersKey = "trackers";
    public final static String EventsKey = "events";
    public final static String TrackerClassNameKey = "className";
    private final List<EventsTracker> _trackers;
    /**
     * Keys tracked so far in the current alsoTrigger chain; the recursive track calls share it,
     * and it is emptied when the chain ends so the next call starts fresh.
     */
    private final List<String> _triggeredEventKeys = new ArrayList<String>();
    private final Map<String, EventTrackingDefinition> _eventTrackingDefByKeyMap;
    /**
     * Minimum gap in milliseconds between page views; a page view at most 124 ms after the last
     * counted one is dropped.
     */
    private final long _pageViewTrackingDelay = 125;
    /**
     * Time of the last page view that passed the gap check; it starts at 0, so the first page view
     * passes.
     */
    private long _lastPageViewTrackingTimeStamp;

    /**
     * Create a <pre>EventsTrackingCenter</pre> using the tracking plan JSON stored in the raw resource
     * <pre>eventsTrackingPlanResId</pre>.
     * See the tracking plan JSON below:
     * <pre>
     * {
     *     "trackers": [
     *         {
     *             "className": "fully.qualified.TrackerClassName",
     *             ...tracker specific config...
     *         }
     *     ],
     *     "events": {
     *         "eventName": {
     *             ...event config...
     *         },
     *         "anEventAssociation": {
     *             "alsoTrigger": "anotherEventName"
     *         }
     *     }
     * }
     * </pre>
     * <br>
     * <pre>trackers</pre> is an array of tracker configs. Each tracker class must implement {@link EventsTracker}
     * and is initialized with its own config.
     * <br>
     * <pre>events</pre> is a map keyed with arbitrary event keys, mapped to the event config.
     * <br>
     * If the plan cannot be loaded, no tracker and no event are registered.
     */
    public EventsTrackingCenter(int eventsTrackingPlanResId, Context context) {
        List<EventsTracker> trackers;
        Map<String, EventTrackingDefinition> eventTrackingDefByKeyMap;

        String trackingPlanString;
        // Any failure here, including a missing trackers array or events object, leaves both the
        // tracker list and the event map empty, discarding trackers already initialized.
        try {
            trackingPlanString = FS.readStringFromRawResource(eventsTrackingPlanResId, "UTF-8", context);

            JSONObject trackingPlanJSON = new JSONObject(trackingPlanString);

            trackers = _parseEventsTracker(trackingPlanJSON.getJSONArray(TrackersKey), context);
            eventTrackingDefByKeyMap = _parseEventTrackingDefinitionByKeyMap(trackingPlanJSON.getJSONObject(EventsKey));
        } catch (Exception e) {
            CLog.e("EventsTrackingCenter: Exception while loading the Events Tracking Plan", e);
            trackers = Collections.emptyList();
            eventTrackingDefByKeyMap = Collections.emptyMap();
        }

        _eventTrackingDefByKeyMap = Collections.unmodifiableMap(eventTrackingDefByKeyMap);
        _trackers = Collections.unmodifiableList(trackers);
    }

    public void track(String eventKey, boolean pageView, EventsDataProvider eventDataProvider) {
        if (eventKey != null) {
            long nowTimeStamp = System.currentTimeMillis();

            // Example: with the last page view at 1000 ms and now at 1100, 1125 > 1100 so the
            // event is dropped; at 1125 it passes.
            if (pageView && (_lastPageViewTrackingTimeStamp + _pageViewTrackingDelay) > nowTimeStamp) {
                CLog.w("EventsTrackingCenter: NOT tracking " + eventKey + " - page-view protection.");
            } else {
                EventTrackingDefinition trackingDef = _eventTrackingDefByKeyMap.get(eventKey);

                // The timestamp moves even when the event is unmapped or no tracker accepts it, so
                // any page view that passes the gap starts a new window.
                if (pageView) {
                    _lastPageViewTrackingTimeStamp = nowTimeStamp;

                }

                String triggeredEventKey;
                if (trackingDef != null) {
                    boolean shouldTriggerOtherEvent = _track(trackingDef, eventDataProvider);

                    // True when at least one tracker tracked the event; only then is the key
                    // recorded and its alsoTrigger followed.
                    if (shouldTriggerOtherEvent) {
                        CLog.d("EventsTrackingCenter: Tracked " + eventKey);
                        _triggeredEventKeys.add(eventKey);

                        triggeredEventKey = J.optFString(trackingDef.getConfig(), AlsoTriggerKey);
                        if (triggeredEventKey != null) {
                            // Example: A triggers B and B triggers A; once A and B are tracked the
                            // list holds both, so B's alsoTrigger A is refused and the chain ends.
                            if (!_triggeredEventKeys.contains(triggeredEventKey)) {
                                // Follow-ups are tracked as non-page-views, so the gap check
                                // cannot drop them; the innermost call clears the list when the
                                // chain ends.
                                track(triggeredEventKey, false, eventDataProvider);
                                return; // avoid _triggeredEventKeys to be cleared
                            } else {
                                CLog.w("EventsTrackingCenter : Event triggered has already been tracked before, infinite Loop avoided ! " + triggeredEventKey);
                            }
                        }
                    } else {
                        CLog.d("EventsTrackingCenter: Did NOT track " + eventKey);
                    }

                } else {
                    CLog.w("EventsTrackingCenter: Event " + eventKey + " is not mapped.");
                }
            }
        }
        // If tracking of eventKey do not trigger another event or it is not either a valid event or being tracked for some reason it has not passed the test for page View, we clear the list.
        _triggeredEventKeys.clear();
    }

    /**
     * Offers the event to every tracker in plan order; |= keeps calling later trackers even after
     * one has returned true, where || would skip them.
     */
    private boolean _track(EventTrackingDefinition trackingDef, EventsDataProvider eventDataProvider) {
        boolean trackedByAnyTracker = false;

        // Notify trackers.
        for (EventsTracker tracker : _trackers) {
            trackedByAnyTracker |= tracker.track(trackingDef, eventDataProvider);
        }

        return trackedByAnyTracker;
    }

    /**
     * Builds trackers in array order, skipping an entry with no className, an unknown class, a
     * class not implementing EventsTracker, or a failed construction or initialize; a non-object
     * entry makes getJSONObject throw, which empties the whole plan in the constructor.
     */
    private static List<EventsTracker> _parseEventsTracker(JSONArray trackersJSON, Context context) throws JSONException {
        List<EventsTracker> trackers = new ArrayList<EventsTracker>();

        for (int i = 0, iEnd = trackersJSON.length(); i != iEnd; i++) {
            JSONObject trackerJSON = trackersJSON.getJSONObject(i);

            if (trackerJSON != null) {
                String trackerClassName = J.optFString(trackerJSON, TrackerClassNameKey);

                if (trackerClassName != null) {
                    try {
                        // instantiate the tracker
                        Class<?> loadedClass = Class.forName(trackerClassName);
                        if (EventsTracker.class.isAssignableFrom(loadedClass)) {
                            Class<? extends EventsTracker> trackerClass = loadedClass.asSubclass(EventsTracker.class);
                            try {
                                // newInstance needs an accessible no-argument constructor; its
                                // failure only skips this tracker.
                                EventsTracker tracker = trackerClass.newInstance();
                                try {
                                    // The tracker is added only after initialize returns without
                                    // throwing, so every listed tracker has been initialized.
                                    tracker.initialize(trackerJSON, context);

                                    CLog.d("EventsTrackersCenter: Initialized tracker #1: " + tracker.getName());

                                    trackers.add(tracker);
                                } catch (Exception e) {
                                    CLog.e("EventsTrackingCenter: Cannot create " + loadedClass, e);
                                }
                            } catch (Exception e) {
                                CLog.e("EventsTrackingCenter: Cannot create " + loadedClass, e);
                            }
                        } else {
                            CLog.e("EventsTrackingCenter: " + loadedClass + " is not implemented EventsTracker.");
                        }
                    } catch (ClassNotFoundException e) {
                        CLog.e("EventsTrackingCenter: Invalid class name " + trackerClassName, e);
                    }
                } else {
                    CLog.e("EventsTrackingCenter: Missing className property for tracker #" + i);
                }
            }
        }

        return trackers;
    }

    /**
     * Wraps each event whose value is a JSON object in a definition under the same key; other
     * values are skipped, so track later logs them as unmapped.
     */
    private static Map<String, EventTrackingDefinition> _parseEventTrackingDefinitionByKeyMap(JSONObject eventsJSON) {
        Map<String, EventTrackingDefinition> eventTrackingDefinitionByKeyMap = new HashMap<String, EventTrackingDefinition>();

        for (Iterator<String> eventsJSONI = eventsJSON.keys(); eventsJSONI.hasNext(); ) {
            String key = eventsJSONI.next();

            JSONObject eventJSON = eventsJSON.optJSONObject(key);
            if (key != null && eventJSON != null) {
                eventTrackingDefinitionByKeyMap.put(key, new EventTrackingDefinition(key, eventJSON));
            }
        }

        return eventTrackingDefinitionByKeyMap;
    }
}
