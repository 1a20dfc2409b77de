/*
 * Callback through which a sort button reports that it was pressed.
 */
package com.valrolio.whitelabellib.ui.announces.sorts;

public interface SortListener {
	void onSortSelected(SortHelper sort);
}
