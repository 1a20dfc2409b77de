/*
 * Receives slot values; fromCache separates an already held value from a fresh load.
 */
package com.talrirex.mobile.cache;

public interface CacheSlotObserver<ValueClass>
{
  void onUpdatedCacheSlotValue(CacheSlot<ValueClass, ?> slot, ValueClass value, boolean fromCache);
}
