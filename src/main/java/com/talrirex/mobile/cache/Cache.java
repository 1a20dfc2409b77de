/*
 * Registers cache slots under unique identifiers and caps the memory their pinned values use. Each
 * reported use pins a slot's value, moves the slot to the front of a recently-used list and
 * releases pins from the back of that list until the summed size fits the limit.
 */
package com.talrirex.mobile.cache;

import com.talrirex.mobile.logs.CLog;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class Cache
{
  private final Map<String, CacheSlot<?, ?>> _slotByIdentifierMap = new HashMap<String, CacheSlot<?, ?>>();
  
  /**
   * Most recently used pinned slot first, so trimming releases from the tail.
   */
  private final LinkedList<CacheSlot<?, ?>> _strongSlots = new LinkedList<CacheSlot<?, ?>>();
  private final int _strongSizeMax;
  private int _strongSize;
  
  public Cache(int strongSizeMax)
  {
    _strongSizeMax = strongSizeMax;
  }
  
  public void put(CacheSlot<?, ?> slot)
  {
    String identifier = slot.getIdentifier();
    
    CacheSlot<?, ?> extantSlot = _slotByIdentifierMap.get(identifier);
    if (extantSlot != null) {
      // A second slot with the same identifier is rejected rather than replacing the first.
      throw new IllegalArgumentException("Identifier " + identifier + " is already used (" + extantSlot + ")");
    }
    _slotByIdentifierMap.put(identifier, slot);
  }
  
  public <CacheSlotClass extends CacheSlot<?, ?>> CacheSlotClass getSlotForIdentifier(String identifier, Class<CacheSlotClass> cacheSlotClass) {
    CacheSlot<?, ?> cacheSlot = _slotByIdentifierMap.get(identifier);
    // Returns null both when no slot is registered and when the registered slot is of another
    // class.
    return (cacheSlotClass.isInstance(cacheSlot)) ? cacheSlotClass.cast(cacheSlot) : null;
  }
  
  public void onCacheSlotUse(CacheSlot<?, ?> cacheSlot)
  {
    boolean oldCacheSlotStrong = cacheSlot.isStrong();
    if (!oldCacheSlotStrong) {
      cacheSlot.alterStrong(true);
    }
    if (cacheSlot.isStrong()) {
      int oldStrongSize = _strongSize;
      _strongSlots.remove(cacheSlot);
      _strongSlots.addFirst(cacheSlot);
      if (!oldCacheSlotStrong) {
        // Size is added only when the slot becomes pinned; an already pinned slot is just moved to
        // the front.
        _strongSize += cacheSlot.getStronglySize();
      }
      // Release the least recently used slots until the strong size fits the limit
      while (_strongSize > _strongSizeMax) {
        CacheSlot<?, ?> cacheSlotToTrim = _strongSlots.removeLast();
        int cacheSlotStrongSize = cacheSlotToTrim.getStronglySize();
        boolean isCacheSlotStillStrong = cacheSlotToTrim.alterStrong(false);
        if (!isCacheSlotStillStrong) {
          _strongSize -= cacheSlotStrongSize;
        }
      }
      if (oldStrongSize > _strongSize) {
        CLog.i("Cache: Trimmed strong cache from " + oldStrongSize + " to " + _strongSize + " (max:" + _strongSizeMax + ')');
      }
    }
  }
}
