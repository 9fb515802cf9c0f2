/*
 * Checked exception that reports a failed tracking send or enqueue, optionally wrapping the cause.
 */
package com.cydaren.core;

public class TrackingException extends Exception
{
	public TrackingException() {}

	public TrackingException(String message)
	{
		super(message);
	}

	public TrackingException(Throwable cause) { super(cause); }
}
