/*
 * Map overlay that shows one marker, drawn from a rendered Android view, at a single geo point and
 * reports taps on it to a listener. The constructor renders the view into pressed and unpressed
 * bitmaps, anchors them by their bottom center, then calls populate.
 */
package com.talrirex.mobile.ui.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;
import android.view.View;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

public class RenderViewOverlay extends ItemizedOverlay<OverlayItem>
  {
  public interface OnUserEventListener {
    void onViewOverlayTap(RenderViewOverlay overlay);
  }

  private final OnUserEventListener _listener;
  private final OverlayItem _overlayItem;

  public RenderViewOverlay(View view, int measuredWidth, int measuredHeight, GeoPoint point, int verticalOffset, OnUserEventListener listener)
    {
    // Java requires the super call first, so the drawable is built and bounded by static helpers
    // inside it.
    super(_boundCenterBottomWithOffset(_createDrawableForView(view, measuredWidth, measuredHeight), verticalOffset));
    _listener  = listener;
    _overlayItem = new OverlayItem(point, null, null);
    // populate calls size and createItem, so _overlayItem must already be set at this point.
    populate();
    }

  @Override
  public int size()
    {
    // this will be always one as we are pointing just to one geo point
    return 1;
    }

  @Override
  protected boolean onTap(int index)
    {
    boolean tapped = false;
    if(_listener != null)
      {
      _listener.onViewOverlayTap(this);
      tapped = true;
      }
    // The tap is consumed only when a listener receives it.
    return tapped;
    }

  @Override
  protected OverlayItem createItem(int position)
    {
    // this is the same geo point for all the positions
    return _overlayItem;
    }

  /**
   * For example, a 100x40 drawable with offset 10 gets the bounds (-50,-30,50,10), which puts its
   * bottom edge 10 pixels below the point.
   */
  private static Drawable _boundCenterBottomWithOffset(Drawable balloonDrawable, int verticalOffset)
    {
    balloonDrawable.setBounds(
        -balloonDrawable.getIntrinsicWidth() / 2, -balloonDrawable.getIntrinsicHeight() + verticalOffset,
        balloonDrawable.getIntrinsicWidth() / 2, verticalOffset);
    return balloonDrawable;
    }

  private static Drawable _createDrawableForView(View view, int measuredWidth, int measuredHeight)
    {
    StateListDrawable renderedDrawable = new StateListDrawable();

    Context ctx = view.getContext();
    // The two sizes are passed to measure as measure specs, and layout gives the view its measured
    // size, which then sizes the bitmap.
    view.measure(measuredWidth, measuredHeight);
    view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    Bitmap viewBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
        Bitmap.Config.ARGB_8888);
    Canvas viewBitmapCanvas = new Canvas(viewBitmap);

    // draw pressed state
    view.setPressed(true);
    view.draw(viewBitmapCanvas);
    // Each state gets its own copy because the same bitmap is redrawn for the next state.
    Bitmap copy = Bitmap.createBitmap(viewBitmap);
    renderedDrawable.addState(new int[] {android.R.attr.state_pressed},
        new BitmapDrawable(ctx.getResources(), copy));

    // draw unpressed state
    view.setPressed(false);
    viewBitmap.eraseColor(Color.TRANSPARENT);
    view.draw(viewBitmapCanvas);
    copy = Bitmap.createBitmap(viewBitmap);
    // WILD_CARD matches any state, so it goes after the pressed entry, since StateListDrawable
    // uses the first match.
    renderedDrawable.addState(StateSet.WILD_CARD,
        new BitmapDrawable(ctx.getResources(), copy));

    return renderedDrawable;
    }
  }
