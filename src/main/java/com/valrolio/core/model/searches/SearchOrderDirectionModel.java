package com.valrolio.core.model.searches;

public final class SearchOrderDirectionModel
{
	private final String _orderIdentifier;
	private final boolean _orderIsAscending;
	private final String _wsIdentifier;


	public SearchOrderDirectionModel(String orderIdentifier, boolean orderIsAscending, String wsIdentifier)
	{
		_orderIdentifier = orderIdentifier;
		_orderIsAscending = orderIsAscending;
		_wsIdentifier = wsIdentifier;
	}


	/** @return The identifier of the order: the very same instance as the order's own identifier. */
	public String getOrderIdentifier()
	{
		return _orderIdentifier;
	}


	public boolean isOrderAscending()
	{
		return _orderIsAscending;
	}


	/** @return The value of the web service's "order" parameter for this direction. */
	public String getWSIdentifier()
	{
		return _wsIdentifier;
	}
}
