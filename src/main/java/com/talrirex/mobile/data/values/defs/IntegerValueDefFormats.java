/*
 * Chooses one of five format strings by the range an int falls in and fills it with the number. It
 * returns null when the chosen format is empty or absent.
 */
package com.talrirex.mobile.data.values.defs;

import com.talrirex.mobile.misc.U;

public class IntegerValueDefFormats {

    private final int _maxValue;
    private final String _lessThanZeroFormat;
    private final String _zeroFormat;
    private final String _oneFormat;
    private final String _moreFormat;
    private final String _greaterThanMaxFormat;

    public IntegerValueDefFormats(int maxValue,
                                  String lessThanZeroFormat,
                                  String zeroFormat,
                                  String oneFormat,
                                  String moreFormat,
                                  String greaterThanMaxFormat) {
        _maxValue = maxValue;
        _lessThanZeroFormat = lessThanZeroFormat;
        _zeroFormat = zeroFormat;
        _oneFormat = oneFormat;
        _moreFormat = moreFormat;
        _greaterThanMaxFormat = greaterThanMaxFormat;
    }

    public String format(int value) {
        // The checks run in order, so zero and one win over the maximum. With max 99, 150 uses the
        // greater-than-max format and 50 the more format, while 1 uses the one format even if max
        // is 0.
        final String format = (value < 0)
                                ? _lessThanZeroFormat
                                : (value == 0)
                                    ? _zeroFormat
                                    : (value == 1)
                                        ? _oneFormat
                                        : (value > _maxValue)
                                            ? _greaterThanMaxFormat
                                            : _moreFormat;
        // The chosen format receives exactly one argument, derived from the value.
        return (format != null && format.length() > 0)
                ? String.format(format, U.formatNumber(value))
                : null;
    }
}
