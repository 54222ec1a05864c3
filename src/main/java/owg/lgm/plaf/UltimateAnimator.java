/*
 * Renders a set of GLAutoDrawables on its own thread, pacing frames against a nanoTime deadline
 * and sampling frames per second. start() launches a thread that calls frame() until it returns
 * false. Each frame snapshots state under stateLock, displays the realized drawables outside the
 * lock, runs tasks queued by invokeOnAnimator, then updates the counters and sleeps until the next
 * deadline. Render and task errors go to the exception handler when one is set, and otherwise
 * propagate out of the thread.
 */
package owg.lgm.plaf;

import com.jogamp.opengl.GLAnimatorControl;
import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.GLException;

import java.io.PrintStream;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Queue;

/** Drives its drawables from its own thread at a target frame rate.
 *  It can be paused, resumed, stopped and started again. */
public class UltimateAnimator implements GLAnimatorControl, Runnable
{
	// "Time frame" discipline:
	//   - @frameTime is advanced by one frame duration (based on @targetFPS) each frame
	//   - If |@frameTime - now| exceeds half a second then re-calibrate
	//     to [@frameTime := now]

	// Values for @state
	protected static final int STOPPED    = 0;
	protected static final int ANIMATING  = 1;
	protected static final int PAUSED     = 2;

	/**
	 * At zero or below there is no pacing: frameTime is not advanced, waits come out at zero or
	 * below, and frames run back to back.
	 */
	protected int targetFPS;

	/**
	 * The FPS statistics use currentTimeMillis while frameTime uses nanoTime; both stay
	 * Long.MIN_VALUE until start() resets them.
	 */
	protected long    fpsStartTime      = Long.MIN_VALUE;
	protected long    lastFPSUpdateTime = fpsStartTime;
	protected int     lastFPSPeriod     = 0;
	protected long    frameTime         = Long.MIN_VALUE;
	protected int     totalFPSFrames    = 0;
	/**
	 * The number of frames per FPS sample; zero or less turns sampling off.
	 */
	protected int     updateFPSFrames;
	protected int     framesUntilFPSUpdate;
	protected PrintStream fpsOut        = null;

	/**
	 * Guards every mutable field except runnables, which has its own monitor, so queueing a task
	 * never waits on frame bookkeeping.
	 */
	protected Object  stateLock         = new Object();

	protected int     state             = STOPPED;
	protected Thread  thread            = null;
	protected final boolean daemon;
	protected Queue<Runnable> runnables = new LinkedList<>();

	LinkedHashSet<GLAutoDrawable> drawables = new LinkedHashSet<>(); // This synchronizes using stateLock.
	UncaughtExceptionHandler exceptionHandler = null;

	public UltimateAnimator (final int targetFPS, final boolean daemon, final GLAutoDrawable... drawables)
	{
		this.targetFPS = targetFPS;
		updateFPSFrames = targetFPS==0? 60 : targetFPS;
		framesUntilFPSUpdate = targetFPS;
		this.daemon = daemon;
		this.drawables.addAll(Arrays.asList(drawables));
		for (GLAutoDrawable d : drawables) d.setAnimator(this);
	}

	public void setUpdateFPSFrames (final int frames, final PrintStream out)
	{
		synchronized (stateLock)
		{
			updateFPSFrames = frames;
			framesUntilFPSUpdate = frames;
			fpsOut = out;
			resetFPSCounter();
		}
	}

	public void resetFPSCounter ()
	{
		synchronized (stateLock)
		{
			fpsStartTime = System.currentTimeMillis();
			lastFPSUpdateTime = fpsStartTime;
			totalFPSFrames = 0;
			framesUntilFPSUpdate = updateFPSFrames;
			resetFrameTime();
		}
	}

	public void resetFrameTime ()
	{
		synchronized (stateLock)
		{
			frameTime = System.nanoTime();
		}
	}

	public int getUpdateFPSFrames ()
	{
		synchronized (stateLock)
		{
			return updateFPSFrames;
		}
	}

	public long getFPSStartTime ()
	{
		synchronized (stateLock)
		{
			return fpsStartTime;
		}
	}

	public long getLastFPSUpdateTime ()
	{
		synchronized (stateLock)
		{
			return lastFPSUpdateTime;
		}
	}

	public long getLastFPSPeriod ()
	{
		synchronized (stateLock)
		{
			return lastFPSPeriod;
		}
	}

	/**
	 * Example: with 60 frames per sample and a 1200 ms period this gives 1000*60/1200 = 50.
	 */
	public float getLastFPS ()
	{
		synchronized (stateLock)
		{
			return lastFPSPeriod==0? 0.0f :
				(1000.0f * updateFPSFrames / lastFPSPeriod);
		}
	}

	public int getTotalFPSFrames ()
	{
		synchronized (stateLock)
		{
			return totalFPSFrames;
		}
	}

	public long getTotalFPSDuration ()
	{
		synchronized (stateLock)
		{
			return System.currentTimeMillis() - fpsStartTime;
		}
	}

	public float getTotalFPS ()
	{
		synchronized (stateLock)
		{
			// Returns 0 until the first sample exists, which avoids a division by zero.
			return lastFPSUpdateTime==fpsStartTime? 0.0f :
				(1000.0f * totalFPSFrames / (lastFPSUpdateTime - fpsStartTime));
		}
	}

	public boolean isStarted ()
	{
		synchronized (stateLock)
		{
			return state != STOPPED;
		}
	}
	public boolean isAnimating ()
	{
		synchronized (stateLock)
		{
			return state == ANIMATING;
		}
	}
	public boolean isPaused ()
	{
		synchronized (stateLock)
		{
			return state == PAUSED;
		}
	}
	public Thread getThread ()
	{
		synchronized (stateLock)
		{
			return thread;
		}
	}

	public boolean start ()
	{
		synchronized (stateLock)
		{
			if (state != STOPPED) return false;
			state = ANIMATING;
			thread = new Thread(this);
			// This also resets frameTime, so the first frame starts on schedule.
			resetFPSCounter();
			thread.setDaemon(daemon);
			thread.start();
			return true;
		}
	}

	/**
	 * This only changes state. The animator thread ends when its next frame() sees STOPPED, or
	 * sees that a later start() made another thread.
	 */
	public boolean stop ()
	{
		synchronized (stateLock)
		{
			if (state == STOPPED) return false;
			state   = STOPPED;
			thread  = null;
			return true;
		}
	}

	public boolean pause ()
	{
		synchronized (stateLock)
		{
			if (state != ANIMATING) return false;
			state = PAUSED;
			return true;
		}
	}

	public boolean resume ()
	{
		synchronized (stateLock)
		{
			if (state != PAUSED) return false;
			state = ANIMATING;
			// frameTime stood still while paused. Without this reset, a pause shorter than half a
			// second would leave the deadline in the past, and frames would run without sleeping
			// until they caught up.
			resetFrameTime();
			return true;
		}
	}

	public void add (final GLAutoDrawable drawable)
	{
		synchronized (stateLock)
		{
			// Display follows insertion order, and adding the same drawable twice has no effect.
			drawables.add(drawable);
			drawable.setAnimator(this);
		}
	}

	public void remove (final GLAutoDrawable drawable)
	{
		synchronized (stateLock)
		{
			drawables.remove(drawable);
			// The animator is cleared only if the drawable still points at this one.
			if(drawable.getAnimator() == this) drawable.setAnimator(null);
		}
	}

	public GLAutoDrawable[] getDrawables ()
	{
		synchronized (stateLock)
		{
			return drawables.toArray(new GLAutoDrawable[drawables.size()]);
		}
	}
	public UncaughtExceptionHandler getUncaughtExceptionHandler ()
	{
		synchronized (stateLock)
		{
			return exceptionHandler;
		}
	}
	public void setUncaughtExceptionHandler (final UncaughtExceptionHandler handler)
	{
		synchronized (stateLock)
		{
			exceptionHandler = handler;
		}
	}

	@Override
	public void run ()
	{
		while (frame());
	}

	protected boolean frame ()
	{
		UncaughtExceptionHandler exceptionHandler;
		long waitTime;
		GLAutoDrawable[] drawables;
		// State is copied under the lock and rendering happens outside it, so other threads can
		// add, remove or pause meanwhile; their changes show on the next frame.
		synchronized (stateLock)
		{
			if (state == STOPPED || thread != Thread.currentThread()) return false;
			exceptionHandler = this.exceptionHandler;
			if (state == PAUSED)
			{
				drawables   = null;
				waitTime    = targetFPS <= 0 ? 16 : (1000 / targetFPS);
			}
			else
			{
				waitTime   = 0;
				drawables   = this.drawables.toArray(new GLAutoDrawable[this.drawables.size()]);
			}
		}
		if (drawables != null)
		{
			for (GLAutoDrawable d : drawables) try
			{
				if (d.isRealized()) d.display();
			}
			catch (final Throwable thrown)
			{
				Throwable error = thrown;
				// Unwraps a RuntimeException whose cause is a "Caught ..." GLException to that
				// exception's own cause, then a "Caught ..." GLException to its cause, so the
				// handler sees the inner throwable.
				if (error instanceof RuntimeException && error.getCause() instanceof GLException && error.getCause().getMessage().startsWith("Caught ") && error.getCause().getCause() != null)
					error = error.getCause().getCause();
				if (error instanceof GLException && error.getCause() != null && error.getMessage().startsWith("Caught ")) error = error.getCause();
				// Drawables left in this frame are skipped. With a handler the error is reported
				// and the animator stops; without one, the rethrow ends the thread.
				if (exceptionHandler != null)
				{
					exceptionHandler.uncaughtException(this, d, error);
					stop();
					return false;
				}
				else
				{
					if (error instanceof RuntimeException) throw (RuntimeException)error;
					else
					{
						throw new RuntimeException(error);
					}
				}
			}
			// Queued tasks run only on animated frames, after display; taking a copy and clearing
			// it means tasks queued while these run wait for the next frame.
			final Runnable[] toRun;
			synchronized (runnables)
			{
				toRun = runnables.toArray(new Runnable[runnables.size()]);
				runnables.clear();
			}
			try
			{
				for (int i = 0; i < toRun.length; i ++) toRun[i].run();
			}
			catch (final Throwable e)
			{
				// With a handler, a failing task is reported with no drawable and the rest of the
				// batch is dropped, but animation goes on.
				if (exceptionHandler == null)
				{
					if (e instanceof RuntimeException) throw (RuntimeException)e;
					else
					{
						throw new RuntimeException(e);
					}
				}
				exceptionHandler.uncaughtException(this, null, e);
			}

			synchronized (stateLock)
			{
				totalFPSFrames++;
				if (updateFPSFrames > 0)
				{
					framesUntilFPSUpdate--;
					// With 60 frames per sample, every 60th frame records the elapsed milliseconds
					// since the previous sample.
					if (framesUntilFPSUpdate <= 0)
					{
						long currentTime = System.currentTimeMillis();
						lastFPSPeriod       = (int)(currentTime - lastFPSUpdateTime);
						lastFPSUpdateTime   = currentTime;
						framesUntilFPSUpdate  = updateFPSFrames;
						if (fpsOut != null) fpsOut.println(getLastFPS());
					}
				}
				final long nanoTime = System.nanoTime();

				if (Math.abs(frameTime - nanoTime) > 500_000_000) frameTime = nanoTime;
				// At 60 fps each step adds 16_666_666 ns. If rendering took 5 ms the wait is about
				// 11 ms; when running late the wait is zero or below and no sleep happens.
				if (targetFPS > 0) frameTime += (1_000_000_000 / targetFPS);

				waitTime = (frameTime - nanoTime) / 1_000_000;
			}
		}
		if (waitTime > 0) try
		{
			// An interrupt only cuts the sleep short; the next frame() checks the state again.
			Thread.sleep(waitTime);
		}
		catch (final InterruptedException ie)
		{
		}
		return true;
	}

	/**
	 * Any thread may call this; the task runs on the animator thread in a later animated frame.
	 */
	public void invokeOnAnimator (Runnable task)
	{
		synchronized (runnables)
		{
			runnables.offer(task);
		}
	}

	public long getFrameTime ()
	{
		synchronized (stateLock)
		{
			return frameTime;
		}
	}

	public int getTargetFPS ()
	{
		synchronized (stateLock)
		{
			return targetFPS;
		}
	}

	public void setTargetFPS (final int fps)
	{
		synchronized (stateLock)
		{
			targetFPS = fps;
		}
	}
}
