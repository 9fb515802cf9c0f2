/*
 * Runs TrackingRequest objects one at a time, in arrival order, on a single background thread fed
 * by an unbounded queue. enqueue may be called before start; queued requests then wait until the
 * worker runs.
 */
package com.cydaren.core;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class RequestQueue
{
	private static RequestQueue instance = new RequestQueue();
	private final BlockingQueue<TrackingRequest> queue = new LinkedBlockingQueue<TrackingRequest>();
	private Thread worker;

	private RequestQueue()
	{
	}

	public static RequestQueue getInstance()
	{
		return instance;
	}

	// Starts the background worker once; later calls do nothing while it runs
	public synchronized void start()
	{
		if (worker != null && worker.isAlive())
			return;
		worker = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				while (true)
				{
					try
					{
						// A RuntimeException from one request is logged and the loop goes on. Only
						// an interrupt ends the thread.
						queue.take().run();
					}
					catch (InterruptedException e)
					{
						return;
					}
					catch (RuntimeException e)
					{
						TrackingHelper.log("request failed - " + e.getMessage());
					}
				}
			}
		}, "TrackingRequestQueue");
		worker.setDaemon(true);
		worker.start();
	}

	public void enqueue(TrackingRequest request) throws TrackingException
	{
		if (request == null)
			throw new TrackingException("request is null");
		queue.add(request);
	}
}
