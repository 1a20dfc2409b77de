/*
 * Immutable outcome of one task: either the handler's value or the exception raised, with the
 * other left null, so a null exception marks success.
 */
package com.talrirex.mobile.web.task;

public final class WebAsyncTaskResult<ValueClass> {

// Constructors
	public WebAsyncTaskResult(ValueClass value) {

		_value = value;
		_exception = null;
	}

	public WebAsyncTaskResult(Exception exception) {

		_value = null;
		_exception = exception;
	}

// Accessors
	public final ValueClass getValue() {
		return _value;
	}

	public final Exception getException() {
		return _exception;
	}

// Attributes
	private final ValueClass _value;
	private final Exception _exception;
}
