/*
 * Notified by SearchesPreferences after it stores updated new counts.
 */
package com.valrolio.whitelabellib.data.preferences;

public interface SearchesPreferencesObserver
{
	void onUpdatedSearchesCounts();
}
