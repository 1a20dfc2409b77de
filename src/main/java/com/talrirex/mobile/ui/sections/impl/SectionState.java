/*
 * The lifecycle states of a managed section, from never created to on screen.
 */
package com.talrirex.mobile.ui.sections.impl;

public enum SectionState {
    NonExistant,
    Hidden,
    Visible
}
