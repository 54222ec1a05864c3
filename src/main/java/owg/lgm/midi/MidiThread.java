/*
 * Renders MIDI files to PCM on a daemon thread and streams it into a CompetentAudio sampler.
 * Control methods called from other threads only queue tasks. The run loop carries them out
 * between buffer fills, so the synth, stream and looping sequence are only touched on this thread.
 * While playing, it renders one buffer, queues it, and waits while more than four clips are
 * pending. When paused or idle, it blocks on the task queue.
 */
package owg.lgm.midi;

import com.oddwarg.gervill.EnhancedSoftSynthesizer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.LinkedBlockingQueue;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Sequence;
import javax.sound.midi.Soundbank;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;

import owg.competent.CAClip;
import owg.competent.CompetentAudio;
import owg.competent.SampleFormat;
import owg.competent.SamplerState;
import owg.lgm.ResourceException;
import owg.lgm.plaf.Sound;
import owg.util.exceptionless.Join;
import owg.util.rethrow.Rethrow;

public class MidiThread extends Thread{
	/**
	 * Holds tasks offered by the control methods, run in order by the run loop.
	 */
	LinkedBlockingQueue<Runnable> evt=new LinkedBlockingQueue<>();
	File baseDir;
	Soundbank bank;
	AudioFormat format;
	EnhancedSoftSynthesizer synth;
	AudioInputStream stream;
	boolean paused=false;
	boolean dead=false;
	public String clientPlaying=null;
	Sequence sequence=null;
	/**
	 * The microsecond position where the last sent sequence ends, as returned by send; looping
	 * re-sends from there.
	 */
	long curtime;
	public final long samp;
	int buffersize=2048;
	ByteBuffer buf;
	CAClip clip;
	public MidiThread(File baseDir, File sf2) {
		super("midi-thread");
		setDaemon(true);
		this.baseDir=baseDir;
		try {
			bank=MidiSystem.getSoundbank(sf2);
			// 44.1 kHz, 16-bit signed, stereo, little-endian, matching the two-channel INT16 clip
			// and the byte order of the buffer.
			format=new AudioFormat(44100, 16, 2, true, false);
		} catch (IOException | InvalidMidiDataException err) {
			throw new ResourceException("Failed to load soundfont: "+sf2, err);
		}
		samp=CompetentAudio.CA.newSampler(Sound.sink);
		// When the audio system shuts down, the interrupt wakes the thread from take or sleep so
		// that join can return.
		CompetentAudio.uninitializeListeners().add(ca->{
			dead=true;
			interrupt();
			Join.join(this);
		});
		// 2048 frames times 2 channels times 2 bytes gives 8192 bytes.
		buf=ByteBuffer.allocateDirect(buffersize*4);
		buf.order(ByteOrder.LITTLE_ENDIAN);
		clip=new CAClip(2, 44100, SampleFormat.INT16, buf);
	}

	@Override
	public void run() {
		while(!dead) {
			Runnable e;
			while((e=evt.poll())!=null) {
				e.run();
			}
			byte[] tmp=new byte[buf.capacity()];
			if(!paused&&synth!=null) {
				// Only set for looping songs: within one second of the end, the song is sent again
				// starting at curtime. For example, at 29,000,000 of 30,000,000 µs, the next copy
				// is queued from 30 s.
				if(sequence!=null&&synth.getMicrosecondPosition()>=curtime-1000000) {
					curtime=synth.send(sequence,curtime);
				}
				try {
					buf.clear();
					while(buf.hasRemaining()) {
						int r=stream.read(tmp,0,buf.remaining());
						// End of stream pauses the thread until a new song or a resume arrives.
						if(r<=0) {
							paused=true;
							break;
						}
						buf.put(tmp, 0, r);
					}
					buf.flip();

					CompetentAudio.CA.enqueueClip(samp, true, true, clip);

					// This throttles the rendering ahead of playback to about four clips, and also
					// starts the sampler if it has stopped.
					while(CompetentAudio.CA.getClipQueueSize(samp)>4) {
						if(CompetentAudio.CA.getState(samp)!=SamplerState.PLAYING)
							CompetentAudio.CA.play(samp);

						try {
							Thread.sleep(33);
						} catch (InterruptedException err) {
							return;
						}
					}
				} catch (IOException err) {
					err.printStackTrace();
				}
			} else {
				try {
					// Blocking here avoids a busy loop while nothing plays.
					evt.take().run();
				} catch (InterruptedException err) {
					return;
				}
			}
		}
	}

	/**
	 * The file is parsed on the caller's thread, so a bad file throws here. The synth swap happens
	 * later on the MIDI thread.
	 */
	public void midiPlay(String fname,boolean loop) {
		clientPlaying=fname;
		File f=new File(baseDir,fname);
		final Sequence seq;
		try(InputStream fin=new FileInputStream(f)) {
			seq=MidiSystem.getSequence(fin);
		} catch (InvalidMidiDataException | IOException err) {
			throw new ResourceException("Failed to read midi file: "+fname);
		}
		// A fresh synthesizer and stream replace any previous ones, closed first, so the old song
		// does not keep sounding.
		evt.offer(()->{
			try {
				if(synth!=null) {
					stream.close();
					synth.close();
				}
				synth=new EnhancedSoftSynthesizer(bank);
				stream=synth.openStream(format,null);
			} catch (MidiUnavailableException | IOException err) {
				throw Rethrow.rethrow(err);
			}
			curtime=synth.send(seq, synth.getMicrosecondPosition());
			paused=false;
			if(loop) {
				sequence=seq;
			} else {
				sequence=null;
			}
		});
	}

	/**
	 * clientPlaying is cleared at once, but the synth stops only when the queued task runs.
	 */
	public void midiStop() {
		clientPlaying=null;
		evt.offer(()->{
			sequence=null;
			if(synth!=null)
				synth.stop();
		});
	}

	public void midiPause() {
		evt.offer(()->{
			paused=true;
		});
	}

	public void midiResume() {
		evt.offer(()->{
			paused=false;
		});
	}
}
