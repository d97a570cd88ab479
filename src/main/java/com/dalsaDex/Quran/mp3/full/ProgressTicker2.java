package com.dalsaDex.Quran.mp3.full;

import android.os.Handler;
import android.os.Looper;

/**
 * The blinking progress indicator of the playlist screens: while started, it runs the screen's
 * runnable on the main thread every half second (the runnable shows or hides the current time).
 */
final class ProgressTicker2
{
	private static final long INTERVAL = 500;// milliseconds

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable runnable;
	private boolean running;

	private final Runnable tick = new Runnable()
	{
		@Override
		public void run()
		{
			if (running)
			{
				runnable.run();
				handler.postDelayed(this, INTERVAL);
			}
		}
	};

	ProgressTicker2(Runnable runnable)
	{
		this.runnable = runnable;
	}

	/**
	 * Starts ticking; a ticker already started goes on as it is.
	 */
	void start()
	{
		if (!this.running)
		{
			this.running = true;
			this.handler.post(this.tick);
		}
	}

	void stop()
	{
		this.running = false;
		this.handler.removeCallbacks(this.tick);
	}
}
