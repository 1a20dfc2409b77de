package com.talrirex.mobile.operations;

/**
 * An Operation to be managed by {@link OperationManager}.
 *
 */
public interface Operation
{
	/**
	 * The {@link OperationManager} thinks this {@link Operation} can run now.
	 *
	 * @param operationManager The manager that contacted this operation.
	 */
	void onAllowedToOperate( OperationManager operationManager );

	/**
	 * The {@link OperationManager} is putting back this {@link Operation} in it's waiting queue since a
	 * more prioritary operation has been received and the max number of simultaneous operation has
	 * been reached.
	 *
	 * @param operationManager The manager that contacted this operation.
	 */
	void onReported( OperationManager operationManager );

	/**
	 * The {@link OperationManager} is checking if this {@link Operation} should be reported back to
	 * the waiting queue. To be reported an {@link Operation} must have been created as 'reportable' when enqueued.
	 *
	 * @param operationManager The manager that asks the question
	 * @return True if this operation should be reported by the incoming one that have an equal priority.
	 */
	boolean canBeReportedForSamePriorityOperation( OperationManager operationManager );
}
