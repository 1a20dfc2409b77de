package com.talrirex.mobile.ui.sections;

import android.os.Bundle;
import android.view.View;

/**
 * Used by {@link SectionsManager} to handle the content in them.
 */
public interface Section<AbstractSection extends Section<AbstractSection>> {

    /**
     * Called by SectionsManager.display on first display, with the bundle restored for this
     * section, which may be null.
     */
    void onCreate(Bundle saveInstanceBundle);

    /**
     * Called once, when the section is first registered.
     */
    void onAttachedToManager(SectionsManager<AbstractSection> manager);

    View getRootView();

    void onSaveInstanceBundle(Bundle outBundle);

    void onVisible();

    void onHidden();

    void onDestroy();

}
