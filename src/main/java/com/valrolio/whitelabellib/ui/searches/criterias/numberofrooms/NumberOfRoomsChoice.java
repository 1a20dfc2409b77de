/*
 * Immutable minimum and maximum room counts that form one selectable option; the parser builds it
 * from JSON and turns a missing bound into 0.
 */
package com.valrolio.whitelabellib.ui.searches.criterias.numberofrooms;

/**
 * This holder class represents a number of rooms choice
 */
public class NumberOfRoomsChoice
{
	private final int _numberOfRoomsMin;
	private final int _numberOfRoomsMax;

	public NumberOfRoomsChoice(final int numberOfRoomsMin, final int numberOfRoomsMax)
	{
		_numberOfRoomsMin = numberOfRoomsMin;
		_numberOfRoomsMax = numberOfRoomsMax;
	}

	public int getNumberOfRoomsMin()
	{
		return _numberOfRoomsMin;
	}

	public int getNumberOfRoomsMax()
	{
		return _numberOfRoomsMax;
	}
}
