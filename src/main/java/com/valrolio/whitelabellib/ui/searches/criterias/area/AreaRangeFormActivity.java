/*
 * Lets the user edit a minimum and a maximum area in two text fields. Starting bounds come from
 * the extras written by `createIntent`. Each edit is parsed into `_areaMin` or `_areaMax`, and
 * those values are kept in the saved-state bundle across recreation. On confirm, they are returned
 * under the same keys that `getAreaMinFromIntent` and `getAreaMaxFromIntent` read. An area of 0
 * and an empty field stand for each other in both directions.
 */
package com.valrolio.whitelabellib.ui.searches.criterias.area;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.valrolio.core.model.UniverseModel;
import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.common.ui.AppActivity;

public class AreaRangeFormActivity extends AppActivity implements View.OnClickListener, TextWatcher {

  private static final String _EXTRA_AREA_MIN = "areaMin";
  private static final String _EXTRA_AREA_MAX = "areaMax";
  /**
   * The saved-state keys reuse the extra names; they live in a different bundle, so they do not
   * collide.
   */
  private static final String _SIS_AREA_MIN = _EXTRA_AREA_MIN;
  private static final String _SIS_AREA_MAX = _EXTRA_AREA_MAX;
  private static final String _EXTRA_UNIVERSE = "universe";

  private EditText _areaMinView, _areaMaxView;
  private View _confirmView;

  /**
   * Mirrors the two fields and is updated on every edit, so confirming and saving never need to
   * read the views.
   */
  private int _areaMin, _areaMax;

  public static Intent createIntent(int areaMin, int areaMax, UniverseModel universe, Context context) {
    return new Intent(context, AreaRangeFormActivity.class)
        .putExtra(_EXTRA_AREA_MIN, areaMin)
        .putExtra(_EXTRA_AREA_MAX, areaMax)
        .putExtra(_EXTRA_UNIVERSE, universe);
  }

  /**
   * A missing extra reads as 0, the same value as an empty field.
   */
  public static int getAreaMinFromIntent(Intent data) {
    return data.getIntExtra(_EXTRA_AREA_MIN, 0);
  }

  public static int getAreaMaxFromIntent(Intent data) {
    return data.getIntExtra(_EXTRA_AREA_MAX, 0);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentViewWithHeader(R.layout.arearangeform_page);

    _areaMinView = (EditText) findViewById(R.id.arearangeform_min);
    _areaMaxView = (EditText) findViewById(R.id.arearangeform_max);
    _confirmView = findViewById(R.id.arearangeform_confirm);

    // Saved state wins over the launching intent, so edits made before a recreation are not
    // replaced by the original bounds.
    if (savedInstanceState != null) {
      _areaMin = savedInstanceState.getInt(_SIS_AREA_MIN);
      _areaMax = savedInstanceState.getInt(_SIS_AREA_MAX);
    } else {
      _areaMin = getIntent().getIntExtra(_EXTRA_AREA_MIN, 0);
      _areaMax = getIntent().getIntExtra(_EXTRA_AREA_MAX, 0);
    }

    // The text is filled before the watchers are attached, so this initial fill does not pass
    // through `afterTextChanged`.
    _areaMinView.setText(_stringFromArea(_areaMin));
    _areaMaxView.setText(_stringFromArea(_areaMax));

    _confirmView.setOnClickListener(this);

    _areaMinView.addTextChangedListener(this);
    _areaMaxView.addTextChangedListener(this);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    outState.putInt(_SIS_AREA_MIN, _areaMin);
    outState.putInt(_SIS_AREA_MAX, _areaMax);
  }

  @Override
  public void onClick(View v) {
    if (v == _confirmView) {
      // Copying the launching intent carries its other extras, such as the universe, into the
      // result, while the two bounds are overwritten with the current values.
      Intent resultData = new Intent(getIntent());
      resultData.putExtra(_EXTRA_AREA_MIN, _areaMin);
      resultData.putExtra(_EXTRA_AREA_MAX, _areaMax);
      setResult(RESULT_OK, resultData);
      finish();
    }
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {

  }

  @Override
  public void afterTextChanged(Editable s) {
    // Both fields share this one watcher, so the changed field is identified by comparing the
    // `Editable` reference with each view's current text.
    if (s == _areaMinView.getText()) {
      _areaMin = _areaFromString(s.toString());
    } else if (s == _areaMaxView.getText()) {
      _areaMax = _areaFromString(s.toString());
    }
  }

  @Override
  public String getPageViewKey() {
    return "search_criteria_viewing";
  }

  private static String _stringFromArea(int area) {
    // Zero becomes an empty string, so an unset bound shows as a blank field rather than "0".
    return (area == 0) ? "" : String.valueOf(area);
  }

  /**
   * Empty text, non-numeric text, or a number outside the int range all fall back to 0. For
   * example, "" gives 0 and "120" gives 120.
   */
  private static int _areaFromString(String string) {
    int res;
    try {
      res = Integer.parseInt(string);
    } catch (NumberFormatException e) {
      res = 0;
    }
    return res;
  }
}
