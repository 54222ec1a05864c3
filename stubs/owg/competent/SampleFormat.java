// Stands in for the sample format enum of the author's CompetentAudio library.
package owg.competent;

public enum SampleFormat
{
	/** 16-bit signed PCM. */
	INT16(2);

	final int bytes;

	SampleFormat (final int bytes)
	{
		this.bytes = bytes;
	}
}
