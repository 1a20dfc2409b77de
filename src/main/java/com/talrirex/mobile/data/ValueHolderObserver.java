/*
 * Callbacks for a ValueHolder's successful update and its failed update.
 */
package com.talrirex.mobile.data;

public interface ValueHolderObserver<T>
{
  void onUpdatedValueHolder(ValueHolder<T> holder);
  
  void onFailedValueHolderUpdate(ValueHolder<T> holder);
}
