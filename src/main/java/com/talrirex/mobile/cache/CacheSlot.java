/*
 * Holds one lazily loaded value for a Cache, with weakly held observers. addObserver hands out a
 * value still in memory or starts loadValue, whose subclass finishes by calling setObjectWithSize
 * to store the value, notify observers and report the use to the cache. The value is always held
 * weakly, and also strongly while alterStrong's pin count is above zero, which is how the cache
 * keeps recently used values from being collected.
 */
package com.talrirex.mobile.cache;

import com.talrirex.mobile.collections.WeakHashSet;
import com.talrirex.mobile.logs.CLog;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class CacheSlot<ValueClass, ExtendedCacheSlotObserver extends CacheSlotObserver<ValueClass>>
{
  private final Cache _cache;
  private final String _identifier;
  /**
   * Observers are held weakly, so a caller must keep its own reference for callbacks to keep
   * arriving.
   */
  private final Set<ExtendedCacheSlotObserver> _observers = new WeakHashSet<ExtendedCacheSlotObserver>();
  private Reference<ValueClass> _softRef = new WeakReference<ValueClass>(null);
  private ValueClass _strongRef;
  private int _strongCount;
  private int _size;
  private boolean _loading;
  private boolean _loaded;
  
  public CacheSlot(Cache cache, String identifier)
  {
    _cache = cache;
    _identifier = identifier;
  }
  
  protected abstract void loadValue();
  
  public boolean addObserver(ExtendedCacheSlotObserver observer, boolean notifyNowIfAvailable)
  {
    _observers.add(observer);
    
    ValueClass obj = _strongRef;
    if (obj == null) {
      obj = _softRef.get();
    }
    if (obj != null)
    {
      _cache.onCacheSlotUse(this);
      if (notifyNowIfAvailable) {
        observer.onUpdatedCacheSlotValue(this, obj, true);
      } else {
        // With notifyNowIfAvailable false the value is present, yet the caller gets false and no
        // callback.
        return false;
      }
      return true;
    }
    // The value was loaded but has since been collected, so the recorded size is reset before
    // reloading.
    if (_loaded)
    {
      CLog.i("CacheSlot: GC'd " + _size + " from " + _identifier);
      _loaded = false;
      _size = 0;
    }
    // Only one load is started at a time; later observers wait for the setObjectWithSize
    // notification.
    if (!_loading)
    {
      loadValue();
      _loading = true;
    }
    return false;
  }
  
  public void removeObserver(ExtendedCacheSlotObserver observer)
  {
    _observers.remove(observer);
  }
  
  public String getIdentifier()
  {
    return _identifier;
  }
  
  public ValueClass getValue()
  {
    ValueClass obj = _softRef.get();
    if (obj != null) {
      _cache.onCacheSlotUse(this);
    }
    return obj;
  }
  
  protected void setObjectWithSize(ValueClass obj, int size)
  {
    _softRef = new WeakReference<ValueClass>(obj);
    if (_strongCount > 0) {
      _strongRef = obj;
    } else {
      _strongRef = null;
    }
    _size = size;
    // Iterates a copy so observers may add or remove themselves during the callback.
    for (CacheSlotObserver<ValueClass> observer : new HashSet<ExtendedCacheSlotObserver>(_observers)) {
      observer.onUpdatedCacheSlotValue(this, obj, false);
    }
    _loading = false;
    _loaded = true;
    
    // Reporting the use pins the new value in the cache and may trim other slots.
    _cache.onCacheSlotUse(this);
  }
  
  protected void fillWithObservers(List<ExtendedCacheSlotObserver> observers) {
    observers.addAll(_observers);
  }
  
  public int getStronglySize() {
    return _strongRef != null ? _size : 0;
  }
  
  public boolean isStrong() {
    return _strongRef != null;
  }
  
  /**
   * Reference-counts pins: count 2 then false gives 1 and returns true; count 1 then false drops
   * the strong reference and returns false; true at count 0 pins only if the value is still in
   * memory, otherwise the count stays 0.
   */
  public boolean alterStrong(boolean strong) {
    if (strong) {
      if (_strongCount == 0)
      {
        _strongRef = _softRef.get();
        if (_strongRef != null) {
          _strongCount += 1;
        }
      }
      else
      {
        _strongCount += 1;
      }
    }
    else if (_strongCount > 1) {
      _strongCount -= 1;
    } else if (_strongCount == 1) {
      _strongRef = null;
      _strongCount = 0;
    }
    return isStrong();
  }
}
