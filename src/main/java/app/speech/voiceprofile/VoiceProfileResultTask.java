package app.speech.voiceprofile;

import com.microsoft.cognitiveservices.speech.speaker.VoiceProfile;
import com.microsoft.cognitiveservices.speech.speaker.VoiceProfileClient;
import com.microsoft.cognitiveservices.speech.speaker.VoiceProfileEnrollmentResult;
import com.microsoft.cognitiveservices.speech.speaker.VoiceProfileResult;
import com.microsoft.cognitiveservices.speech.util.Contracts;
import com.microsoft.cognitiveservices.speech.util.IntRef;

import java.util.concurrent.Callable;

public final class VoiceProfileResultTask
  implements Callable
{
  /**
   * Values other than 0 and 1, negatives included, select the enrollment branch.
   */
  public final int resultKind;
  public final VoiceProfileClient client;
  public final VoiceProfile profile;

  public VoiceProfileResultTask(VoiceProfileClient client, VoiceProfile profile, int resultKind)
  {
    this.resultKind = resultKind;
    this.client = client;
    this.profile = profile;
  }

  // resultKind 0 and 1 yield a VoiceProfileResult, anything else a VoiceProfileEnrollmentResult.
  public Object call() {
    switch (this.resultKind) {
    case 0: {
      // Passed in to be filled; throwIfFail throws before a result is built from it.
      IntRef voiceProfile1 = new IntRef(0L);
      Contracts.throwIfFail(VoiceProfileClient.s(this.client, this.client.a, this.profile.getImpl(), voiceProfile1));
      return new VoiceProfileResult(voiceProfile1.getValue());
    }
    // Same result type as case 0, but reached through a different client call.
    case 1: {
      IntRef voiceProfile1 = new IntRef(0L);
      Contracts.throwIfFail(VoiceProfileClient.u(this.client, this.client.a, this.profile.getImpl(), voiceProfile1));
      return new VoiceProfileResult(voiceProfile1.getValue());
    }
    default: {
      IntRef voiceProfile1 = new IntRef(0L);
      // This branch reads the profile's type and id instead of its impl handle.
      Contracts.throwIfFail(VoiceProfileClient.v(this.profile.getType().getValue(), this.client, voiceProfile1, this.client.a, this.profile.getId()));
      return new VoiceProfileEnrollmentResult(voiceProfile1.getValue());
    }
    }
  }
}
