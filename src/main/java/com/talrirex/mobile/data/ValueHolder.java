/*
 * Caches one value that subclasses refresh through updateValue, limited by an expiration interval.
 * requestUpdate calls updateValue only after the interval has passed since the last successful
 * set, and subclasses report results through setAndNotifyUpdate or notifyUpdateFailure to weakly
 * held observers.
 */
package com.talrirex.mobile.data;

public abstract class ValueHolder<T>
{
  private final ValueHolderObserverDispatcher<T> _dispatcher = new ValueHolderObserverDispatcher<T>();
  private final long _expirationInterval;
  private long _lastRetrievalTimestamp;
  private T _value;
  
  public ValueHolder(long expirationInterval)
  {
    _expirationInterval = expirationInterval;
    // A timestamp of 0 lets the first requestUpdate call updateValue for any ordinary interval.
    _lastRetrievalTimestamp = 0L;
  }
  
  public boolean requestUpdate()
  {
    return requestUpdate(false);
  }
  
  public boolean requestUpdate(boolean ignoreExpiration) {
    long time = System.currentTimeMillis();
    // Example: interval 60000, last set at 1000000, now 1050000: 1060000 is not below 1050000, so
    // false is returned without an update.
    if (ignoreExpiration || _lastRetrievalTimestamp + _expirationInterval < time) {
      return updateValue();
    }
    return false;
  }
  
  protected abstract boolean updateValue();
  
  public void addObserver(ValueHolderObserver<T> observer) {
    _dispatcher.addObserver(observer);
  }
  
  public void removeObserver(ValueHolderObserver<T> observer) {
    _dispatcher.removeObserver(observer);
  }
  
  public T get() {
    return _value;
  }
  
  protected void setAndNotifyUpdate(T value) {
    _value = value;
    _lastRetrievalTimestamp = System.currentTimeMillis();
    _dispatcher.onUpdatedValueHolder(this);
  }
  
  /**
   * The timestamp is left unchanged, so the next requestUpdate retries.
   */
  protected void notifyUpdateFailure() {
    _dispatcher.onFailedValueHolderUpdate(this);
  }
}
