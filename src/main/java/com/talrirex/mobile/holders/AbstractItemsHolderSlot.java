package com.talrirex.mobile.holders;

import android.os.Bundle;

/**
 * Slot for the item at a given index of an items holder, with its loading status
 */
public abstract class AbstractItemsHolderSlot {
	
	private static final String _SAVEBUNDLE_STATUS = "status";

	/**
	 * Status for this slot
	 */
	private Status _status;
	
	/**
	 * The slot's index in the parent model
	 */
	private final int _index;
	
	/**
	 * Listener which will be notified of updates to this slot
	 */
	private final Listener _listener;
	
	/**
	 * New slots start at None. The index is fixed for the slot's life and is the position reported
	 * when the slot notifies a change.
	 */
	public AbstractItemsHolderSlot(int index, Listener listener) {
		_index = index;
		_status = Status.None;
		_listener = listener;
	}
	
	/**
	 * Save information about the slot to a bundle for later retrieval
	 * @param bundle A bundle in which to save information
	 */
	public void saveTo(Bundle bundle) {
		// Status is saved by ordinal, so reordering or inserting Status constants changes how
		// previously saved bundles read back.
		bundle.putInt(_SAVEBUNDLE_STATUS, _status.ordinal());
	}
	
	/**
	 * Retrieve information about the items from a bundle
	 * @param bundle A bundle with info about the items
	 */
	public void loadFrom(Bundle bundle) {
		// A missing key reads as 0, which is None.
		_status = Status.values()[bundle.getInt(_SAVEBUNDLE_STATUS, 0)];
		
		//Loading => partial, as no loading is running anymore after a restore
		if (_status == Status.Loading) {
			_status = Status.Partial;
		}
	}
	

	/**
	 * Method called when the slot object won't be used anymore, and thus may be freed (not the data itself,
	 * maybe, just the bindings)
	 */
	public void onDismissed() {
		//Nothing to do here in base class
	}
	
	/**
	 * Retrieve the slot's index in the model
	 * @return The slot's index
	 */
	public int getIndex() {
		return _index;
	}
	
	/**
	 * Retrieve the status for this slot
	 * @return the current status for the slot
	 */
	public Status getStatus() {
		return _status;
	}
	
	
	protected void setStatus(Status status) {
		_status = status;
	}
	
	/**
	 * Notify the listener of this slot that it has updated
	 */
	protected void notifyChange() {
		// The listener is not checked for null here, so a slot that notifies needs one.
		_listener.onSlotUpdate(this);
	}
	
	/**
	 * Statuses of values for slots
	 */
	public enum Status {
		None, //We have not started trying to retrieve the value
		Partial,
		Loading,
		Complete,
		InError, //Something happened when loading the item
		Vanished
	}
	
	public interface Listener {
		/**
		 * Method called when the slot has updated
		 * @param sender The updated slot
		 */
		public void onSlotUpdate(AbstractItemsHolderSlot sender);
	}	
}
