/*
 * Holds the working locality list for the form and renders one row per locality through
 * `LocalitiesFormItemViewHelper`. Each mutator notifies the list view after changing the list.
 * Edit and delete clicks from a row reach this adapter as helper callbacks, and it passes them on
 * to its own `Observer` as the row's index.
 */
package com.valrolio.whitelabellib.ui.searches.criterias.localities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valrolio.core.model.LocalityModel;
import com.valrolio.whitelabellib.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LocalitiesFormAdapter extends BaseAdapter implements LocalitiesFormItemViewHelper.Observer {

  private final Context _context;
  private final Observer _observer;
  /**
   * The adapter owns this list. `setLocalities` copies entries into it, so an unmodifiable list
   * given by a caller is never mutated.
   */
  private final List<LocalityModel> _localities = new ArrayList<>();

  public LocalitiesFormAdapter(Observer observer, Context context) {
    _observer = observer;
    _context = context;
  }

  public void setLocalities(List<LocalityModel> localities) {
    _localities.clear();
    _localities.addAll(localities);
    notifyDataSetChanged();
  }

  public void add(LocalityModel locality) {
    _localities.add(locality);
    notifyDataSetChanged();
  }

  /**
   * Index bounds are the caller's responsibility; `LocalitiesFormActivity` checks them before
   * calling.
   */
  public void replace(LocalityModel locality, int index) {
    _localities.set(index, locality);
    notifyDataSetChanged();
  }

  /**
   * Removing an item shifts later items down one position. Rows pick up their new indexes when
   * they are redrawn after the notification.
   */
  public void delete(int index) {
    _localities.remove(index);
    notifyDataSetChanged();
  }

  public List<LocalityModel> getLocalities() {
    return Collections.unmodifiableList(_localities);
  }

  @Override
  public int getCount() {
    return _localities.size();
  }

  @Override
  public LocalityModel getItem(int position) {
    return _localities.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View res;
    if (convertView != null) {
      res = convertView;
    } else {
      // Inflated without a parent; recycled views reuse their existing helper.
      res = LayoutInflater.from(_context).inflate(R.layout.localitiesform_locality_item, null);
    }

    LocalitiesFormItemViewHelper helper = LocalitiesFormItemViewHelper.getHelper(res);
    LocalityModel locality = _localities.get(position);

    // The observer and index are set on every bind, so a recycled row reports the position it
    // currently shows, not the one it was first created for.
    helper.setObserver(this);
    helper.update(locality, position);

    return res;
  }

  @Override
  public void onLocalityEditIntent(LocalitiesFormItemViewHelper helper) {
    // The index is the position recorded at the helper's last `update`.
    _observer.onLocalityEditIntent(helper.getIndex());
  }

  @Override
  public void onLocalityDeleteIntent(LocalitiesFormItemViewHelper helper) {
    _observer.onLocalityDeleteIntent(helper.getIndex());
  }

  public interface Observer {
    void onLocalityEditIntent(int index);

    void onLocalityDeleteIntent(int index);
  }
}
