/*
 * Holds an operation with the priority and reportable flag the manager reads when choosing what
 * runs or is reported back.
 */
package com.talrirex.mobile.operations.impl;

import com.talrirex.mobile.operations.Operation;

public class OperationSlot
{
	public final Operation operation;
	public final int priority;
	public final boolean reportable;

	public OperationSlot( Operation operation, int priority, boolean reportable )
	{
		this.operation = operation;
		this.priority = priority;
		this.reportable = reportable;
	}
}
