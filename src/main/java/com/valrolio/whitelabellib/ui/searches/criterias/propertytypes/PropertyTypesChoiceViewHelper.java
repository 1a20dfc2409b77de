package com.valrolio.whitelabellib.ui.searches.criterias.propertytypes;

import android.view.View;
import android.widget.TextView;

import com.valrolio.whitelabellib.R;

/** A helper mapping a view to a {@link PropertyTypesChoice} and updating it. */
public class PropertyTypesChoiceViewHelper
{
	/** Gets or creates the view helper of the specified view. */
	public static PropertyTypesChoiceViewHelper getHelper(View view)
	{
		PropertyTypesChoiceViewHelper helper;
		
		// The helper is stored on the view under an id key, so a recycled row reuses it instead of
		// looking up the summary view again.
		helper = (PropertyTypesChoiceViewHelper)view.getTag(R.id.propertytypeschoice_item);
		if (helper == null) {
			helper = new PropertyTypesChoiceViewHelper(view);
			view.setTag(R.id.propertytypeschoice_item, helper);
		}
		return helper;
	}
	
	private final TextView _summaryView;
	
	public PropertyTypesChoiceViewHelper(View view)
	{
		_summaryView = (TextView)view.findViewById(R.id.propertytypeschoice_summary);
	}
	
	/** Updates the helper using the specified choice.
	 * @param selected Whether the choice is currently selected. */
	public void update(PropertyTypesChoice choice, boolean selected)
	{
		_summaryView.setText(choice.getTitle());
		_summaryView.setSelected(selected);
	}
}
