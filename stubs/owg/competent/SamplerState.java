// Stands in for the sampler state enum of the author's CompetentAudio library.
package owg.competent;

public enum SamplerState
{
	PLAYING, STOPPED
}
