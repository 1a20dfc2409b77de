/*
 * Shows and hides a view with optional animations and holds the final visibility back until a
 * fade-out ends. getHelper keeps one helper per view in the view's tag, so repeated calls share
 * the pending state. setVisibility first finishes any running animation, then either applies the
 * visibility at once or starts the in or out animation; onAnimationEnd applies the pending value.
 */
package com.talrirex.mobile.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.talrirex.mobile.R;

public class AnimationHelper implements Animation.AnimationListener
  {
  private final View _view;
  /**
   * True while a running animation still has _futureVisibility to apply when it ends.
   */
  private boolean _animatingVisibility;
  private int _futureVisibility;
  private int _visibilityInResId = R.anim.common_alpha_in_short;
  private int _visibilityOutResId = R.anim.common_alpha_out_short;

  public static AnimationHelper getHelper(View view)
    {
    AnimationHelper helper = (AnimationHelper)view.getTag(R.id.ui_animationhelper);
    if(helper == null)
      {
      helper = new AnimationHelper(view);
      view.setTag(R.id.ui_animationhelper, helper);
      }
    return helper;
    }

  public AnimationHelper(View view)
    {
    _view = view;
    }

  public void setVisibility(int visibility, boolean animate)
    {
    // A zero resource id for either animation turns animation off, which setVisibilityAnimations
    // can be used to do.
    boolean useAnimation = animate && _visibilityInResId != 0 && _visibilityOutResId != 0;

    // Ending first applies any pending visibility, so the check below compares against the value
    // the previous call asked for.
    _endAnimation();

    if(useAnimation)
      {
      boolean visible = visibility == View.VISIBLE;
      boolean currentlyVisible = _view.getVisibility() == View.VISIBLE;

      // Only VISIBLE versus not VISIBLE counts here, so going from INVISIBLE to GONE skips the
      // animation and is applied directly.
      if(visible != currentlyVisible)
        {
        // apply a visibility animation only if the passed visibility
        // is different from the existing one

        int animResId = (visibility == View.VISIBLE)? _visibilityInResId
          : _visibilityOutResId;

        Animation anim = AnimationUtils.loadAnimation(_view.getContext(), animResId);

        _animatingVisibility = true;
        _futureVisibility = visibility;

        if(visible)
          {
          // the view must be shown for the fade-in to be seen
          _view.setVisibility(visibility);
          }

        // For a hide, the view stays visible while it fades: going from VISIBLE to GONE keeps the
        // view shown until onAnimationEnd sets GONE.
        anim.setAnimationListener(this);
        _view.setAnimation(anim);
        }
      else
        {
        // start using the requested visibility
        _view.setVisibility(visibility);
        }
      }
    else
      {
      // start using the requested visibility
      _view.setVisibility(visibility);
      }
    }

  public void setVisibilityAnimations(int visibilityInResId, int visibilityOutResId)
    {
    _visibilityInResId = visibilityInResId;
    _visibilityOutResId = visibilityOutResId;
    }

  @Override
  public void onAnimationEnd(Animation animation)
    {
    _endAnimation();
    }

  @Override
  public void onAnimationRepeat(Animation animation)
    {
    }

  @Override
  public void onAnimationStart(Animation animation)
    {
    }

  private void _endAnimation()
    {
    _view.clearAnimation();
    if(_animatingVisibility)
      {
      // start using the requested visibility
      _view.setVisibility(_futureVisibility);
      _animatingVisibility = false;
      }
    }
  }
