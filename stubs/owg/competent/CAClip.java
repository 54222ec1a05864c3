// Stands in for the clip class of the author's CompetentAudio library: interleaved sample data
// with its channel count, sample rate and format.
package owg.competent;

import java.nio.ByteBuffer;

public class CAClip
{
	final int channels, sampleRate;
	final SampleFormat format;
	/** Wrapped, not copied; the samples lie between its position and limit. */
	final ByteBuffer data;

	public CAClip (final int channels, final int sampleRate, final SampleFormat format, final ByteBuffer data)
	{
		this.channels = channels;
		this.sampleRate = sampleRate;
		this.format = format;
		this.data = data;
	}

	public int getChannelCount ()
	{
		return channels;
	}

	/** The playing time of the samples now between the buffer's position and limit. */
	double seconds ()
	{
		return data.remaining() / (channels * format.bytes) / (double) sampleRate;
	}
}
