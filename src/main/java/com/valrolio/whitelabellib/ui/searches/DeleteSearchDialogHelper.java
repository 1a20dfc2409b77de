package com.valrolio.whitelabellib.ui.searches;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.valrolio.core.model.searches.SearchModel;
import com.valrolio.whitelabellib.R;

/**
 * Asks the user to confirm deleting one search and reports the answer to the observer. The helper
 * holds at most one dialog at a time.
 */
public class DeleteSearchDialogHelper implements DialogInterface.OnClickListener {

	public interface Observer {
		public void onConfirmedDeletion(DeleteSearchDialogHelper helper);
		public void onCancelledDeletion(DeleteSearchDialogHelper helper);
	}
	
	private final Observer _observer;
	
	private final Context _context;
	
	private AlertDialog _dialog;
	private SearchModel _search;
	
	/**
	 * Constructor of DeleteSearchDialogHelper
	 * 
	 * @param observer The observer of DeleteSearchDialogHelper
	 * @param context The context of DeleteSearchDialogHelper
	 */
	public DeleteSearchDialogHelper(Observer observer, Context context) {
		_observer = observer;
		_context = context;
		
	}
	
	/**
	 * Shows the deletion confirmation dialog, replacing any dialog already shown
	 * 
	 * @param search The object SearchModel for which user is asked to confirm the deletion
	 */
	public void showDialogFor(SearchModel search) {
		String messageString;
		if (search.getName() != null) {
			messageString = _context.getString(R.string.searches_delete_registered_question, search.getName());
		} else {
			messageString = _context.getString(R.string.searches_delete_historical_question);
		}
		
		// Replacing a shown dialog calls dismiss, which is not a button click. The earlier search
		// therefore gets neither callback.
		_search = search;

		if (_dialog != null) {
			_dialog.dismiss();
		}
		
		_dialog = new AlertDialog.Builder(_context)
			.setTitle(R.string.whitelabel_name)
			.setMessage(messageString)
			.setPositiveButton(R.string.searches_delete_confirm, this)
			.setNegativeButton(R.string.searches_delete_cancel, this)
			.create();
		_dialog.show();
	}
	
	/**
	 * @return The object SearchModel whose deletion is being asked for
	 */
	public SearchModel getSearch() {
		return _search;
	}
	
	/**
	 * Called when the user clicks on a button in DeleteSearchDialogHelper's AlertDialog
	 * 
	 * If the user presses the OK button, DeleteSearchDialogHelper's observer is told the deletion was confirmed, otherwise that it was cancelled
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Clicks from any dialog other than the current one are ignored.
		if (dialog == _dialog) {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				_observer.onConfirmedDeletion(this);
			} else {
				_observer.onCancelledDeletion(this);
			}
			_dialog.dismiss();
			_dialog = null;
			// Cleared only after the observer callbacks, so getSearch() still returns the search
			// while they run.
			_search = null;
		}
	}
	
}
