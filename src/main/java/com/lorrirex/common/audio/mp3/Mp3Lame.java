package com.lorrirex.common.audio.mp3;

import de.sciss.jump3r.lowlevel.LameEncoder;

import javax.sound.sampled.AudioFormat;

/**
 * MP3 encoder for 16-bit PCM (LAME): init, then encode blocks, flush at the end and close. The
 * encoding is done by jump3r, a Java port of LAME.
 */
public class Mp3Lame {

	private static LameEncoder sEncoder;
	private static int sChannels;

	/**
	 * @param inSampleRate PCM sampling rate (Hz)
	 * @param outChannel number of channels, 1 or 2
	 * @param outSampleRate MP3 sampling rate (Hz); LAME resamples when it differs
	 * @param outBitrate MP3 bit rate (kbit/s)
	 */
	public static synchronized void init(int inSampleRate, int outChannel, int outSampleRate, int outBitrate) {
		close();
		sChannels = outChannel;
		AudioFormat source = new AudioFormat(inSampleRate, 16, outChannel, true, false);
		sEncoder = new LameEncoder(source, outBitrate,
				outChannel == 1 ? LameEncoder.CHANNEL_MODE_MONO : LameEncoder.CHANNEL_MODE_JOINT_STEREO,
				LameEncoder.QUALITY_MIDDLE, false);
	}

	/**
	 * Encodes samples of the left and right channels (the right one is ignored in mono).
	 * @return the number of MP3 bytes written to mp3buf, or -1 on error
	 */
	public static synchronized int encode(short[] bufferLeft, short[] bufferRight, int samples, byte[] mp3buf) {
		if (sEncoder == null) {
			return -1;
		}
		byte[] pcm = new byte[samples * sChannels * 2];
		int k = 0;
		for (int i = 0; i < samples; i++) {
			k = put(pcm, k, bufferLeft[i]);
			if (sChannels == 2) {
				k = put(pcm, k, bufferRight[i]);
			}
		}
		try {
			int total = 0;
			// The encoder takes at most one PCM buffer at a time.
			int step = sEncoder.getPCMBufferSize();
			for (int off = 0; off < pcm.length; off += step) {
				byte[] out = new byte[sEncoder.getMP3BufferSize()];
				int n = sEncoder.encodeBuffer(pcm, off, Math.min(step, pcm.length - off), out);
				System.arraycopy(out, 0, mp3buf, total, n);
				total += n;
			}
			return total;
		} catch (RuntimeException e) {
			return -1;
		}
	}

	/**
	 * Writes the last MP3 frames.
	 * @return the number of bytes written to mp3buf, or -1 on error
	 */
	public static synchronized int flush(byte[] mp3buf) {
		return sEncoder == null ? -1 : sEncoder.encodeFinish(mp3buf);
	}

	public static synchronized void close() {
		if (sEncoder != null) {
			sEncoder.close();
			sEncoder = null;
		}
	}

	private static int put(byte[] pcm, int k, short sample) {
		pcm[k++] = (byte) sample;
		pcm[k++] = (byte) (sample >> 8);
		return k;
	}
}
