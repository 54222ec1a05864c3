/*
 * Plays sound clips through CompetentAudio over one stereo sink and mixer, both created when the
 * class loads. load() reads a clip, builds a Sound whose name, volume, pan and polyphony come from
 * dot-separated suffixes of the file name, and registers it by name for get(). Each Sound has a
 * fixed array of sampler slots that selectSampler() fills as needed. play and loop pick a slot,
 * while volume, fade and pan rewrite one channel matrix and push it to every sampler created so
 * far.
 */
package owg.lgm.plaf;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.HashMap;

import owg.competent.CAClip;
import owg.competent.CALoader;
import owg.competent.CompetentAudio;
import owg.competent.SamplerState;
import owg.competent.SoundModel;
import owg.competent.soundfile.CAClipLoader;
import owg.lgm.ResourceException;
import owg.lgm.util.FILE;
import owg.util.observables.DisposableImpl;

public class Sound extends DisposableImpl
{
	public static final long sink, soundmixer;
	static
	{
		// The buffer size is 800 unless the system property ca.buffersize parses as an int; a bad
		// value prints its stack trace and keeps 800.
		int bsz = 800;
		final String prop = System.getProperty("ca.buffersize");
		if (prop != null) try
		{
			bsz = Integer.parseInt(prop);
			System.out.println("CA buffer size adjusted to " + bsz);
		}
		catch (final NumberFormatException err)
		{
			err.printStackTrace();
		}
		CALoader.initialize();
		sink = CompetentAudio.CA.newSink(SoundModel.STEREO, bsz);
		soundmixer = CompetentAudio.CA.newMixer(sink);
		CompetentAudio.CA.openSink(sink, -1, 44100);
	}

	protected static final HashMap<String, Sound> registry = new HashMap<>();

	public final String name;
	public final CAClip clip;
	/**
	 * Zero marks an empty slot. selectSampler only creates a sampler at ptr, and ptr only moves
	 * past filled slots, so filled slots always form a prefix; that is why the loops below stop at
	 * the first zero.
	 */
	protected long[] samplers;

	public static void load (final FILE current, final int polyphony) throws IOException
	{
		// current must be a JAVAFILE. A null clip registers nothing, and a name collision replaces
		// the earlier entry after a warning.
		final CAClip clip = CAClipLoader.read(((JAVAFILE) current).file);
		if (clip != null)
		{
			final Sound sound = new Sound(current.getName(), clip, polyphony);
			if (registry.put(sound.name, sound) != null) System.err.println("Sound name collision: " + sound.name);
			sound.addDisposeTask(() ->
			{
				registry.remove(sound.name);
			});
		}
	}

	public static Sound get (final String name)
	{
		final Sound r = registry.get(name);
		if (r == null) throw new ResourceException("No such Sound: " + name);
		return r;
	}

	public static void globalVolume (final float value)
	{
		CompetentAudio.CA.setGain(soundmixer, 1.0 / Engine.EN.animator.getTargetFPS(), value);
	}

	public static float linearize (final double value)
	{
		// Maps 0..1 onto a steep curve: 0 gives 0, 0.5 gives (10-1)/99 ≈ 0.091, and 1 gives 1.
		return (float) (Math.pow(10, value * 2.0) - 1.0) / 99.0f; // (10^(2x) - 1)/99
	}

	public static void stopAll ()
	{
		for (Sound s : registry.values()) s.stop();
	}

	protected int   ptr  = 0;
	protected float volume = 1.0f;
	protected float pan  = 0.0f;
	protected double speed = 1.0;
	protected FloatBuffer channelMatrix;

	/**
	 * Suffixes are read from the right. For "boom.b4.p-25.v50.wav", wav matches nothing, v50 sets
	 * volume to linearize(0.5) ≈ 0.091, p-25 sets pan to -0.25, b4 sets polyphony to 4, and the
	 * name becomes "boom". An unknown letter or a bad number is ignored, but its text still leaves
	 * the name, so "my.song.wav" is named "my".
	 */
	public Sound (final String fname, final CAClip clip, int polyphony)
	{
	  int end = fname.length();
	  // Starting two before the end means a dot in the last position is never taken as a
	  // separator, which keeps charAt(sep+1) inside the string.
	  int sep = fname.lastIndexOf('.', end-2);
	  while (sep != -1)
	  {
	    try
	    {
          if (fname.charAt(sep+1) == 'v') volume = linearize(Integer.parseInt(fname.substring(sep+2, end))/100.f);
          else if (fname.charAt(sep+1) == 'g') volume = Integer.parseInt(fname.substring(sep+2, end))/100.f;
          else if (fname.charAt(sep+1) == 'p') pan = Integer.parseInt(fname.substring(sep+2, end))/100.f;
          else if (fname.charAt(sep+1) == 'b') polyphony = Integer.parseInt(fname.substring(sep+2, end));
	    }
	    catch (final NumberFormatException err)
	    {
	    }
	    end = sep;
	    sep = fname.lastIndexOf('.', sep-1);
	  }
	  samplers = new long[polyphony];
	  name = fname.substring(0, end);
	  this.clip = clip;
	  // 8 bytes per clip channel make two floats per channel, one per stereo output. The buffer is
	  // direct and in native order, the form that is handed to the library.
	  channelMatrix = ByteBuffer.allocateDirect(8*clip.getChannelCount()).order(ByteOrder.nativeOrder()).asFloatBuffer();
	  fillChannelMatrix();
	}

	@Override
	public void dispose ()
	{
		super.dispose();
		for (int i = 0; i < samplers.length; i ++)
		{
			if (samplers[i] == 0) break;
			CompetentAudio.CA.deleteMachine(samplers[i]);
			samplers[i] = 0;
		}
	}

	protected void fillChannelMatrix ()
	{
		// Only the first and last entries are set. With pan -0.25 and volume 1 they become 1.0 and
		// 0.75; with pan 0 both equal volume.
		channelMatrix.put(0                     , Math.min(1, 1.0f-pan) * volume);
		channelMatrix.put(2*clip.getChannelCount() - 1, Math.min(1, 1.0f+pan) * volume);
	}

	/**
	 * Leaves ptr on the slot to use. Scanning from ptr, an empty slot gets a new sampler loaded
	 * with the clip and the current matrix and speed, and a slot that is not playing is reused. If
	 * every slot is playing, ptr wraps back to its start and one more step takes the next slot,
	 * cutting that sound off. Polyphony must be at least 1.
	 */
	protected void selectSampler ()
	{
		for (int i = 0; i < samplers.length; i ++)
		{
			if (samplers[ptr] == 0)
			{
				samplers[ptr] = CompetentAudio.CA.newSampler(soundmixer);
				CompetentAudio.CA.enqueueClip(samplers[ptr], false, false, clip);
				CompetentAudio.CA.setChannelMatrix(samplers[ptr], 0.0, clip.getChannelCount(), 2, channelMatrix);
				CompetentAudio.CA.setFrequency(samplers[ptr], 0.0, speed);
				return;
			}
			else
			{
				if (CompetentAudio.CA.getState(samplers[ptr]) != SamplerState.PLAYING) return;
				ptr = (ptr+1) % samplers.length;
			}
		}
		ptr = (ptr+1) % samplers.length;
	}

	public void play ()
	{
		selectSampler();
		CompetentAudio.CA.setLooping(samplers[ptr], false);
		CompetentAudio.CA.play(samplers[ptr]);
	}

	public void loop ()
	{
		selectSampler();
		CompetentAudio.CA.setLooping(samplers[ptr], true);
		CompetentAudio.CA.play(samplers[ptr]);
	}

	public void stop ()
	{
		for (int i = 0; i < samplers.length; i ++)
		{
			if (samplers[i] == 0) return;
			CompetentAudio.CA.stop(samplers[i]);
		}
	}

	public boolean isplaying ()
	{
		for (int i = 0; i < samplers.length; i ++)
		{
			if (samplers[i] == 0) return false;
			else if (CompetentAudio.CA.getState(samplers[i]) == SamplerState.PLAYING) return true;
		}
		return false;
	}

	public void volume (final float value)
	{
		volume = value;
		fillChannelMatrix();
		for (int i = 0; i < samplers.length; i ++)
		{
			if (samplers[i] == 0) return;
			// The new matrix ramps in over one frame at the target rate, where fade ramps over
			// millis/1000 seconds; the first empty slot ends the loop.
			CompetentAudio.CA.setChannelMatrix(samplers[i], 1.0/Engine.EN.animator.getTargetFPS(), clip.getChannelCount(), 2,  channelMatrix);
		}
	}

	public void fade (final float value, final double millis)
	{
		volume = value;
		fillChannelMatrix();
		for (int i = 0; i < samplers.length; i ++)
		{
			if (samplers[i] == 0) return;
			CompetentAudio.CA.setChannelMatrix(samplers[i], millis/1000.0, clip.getChannelCount(), 2,  channelMatrix);
		}
	}

	public void pan (final float value)
	{
		pan = value;
		fillChannelMatrix();
		for (int i = 0; i < samplers.length; i ++)
		{
			if (samplers[i] == 0) return;
			CompetentAudio.CA.setChannelMatrix(samplers[i], 1.0/Engine.EN.animator.getTargetFPS(), clip.getChannelCount(), 2,  channelMatrix);
		}
	}
}
