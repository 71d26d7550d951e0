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
import com.google.protobuf.o1_2;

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
	public volatile boolean cancelled;

	public TtsSynthesizer(Context context, Speaker speaker) {
		composer = new AndroidComposerImpl(context, new AndroidDecoder());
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
			o1_2 configBuilder = Config$ConfigMessage.newBuilder();
			configBuilder.g(new byte[]{});
			configMessage = (Config$ConfigMessage) configBuilder.a();
		} catch(InvalidProtocolBufferException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void initialize() {
		String locale = this.locale;
		StringBuilder pathBuilder = new StringBuilder();
		TtsUtils.appendWith("", "", AppContext.getDataDir(), pathBuilder);
		String dataRootDir = TtsUtils.completeString("", "", pathBuilder);
		File[] children = new File(dataRootDir, locale).listFiles();
		if(children == null || children.length == 0) {
			AppUtils.logError("", StringDecoder.decode("", "") + dataRootDir + StringDecoder.decode("", "") + locale + StringDecoder.decode("", ""));
			return;
		}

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
			break;
		}
	}

	public static Markup$MarkupMessage buildMarkup(float pitch, float rate, String text) {
		o1_2 markupBuilder = Markup$MarkupMessage.newBuilder();
		o1_2 innerBuilder = Markup$InnerMessage.newBuilder();
		o1_2 contentBlockBuilder = Markup$ContentBlock.newBuilder();
		o1_2 contentDetailsBuilder = Markup$ContentDetails.newBuilder();
		o1_2 textBlockBuilder = Markup$TextBlock.newBuilder();
		textBlockBuilder.c();
		((Markup$TextBlock) textBlockBuilder.b).setE(text);
		Markup$TextBlock textBlock = (Markup$TextBlock) textBlockBuilder.a();
		contentDetailsBuilder.c();
		((Markup$ContentDetails) contentDetailsBuilder.b).addC(textBlock);
		Markup$ContentDetails contentDetails = (Markup$ContentDetails) contentDetailsBuilder.a();
		contentBlockBuilder.c();
		((Markup$ContentBlock) contentBlockBuilder.b).setC(contentDetails);
		Markup$ContentBlock contentBlock = (Markup$ContentBlock) contentBlockBuilder.a();
		innerBuilder.c();
		((Markup$InnerMessage) innerBuilder.b).addC(contentBlock);
		o1_2 dataInfoBuilder = Markup$DataInfo.newBuilder();
		o1_2 paramDataBuilder = Markup$ParamData.newBuilder();
		paramDataBuilder.c();
		((Markup$ParamData) paramDataBuilder.b).setD(pitch);
		Markup$ParamData paramData = (Markup$ParamData) paramDataBuilder.a();
		dataInfoBuilder.c();
		((Markup$DataInfo) dataInfoBuilder.b).setE(paramData);
		o1_2 floatDataBuilder = Markup$FloatData.newBuilder();
		floatDataBuilder.c();
		((Markup$FloatData) floatDataBuilder.b).setC(rate);
		Markup$FloatData floatData = (Markup$FloatData) floatDataBuilder.a();
		dataInfoBuilder.c();
		((Markup$DataInfo) dataInfoBuilder.b).setF(floatData);
		Markup$DataInfo dataInfo = (Markup$DataInfo) dataInfoBuilder.a();
		innerBuilder.c();
		((Markup$InnerMessage) innerBuilder.b).setD(dataInfo);
		Markup$InnerMessage innerMessage = (Markup$InnerMessage) innerBuilder.a();
		markupBuilder.c();
		((Markup$MarkupMessage) markupBuilder.b).setC(innerMessage);
		return (Markup$MarkupMessage) markupBuilder.a();
	}

	public Session$SessionMessage buildSessionMessage() {
		o1_2 builder = Session$SessionMessage.newBuilder();
		builder.c();
		((Session$SessionMessage) builder.b).setC(true);
		builder.c();
		((Session$SessionMessage) builder.b).setD(512);

		o1_2 voiceBuilder = Session$VoiceConfig.newBuilder();
		voiceBuilder.c();
		((Session$VoiceConfig) voiceBuilder.b).setC(voiceName);
		voiceBuilder.c();
		((Session$VoiceConfig) voiceBuilder.b).setD(voiceVariant);
		Session$VoiceConfig voiceConfig = (Session$VoiceConfig) voiceBuilder.a();
		builder.c();
		((Session$SessionMessage) builder.b).setE(voiceConfig);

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
		Session$FeatureConfig featureConfig = (Session$FeatureConfig) fcb.a();
		builder.c();
		((Session$SessionMessage) builder.b).setF(featureConfig);

		return (Session$SessionMessage) builder.a();
	}

	@Override
	public void cancel() {
		cancelled = true;
	}

	@Override
	public synchronized void speak(float volume, float pitch,
	        String text,
	        SpeechCallback onInternalProcessFinishedListener) {
		if(!composer.e || !composer.c(buildMarkup((float) (volume * volume * 0.00035 + 0.5), (float) (pitch * 0.1), text), buildSessionMessage())) {
			onInternalProcessFinishedListener.onError(StringDecoder.decode("", ""));
			return;
		}

		cancelled = false;
		onInternalProcessFinishedListener.onStart();

		// Pull results from the composer until it finishes, fails or is cancelled
		for(; ; ) {
			if(cancelled) {
				composer.g();
				return;
			}
			ComposerStatus result = composer.f();
			if(result == ComposerStatus.AUDIO_READY) {
				if(composer.e()) {
					byte[] chunk = composer.a();
					onInternalProcessFinishedListener.onAudioAvailable(chunk.length, chunk);
				}
			} else if(result == ComposerStatus.FINISHED) {
				onInternalProcessFinishedListener.onDone(StringDecoder.decode("", ""));
				return;
			} else {
				AppUtils.logError("", StringDecoder.decode("", "") + result);
				onInternalProcessFinishedListener.onError(StringDecoder.decode("", "") + result);
				return;
			}
		}
	}

	@Override
	public void release() {
		if(composer.e) {
			composer.b();
		}
	}
}
