/*
 * One-method interface mapping a source object to a destination object, as used by
 * U.formatStrings.
 */
package com.talrirex.mobile.misc;

public interface Converter<SourceObject, DestObject> {
	DestObject convert(SourceObject source);
}
