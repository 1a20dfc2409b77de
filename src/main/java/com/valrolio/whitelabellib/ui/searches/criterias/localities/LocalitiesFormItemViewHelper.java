/*
 * Binds one row of the locality form and forwards its edit and delete clicks, together with
 * itself, to an `Observer`. `getHelper` caches one helper in each row view's tag, so views are
 * looked up and listeners attached once per view. `update` then rebinds the locality and its index
 * whenever the row is reused.
 */
package com.valrolio.whitelabellib.ui.searches.criterias.localities;

import android.view.View;
import android.widget.TextView;

import com.valrolio.core.model.LocalityModel;
import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.common.formatting.F;

public class LocalitiesFormItemViewHelper implements View.OnClickListener {

  private final TextView _summaryView;
  private final View _deleteView, _editView;
  private Observer _observer;

  private LocalityModel _locality;
  /**
   * The position last given to `update`, which the observer reads through `getIndex` to find the
   * row to act on.
   */
  private int _index;

  /**
   * The tag keyed by `R.id.locality_item` holds the cached helper. A view without one gets a new
   * helper, which is stored on it.
   */
  public static LocalitiesFormItemViewHelper getHelper(View view) {
    LocalitiesFormItemViewHelper res = (LocalitiesFormItemViewHelper) view.getTag(R.id.locality_item);
    if (res == null) {
      res = new LocalitiesFormItemViewHelper(view);
      view.setTag(R.id.locality_item, res);
    }
    return res;
  }

  /**
   * Assumes the view contains the summary, delete and edit children, because the listeners are
   * attached to them at once.
   */
  public LocalitiesFormItemViewHelper(View view) {
    _summaryView = (TextView) view.findViewById(R.id.locality_summary);
    _deleteView = view.findViewById(R.id.locality_delete);
    _editView = view.findViewById(R.id.locality_edit);

    _deleteView.setOnClickListener(this);
    _editView.setOnClickListener(this);
  }

  public void update(LocalityModel locality, int index) {
    _locality = locality;
    _index = index;

    _summaryView.setText(F.formatLocality(_locality));
  }

  public void setObserver(Observer observer) {
    _observer = observer;
  }

  public int getIndex() {
    return _index;
  }

  @Override
  public void onClick(View v) {
    // Clicks before `setObserver` has been called are ignored.
    if (_observer != null) {
      if (v == _editView) {
        _observer.onLocalityEditIntent(this);
      } else if (v == _deleteView) {
        _observer.onLocalityDeleteIntent(this);
      }
    }
  }

  public interface Observer {
    void onLocalityEditIntent(LocalitiesFormItemViewHelper helper);

    void onLocalityDeleteIntent(LocalitiesFormItemViewHelper helper);
  }
}
