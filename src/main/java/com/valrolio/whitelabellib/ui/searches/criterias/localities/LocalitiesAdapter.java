/*
 * Feeds a list view with localities, leaving out any whose key matches a banned locality.
 * Filtering happens only inside `setLocalities`, so `setBannedLocalities` has to be called first
 * to take effect. Each row is bound through the `LocalityChooserItemViewHelper` attached to that
 * view, and recycled views are reused.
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

public class LocalitiesAdapter extends BaseAdapter {

  private final Context _context;
  private final List<LocalityModel> _localities = new ArrayList<>();
  /**
   * Banned entries are matched by equal `getKey()` values, not by object identity.
   */
  private final List<LocalityModel> _bannedLocalities = new ArrayList<>();

  public LocalitiesAdapter(Context context) {
    _context = context;
  }

  public void setLocalities(List<LocalityModel> localities) {
    _localities.clear();
    for (LocalityModel newLocality : localities) {
      boolean banned = false;
      // Each new locality is checked against every banned entry in turn. For example, keys A, B, C
      // with B banned leave A and C.
      for (LocalityModel bannedLocality : _bannedLocalities) {
        if (bannedLocality.getKey().equals(newLocality.getKey())) {
          banned = true;
          break;
        }
      }
      if (!banned) {
        _localities.add(newLocality);
      }
    }
    notifyDataSetChanged();
  }

  public List<LocalityModel> getLocalities() {
    // Returns a read-only view of the internal list, so callers see later changes but cannot
    // modify it.
    return Collections.unmodifiableList(_localities);
  }

  public void setBannedLocalities(List<LocalityModel> bannedLocalities) {
    // Neither refilters the current list nor notifies the view. The new ban list applies from the
    // next `setLocalities` call.
    _bannedLocalities.clear();
    _bannedLocalities.addAll(bannedLocalities);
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
    // Ids are simply positions, so they change whenever the list changes.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View res;
    if (convertView != null) {
      res = convertView;
    } else {
      res = LayoutInflater.from(_context).inflate(R.layout.localitychooser_locality_item, null);
    }

    LocalityChooserItemViewHelper helper = LocalityChooserItemViewHelper.getHelper(res);
    helper.update(_localities.get(position));

    return res;
  }
}
