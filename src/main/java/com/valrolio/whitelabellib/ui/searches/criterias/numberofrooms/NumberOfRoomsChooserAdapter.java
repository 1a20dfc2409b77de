/*
 * Holds the room-count options and the one current choice, and renders a row highlighted when it
 * is that exact object.
 */
package com.valrolio.whitelabellib.ui.searches.criterias.numberofrooms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valrolio.whitelabellib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * This adapter is in charge of rendering number of rooms choices in NumberOfRoomsChooserActivity
 */
public class NumberOfRoomsChooserAdapter extends BaseAdapter
{
	private final List<NumberOfRoomsChoice> _numberOfRoomsChoices = new ArrayList<NumberOfRoomsChoice>();
	private final Context				_context;
	private NumberOfRoomsChoice		_currentChoice;

	public NumberOfRoomsChooserAdapter(final Context context)
	{
		_context = context;
	}

	public void setNumberOfRooms(final List<NumberOfRoomsChoice> numberOfRoomsChoices)
	{
		_numberOfRoomsChoices.clear();
		_numberOfRoomsChoices.addAll(numberOfRoomsChoices);
		notifyDataSetChanged();
	}

	/**
	 * Picks the first option whose min and max both match, otherwise the first option, otherwise
	 * null when the list is empty. For example, with options (0,0) and (2,3), asking for 2 and 3
	 * selects (2,3), while 5 and 9 falls back to (0,0).
	 */
	public void setCurrentChoices(final int min, final int max)
	{
		_currentChoice = null;
		for (final NumberOfRoomsChoice choice : _numberOfRoomsChoices)
		{
			if (choice.getNumberOfRoomsMin() == min && choice.getNumberOfRoomsMax() == max)
			{
				_currentChoice = choice;
				break;
			}
		}
		if (_currentChoice == null && !_numberOfRoomsChoices.isEmpty())
		{
			_currentChoice = _numberOfRoomsChoices.get(0);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return _numberOfRoomsChoices.size();
	}

	@Override
	public NumberOfRoomsChoice getItem(final int position)
	{
		return _numberOfRoomsChoices.get(position);
	}

	@Override
	public long getItemId(final int position)
	{
		// Positions double as ids, because no option has an id of its own.
		return position;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent)
	{
		View view = convertView;
		if (view == null)
		{
			view = LayoutInflater.from(_context).inflate(R.layout.numberofroomschooser_item, null);
		}
		final NumberOfRoomsChoiceViewHelper helper = NumberOfRoomsChoiceViewHelper.getHelper(view);
		final NumberOfRoomsChoice choice = _numberOfRoomsChoices.get(position);
		// This is a reference comparison, so a choice that is equal in value but comes from
		// another list would not show as selected.
		helper.update(choice, _currentChoice == choice);
		return view;
	}

	public NumberOfRoomsChoice getCurrentChoice()
	{
		return _currentChoice;
	}

	public void applyChoiceAtIndex(final int position)
	{
		// The position must be a valid index in the loaded list, because get throws otherwise.
		_currentChoice = _numberOfRoomsChoices.get(position);
		notifyDataSetChanged();
	}
}
