/*
 * Switches one FrameLayout between registered sections, so that only one section's view is in it
 * at a time. Each section gets a SectionInfo holding a numeric id, a lifecycle state and a saved
 * bundle. display creates a section lazily, hides the previous one, puts the new section's root
 * view in the layout and calls onVisible. save and restore write and read each section's bundle
 * under keys built from its id. show and hide without arguments only send onVisible and onHidden
 * to the current section, as its host comes and goes, and do not touch the layout.
 */
package com.talrirex.mobile.ui.sections;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.talrirex.mobile.logs.CLog;
import com.talrirex.mobile.ui.sections.impl.SectionInfo;
import com.talrirex.mobile.ui.sections.impl.SectionState;

import java.util.HashMap;
import java.util.Map;

/**
 * Meant to manage a collection of {@link Section}s in an activity layout.
 *
 * @see BaseSection
 */
public class SectionsManager<AbstractSection extends Section<AbstractSection>> {

    private static final String _SIS_CURRENT_SECTION_ID = "currentSectionId";
    private static final String _SIS_SECTION_PREFIX = "section";
    private final FrameLayout _layout;
    /**
     * Keys are the section objects themselves, so a section is managed at most once and is found
     * through its own equals and hashCode.
     */
    private final Map<AbstractSection, SectionInfo<AbstractSection>> _infoBySectionMap = new HashMap<AbstractSection, SectionInfo<AbstractSection>>();
    private SectionInfo<AbstractSection> _currentSectionInfo;
    /**
     * Separate from the Visible state: it tracks whether onVisible or onHidden was sent last to
     * the current section, so show() and hide() never send the same callback twice in a row.
     */
    private boolean _currentSectionIsVisible;

    public SectionsManager(FrameLayout layout) {
        super();
        _layout = layout;
    }

    public void manageSection(AbstractSection section) {
        if (section == null) {
            throw new NullPointerException("Section may not be null.");
        }

        SectionInfo<AbstractSection> sectionInfo = _infoBySectionMap.get(section);
        if (sectionInfo != null) {
            CLog.w("SectionsManager: Already managing this section.");
        } else {
            // Ids come from registration order: the first section gets 0 and the second gets 1,
            // giving bundle keys "section0" and "section1". Sections must be managed in the same
            // order before restore so that each saved bundle reaches the same section.
            sectionInfo = new SectionInfo<AbstractSection>(_infoBySectionMap.size(), section, SectionState.NonExistant);
            _infoBySectionMap.put(section, sectionInfo);
            section.onAttachedToManager(this);
        }
    }

    public void display(AbstractSection section) {
        if (section == null) {
            throw new NullPointerException("Section may not be null.");
        }

        SectionInfo<AbstractSection> sectionInfo = _infoBySectionMap.get(section);
        if (sectionInfo == null) {
            CLog.w("SectionsManager: Cannot display an unmanaged section.");
        } else if (sectionInfo == _currentSectionInfo) {
            CLog.w("SectionsManager: Section is already being displayed.");
        } else {
            if (_currentSectionInfo != null) {
                hide(_currentSectionInfo.getSection());
            }

            // This must be set before onCreate and before setContentViewForSection: a section that
            // calls setContentView inside onCreate is then already current, so its view is placed
            // in the layout instead of being refused with a warning.
            _currentSectionInfo = sectionInfo;
            // onCreate runs only the first time a section is shown, or again after destroy has set
            // it back to NonExistant. It receives any bundle that restore put in.
            if (_currentSectionInfo.getState() == SectionState.NonExistant) {
                _currentSectionInfo.setState(SectionState.Hidden);
                section.onCreate(_currentSectionInfo.getSaveInstanceBundle());
            }

            setContentViewForSection(section.getRootView(), section);
            _currentSectionInfo.setState(SectionState.Visible);
            section.onVisible();
            _currentSectionIsVisible = true;
        }
    }

    public void hide(Section<AbstractSection> section) {
        if (section == null) {
            throw new NullPointerException("Section may not be null.");
        }

        // Only the current section can be hidden; any other section, or a call when nothing is
        // shown, just logs a warning.
        if (_currentSectionInfo == null || _currentSectionInfo.getSection() != section) {
            CLog.w("SectionsManager: Trying to hide a already hidden section.");
        } else {
            setContentViewForSection(null, section);
            _currentSectionInfo.setState(SectionState.Hidden);
            section.onHidden();
            _currentSectionInfo = null;
            _currentSectionIsVisible = false;
        }
    }

    public AbstractSection getVisibleSection() {
        return _currentSectionInfo != null ? _currentSectionInfo.getSection() : null;
    }

    public void setContentViewForSection(View contentView, Section<AbstractSection> section) {
        if (section == null) {
            throw new NullPointerException("Section may not be null.");
        }

        // Views of sections that are not current are refused, so a hidden section cannot put its
        // view over the one on screen.
        if (_currentSectionInfo == null || _currentSectionInfo.getSection() != section) {
            CLog.w("SectionsManager: Trying to set the content view of a hidden section.");
        } else {
            // Passing null clears the layout, which is how hide detaches the current view.
            _layout.removeAllViews();
            if (contentView != null) {
                _layout.addView(contentView);
            }
        }
    }

    public void destroy() {
        for (Map.Entry<AbstractSection, SectionInfo<AbstractSection>> entry : _infoBySectionMap.entrySet()) {
            Section<AbstractSection> section = entry.getKey();
            SectionInfo<AbstractSection> sectionInfo = entry.getValue();

            // hide sets the state to Hidden, so the next check also destroys the section that was
            // visible. A Visible section therefore gets onHidden and then onDestroy, while a
            // NonExistant one gets neither.
            if (sectionInfo.getState() == SectionState.Visible) {
                hide(section);
            }

            if (sectionInfo.getState() == SectionState.Hidden) {
                sectionInfo.setState(SectionState.NonExistant);
                section.onDestroy();
            }
        }
    }

    public void restore(Bundle bundle) {
        if (bundle == null) {
            throw new NullPointerException("bundle must not be null.");
        }

        for (SectionInfo<AbstractSection> sectionInfo : _infoBySectionMap.values()) {
            // Bundle.getBundle gives null for a missing key, so a section with no saved data has
            // its stored bundle cleared.
            sectionInfo.setSaveInstanceBundle(bundle.getBundle(_SIS_SECTION_PREFIX + sectionInfo.getId()));
        }

        if (bundle.containsKey(_SIS_CURRENT_SECTION_ID)) {
            int currentSectionId = bundle.getInt(_SIS_CURRENT_SECTION_ID);
            for (SectionInfo<AbstractSection> sectionInfo : _infoBySectionMap.values()) {
                if (sectionInfo.getId() == currentSectionId) {
                    // If this section is already current, display only logs a warning.
                    display(sectionInfo.getSection());
                    break;
                }
            }
        }
    }

    public void save(Bundle outBundle) {
        if (outBundle == null) {
            throw new NullPointerException("outBundle must not be null.");
        }

        if (_currentSectionInfo != null) {
            outBundle.putInt(_SIS_CURRENT_SECTION_ID, _currentSectionInfo.getId());
        }

        for (SectionInfo<AbstractSection> sectionInfo : _infoBySectionMap.values()) {
            // A created section writes a fresh bundle. One that was never created passes on the
            // bundle restored into it, so its data is kept across any number of save and restore
            // rounds until it is displayed.
            if (sectionInfo.getState() != SectionState.NonExistant) {
                Bundle sectionBundle = new Bundle();
                sectionInfo.getSection().onSaveInstanceBundle(sectionBundle);
                outBundle.putBundle(_SIS_SECTION_PREFIX + sectionInfo.getId(), sectionBundle);
            } else if (sectionInfo.getSaveInstanceBundle() != null) {
                // Not created: put the restored bundle back in.
                outBundle.putBundle(_SIS_SECTION_PREFIX + sectionInfo.getId(), sectionInfo.getSaveInstanceBundle());
            }
        }
    }

    public void show() {
        // Leaves the layout and SectionInfo states as they are, so a section hidden this way keeps
        // its view and its Visible state.
        if (_currentSectionInfo != null && !_currentSectionIsVisible) {
            _currentSectionIsVisible = true;
            _currentSectionInfo.getSection().onVisible();
        }
    }

    public void hide() {
        if (_currentSectionInfo != null && _currentSectionIsVisible) {
            _currentSectionIsVisible = false;
            _currentSectionInfo.getSection().onHidden();
        }
    }

}
