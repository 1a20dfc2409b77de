/*
 * Edits a list of at most `_LOCALITIES_MAX` localities held in `LocalitiesFormAdapter`. The
 * starting list comes from saved state or from the launching intent. Adding a locality, or editing
 * one from a row, opens `LocalityChooserActivity` for a result, and `onActivityResult` appends the
 * returned locality or replaces the one at the saved position. Deletions arrive from row buttons
 * through the adapter's `Observer` callbacks. Every change in count goes through
 * `_updateAddButton`, and confirming returns the list in a copy of the launching intent.
 */
package com.valrolio.whitelabellib.ui.searches.criterias.localities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.talrirex.mobile.misc.U;
import com.valrolio.core.model.LocalityModel;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.common.ui.AppActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LocalitiesFormActivity extends AppActivity implements View.OnClickListener, LocalitiesFormAdapter.Observer {

  /**
   * Request codes are taken from the low 16 bits of layout resource ids, and `onActivityResult`
   * uses them to tell an add result from an edit result.
   */
  private final static int _REQUEST_CODE_ADD_LOCALITY = R.id.localitiesform_add & 0xFFFF;
  private final static int _REQUEST_CODE_EDIT_LOCALITY = R.id.locality_edit & 0xFFFF;
  private static final String _EXTRA_LOCALITIES = "localities";
  private static final String _SIS_LOCALITIES = _EXTRA_LOCALITIES;
  private static final String _EXTRA_UNIVERSE = "universe";
  /**
   * Extra put on the edit request to remember which row is being edited. It must come back in the
   * result data to be applied.
   */
  private static final String _SUB_EXTRA_POSITION = "position";

  /**
   * The cap is enforced twice: the add click is ignored at this count, and the add frame is
   * hidden.
   */
  private static final int _LOCALITIES_MAX = 3;

  /**
   * Created at field initialisation with this activity as both observer and context. It holds the
   * working list for the activity's whole life.
   */
  private final LocalitiesFormAdapter _localitiesAdapter = new LocalitiesFormAdapter(this, this);

  private FrameLayout _addFrame;
  private Button _addButton, _confirmButton;
  private ListView _listView;
  private UniverseModel _universe;

  public static Intent createIntent(List<LocalityModel> localities, UniverseModel universe, Context context) {
    // A null list becomes an empty one, so the extra is always present for `onCreate` to read.
    localities = U.defaultValue(localities, Collections.<LocalityModel>emptyList());

    return new Intent(context, LocalitiesFormActivity.class)
        .putParcelableArrayListExtra(_EXTRA_LOCALITIES, new ArrayList<>(localities))
        .putExtra(_EXTRA_UNIVERSE, universe);
  }

  public static List<LocalityModel> getLocalitiesFromIntent(Intent intent) {
    return intent.getParcelableArrayListExtra(_EXTRA_LOCALITIES);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentViewWithHeader(R.layout.localitiesform_page);

    _addFrame = (FrameLayout) findViewById(R.id.localitiesform_add_frame);
    _addButton = (Button) findViewById(R.id.localitiesform_add);
    _listView = (ListView) findViewById(R.id.localitiesform_list);
    _confirmButton = (Button) findViewById(R.id.localitiesform_confirm);

    List<LocalityModel> localities;
    // Saved state wins over the intent, so adds, edits and deletes survive recreation.
    if (savedInstanceState != null) {
      localities = savedInstanceState.getParcelableArrayList(_SIS_LOCALITIES);
    } else {
      localities = getIntent().getParcelableArrayListExtra(_EXTRA_LOCALITIES);
    }
    // Falls back to an empty list if neither source has the extra, so the adapter never receives
    // null.
    if (localities == null) {
      localities = Collections.emptyList();
    }

    _localitiesAdapter.setLocalities(localities);

    // The universe is read from the intent every time rather than saved, because the intent is
    // kept across recreation.
    _universe = getIntent().getParcelableExtra(_EXTRA_UNIVERSE);

    _listView.setAdapter(_localitiesAdapter);
    _addButton.setOnClickListener(this);
    _confirmButton.setOnClickListener(this);

    _updateAddButton();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    // The unmodifiable view is copied into an `ArrayList`, which is the type the bundle accepts.
    outState.putParcelableArrayList(_SIS_LOCALITIES, new ArrayList<>(_localitiesAdapter.getLocalities()));
  }

  @Override
  public void onClick(View v) {
    if (v == _addButton) {
      // The count is checked again here as well as in the add frame's visibility, so the list
      // cannot grow past the cap.
      if (_localitiesAdapter.getCount() < _LOCALITIES_MAX) {
        // A null first argument asks for a new locality. The current list is passed to the chooser
        // as well.
        startActivityForResult(LocalityChooserActivity.createIntent(null, _localitiesAdapter.getLocalities(), _universe, this), _REQUEST_CODE_ADD_LOCALITY);
      }
    } else if (v == _confirmButton) {
      Intent resultIntent = new Intent(getIntent());
      resultIntent.putParcelableArrayListExtra(_EXTRA_LOCALITIES, new ArrayList<>(_localitiesAdapter.getLocalities()));
      setResult(RESULT_OK, resultIntent);
      finish();
    }
  }

  @Override
  public void onLocalityEditIntent(int index) {
    // The edited row's index is sent in the extra so it can be read back from the result data.
    startActivityForResult(LocalityChooserActivity.createIntent(_localitiesAdapter.getItem(index), _localitiesAdapter.getLocalities(), _universe, this).putExtra(_SUB_EXTRA_POSITION, index),
        _REQUEST_CODE_EDIT_LOCALITY);
  }

  @Override
  public void onLocalityDeleteIntent(int index) {
    _localitiesAdapter.delete(index);
    _updateAddButton();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == _REQUEST_CODE_ADD_LOCALITY) {
      if (data != null) {
        LocalityModel locality = LocalityChooserActivity.getLocalityFromIntent(data);
        if (locality != null) {
          // No cap check is needed here because the count was checked before the chooser was
          // launched.
          _localitiesAdapter.add(locality);
          _updateAddButton();
        }
      }
    } else if (requestCode == _REQUEST_CODE_EDIT_LOCALITY) {
      if (data != null) {
        LocalityModel locality = LocalityChooserActivity.getLocalityFromIntent(data);
        // A missing position reads as -1, and the range check below then drops the edit.
        int index = data.getIntExtra(_SUB_EXTRA_POSITION, -1);
        // The range check also protects against a stale position if the list became shorter in the
        // meantime.
        if (locality != null && index >= 0 && index < _localitiesAdapter.getCount()) {
          // Replacing an item leaves the count unchanged, so the add button does not need
          // updating.
          _localitiesAdapter.replace(locality, index);
        }
      }
    } else {
      // Results with any other request code are passed to the base activity.
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  public String getPageViewKey() {
    return "search_criteria_viewing";
  }

  private void _updateAddButton() {
    // `INVISIBLE` rather than `GONE` keeps the frame's space in the layout when it is hidden.
    _addFrame.setVisibility(_localitiesAdapter.getCount() < _LOCALITIES_MAX ? View.VISIBLE : View.INVISIBLE);
  }
}
