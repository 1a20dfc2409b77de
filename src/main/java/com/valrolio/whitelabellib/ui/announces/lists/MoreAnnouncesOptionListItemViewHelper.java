/*
 * Keeps one helper per row view in the view's tag under R.id.more_item, so the text view is looked
 * up only once per view. The update method then only sets the row's title text.
 */
package com.valrolio.whitelabellib.ui.announces.lists;

import android.view.View;
import android.widget.TextView;

import com.valrolio.whitelabellib.R;

public class MoreAnnouncesOptionListItemViewHelper {

	//
	// Memory
	//

	private final TextView _textTV;

	//
	// ViewsHelper
	//

	public static MoreAnnouncesOptionListItemViewHelper getHelperForView(View view) {
		MoreAnnouncesOptionListItemViewHelper helper = (MoreAnnouncesOptionListItemViewHelper) view
				.getTag(R.id.more_item);
		if (helper == null) {
			helper = new MoreAnnouncesOptionListItemViewHelper(view);
			view.setTag(R.id.more_item, helper);
		}
		return helper;
	}

	//
	// Life
	//

	public MoreAnnouncesOptionListItemViewHelper(View view) {
		super();
		_textTV = (TextView) view.findViewById(R.id.more_item_text);
	}

	//
	// Updating
	//

	public void update(String title) {
		_textTV.setText(title);
	}

}
