/*
 * Writes a silent WAV whose name carries volume, pan and polyphony suffixes, loads it, and checks
 * the three values that the name sets.
 */
package owg.lgm.plaf;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.jupiter.api.Test;

class SoundTest {
	@Test
	void fileNameSuffixesSetVolumePanAndPolyphony() throws Exception {
		File wav = Files.createTempDirectory("sounds").resolve("shot.v50.p-20.b3.wav").toFile();
		// 1600 bytes of 16-bit mono audio make the 800 frames declared here, a tenth of a second
		// at 8000 Hz.
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[1600]), new AudioFormat(8000, 16, 1, true, false), 800),
				AudioFileFormat.Type.WAVE, wav);
		Sound.load(new JAVAFILE(wav), 1);
		Sound shot = Sound.get("shot");
		assertEquals(Sound.linearize(0.5), shot.volume);
		assertEquals(-0.2f, shot.pan);
		assertEquals(3, shot.samplers.length);
	}
}
