package com.talrirex.mobile.holders;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * An item holder is a class that provide a set of items that can be lazy loaded (aka not all at once)
 */
public abstract class AbstractItemsHolder<ExtendedSlot extends AbstractItemsHolderSlot> implements AbstractItemsHolderSlot.Listener {
	
	/**
	 * Bundle keys shared by saveToBundle and loadFromBundle; they must stay identical for saved
	 * state to read back.
	 */
	public static final String _SAVEBUNDLE_SLOTS = "items";
	public static final String _SAVEBUNDLE_IN_ERROR = "inError";	
	
	/**
	 * Array of slots for the concerned items, each with a particular state
	 */
	private final ArrayList<ExtendedSlot> _slots = new ArrayList<ExtendedSlot>();
	
	/**
	 * Observer that will get events from this model's object
	 */
	private final AbstractItemsHolderObserver _observer;
	
	/**
	 * Whether the model is in error state
	 */
	private boolean _inError;	
	
	/**
	 * Constructor, which can take/does not take an observer for the model
	 * @param observer The concerned observer
	 */
	public AbstractItemsHolder(AbstractItemsHolderObserver observer) {
		// The observer may be null; every notify method checks it before calling.
		_observer = observer;
	}
	

	/**
	 * Save information about the items to a bundle for later retrieval
	 * @param bundle A bundle in which to save information
	 * @return The bundle that was passed in
	 */
	public Bundle saveToBundle(Bundle bundle) {
		// Each slot writes into its own bundle, so slot keys cannot clash with the holder's keys
		// or with each other's.
		final ArrayList<Bundle> slotsBundles = new ArrayList<Bundle>();
		
		for (ExtendedSlot slot : _slots) {
			final Bundle slotBundle = new Bundle();
			slot.saveTo(slotBundle);
			
			slotsBundles.add(slotBundle);
		}
		
		bundle.putParcelableArrayList(_SAVEBUNDLE_SLOTS, slotsBundles);
		bundle.putBoolean(_SAVEBUNDLE_IN_ERROR, _inError);
		
		return bundle;
	}
	
	/**
	 * Retrieve information about the items from a bundle
	 * @param bundle A bundle with info about the items
	 * @param notify Whether to notify the observer of the new data
	 */
	public void loadFromBundle(Bundle bundle, boolean notify) {
		// Taken before the restore so the observer hears about every index that may have changed,
		// including removed ones: restoring 3 slots over 5 reports offset 0, count 5.
		final int oldSize = _slots.size();
		
		//Let's get slot information and reconstruct items
		final ArrayList<Bundle> slotsBundles = bundle.getParcelableArrayList(_SAVEBUNDLE_SLOTS);
		// Dismisses the current slots before they are replaced.
		clearSlots();
		
		final int slotIEnd = slotsBundles.size();
		for (int slotI = 0; slotI != slotIEnd; slotI++) {
			// Slots are rebuilt in saved order, so a slot's list position is the index passed to
			// loadSlotFrom.
			_slots.add(loadSlotFrom(slotI, slotsBundles.get(slotI)));
		}

		//Update all slots which are loading state to, in the current state, be partial
		for (ExtendedSlot slot : _slots) {
			if (slot.getStatus() == AbstractItemsHolderSlot.Status.Loading) {
				slot.setStatus(AbstractItemsHolderSlot.Status.Partial);
			}
		}
		
		//Let's retrieve the model's state
		_inError = bundle.getBoolean(_SAVEBUNDLE_IN_ERROR);
		
		//Tell the UI about this
		if (notify && _observer != null) {
			// The error is reported before the load event, so the observer sees the error state
			// first.
			if (_inError) {
				_observer.onItemsLoadingError(this);
			}
			
			_observer.onItemsLoad(0, Math.max(_slots.size(), oldSize), this);
		}
	}
	
	/**
	 * Retrieve the number of items that can be read - the model's size
	 * @return The model's size
	 */
	public int size() {
		return _slots.size();
	}
	
	/**
	 * Get the status of the slot at a given index in the set
	 * @param index The index to get the status for
	 * @return The status of the slot at this index
	 */
	public AbstractItemsHolderSlot.Status getStatus(int index) {
		// Throws IndexOutOfBoundsException for an index outside 0 to size()-1.
		return _slots.get(index).getStatus();
	}
	
	/**
	 * Called when a slot notifies us it has updated
	 */
	@Override
	public void onSlotUpdate(AbstractItemsHolderSlot slot) {
		//Tell the UI the value was updated
		notifyItemUpdate(slot.getIndex());
	}
	
	/**
	 * Clear all slots from the model - just do so, without performing any calls to the observer
	 */
	protected void clearSlots() {
		//Tell all slots that they won't be used anymore
		for (ExtendedSlot slot : _slots) {
			// Gives slots a chance to release their bindings before they are dropped.
			slot.onDismissed();
		}
		
		_slots.clear();
		// Clearing also resets the error flag, so a cleared holder is no longer in error.
		_inError = false;
	}
	
	/**
	 * Add a new slot to the model - just do so, without performing any calls to the observer
	 * @param slot The slot to add
	 */
	protected void addSlot(ExtendedSlot slot) {
		_slots.add(slot);
	}	
	
	/**
	 * Mark the slots holder as being in an error state. Just sets a flag, without notifying the observer.
	 */
	protected void setLoadingError() {
		// Only sets the flag; call notifyLoadingError to tell the observer.
		_inError = true;
	}
	
	/**
	 * Notify the observer that now, the holder is simply in an error state
	 */
	protected void notifyLoadingError() {
		if (_observer != null) {
			_observer.onItemsLoadingError(this);
		}
	}
	
	/**
	 * Notify the observer that the holder is now in a loading state
	 */
	protected void notifyLoadingItems() {
		if (_observer != null) {
			_observer.onItemsLoading(this);
		}
	}
	
	/**
	 * Notify the observers that the holder has loaded items
	 * @param offset The starting offset of loaded items
	 * @param count The number of items that were loaded
	 */
	protected void notifyLoadedItems(int offset, int count) {
		if (_observer != null) {
			_observer.onItemsLoad(offset, count, this);
		}
	}
	
	/**
	 * Notify the observers that the holder has updated an item
	 * @param offset The offset of the item in the set
	 */
	protected void notifyItemUpdate(int offset) {
		if (_observer != null) {
			_observer.onItemUpdate(offset, this);
		}
	}
	
	/**
	 * Load a slot from a bundle. Must instanciate an ExtendedSlot class and allow it to load its status using the method 
	 * loadFrom() of the ItemsHolderSlot class
	 * @param index The index of the slot to load
	 * @param bundle A bundle to retrieve info for the slot from
	 * @return The loaded slot
	 */
	protected abstract ExtendedSlot loadSlotFrom(int index, Bundle bundle);	

	
	/**
	 * Get a slot for a given index
	 * @param slotIndex The concerned index
	 * @return The slot for this index
	 */
	protected ExtendedSlot getSlot(int slotIndex) {
		// Throws IndexOutOfBoundsException for an index outside 0 to size()-1.
		return _slots.get(slotIndex);
	}
}
