/*
 * Sends app events to Google Analytics through the GoogleAnalyticsTracker library. initialize
 * reads the account id and dispatch period from a JSON configuration and opens a session. track
 * turns each event definition into a category/action/label event. initialize must run before
 * track, because track uses the tracker that initialize stores.
 */
package com.talrirex.mobile.tracking.googleanalytics;

import android.content.Context;

import com.talrirex.mobile.logs.CLog;
import com.talrirex.mobile.misc.J;
import com.talrirex.mobile.tracking.EventTrackingDefinition;
import com.talrirex.mobile.tracking.EventsDataProvider;
import com.talrirex.mobile.tracking.EventsTracker;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import org.json.JSONObject;

public class GoogleAnalyticsEventsTracker implements EventsTracker
  {
  public static final String TrackerDispatchPeriodKey = "trackerDispatchPeriod";
  public static final String TrackerAccountIdKey = "trackerAccountId";

  /**
   * Each event field has a direct key that holds the value and a DataKey that holds a name to look
   * up in the events data provider; the direct key wins when both are set.
   */
  public static final String EventCategoryKey = "eventCategoryKey";
  public static final String EventCategoryDataKey = "eventCategoryDataKey";
  public static final String EventActionKey = "eventAction";
  public static final String EventActionDataKey = "eventActionDataKey";
  public static final String EventLabelKey = "eventLabelKey";
  public static final String EventLabelDataKey = "eventLabelDataKey";

  private GoogleAnalyticsTracker _tracker;

  @Override
  public void initialize(JSONObject configurationJSON, Context context) throws Exception
    {
    int dispatchPeriodInSeconds = J.optInt(configurationJSON, TrackerDispatchPeriodKey, 5);
    String accountId = J.optFString(configurationJSON, TrackerAccountIdKey);

    // A dispatch period of zero or below, or a null account id, stops initialization with a
    // RuntimeException before the shared tracker is touched.
    if (dispatchPeriodInSeconds <= 0) throw new RuntimeException(TrackerDispatchPeriodKey + " must not be < 0 (" + dispatchPeriodInSeconds + ")");
    if (accountId == null) throw new RuntimeException(TrackerAccountIdKey + " must be provided with the UA-XXXXXXXX-X account.");

    // getInstance returns the library's shared tracker; IP anonymization is switched on before the
    // session starts, so it is in place before any event is sent.
    _tracker = GoogleAnalyticsTracker.getInstance();
    _tracker.setAnonymizeIp(true);
    _tracker.startNewSession(accountId, dispatchPeriodInSeconds, context);
    }

  @Override
  public boolean track(EventTrackingDefinition eventTrackingDefinition, EventsDataProvider eventsDataProvider)
    {
    boolean consumed = false;

    // try to read all three values (category, action and label) from the event tracking configuration JSONObject
    // and if any of those is not there, try to read that from the alternate event data
    String category = _readEventData(eventTrackingDefinition, eventsDataProvider, EventCategoryKey, EventCategoryDataKey);
    String action = _readEventData(eventTrackingDefinition, eventsDataProvider, EventActionKey, EventActionDataKey);
    String label = _readEventData(eventTrackingDefinition, eventsDataProvider, EventLabelKey, EventLabelDataKey);

    // CATEGORY and ACTION are mandatory fields for Google Analytics
    if ((category != null) && (action != null))
      {
      CLog.d("GoogleAnalyticsEventsTracker: Event " + category + "-" + action + "-" + label);
      // The label may be null, and the event value is always 0.
      _tracker.trackEvent(category, action, label, 0);
      consumed = true;
      }

    // false tells the caller this tracker skipped the event because category or action could not
    // be resolved.
    return consumed;
    }

  @Override
  public String getName()
    {
    return "Google Analytics";
    }

  /**
   * Resolves one event field. For example, if the config has no eventAction but has
   * eventActionDataKey set to "screen", the method asks the provider for "screen" and returns that
   * object's toString(). It returns null when the provider is null, the pointer key is absent or
   * the provider has no data.
   */
  private static String _readEventData(EventTrackingDefinition eventTrackingDefinition, EventsDataProvider eventsDataProvider, String valueKey, String valuePointerKey)
    {
    String eventData = null;
    JSONObject eventConfig = eventTrackingDefinition.getConfig();

    eventData = J.optFString(eventConfig, valueKey);
    if (eventData == null)
      {
      // event data for the given key is not present, try to read from the "pointer key"

      if (eventsDataProvider == null) return null;

      String providerKey = J.optFString(eventConfig, valuePointerKey);
      if (providerKey == null) return null;

      Object loadedData = eventsDataProvider.getEventData(providerKey, Object.class);
      if (loadedData != null) eventData = loadedData.toString();
      }

    return eventData;
    }
  }
