/*
 * Fans each ValueHolder callback out to every observer still referenced elsewhere, since the set
 * holds observers weakly.
 */
package com.talrirex.mobile.data;

import com.talrirex.mobile.collections.WeakHashSet;

public class ValueHolderObserverDispatcher<T>
  implements ValueHolderObserver<T>
{
  private final WeakHashSet<ValueHolderObserver<T>> _observers = new WeakHashSet<ValueHolderObserver<T>>();
  
  public void addObserver(ValueHolderObserver<T> observer) {
    _observers.add(observer);
  }
  
  public void removeObserver(ValueHolderObserver<T> observer) {
    _observers.remove(observer);
  }
  
  public void onUpdatedValueHolder(ValueHolder<T> holder)
  {
    // Iterates the live set, so observers must not add or remove observers during the callback.
    for (ValueHolderObserver<T> observer : _observers) {
      observer.onUpdatedValueHolder(holder);
    }
  }
  
  public void onFailedValueHolderUpdate(ValueHolder<T> holder)
  {
    for (ValueHolderObserver<T> observer : _observers) {
      observer.onFailedValueHolderUpdate(holder);
    }
  }
}
