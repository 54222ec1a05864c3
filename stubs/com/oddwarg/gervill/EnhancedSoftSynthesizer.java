// Stands in for the author's enhanced software synthesizer. It hands on to the JDK's own software
// synthesizer, rendering in pull mode. That synthesizer's openStream lies in a package java.desktop
// does not export, so the JVM needs --add-exports java.desktop/com.sun.media.sound=ALL-UNNAMED.
package com.oddwarg.gervill;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Soundbank;
import javax.sound.midi.Synthesizer;
import javax.sound.midi.Track;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

public class EnhancedSoftSynthesizer
{
	private static class Pending
	{
		final long micros, order;
		final MidiMessage message;

		Pending (final long micros, final long order, final MidiMessage message)
		{
			this.micros = micros;
			this.order = order;
			this.message = message;
		}
	}

	private final Synthesizer synth;
	private final Soundbank bank;
	/** Events sent but not yet handed to the synthesizer; stop() drops them. */
	private final PriorityQueue<Pending> pending = new PriorityQueue<>(
		Comparator.<Pending>comparingLong(p -> p.micros).thenComparingLong(p -> p.order));
	private long sent;
	private Receiver receiver;
	private float frameRate;
	/** Frames read from the stream so far, which is the synthesizer's time. */
	private long frames;

	public EnhancedSoftSynthesizer (final Soundbank bank) throws MidiUnavailableException
	{
		this.synth = MidiSystem.getSynthesizer();
		this.bank = bank;
	}

	/** Opens the synthesizer with the bank; reading the stream renders audio and advances time. */
	public AudioInputStream openStream (final AudioFormat format, final Map<String, Object> info) throws MidiUnavailableException
	{
		final Map<String, Object> settings = new HashMap<>();
		settings.put("load default soundbank", false);
		if (info != null) settings.putAll(info);
		final AudioInputStream rendered;
		try
		{
			rendered = (AudioInputStream) Class.forName("com.sun.media.sound.AudioSynthesizer")
				.getMethod("openStream", AudioFormat.class, Map.class).invoke(synth, format, settings);
		}
		catch (final ReflectiveOperationException err)
		{
			final Throwable cause = err instanceof InvocationTargetException ? err.getCause() : err;
			if (cause instanceof MidiUnavailableException) throw (MidiUnavailableException) cause;
			throw (MidiUnavailableException) new MidiUnavailableException(
				"The JDK's software synthesizer needs --add-exports java.desktop/com.sun.media.sound=ALL-UNNAMED").initCause(cause);
		}
		synth.loadAllInstruments(bank);
		receiver = synth.getReceiver();
		frameRate = format.getFrameRate();
		final int frameSize = format.getFrameSize();
		return new AudioInputStream(new InputStream()
		{
			@Override
			public int read () throws IOException
			{
				return rendered.read();
			}

			/** Hands on the events due before the end of this read, then fills it whole. */
			@Override
			public int read (final byte[] b, final int off, final int len) throws IOException
			{
				final double end = (frames + len / frameSize) * 1e6 / frameRate;
				while (!pending.isEmpty() && pending.peek().micros < end)
				{
					final Pending p = pending.poll();
					receiver.send(p.message, p.micros);
				}
				int total = 0;
				for (int r; total < len && (r = rendered.read(b, off + total, len - total)) > 0;) total += r;
				frames += total / frameSize;
				return total == 0 && len > 0 ? -1 : total;
			}

			@Override
			public void close () throws IOException
			{
				rendered.close();
			}
		}, format, AudioSystem.NOT_SPECIFIED);
	}

	/**
	 * Queues the sequence's events to play from startMicros, following its tempo changes, and
	 * returns the time its last event ends.
	 */
	public long send (final Sequence sequence, final long startMicros)
	{
		final List<MidiEvent> events = new ArrayList<>();
		for (final Track track : sequence.getTracks()) for (int i = 0; i < track.size(); i ++) events.add(track.get(i));
		events.sort(Comparator.comparingLong(MidiEvent::getTick));
		final boolean ppq = sequence.getDivisionType() == Sequence.PPQ;
		// 120 beats per minute until a tempo event says otherwise.
		double tickMicros = ppq ? 500000.0 / sequence.getResolution() : 1e6 / (sequence.getDivisionType() * sequence.getResolution());
		long tick = 0;
		double micros = 0;
		for (final MidiEvent event : events)
		{
			micros += (event.getTick() - tick) * tickMicros;
			tick = event.getTick();
			final MidiMessage message = event.getMessage();
			if (!(message instanceof MetaMessage)) pending.add(new Pending(startMicros + Math.round(micros), sent ++, message));
			else if (ppq && ((MetaMessage) message).getType() == 0x51)
			{
				final byte[] d = ((MetaMessage) message).getData();
				tickMicros = ((d[0] & 0xFF) << 16 | (d[1] & 0xFF) << 8 | d[2] & 0xFF) / (double) sequence.getResolution();
			}
		}
		return startMicros + Math.round(micros + (sequence.getTickLength() - tick) * tickMicros);
	}

	public long getMicrosecondPosition ()
	{
		return Math.round(frames * 1e6 / frameRate);
	}

	/** Drops the events not yet played and silences every channel. */
	public void stop ()
	{
		pending.clear();
		try
		{
			// Timed now, so it follows every event already handed on.
			for (int channel = 0; channel < 16; channel ++)
				receiver.send(new ShortMessage(ShortMessage.CONTROL_CHANGE, channel, 120, 0), getMicrosecondPosition());
		}
		catch (final InvalidMidiDataException err)
		{
			throw new IllegalStateException(err);
		}
	}

	public void close ()
	{
		pending.clear();
		synth.close();
	}
}
