package app.speaker;

public final class ActivityHolder {

    public final SpeakerListFragment activity;

    public ActivityHolder(SpeakerListFragment fragment) {
        this.activity = fragment;
    }
}
