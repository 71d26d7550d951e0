/*
 * Wraps a Speech SDK voice-profile request, keyed by profile type and the given string, as a
 * Callable. resultKind chooses between creating a profile and fetching activation phrases. call
 * blocks until the SDK's future completes and returns its value.
 */
package app.speech.voiceprofile;

import com.microsoft.cognitiveservices.speech.speaker.VoiceProfileClient;
import com.microsoft.cognitiveservices.speech.speaker.VoiceProfileType;

import java.util.concurrent.Callable;

public final class VoiceProfileTask
  implements Callable
{
  public final int resultKind;
  public final VoiceProfileClient client;
  public final VoiceProfileType type;
  public final String profileId;

  public VoiceProfileTask(VoiceProfileClient client, VoiceProfileType type, String profileId, int resultKind)
  {
    this.resultKind = resultKind;
    this.client = client;
    this.type = type;
    this.profileId = profileId;
  }

  // resultKind 0 yields a VoiceProfile, anything else a VoiceProfilePhraseResult.
  public Object call() throws Exception {
    switch (this.resultKind) {
    case 0: {
      return this.client.createProfileAsync(this.type, this.profileId).get();
    }
    default: {
      // If the waiting thread is interrupted, get throws InterruptedException, which call passes
      // on.
      return this.client.getActivationPhrasesAsync(this.type, this.profileId).get();
    }
    }
  }
}
