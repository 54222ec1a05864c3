/*
 * Drives MidiThread with a real song and soundfont from the res folder beside the compiled
 * classes. The stream is swapped, through the evt queue, for a stub that returns scripted read
 * counts, so short and ended reads can be checked against a running thread.
 */
package owg.lgm.midi;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.InputStream;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.jupiter.api.Test;

class MidiThreadTest {
	/** A thread playing a song whose stream is swapped for one giving the given reads (-1 ends it), then full reads. */
	static MidiThread play(int... reads) throws Exception {
		File res = new File(new File(MidiThread.class.getProtectionDomain().getCodeSource().getLocation().toURI()), "res");
		MidiThread midi = new MidiThread(new File(res, "Music"), new File(res, "Chaos_V20.sf2"));
		midi.midiPlay("sawtheme.mid", true);
		midi.evt.offer(() -> midi.stream = new AudioInputStream(new InputStream() {
			int i;

			@Override
			public int read() {
				return 0;
			}

			@Override
			public int read(byte[] b, int off, int len) {
				// Each scripted count is capped at the requested length, and -1 reports end of
				// stream. Once the script runs out, every read is full.
				return i < reads.length ? Math.min(len, reads[i++]) : len;
			}
		}, midi.format, AudioSystem.NOT_SPECIFIED));
		midi.start();
		Thread.sleep(500);
		return midi;
	}

	@Test
	void aShortReadThenAFullOneKeepsTheThreadRendering() throws Exception {
		// After a 100-byte read and then full reads, the thread must still be alive after half a
		// second.
		assertTrue(play(100).isAlive());
	}

	@Test
	void aNewSongPlaysAfterTheStreamEnded() throws Exception {
		MidiThread midi = play(-1);
		midi.midiPlay("sawtheme.mid", true);
		Thread.sleep(500);
		// After the stream ended, playing a song again must get the synthesizer moving, so its
		// position passes 0.
		assertTrue(midi.synth.getMicrosecondPosition() > 0);
	}
}
