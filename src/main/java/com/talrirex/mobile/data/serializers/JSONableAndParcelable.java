/*
 * Combines both contracts so one CREATOR field serves JSONSerializer and Android's Parcelable
 * unmarshalling.
 */
package com.talrirex.mobile.data.serializers;

import android.os.Parcelable;

public interface JSONableAndParcelable
  extends JSONable, Parcelable
{
  interface Creator<ObjectClass extends JSONableAndParcelable>
    extends JSONable.Creator<ObjectClass>, Parcelable.Creator<ObjectClass>
  {}
}
