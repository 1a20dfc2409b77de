package com.talrirex.mobile.data;

public abstract interface ValueHolderObserver<T>
{
  public abstract void onUpdatedValueHolder(ValueHolder<T> paramValueHolder);
  
  public abstract void onFailedValueHolderUpdate(ValueHolder<T> paramValueHolder);
}
