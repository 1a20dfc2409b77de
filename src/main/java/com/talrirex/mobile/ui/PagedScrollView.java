/*
 * Horizontal scroll view whose only child is a horizontal LinearLayout, laid out at five times the
 * scroll view's own width and at its full height.
 */
package com.talrirex.mobile.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class PagedScrollView extends HorizontalScrollView
  {
  /**
   * Field initializers run after the super constructor, so getContext() already returns the
   * context here.
   */
  private LinearLayout _contentLayout = new LinearLayout(getContext());

  public PagedScrollView(Context context)
    {
    super(context);
    _contentLayout.setBackgroundColor(0xffff00ff);
    addView(_contentLayout);
    }

  public PagedScrollView(Context context, AttributeSet attrs)
    {
    super(context, attrs);
    _contentLayout.setBackgroundColor(0xffff00ff);
    addView(_contentLayout);
    }

  public PagedScrollView(Context context, AttributeSet attrs, int defStyle)
    {
    super(context, attrs, defStyle);
    _contentLayout.setBackgroundColor(0xffff00ff);
    addView(_contentLayout);
    }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
    _contentLayout.setOrientation(LinearLayout.HORIZONTAL);
    // super.onLayout is not called; the content's size is taken directly from this view's current
    // width and height on every layout pass.
    _contentLayout.layout(0, 0, getWidth() * 5, getHeight());
    }

  @Override
  protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
    super.onScrollChanged(l, t, oldl, oldt);
    }
  }
