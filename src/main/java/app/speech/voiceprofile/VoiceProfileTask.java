package app.speech.voiceprofile;

import com.microsoft.cognitiveservices.speech.speaker.VoiceProfile;
import com.microsoft.cognitiveservices.speech.speaker.VoiceProfileClient;
import com.microsoft.cognitiveservices.speech.speaker.VoiceProfilePhraseResult;
import com.microsoft.cognitiveservices.speech.speaker.VoiceProfileType;
import com.microsoft.cognitiveservices.speech.util.Contracts;
import com.microsoft.cognitiveservices.speech.util.IntRef;

import java.util.concurrent.Callable;

public final class VoiceProfileTask
  implements Callable
{
  /**
   * Only 0 is singled out; every other value selects the second branch.
   */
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
  public Object call() {
    switch (this.resultKind) {
    case 0: {
      // Passed in to be filled; a failed call throws before the value is read.
      IntRef voiceProfile1 = new IntRef(0L);
      Contracts.throwIfFail(VoiceProfileClient.a(this.type
        .getValue(), this.client, voiceProfile1, this.client.a, this.profileId));
      return new VoiceProfile(voiceProfile1.getValue());
    }
    // Any nonzero resultKind, negative ones included, ends up here.
    default: {
      IntRef voiceProfile2 = new IntRef(0L);
      Contracts.throwIfFail(VoiceProfileClient.m(this.type
        .getValue(), this.client, voiceProfile2, this.client.a, this.profileId));
      // Built from the same kind of handle as case 0, but wrapped as a phrase result.
      return new VoiceProfilePhraseResult(voiceProfile2.getValue());
    }
    }
  }
}
