/*
 * Pairs a Speech SDK transcription Meeting with a user id in two final fields, passed as one
 * value.
 */
package transcription;

import com.microsoft.cognitiveservices.speech.transcription.Meeting;

public final class MeetingParamsHolder {
    public final Meeting meeting;
    public final String userId;

    public MeetingParamsHolder(Meeting meeting, String userId) {
        this.meeting = meeting;
        this.userId = userId;
    }
}
