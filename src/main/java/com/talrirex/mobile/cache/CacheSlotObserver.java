package com.talrirex.mobile.cache;

public abstract interface CacheSlotObserver<ValueClass>
{
  public abstract void onUpdatedCacheSlotValue(CacheSlot<ValueClass, ?> paramCacheSlot, ValueClass paramValueClass, boolean paramBoolean);
}
