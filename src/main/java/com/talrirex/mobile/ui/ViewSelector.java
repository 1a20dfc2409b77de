package com.talrirex.mobile.ui;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class ViewSelector implements View.OnClickListener
  {
  public interface OnViewSelectorListener
    {
    public void onPageSelected(View selectedPageView, ViewSelector viewSelector);
    }

  /**
   * Keys are the clickable selecting views and values are the pages they reveal.
   */
  private final Map<View, View> _selectingMap = new HashMap<View, View>();
  private View _currentlySelectedSelectingView;
  private OnViewSelectorListener _listener;

  public void setOnViewSelectorListener(OnViewSelectorListener listener)
    {
    _listener = listener;
    }

  /** associates a "selecting" view to a "selected" view, setting the click listener as well */
  public void add(View selecting, View selected)
    {
    selecting.setOnClickListener(this);
    _selectingMap.put(selecting, selected);
    }

  public View getSelectedView()
    {
    // This returns the selecting view, not the page it reveals.
    return _currentlySelectedSelectingView;
    }

  public void select(View selectedView)
    {
    // Null and re-selecting the current view are ignored, but onClick still notifies the listener
    // in both cases.
    if ((selectedView != null) && (selectedView != _currentlySelectedSelectingView))
      {
      // if another selection is already present, unselect it
      if (_currentlySelectedSelectingView != null) _currentlySelectedSelectingView.setSelected(false);
      // set the pressed selectingView as currently selected
      selectedView.setSelected(true);
      _currentlySelectedSelectingView = selectedView;

      // make only the selected view - if it is associated to a selecting view - visible
      if (_selectingMap.containsKey(selectedView))
        {
        for (View sv : _selectingMap.keySet())
          {
          boolean show = selectedView == sv;
          View v = _selectingMap.get(sv);
          v.setVisibility((show) ? View.VISIBLE : View.GONE);
          }
        }
      }
    }

  // begin OnClickListener methods
  @Override
  public void onClick(View v)
    {
    select(v);

    if (_listener != null) _listener.onPageSelected(v, this);
    }

  // end OnClickListener methods
  }
