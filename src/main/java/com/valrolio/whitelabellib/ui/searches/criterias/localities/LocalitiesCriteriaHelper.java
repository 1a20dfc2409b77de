/*
 * Connects a button to a localities criterion. `update` stores the criterion and universe and
 * shows the formatted criterion on the button. A click opens `LocalitiesFormActivity` with the
 * current list. The host activity must forward `onActivityResult` here so that the returned list
 * becomes a new criterion passed to the `Observer`.
 */
package com.valrolio.whitelabellib.ui.searches.criterias.localities;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.valrolio.core.model.LocalityModel;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.criterias.LocalitiesCriteriaModel;
import com.valrolio.whitelabellib.common.formatting.F;
import com.valrolio.whitelabellib.common.ui.AppActivity;

import java.util.List;

public class LocalitiesCriteriaHelper implements View.OnClickListener {

  private final AppActivity _activity;
  private final Observer _observer;
  private final Button _localitiesButton;
  private final int _requestCode;
  private LocalitiesCriteriaModel _localitiesCriteria;
  private UniverseModel _universe;

  public LocalitiesCriteriaHelper(Observer observer, AppActivity activity, Button localitiesButton, int requestCode) {
    _observer = observer;
    _activity = activity;
    _localitiesButton = localitiesButton;
    _requestCode = requestCode;
    _localitiesButton.setOnClickListener(this);
  }

  public void update(LocalitiesCriteriaModel localitiesCriteria, UniverseModel universe) {
    _localitiesCriteria = localitiesCriteria;
    _localitiesButton.setText(F.format(localitiesCriteria, _activity));

    _universe = universe;
  }

  public void hide() {
    _localitiesButton.setVisibility(View.GONE);
  }

  @Override
  public void onClick(View v) {
    // Without a criterion a null list is passed, and `createIntent` turns it into an empty list.
    List<LocalityModel> localities = (_localitiesCriteria != null) ? _localitiesCriteria.getLocalities() : null;

    _activity.startActivityForResult(LocalitiesFormActivity.createIntent(localities, _universe, _activity), _requestCode);
    _activity.trackEvent("search_engine_modifying_criteria");
  }

  public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
    boolean res;
    // A result with a matching code and data is reported as handled even if it carries no list, in
    // which case no change is sent.
    if (requestCode == _requestCode && data != null) {
      List<LocalityModel> localities = LocalitiesFormActivity.getLocalitiesFromIntent(data);
      // Null only when the list extra is absent. An empty returned list still produces a new,
      // empty criterion.
      if (localities != null) {
        _observer.onLocalitiesCriteriaChange(new LocalitiesCriteriaModel(localities), this);
      }
      res = true;
    } else {
      res = false;
    }
    return res;
  }

  public interface Observer {
    void onLocalitiesCriteriaChange(LocalitiesCriteriaModel localitiesCriteria, LocalitiesCriteriaHelper helper);
  }
}
