/*
 * Shows a dialog that asks for a name and reports the user's choice to an Observer. The
 * constructor inflates the layout, routes both buttons, the keyboard action and text edits back
 * into this object, and builds the dialog once. show() fills in a starting name and displays it.
 * Each text edit turns the confirm button on or off, and the keyboard action goes through the same
 * click path as the buttons, so confirming and cancelling both end with the dialog dismissed.
 */
package com.valrolio.whitelabellib.ui.searches;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valrolio.whitelabellib.R;

public class SearchFormRegisterDialogHelper implements View.OnClickListener, TextView.OnEditorActionListener, TextWatcher
{
    //region Embedded types
    public static interface Observer
    {
        /**
         * Called from onClick with the name field's text trimmed of surrounding whitespace.
         */
        public void onRegistrationIntent(String name, SearchFormRegisterDialogHelper sender);
        /**
         * Called for the cancel button, and also when the keyboard action fires while the name is
         * blank.
         */
        public void onNoRegistrationIntent(SearchFormRegisterDialogHelper sender);
    }
    //endregion

    //region Private fields
    private final Observer _observer;
    private final Context _context;
    private final View _view;
    private final Button _confirmButton;
    private final Button _cancelButton;
    private final EditText _nameText;
    private final AlertDialog _dialog;
    //endregion

    //region Initialization
    public SearchFormRegisterDialogHelper(Observer observer, Context context)
    {
        _observer = observer;
        _context = context;

        // Inflated with no parent because the view is attached to the dialog through setView
        // below.
        _view = LayoutInflater.from(_context).inflate(R.layout.searchform_register_dialog, null);
        _confirmButton = (Button)_view.findViewById(R.id.register_confirm);
        _cancelButton = (Button)_view.findViewById(R.id.register_cancel);
        _nameText = (EditText)_view.findViewById(R.id.register_name);

        _confirmButton.setOnClickListener(this);
        _cancelButton.setOnClickListener(this);
        _nameText.setOnEditorActionListener(this);
        _nameText.addTextChangedListener(this);

        // The dialog is created once and reused by every show() call, so it keeps the same view
        // and listeners each time.
        _dialog = new AlertDialog.Builder(_context)
                .setView(_view)
                .setTitle(R.string.whitelabel_name)
                .create();
    }
    //endregion

    //region Public methods
    public void show(String initialName)
    {
        // A blank or whitespace-only starting name leaves confirm disabled until the user types
        // something else.
        _nameText.setText(initialName);
        _updateConfirmButton();

        _dialog.show();
    }
    //endregion

    //region Implementation of View.OnClickListener
    @Override
    public void onClick(View v)
    {
        // Views other than the two buttons still reach the dismiss below without notifying the
        // observer.
        if (v == _confirmButton)
            _observer.onRegistrationIntent(_nameText.getText().toString().trim(), this);
        else if (v == _cancelButton)
            _observer.onNoRegistrationIntent(this);

        // Dismissal comes after the observer call, so the observer always runs while the dialog is
        // still showing.
        _dialog.dismiss();
    }
    //endregion

    //region Implementation of TextView.OnEditorActionListener
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        // The enabled state is recomputed before it is read, so the decision always matches the
        // current text. Example: "  " trims to "", confirm is off, and the action is treated as
        // cancel.
        _updateConfirmButton();

        if (_confirmButton.isEnabled())
            onClick(_confirmButton);
        else
            onClick(_cancelButton);

        // Returning true consumes the editor action, so the editor runs none of its own handling
        // for it.
        return true;
    }
    //endregion

    //region Implementation of TextWatcher
    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count)
    {
    }

    @Override
    public void afterTextChanged(Editable editable)
    {
        _updateConfirmButton();
    }
    //endregion

    //region Private methods
    private void _updateConfirmButton()
    {
        Editable nameEditable = _nameText.getText();
        // Trimming makes " Paris " count as a name and "   " count as empty.
        String name = (nameEditable != null) ? nameEditable.toString().trim() : null;
        boolean confirmButtonIsAvailable = ((name != null) && (name.length() > 0));

        _confirmButton.setEnabled(confirmButtonIsAvailable);
    }
    //endregion
}
