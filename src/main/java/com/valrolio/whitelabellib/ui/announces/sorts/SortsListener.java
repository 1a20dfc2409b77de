/*
 * Notified with the sort bar after a button press changes its sort.
 */
package com.valrolio.whitelabellib.ui.announces.sorts;

public interface SortsListener {
	void onSortsChanged(SortsHelper sorts);
}
