/*
 * Lets a section hold its Context, its root view and the one SectionsManager it is attached to,
 * with empty lifecycle hooks for subclasses to fill. A subclass builds its view with
 * setContentView, normally from onCreate, and the view goes to the manager, which only places it
 * in the layout while this section is the current one.
 */
package com.talrirex.mobile.ui.sections;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * Used to manage sections of code and display it by plugging it into the provided {@link SectionsManager} view.
 */
public class BaseSection<AbstractBaseSection extends BaseSection<AbstractBaseSection>> implements Section<AbstractBaseSection> {

    private final Context _context;
    private View _view;
    private SectionsManager<AbstractBaseSection> _manager;

    public BaseSection(Context context) {
        _context = context;
    }

    @Override
    public void onAttachedToManager(SectionsManager<AbstractBaseSection> manager) {
        // Attaching happens once: a second call throws, even with the same manager.
        if (_manager != null) {
            throw new IllegalStateException("Already attached to " + manager);
        }

        if (manager == null) {
            throw new NullPointerException("manager cannot be null.");
        }
        _manager = manager;
    }

    @Override
    public void onCreate(Bundle saveInstanceBundle) {
    }

    @Override
    public void onSaveInstanceBundle(Bundle outBundle) {
    }

    @Override
    public void onVisible() {
    }

    @Override
    public void onHidden() {
    }

    @Override
    public void onDestroy() {
        _view = null;
    }

    @Override
    public View getRootView() {
        return _view;
    }

    /**
     * Sets the content view with the given layoutID.
     */
    protected void setContentView(int layoutID) {
        setContentView(View.inflate(_context, layoutID, null));
    }

    /**
     * Sets the content view with the given view.
     */
    protected void setContentView(View view) {
        // Both setContentView overloads use _manager, so the section must be attached before
        // either is called.
        if (_view != null) {
            // When a view of the on-screen section is replaced, the layout is cleared first so
            // that the old view is detached before the new one is added.
            if (_manager.getVisibleSection() == this) {
                _manager.setContentViewForSection(null, this);
            }
            _view = null;
        }

        _view = view;
        // If this section is not current, the manager only logs a warning and the view stays here
        // until display adds it through getRootView.
        _manager.setContentViewForSection(_view, this);
    }

    public View findViewById(int viewId) {
        // Gives null, rather than throwing, before a view is set and after onDestroy.
        return _view != null ? _view.findViewById(viewId) : null;
    }

    public Context getContext() {
        return _context;
    }

}
