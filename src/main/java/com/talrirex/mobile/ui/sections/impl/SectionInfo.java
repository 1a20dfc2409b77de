/*
 * Keeps what SectionsManager knows about one section: a fixed id set at construction, the section
 * itself, its lifecycle state and the bundle restored for it. Only the state and the bundle can
 * change after construction.
 */
package com.talrirex.mobile.ui.sections.impl;

import android.os.Bundle;

public class SectionInfo<AbstractSection> {

    private final int _id;
    private final AbstractSection _section;
    private Bundle _saveInstanceBundle = null;
    private SectionState _state;

    public SectionInfo(int id, AbstractSection section, SectionState state) {
        _id = id;
        _section = section;
        _state = state;
    }

    public int getId() {
        return _id;
    }

    public AbstractSection getSection() {
        return _section;
    }

    public SectionState getState() {
        return _state;
    }

    public void setSaveInstanceBundle(Bundle saveInstanceBundle) {
        _saveInstanceBundle = saveInstanceBundle;
    }

    public Bundle getSaveInstanceBundle() {
        return _saveInstanceBundle;
    }

    public void setState(SectionState state) {
        _state = state;
    }

}
