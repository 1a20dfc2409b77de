/*
 * Turns a JSON object whose keys are order identifiers into a SearchAnnounceOrders map, building
 * one SearchOrderModel per usable entry.
 */
package com.valrolio.core.parsers;

import com.talrirex.mobile.misc.J;
import com.valrolio.core.model.announces.SearchAnnounceOrders;
import com.valrolio.core.model.searches.SearchOrderModel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public final class SearchAnnounceOrdersParser {
  public static SearchOrderModel parseOrderFrom(String identifier, JSONObject json) {
    String shortTitle = J.optFString(json, "shortTitle");
    String ascendingWSIdentifier = J.optFString(json, "ascending");
    String descendingWSIdentifier = J.optFString(json, "descending");
    // An order missing any of the three strings is rejected with null rather than built partially.
    if ((shortTitle == null) || (ascendingWSIdentifier == null) || (descendingWSIdentifier == null)) return null;
    return new SearchOrderModel(identifier, shortTitle, ascendingWSIdentifier, descendingWSIdentifier);
  }
  public static SearchAnnounceOrders parseFrom(JSONObject json) {
    SearchOrderModel order;
    // Keyed by the JSON key, so each identifier maps to exactly one order.
    Map<String,SearchOrderModel> orderByIdentifierMap = new HashMap<String,SearchOrderModel>();
    for (Iterator<String> identifierI = json.keys(); identifierI.hasNext(); ) {
      String identifier = identifierI.next();
      // Entries whose value is not a JSON object are skipped, as are orders that parseOrderFrom
      // rejects. For example, {"price":{all three strings},"x":1} yields one order.
      JSONObject orderJSON = json.optJSONObject(identifier);
      if (orderJSON != null) {
        order = SearchAnnounceOrdersParser.parseOrderFrom(identifier, orderJSON);
        if (order != null) orderByIdentifierMap.put(identifier, order);
      }
    }
    return new SearchAnnounceOrders(orderByIdentifierMap);
  }
}
