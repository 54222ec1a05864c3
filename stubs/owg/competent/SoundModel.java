// Stands in for the speaker layout enum of the author's CompetentAudio library.
package owg.competent;

public enum SoundModel
{
	STEREO
}
