// Stands in for the sound file reader of the author's CompetentAudio library. It decodes what
// javax.sound.sampled reads (WAV, AIFF, AU) into 16-bit clips.
package owg.competent.soundfile;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

import owg.competent.CAClip;
import owg.competent.SampleFormat;

public class CAClipLoader
{
	/** Returns null for a file that is not sound in a format this reads. */
	public static CAClip read (final File file) throws IOException
	{
		final AudioInputStream in;
		try
		{
			in = AudioSystem.getAudioInputStream(file);
		}
		catch (final UnsupportedAudioFileException err)
		{
			return null;
		}
		try (in)
		{
			final AudioFormat source = in.getFormat();
			final AudioFormat pcm = new AudioFormat(source.getSampleRate(), 16, source.getChannels(), true, false);
			if (!AudioSystem.isConversionSupported(pcm, source)) return null;
			final byte[] samples = AudioSystem.getAudioInputStream(pcm, in).readAllBytes();
			final ByteBuffer data = ByteBuffer.allocateDirect(samples.length).order(ByteOrder.LITTLE_ENDIAN);
			data.put(samples).flip();
			return new CAClip(pcm.getChannels(), Math.round(pcm.getSampleRate()), SampleFormat.INT16, data);
		}
	}
}
