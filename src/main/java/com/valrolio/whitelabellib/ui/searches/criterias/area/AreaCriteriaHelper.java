/*
 * Connects a button to an area range criterion. `update` stores the current criterion and universe
 * and shows the formatted criterion as the button text. A click opens `AreaRangeFormActivity` for
 * a result, passing the stored bounds. The host activity must forward its `onActivityResult` calls
 * here so that the returned bounds become a new criterion passed to the `Observer`.
 */
package com.valrolio.whitelabellib.ui.searches.criterias.area;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.criterias.AreaCriteriaModel;
import com.valrolio.whitelabellib.common.formatting.F;
import com.valrolio.whitelabellib.common.ui.AppActivity;

public class AreaCriteriaHelper implements View.OnClickListener {

  private final AppActivity _activity;
  private final Observer _observer;
  private final Button _areaButton;
  private final int _requestCode;
  private AreaCriteriaModel _areaCriteria;
  private UniverseModel _universe;

  public AreaCriteriaHelper(Observer observer, AppActivity activity, Button areaButton, int requestCode) {
    _observer = observer;
    _activity = activity;
    _areaButton = areaButton;
    _requestCode = requestCode;
    _areaButton.setOnClickListener(this);
  }

  public void update(AreaCriteriaModel areaCriteria, UniverseModel universe) {
    _areaCriteria = areaCriteria;
    _areaButton.setText(F.format(areaCriteria, _activity));

    _universe = universe;
  }

  public void hide() {
    _areaButton.setVisibility(View.GONE);
  }

  @Override
  public void onClick(View v) {
    // Without a criterion, both bounds are sent as 0, and the form shows 0 as an empty field.
    int areaMin = (_areaCriteria != null) ? _areaCriteria.getAreaMin() : 0,
        areaMax = (_areaCriteria != null) ? _areaCriteria.getAreaMax() : 0;

    _activity.startActivityForResult(AreaRangeFormActivity.createIntent(areaMin, areaMax, _universe, _activity), _requestCode);
    _activity.trackEvent("search_engine_modifying_criteria");
  }

  public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
    boolean res;
    // Only the request code and the presence of data decide whether the result is consumed.
    // Returning true tells the caller this helper handled it.
    if (requestCode == _requestCode && data != null) {
      int areaMin = AreaRangeFormActivity.getAreaMinFromIntent(data),
          areaMax = AreaRangeFormActivity.getAreaMaxFromIntent(data);
      // Out-of-order bounds are swapped, so min 80 and max 50 become a criterion of (50, 80). A
      // max of 0 is never treated as smaller, so min 80 and max 0 stay (80, 0).
      if (areaMax > 0 && areaMin > areaMax) {
        _observer.onAreaCriteriaChange(new AreaCriteriaModel(areaMax, areaMin), this);
      } else {
        _observer.onAreaCriteriaChange(new AreaCriteriaModel(areaMin, areaMax), this);
      }
      res = true;
    } else {
      res = false;
    }
    return res;
  }

  public interface Observer {
    void onAreaCriteriaChange(AreaCriteriaModel areaCriteria, AreaCriteriaHelper helper);
  }
}
