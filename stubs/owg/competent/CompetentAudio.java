// Stands in for the author's CompetentAudio library, without a sound device: it keeps the
// machines (sinks, mixers and samplers behind non-zero handles), their gains and channel
// matrices, and plays each sampler's queued clips against the clock without making a sound.
package owg.competent;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class CompetentAudio
{
	/** Usable at once; CALoader.initialize need not have run. */
	public static final CompetentAudio CA = new CompetentAudio();

	private static final List<Consumer<CompetentAudio>> uninitializeListeners = new CopyOnWriteArrayList<>();

	/** Listeners run when audio shuts down. */
	public static List<Consumer<CompetentAudio>> uninitializeListeners ()
	{
		return uninitializeListeners;
	}

	private static class Machine
	{
		float gain = 1;
	}

	private static class Queued
	{
		final CAClip clip;
		final double seconds;
		final boolean dropWhenPlayed;

		Queued (final CAClip clip, final boolean dropWhenPlayed)
		{
			this.clip = clip;
			this.seconds = clip.seconds();
			this.dropWhenPlayed = dropWhenPlayed;
		}
	}

	private static class Sampler extends Machine
	{
		final List<Queued> queue = new ArrayList<>();
		float[] channelMatrix = {1, 0, 0, 1};
		double frequency = 1;
		boolean looping;
		SamplerState state = SamplerState.STOPPED;
		/** The clip being played and the seconds of it played so far. */
		int index;
		double offset;
		long lastNanos = System.nanoTime();

		/** Plays on from the last call to now: played clips are passed, or dropped if so queued. */
		void advance ()
		{
			final long now = System.nanoTime();
			double time = (now - lastNanos) / 1e9 * frequency;
			lastNanos = now;
			while (state == SamplerState.PLAYING)
			{
				if (index == queue.size())
				{
					index = 0;
					offset = 0;
					final double total = queue.stream().mapToDouble(q -> q.seconds).sum();
					if (looping && total > 0) time %= total;
					else state = SamplerState.STOPPED;
					continue;
				}
				final Queued current = queue.get(index);
				if (offset + time < current.seconds)
				{
					offset += time;
					break;
				}
				time -= current.seconds - offset;
				offset = 0;
				if (current.dropWhenPlayed) queue.remove(index);
				else index ++;
			}
		}
	}

	private final HashMap<Long, Machine> machines = new HashMap<>();
	private long nextHandle = 1;

	private long add (final Machine machine)
	{
		machines.put(nextHandle, machine);
		return nextHandle ++;
	}

	private Machine machine (final long handle)
	{
		final Machine machine = machines.get(handle);
		if (machine == null) throw new IllegalArgumentException("No such machine: " + handle);
		return machine;
	}

	/** Brings the sampler's playback up to now. */
	private Sampler sampler (final long handle)
	{
		final Sampler sampler = (Sampler) machine(handle);
		sampler.advance();
		return sampler;
	}

	public synchronized long newSink (final SoundModel model, final int bufferSize)
	{
		return add(new Machine());
	}

	public synchronized long newMixer (final long sink)
	{
		machine(sink);
		return add(new Machine());
	}

	/** Device -1 is the default device. There is no device, so this only checks the handle. */
	public synchronized void openSink (final long sink, final int device, final int sampleRate)
	{
		machine(sink);
	}

	public synchronized long newSampler (final long parent)
	{
		machine(parent);
		return add(new Sampler());
	}

	public synchronized void deleteMachine (final long handle)
	{
		if (machines.remove(handle) == null) throw new IllegalArgumentException("No such machine: " + handle);
	}

	/**
	 * Queues the clip's samples between its buffer's position and limit, which are left as they
	 * are. With copy the samples are copied now, so the caller may refill the buffer; else the
	 * clip is shared. With dropWhenPlayed the clip leaves the queue once played; else it stays, so
	 * the next play() plays it again.
	 */
	public synchronized void enqueueClip (final long sampler, final boolean copy, final boolean dropWhenPlayed, CAClip clip)
	{
		if (copy)
		{
			final ByteBuffer data = ByteBuffer.allocate(clip.data.remaining()).order(clip.data.order());
			data.put(clip.data.duplicate()).flip();
			clip = new CAClip(clip.channels, clip.sampleRate, clip.format, data);
		}
		sampler(sampler).queue.add(new Queued(clip, dropWhenPlayed));
	}

	/** The number of queued clips not yet played to their end. */
	public synchronized int getClipQueueSize (final long sampler)
	{
		final Sampler s = sampler(sampler);
		return s.queue.size() - s.index;
	}

	/**
	 * Reads the inChannels-by-outChannels gain matrix from the buffer's position, row-major
	 * [in*outChannels+out], leaving the position as it is. Changes take effect at once.
	 */
	public synchronized void setChannelMatrix (final long sampler, final double seconds, final int inChannels, final int outChannels, final FloatBuffer matrix)
	{
		final float[] values = new float[inChannels * outChannels];
		matrix.duplicate().get(values);
		sampler(sampler).channelMatrix = values;
	}

	/** The playback rate as a multiple of normal. Changes take effect at once. */
	public synchronized void setFrequency (final long sampler, final double seconds, final double ratio)
	{
		sampler(sampler).frequency = ratio;
	}

	/** Changes take effect at once. */
	public synchronized void setGain (final long handle, final double seconds, final float gain)
	{
		machine(handle).gain = gain;
	}

	public synchronized SamplerState getState (final long sampler)
	{
		return sampler(sampler).state;
	}

	public synchronized void setLooping (final long sampler, final boolean loop)
	{
		sampler(sampler).looping = loop;
	}

	/** Plays the queue from its start. */
	public synchronized void play (final long sampler)
	{
		final Sampler s = sampler(sampler);
		s.index = 0;
		s.offset = 0;
		s.state = SamplerState.PLAYING;
	}

	/** Stops and rewinds to the start of the queue. */
	public synchronized void stop (final long sampler)
	{
		final Sampler s = sampler(sampler);
		s.index = 0;
		s.offset = 0;
		s.state = SamplerState.STOPPED;
	}
}
