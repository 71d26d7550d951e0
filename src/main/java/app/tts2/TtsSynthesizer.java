/*
 * Wraps a local speech composer as a speech engine. The constructor derives a voice name, variant
 * and lowercased locale from a speaker and parses a config message. initialize() searches the
 * locale's data directories for one whose version file matches the voice name and loads its model
 * into the composer. speak() builds a markup and a session message for each call, hands them to
 * the composer, then polls it and forwards audio chunks to the callback until it finishes, reports
 * another status, or cancel() sets the shared volatile flag.
 */
package app.tts2;

import app.http.TtsUtils;

import app.speech.engine.StringDecoder;

import android.content.Context;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.google.android.apps.speech.tts.googletts.audio.AndroidDecoder;
import com.google.android.apps.speech.tts.googletts.local.greco3.AndroidComposerImpl;
import com.google.android.apps.speech.tts.googletts.proto.Config$ConfigMessage;
import com.google.android.apps.speech.tts.googletts.proto.Markup$ContentBlock;
import com.google.android.apps.speech.tts.googletts.proto.Markup$ContentDetails;
import com.google.android.apps.speech.tts.googletts.proto.Markup$DataInfo;
import com.google.android.apps.speech.tts.googletts.proto.Markup$FloatData;
import com.google.android.apps.speech.tts.googletts.proto.Markup$InnerMessage;
import com.google.android.apps.speech.tts.googletts.proto.Markup$MarkupMessage;
import com.google.android.apps.speech.tts.googletts.proto.Markup$ParamData;
import com.google.android.apps.speech.tts.googletts.proto.Markup$TextBlock;
import com.google.android.apps.speech.tts.googletts.proto.Session$FeatureConfig;
import com.google.android.apps.speech.tts.googletts.proto.Session$SessionMessage;
import com.google.android.apps.speech.tts.googletts.proto.Session$VoiceConfig;
import com.google.protobuf.InvalidProtocolBufferException;
import app.speech.proto.MessageLiteBuilder;

import app.callback.SpeechCallback;

import app.composer.ComposerStatus;

import app.engine2.SpeechEngine2;

import app.emoji.TextUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.fenvobex.multitts.AppContext;
import org.fenvobex.multitts.tts.speaker.Speaker;

import app.export.FileUtils;
import app.export.AppUtils;

import app.speech.proto.FeatureConfigBuilder;

public final class TtsSynthesizer implements SpeechEngine2 {

	public final AndroidComposerImpl composer;
	public final String voiceName;
	public final String voiceVariant;
	public final String locale;
	public final Config$ConfigMessage configMessage;
	/**
	 * Volatile because cancel() writes it without taking the lock that speak() holds while its
	 * polling loop reads it.
	 */
	public volatile boolean cancelled;

	public TtsSynthesizer(Context context, Speaker speaker) {
		composer = new AndroidComposerImpl(context, new AndroidDecoder());
		// The trimmed param is split when present, otherwise the code; only the last segment is
		// kept as the voice name.
		String[] parts = TextUtils.isEmpty(speaker.param) ?
		                 speaker.code.split(StringDecoder.decode("", "")) : TextUtil.trimWhitespace(speaker.param).split(StringDecoder.decode("", ""));
		voiceName = parts[parts.length - 1];
		String variantKey;
		String variantSalt;
		if(speaker.gender == 1) {
			variantKey = "";
			variantSalt = "";
		} else {
			variantKey = "";
			variantSalt = "";
		}
		this.voiceVariant = StringDecoder.decode(variantKey, variantSalt);

		locale = speaker.locale.toLowerCase(Locale.US).replace(StringDecoder.decode("", ""), StringDecoder.decode("", ""));

		try {
			MessageLiteBuilder configBuilder = Config$ConfigMessage.newBuilder();
			configBuilder.mergeFrom(new byte[]{});
			configMessage = (Config$ConfigMessage) configBuilder.build();
		} catch(InvalidProtocolBufferException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void initialize() {
		String locale = this.locale;
		StringBuilder pathBuilder = new StringBuilder();
		TtsUtils.appendPathSegments(AppContext.getContext().getDataDir().getPath(), "", "", pathBuilder);
		String dataRootDir = TtsUtils.appendJoined("", "", pathBuilder);
		// listFiles() returns null when the locale directory is missing or is not a directory, so
		// both null and empty lead to a logged error and a return with no model loaded.
		File[] children = new File(dataRootDir, locale).listFiles();
		if(children == null || children.length == 0) {
			AppUtils.logError("", StringDecoder.decode("", "") + dataRootDir + StringDecoder.decode("", "") + locale + StringDecoder.decode("", ""));
			return;
		}

		// The voice name is joined into the regex unescaped, so any regex characters in it act as
		// pattern syntax; find() below accepts a match anywhere in the token.
		Pattern pattern = Pattern.compile(StringDecoder.decode("", "") + voiceName + StringDecoder.decode("", ""));
		String content;
		Matcher matcher;

		for(File dir : children) {
			if(!dir.isDirectory()) {
				continue;
			}

			File versionFile = new File(dir, StringDecoder.decode("", ""));
			if(!versionFile.exists()) {
				continue;
			}

			// Only the first token of the version file is matched, so text after it cannot select
			// a directory.
			content = FileUtils.readFirstToken(versionFile);
			matcher = pattern.matcher(content);
			if(!matcher.find()) {
				continue;
			}

			File voiceModelFile = new File(dir, StringDecoder.decode("", ""));
			ParcelFileDescriptor pfd;
			try {
				pfd = ParcelFileDescriptor.open(voiceModelFile, ParcelFileDescriptor.MODE_READ_ONLY);
				if(!composer.d(pfd, dir.getAbsolutePath(), configMessage)) {
					AppUtils.logError("", StringDecoder.decode("", "") + dir.getAbsolutePath() + StringDecoder.decode("", ""));
				}
			} catch(FileNotFoundException e) {
				AppUtils.logException("", StringDecoder.decode("", ""), e);
			}
			// The loop stops at the first directory whose version matches, even if opening or
			// loading its model failed, so later candidates are never tried.
			break;
		}
	}

	/**
	 * Builds the message bottom-up: text goes into a TextBlock, then ContentDetails, then a
	 * ContentBlock added to the inner message; pitch goes into ParamData and rate into FloatData's
	 * scale, both inside DataInfo, which becomes the inner message's info.
	 */
	public static Markup$MarkupMessage buildMarkup(float pitch, float rate, String text) {
		MessageLiteBuilder markupBuilder = Markup$MarkupMessage.newBuilder();
		MessageLiteBuilder innerBuilder = Markup$InnerMessage.newBuilder();
		MessageLiteBuilder contentBlockBuilder = Markup$ContentBlock.newBuilder();
		MessageLiteBuilder contentDetailsBuilder = Markup$ContentDetails.newBuilder();
		MessageLiteBuilder textBlockBuilder = Markup$TextBlock.newBuilder();
		((Markup$TextBlock) textBlockBuilder.edit()).setText(text);
		Markup$TextBlock textBlock = (Markup$TextBlock) textBlockBuilder.build();
		((Markup$ContentDetails) contentDetailsBuilder.edit()).addBlocks(textBlock);
		Markup$ContentDetails contentDetails = (Markup$ContentDetails) contentDetailsBuilder.build();
		((Markup$ContentBlock) contentBlockBuilder.edit()).setDetails(contentDetails);
		Markup$ContentBlock contentBlock = (Markup$ContentBlock) contentBlockBuilder.build();
		((Markup$InnerMessage) innerBuilder.edit()).addBlocks(contentBlock);
		// Both setParams and setFloats must be applied to this builder before its build() call,
		// otherwise the built DataInfo would lack one of them.
		MessageLiteBuilder dataInfoBuilder = Markup$DataInfo.newBuilder();
		MessageLiteBuilder paramDataBuilder = Markup$ParamData.newBuilder();
		((Markup$ParamData) paramDataBuilder.edit()).setPitch(pitch);
		Markup$ParamData paramData = (Markup$ParamData) paramDataBuilder.build();
		((Markup$DataInfo) dataInfoBuilder.edit()).setParams(paramData);
		MessageLiteBuilder floatDataBuilder = Markup$FloatData.newBuilder();
		((Markup$FloatData) floatDataBuilder.edit()).setScale(rate);
		Markup$FloatData floatData = (Markup$FloatData) floatDataBuilder.build();
		((Markup$DataInfo) dataInfoBuilder.edit()).setFloats(floatData);
		Markup$DataInfo dataInfo = (Markup$DataInfo) dataInfoBuilder.build();
		((Markup$InnerMessage) innerBuilder.edit()).setInfo(dataInfo);
		Markup$InnerMessage innerMessage = (Markup$InnerMessage) innerBuilder.build();
		((Markup$MarkupMessage) markupBuilder.edit()).setInner(innerMessage);
		return (Markup$MarkupMessage) markupBuilder.build();
	}

	/**
	 * Rebuilt on every speak() call from the voice name and variant fixed in the constructor.
	 */
	public Session$SessionMessage buildSessionMessage() {
		MessageLiteBuilder builder = Session$SessionMessage.newBuilder();
		((Session$SessionMessage) builder.edit()).setC(true);
		((Session$SessionMessage) builder.edit()).setD(512);

		MessageLiteBuilder voiceBuilder = Session$VoiceConfig.newBuilder();
		((Session$VoiceConfig) voiceBuilder.edit()).setC(voiceName);
		((Session$VoiceConfig) voiceBuilder.edit()).setD(voiceVariant);
		Session$VoiceConfig voiceConfig = (Session$VoiceConfig) voiceBuilder.build();
		((Session$SessionMessage) builder.edit()).setE(voiceConfig);

		// Eight features are put, the first seven false and the last true, and three more are
		// added by name.
		FeatureConfigBuilder fcb = Session$FeatureConfig.newBuilder();
		fcb.putFeature(StringDecoder.decode("", ""), false);
		fcb.putFeature(StringDecoder.decode("", ""), false);
		fcb.putFeature(StringDecoder.decode("", ""), false);
		fcb.putFeature(StringDecoder.decode("", ""), false);
		fcb.putFeature(StringDecoder.decode("", ""), false);
		fcb.putFeature(StringDecoder.decode("", ""), false);
		fcb.putFeature(StringDecoder.decode("", ""), false);
		fcb.putFeature(StringDecoder.decode("", ""), true);
		fcb.addFeature(StringDecoder.decode("", ""));
		fcb.addFeature(StringDecoder.decode("", ""));
		fcb.addFeature(StringDecoder.decode("", ""));
		Session$FeatureConfig featureConfig = (Session$FeatureConfig) fcb.build();
		((Session$SessionMessage) builder.edit()).setF(featureConfig);

		return (Session$SessionMessage) builder.build();
	}

	@Override
	public void cancel() {
		cancelled = true;
	}

	/**
	 * Synchronized so only one utterance runs at a time; cancel() is not synchronized and can
	 * still set the flag mid-loop.
	 */
	@Override
	public synchronized void speak(float volume, float pitch,
	        String text,
	        SpeechCallback onInternalProcessFinishedListener) {
		// The first argument becomes the markup pitch and the second its rate: volume 50 gives
		// 50*50*0.00035+0.5 = 1.375, and pitch 10 gives a rate of 1.0.
		if(!composer.e || !composer.c(buildMarkup((float) (volume * volume * 0.00035 + 0.5), (float) (pitch * 0.1), text), buildSessionMessage())) {
			onInternalProcessFinishedListener.onError(StringDecoder.decode("", ""));
			return;
		}

		// Reset only after the composer accepted the input, so a cancel() issued before this point
		// is discarded and the utterance plays.
		cancelled = false;
		onInternalProcessFinishedListener.onStart();

		// Pull results from the composer until it finishes, fails or is cancelled
		for(; ; ) {
			// Checked once per polling pass; on cancel the composer's g() is called and neither
			// onDone nor onError is sent.
			if(cancelled) {
				composer.g();
				return;
			}
			ComposerStatus result = composer.f();
			if(result == ComposerStatus.AUDIO_READY) {
				// When AUDIO_READY comes back but e() is false, no chunk is sent and polling
				// simply continues.
				if(composer.e()) {
					byte[] chunk = composer.a();
					onInternalProcessFinishedListener.onAudio(chunk.length, chunk);
				}
			} else if(result == ComposerStatus.FINISHED) {
				onInternalProcessFinishedListener.onDone(StringDecoder.decode("", ""));
				return;
			} else {
				// Any status other than AUDIO_READY or FINISHED ends the utterance, and the status
				// text is appended to both the log and the error message.
				AppUtils.logError("", StringDecoder.decode("", "") + result);
				onInternalProcessFinishedListener.onError(StringDecoder.decode("", "") + result);
				return;
			}
		}
	}

	@Override
	public void release() {
		// Guarded by the same composer.e flag that speak() requires, so b() is not called on a
		// composer that fails that check.
		if(composer.e) {
			composer.b();
		}
	}
}
