/*
 * Describes one sort order with a short title and builds its ascending and descending directions
 * once. Each direction carries the same identifier instance and its own web service parameter
 * value.
 */
package com.valrolio.core.model.searches;

public final class SearchOrderModel
{
	private final String _identifier;
	private final String _shortTitle;
	private final SearchOrderDirectionModel _ascendingDirection;
	private final SearchOrderDirectionModel _descendingDirection;


	public SearchOrderModel(String identifier, String shortTitle, String ascendingWSIdentifier, String descendingWSIdentifier)
	{
		_identifier = identifier;
		_shortTitle = shortTitle;
		_ascendingDirection = new SearchOrderDirectionModel(_identifier, true, ascendingWSIdentifier);
		_descendingDirection = new SearchOrderDirectionModel(_identifier, false, descendingWSIdentifier);
	}


	public String getIdentifier()
	{
		return _identifier;
	}


	public String getShortTitle()
	{
		return _shortTitle;
	}


	public SearchOrderDirectionModel getDirection(boolean ascending)
	{
		// true picks the ascending direction and false the descending one; every call returns the
		// same two instances.
		return ascending ? _ascendingDirection : _descendingDirection;
	}
}
