/*
 * Wraps one Speech SDK operation on an existing voice profile as a Callable, so it can run on an
 * executor. resultKind is read only when call runs and picks the operation. call blocks on the
 * SDK's future and returns its result.
 */
package app.speech.voiceprofile;

import com.microsoft.cognitiveservices.speech.speaker.VoiceProfile;
import com.microsoft.cognitiveservices.speech.speaker.VoiceProfileClient;

import java.util.concurrent.Callable;

public final class VoiceProfileResultTask
  implements Callable
{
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
  public Object call() throws Exception {
    switch (this.resultKind) {
    case 0: {
      // get() waits for the service to answer. An SDK failure comes out of call as an
      // ExecutionException.
      return this.client.deleteProfileAsync(this.profile).get();
    }
    case 1: {
      return this.client.resetProfileAsync(this.profile).get();
    }
    default: {
      return this.client.retrieveEnrollmentResultAsync(this.profile).get();
    }
    }
  }
}
