package com.talrirex.mobile.operations;

import com.talrirex.mobile.logs.CLog;
import com.talrirex.mobile.operations.impl.OperationSlot;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs at most the configured number of operations at once; the rest wait and start highest
 * priority first. With a maximum of zero or less, nothing ever starts.
 */
public class OperationManager
{
	private final int _maxSimultaneousOperations;
	private final List<OperationSlot> _runningOperationSlots;
	private final List<OperationSlot> _waitingOperationSlots = new ArrayList<OperationSlot>();

	/**
	 * @param maxSimultaneousOperations The maximum amount of simultaneous operations to run.
	 */
	public OperationManager( int maxSimultaneousOperations )
	{
		_maxSimultaneousOperations = maxSimultaneousOperations;
		_runningOperationSlots = new ArrayList<OperationSlot>( _maxSimultaneousOperations );
	}

	/**
	 * Enqueue an {@link Operation} in the {@link OperationManager}.
	 * Once enqueued, the operation waits until {@link Operation#onAllowedToOperate(OperationManager)} is called,
	 * or until it is cancelled.
	 *
	 * @param operation  The operation to enqueue
	 * @param priority   The priority of the operation
	 * @param reportable Indicates whether or not this operation is reportable. See {@link Operation#canBeReportedForSamePriorityOperation(OperationManager)}
	 *                   and read the next note for further details.
	 * @note Each time a more prioritary {@link Operation} is enqueued and the max number of simultaneous operations is reached, the {@link OperationManager}
	 * will check if any {@link Operation} can be reported back to the waiting queue. Briefly that means, if a running {@link Operation} is reportable
	 * and either have a lower priority, or have an equal priority and the {@link Operation#canBeReportedForSamePriorityOperation(OperationManager)} method's
	 * answer is true for it while it is false for the incoming {@link Operation}, then this running operation will be kicked back to the waiting queue.
	 */
	public void enqueueOperation( Operation operation, int priority, boolean reportable )
	{
		_waitingOperationSlots.add( new OperationSlot( operation, priority, reportable ) );
		_launchNextOperation();
	}

	public void cancelOperation( Operation operation )
	{
		// Only waiting operations can be cancelled, matched by identity. A running one stays
		// counted until onOperationCompleted is called for it.
		for( OperationSlot operationSlot : _waitingOperationSlots )
		{
			if( operationSlot.operation == operation )
			{
				// Removing inside the for-each is tolerated only because the loop returns right
				// after.
				_waitingOperationSlots.remove( operationSlot );
				return;
			}
		}
		CLog.w( "OperationManager: Operation (" + operation + ") was not in waiting queue." );
	}

	/**
	 * Call this when a running {@link Operation} is completed, whatever the way it happened.
	 *
	 * @param operation The completed operation.
	 */
	public void onOperationCompleted( Operation operation )
	{
		// An operation that is not running, including one still waiting, is ignored here and keeps
		// its place.
		for( OperationSlot operationSlot : _runningOperationSlots )
		{
			if( operationSlot.operation == operation )
			{
				_runningOperationSlots.remove( operationSlot );
				_launchNextOperation();

				return;
			}
		}
	}

	/*
	 * Launch the next operation in the queue.
	 * This method will remove this operation from the _waitingOperationSlots and add it to the _runningOperationSlots,
	 * and eventually call {@link Operation#onAllowedToOperate(OperationManager)}.
	 */
	private void _launchNextOperation()
	{
		int waitingHighestPriority = Integer.MIN_VALUE;
		OperationSlot waitingHighestPrioritySlot = null;
		for( OperationSlot waitingSlot : _waitingOperationSlots )
		{
			// The strict comparison keeps the earliest queued slot among equal priorities. A
			// reported slot re-enters at the tail of that order.
			if( waitingHighestPriority < waitingSlot.priority )
			{
				waitingHighestPriority = waitingSlot.priority;
				waitingHighestPrioritySlot = waitingSlot;
			}
		}

		if( waitingHighestPrioritySlot != null )
		{
			if( _runningOperationSlots.size() >= _maxSimultaneousOperations )
			{
				// Only reportable running slots strictly below the incoming priority qualify. The
				// lowest one wins, the first on ties.
				int lowestRunningReportablePriority = waitingHighestPriority;
				OperationSlot lowestRunningReportableLowestPrioritySlot = null;
				for( OperationSlot slot : _runningOperationSlots )
				{
					if( slot.reportable && slot.priority < lowestRunningReportablePriority )
					{
						lowestRunningReportablePriority = slot.priority;
						lowestRunningReportableLowestPrioritySlot = slot;
					}
				}

				// Same-priority preemption is tried only if nothing lower was found and the
				// incoming operation refuses to be reported itself. The threshold still equals the
				// incoming priority here.
				if( lowestRunningReportableLowestPrioritySlot == null && !waitingHighestPrioritySlot.operation.canBeReportedForSamePriorityOperation( this ) )
				{
					for( OperationSlot slot : _runningOperationSlots )
					{
						if( slot.reportable && slot.priority == lowestRunningReportablePriority )
						{
							if( slot.operation.canBeReportedForSamePriorityOperation( this ) )
							{
								lowestRunningReportableLowestPrioritySlot = slot;
								break;
							}
						}
					}
				}

				if( lowestRunningReportableLowestPrioritySlot != null )
				{
					_reportRunningOperation( lowestRunningReportableLowestPrioritySlot );
				}
			}
			// Checked again because preemption may not have happened; in that case the slot keeps
			// waiting.
			if( _runningOperationSlots.size() < _maxSimultaneousOperations )
			{
				_waitingOperationSlots.remove( waitingHighestPrioritySlot );
				_runningOperationSlots.add( waitingHighestPrioritySlot );
				// The slot is moved before the callback so the operation can complete from inside
				// it.
				waitingHighestPrioritySlot.operation.onAllowedToOperate( this );
			}
		}
	}

	private void _reportRunningOperation( OperationSlot slot )
	{
		if( _runningOperationSlots.remove( slot ) )
		{
			_waitingOperationSlots.add( slot );
			slot.operation.onReported( this );
		}
		else
		{
			CLog.w( "OperationManager: Operation (" + slot.operation + ") cannot be reported properly!" );
		}
	}
}
