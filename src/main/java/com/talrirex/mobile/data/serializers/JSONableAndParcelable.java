package com.talrirex.mobile.data.serializers;

import android.os.Parcelable;

public abstract interface JSONableAndParcelable
  extends JSONable, Parcelable
{
  public static abstract interface Creator<ObjectClass extends JSONableAndParcelable>
    extends JSONable.Creator<ObjectClass>, Parcelable.Creator<ObjectClass>
  {}
}
