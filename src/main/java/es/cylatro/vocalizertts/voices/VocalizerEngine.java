/*
 * Wraps a native speech engine loaded from a shared library behind one Java object. The
 * constructor loads the library and calls native g. loadVoices then reads matching files from
 * dataPath, XOR-decoding those that lack a marker string, joins them and hands the text to native
 * r, whose result sets the ready flag. setVoice, speak and the playback and tuning calls do
 * nothing until ready is true, and speak also needs a current voice. Native code pushes
 * synthesized samples back through audioSamplesReceived, which turns them into little-endian bytes
 * and forwards them in chunks to the listener's task. release sets released, which blocks any
 * later load.
 */
package es.cylatro.vocalizertts.voices;

import app.speech.engine.StringDecoder;

import app.engine2.SynthesisTask;

import java.io.File;
import java.io.FileInputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import app.export.AppUtils;

import callback.SynthesisListener;
import callback.SynthesisListenerImpl;

@SuppressWarnings("unused")
public class VocalizerEngine {

	public static final String TAG = StringDecoder.decode("", "");
	public final String dataPath;
	public VocalizerVoice[] voices = null;
	public VocalizerVoice currentVoice = null;
	private long mNativeEnginePtr = 0;
	public boolean ready = false;
	private native void b();
	private native void c(int silence);
	private native void f(int audio);
	private native void g();
	private native boolean j(VocalizerVoice voice);
	private native String q();
	private native void h(int percentage);
	private native void l(int percentage);
	private native void t(String text);
	public native VocalizerVoice[] a();
	/**
	 * Set by release. loadVoices checks it before, inside and after the file loop, so loading
	 * stops early.
	 */
	public boolean released = false;
	public final SynthesisListener callback;

	public VocalizerEngine(String dataPath, SynthesisListener callback) {
		this.callback = callback;
		this.dataPath = dataPath;
		System.loadLibrary(StringDecoder.decode("",""));
		g();
	}

	// Called from native code with synthesized 16-bit samples
	private boolean audioSamplesReceived(short[] sampleData) {

		// Assumes the constructor's listener is a SynthesisListenerImpl; any other type throws
		// ClassCastException here.
		SynthesisListenerImpl cb = (SynthesisListenerImpl) this.callback;

		if (cb.task == null || cb.stopped)
			return false;
		int sampleCount = sampleData.length;
		byte[] byteData = new byte[sampleCount * 2];

		// Each sample becomes two bytes, low byte first: 0x1234 gives 0x34 then 0x12, and -2 gives
		// 0xFE then 0xFF.
		for (int pos = 0; pos < sampleData.length; pos++) {
			int pos2 = 2 * pos;
			byteData[pos2] = (byte) (sampleData[pos] & 0xff); //First Byte
			byteData[pos2 + 1] = (byte) (sampleData[pos] >> 8); //Second Byte
		}

		ByteBuffer buffer = ByteBuffer.allocate(byteData.length);
		buffer.put(byteData);
		((Buffer) buffer).rewind();

		try {
			int maxBytes = ((SynthesisTask) cb.task.mController).callback.getMaxBufferSize();
			while (buffer.hasRemaining()) {
				// Chunks never exceed the task's maximum buffer size: 5000 bytes with a 4096 limit
				// go out as 4096 then 904.
				int sentBytes = Math.min(maxBytes, buffer.remaining());
				byte[] temp = new byte[sentBytes];
				buffer.get(temp, 0, sentBytes);
				// Rechecked per chunk, so a stop drops the remaining chunks while the buffer is
				// still drained.
				if (!cb.stopped)
					cb.task.sendAudio(sentBytes, temp);
			}
			buffer.position();
		} catch (Exception e) {
			// Any exception, including one from the casts or from sendAudio, is logged and
			// reported as false.
			AppUtils.logException("", StringDecoder.decode("",""), e);
			return false;
		}

		return true;
	}

	public final void stopSynthesis() {
		if (!isReady() || currentVoice == null)
			return;
		b();
	}

	public final void loadVoices() {
		if (released) {
			setReady(false);
			return;
		}
		StringDecoder.decode("", "");
		File voiceDir = new File(dataPath);
		String key = "";
		if (voiceDir.exists() && voiceDir.isDirectory()) {
			File[] voices = voiceDir.listFiles();
			if (voices != null) {
				Locale locale = Locale.ROOT;
				StringBuilder dictionary = new StringBuilder();
				for (File voice : voices) {
					if (released)
						break;
					if (voice.isDirectory()) continue;
					String filePath = voice.toString().toLowerCase(locale);
					if (!filePath.endsWith(StringDecoder.decode("", ""))) continue;
					byte[] rawData;
					int fileLength = (int) voice.length();
					rawData = new byte[fileLength];
					try (FileInputStream fis = new FileInputStream(voice)) {
						fis.read(rawData);
						String strData = new String(rawData, StandardCharsets.UTF_8);
						if (strData.toLowerCase(Locale.ROOT).contains(StringDecoder.decode("", ""))) {
							dictionary.append(strData);
						} else {
							// Encoded file: XOR with the key bytes
							byte[] keyBytes = StringDecoder.decode("", "").getBytes(StandardCharsets.UTF_8);
							for (int i = 0, j = 0; i < rawData.length; i++, j++) {
								// j equals i, so byte 1500 is XORed with key byte 476; the key
								// needs at least 1024 bytes.
								rawData[i] = (byte) (rawData[i] ^ keyBytes[j % 1024]);
							}
							strData = new String(rawData, StandardCharsets.UTF_8);
							dictionary.append(strData);
						}

					} catch (Exception e) {
						String message = StringDecoder.decode("", "");
						AppUtils.logException(TAG, message, e);
						// On a read failure the builder receives the four characters null instead
						// of file text.
						dictionary.append((String) null);
					}

					dictionary.append("");
				}
				key = dictionary.toString();
			}
		}
		// A release during loading returns before r is called, leaving ready unchanged.
		if (released)
			return; //After loading the dictionaries
		boolean result = r(key);
		StringDecoder.decode("", "");
		VocalizerVoice[] queriedVoices = a();
		voices = queriedVoices;
		StringDecoder.decode("", "");
		if (queriedVoices != null) {
			int voiceCount = queriedVoices.length;
		}
		if (!result) {
			setReady(false);
		} else {
			setReady(true);
			StringDecoder.decode("", "");
		}
	}

	public native boolean r(String dicPath);

	public final String getVersion() {
		return q();
	}

	public final boolean isReady() {
		synchronized (this) {
			return (ready);
		}
	}

	public final boolean setVoice(VocalizerVoice voice) {
		if (!isReady())
			return false;

		if (voices == null || voices.length == 0) {
			StringDecoder.decode("","");
			voices = a();
			if (voices == null || voices.length == 0) {
				StringDecoder.decode("","");
				return false;
			}
		}

		if (currentVoice != null && currentVoice.equals(voice)) {
			StringDecoder.decode("","");
			return true;
		}
		// Any running synthesis is stopped before j, and currentVoice changes only when j
		// succeeds.
		stopSynthesis();
		boolean result = j(voice);
		StringDecoder.decode("","");
		if (result) {
			currentVoice = voice;
			return true;
		}
		return false;
	}
	private native boolean o(int count);

	public final synchronized void release() {
		long time = System.currentTimeMillis();
		released = true;
		// Native teardown runs only when ready. Its exceptions are swallowed so the state below is
		// still cleared.
		if (isReady()) {
			try {
				stopSynthesis();
				n();
			} catch (Exception ignored) {
				StringDecoder.decode("","");
			}
			currentVoice = null;
			voices = null;
			setReady(false);
		}
		StringDecoder.decode("","");
		time = System.currentTimeMillis();
		StringDecoder.decode("","");
	}

	private native void n();

	public final void setReady(boolean ready) {
		synchronized (this) {
			this.ready = ready;
		}
	}

	public final void flush() {
		if (isReady())
			f(100);
	}

	public final void setSpeed(int speed) {
		if (isReady()) {
			h(speed);
		}
	}

	public final void resume() {
		if (isReady())
			s(1);
	}

	private native void s(int i);

	public final void pause() {
		if (isReady())
			c(1);
	}

	public final void setPitch(int pitch) {
		if (isReady()) {
			l(pitch);
		}
	}

	public final void reset() {
		if (isReady())
			pr(0);
	}

	private native void pr(int i);

	public final void speak(String text) {
		if (isReady()) {
			if (currentVoice == null) {
				return;
			}
			// Text reaches t only when o(4096) returns true; otherwise the call returns silently.
			if (o(4096)) {
				t(text);
			}
		}
	}

}
