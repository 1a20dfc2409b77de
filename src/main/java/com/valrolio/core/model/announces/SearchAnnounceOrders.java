/*
 * Wraps a read-only map of sort orders keyed by identifier and resolves an identifier plus an
 * ascending flag to a direction; the string constants hold order identifiers for standard and
 * program searches.
 */
package com.valrolio.core.model.announces;

import com.valrolio.core.model.searches.SearchOrderDirectionModel;
import com.valrolio.core.model.searches.SearchOrderModel;

import java.util.Collections;
import java.util.Map;

public final class SearchAnnounceOrders
{
	private final Map< String, SearchOrderModel > _orderByIdentifierMap;


	public SearchAnnounceOrders(Map< String, SearchOrderModel > orderByIdentifierMap)
	{
		_orderByIdentifierMap = Collections.unmodifiableMap(orderByIdentifierMap);
	}


	public Map< String, SearchOrderModel > getOrderByIdentifierMap()
	{
		return _orderByIdentifierMap;
	}


	/**
	 * An identifier missing from the map returns null rather than raising an error. Otherwise, for
	 * example with "price" and false, the order stored under "price" gives the result through
	 * getDirection(false).
	 */
	public SearchOrderDirectionModel findOrderDirection(String orderIdentifier, boolean orderIsAscending)
	{
		final SearchOrderModel order = _orderByIdentifierMap.get(orderIdentifier);
		return (null != order) ?
			order.getDirection(orderIsAscending) :
			null;
	}


	// Standard orders
		public static final String StandardDateOrder = "date";
		public static final String StandardPriceOrder = "price";
		public static final String StandardAreaOrder = "area";


	// Programs orders
		public static final String ProgramsDeliveryDateOrder = "deliveryDate";
		public static final String ProgramsLotsOrder = "lots";
}
