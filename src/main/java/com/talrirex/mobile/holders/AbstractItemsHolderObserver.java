package com.talrirex.mobile.holders;

/**
 * Receives a holder's events. A holder calls it only when one was given, and on restore the error
 * is reported before the matching load.
 */
public interface AbstractItemsHolderObserver {

	/**
	 * Called when the model loaded some items
	 * @param offset The offset the items were loaded at
	 * @param count The number of items loaded
	 * @param sender The items holder
	 */
	public void onItemsLoad(int offset, int count, AbstractItemsHolder<?> sender);
	
	/**
	 * Called when the model is now loading some items
	 * @param sender The items holder
	 */
	public void onItemsLoading(AbstractItemsHolder<?> sender);
	
	/**
	 * Called when the model must show an error state 
	 * @param sender The items holder
	 */
	public void onItemsLoadingError(AbstractItemsHolder<?> sender);
	
	/**
	 * Called when the item at a given index was updated
	 * @param index The index that was updated (the item must be located at this index in the list of items)
	 * @param sender The items holder
	 */
	public void onItemUpdate(int index, AbstractItemsHolder<?> sender);
}
