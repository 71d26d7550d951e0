/*
 * Routes ExoPlayer events to one of two owners, chosen by kind. With kind 0 the target is a
 * PlayerHost: a player error is logged and a random item is queued. When that kind's playback
 * ends, another random item is queued, and playback resumes if queuing succeeds. With any other
 * kind the target is a CipherSession, and a player error only counts down its latch so a waiting
 * thread stops waiting. The remaining callbacks have no effect.
 */
package app.playback;

import app.dispatch.PlayerHost;

import app.speech.engine.StringDecoder;

import androidx.media3.exoplayer.ExoPlaybackException;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;

import androidx.media3.common.DeviceInfo;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.Tracks;
import androidx.media3.common.VideoSize;
import androidx.media3.common.text.CueGroup;

import app.export.AppUtils;

import session.CipherSession;

import androidx.media3.exoplayer.ExoPlayer;

public final class PlayerListener implements Player.Listener {

	/**
	 * 0 treats target as a PlayerHost and any other value as a CipherSession. A target of the
	 * wrong type fails with ClassCastException on the first event that casts it.
	 */
	public final int kind;
	public final Object target;

	public PlayerListener(int kind, Object target) {
        this.kind = kind;
		this.target = target;
	}

    private void handleIsPlaying(boolean isPlaying){}
    private void handleMediaItemChange(MediaItem item, int oldIndex){}
    private void handleMediaItem(MediaItem item, int index){}
    private void handlePlaybackParameters(PlaybackParameters playbackParameters){}
    private void handlePlaybackSpeed(PlaybackParameters playbackSpeed){}
    private void handleParseResultChange(Player.Commands result){}
    private void handleParseResult(Player.Commands result){}
    private void handleVolumeFlag(int flag, boolean enabled){}
    private void handleAudioAttributes(int audioFlag, boolean enabled){}
    private void handleSampleMetadataChange(DeviceInfo sampleMetadata){}
    private void handleSampleMetadata(DeviceInfo sampleMetadata){}
    private void handleRepeatMode(int repeatMode){}
    private void handleSeek(int reason){}
    private void handleShuffle(int shuffleMode){}
    private void handleError(ExoPlaybackException error){}
    private void handleErrorCause(ExoPlaybackException error){}
    private void handlePlayWhenReadyRequest(int requestCount, boolean autoRequest){}
    private void handlePlayWhenReady(int requestCount, boolean autoRequest){}
    private void handlePositionStart(int reason, Player.PositionInfo oldPos, Player.PositionInfo newPos){}
    private void handlePositionEnd(int reason, Player.PositionInfo oldPos, Player.PositionInfo newPos){}
    private void handleIsLoading(boolean isLoading){}
    private void handleLoading(boolean isLoading){}
    private void handleVideoSize(int width, int height){}
    private void handleSurfaceSize(int width, int height){}
    private void handleMediaMetadata(MediaMetadata mediaMetadata){}
    private void handleSuppressed(int suppressionReason){}
    private void handleCue(int index){}
    private void handleTracks(Tracks tracks){}
    private void handleTrackSelection(Tracks trackSelection){}
    private void handleVideoFrame(VideoSize videoFrame){}
    private void handleVideoSizeDetail(VideoSize videoSize){}
    private void handleVolume(float volume){}
    private void handleVolumeLevel(float volumeLevel){}
    private void handleMediaMetadataChange(MediaMetadata mediaMetadata){}
    private void handleCues(List cues){}
    private void handleSettings(CueGroup settings){}
    private void handleCueList(List cueList){}
    private void handleSettingsUpdate(CueGroup settings){}
    private void handleSkipSilence(boolean skipSilence){}
    private void handleSkipSilenceMode(boolean skipSilenceMode){}
    private void handleIsPlayingChange(boolean isPlaying){}

    @Override
    public void onPlayerError(PlaybackException error){
        Object target = this.target;
        switch(this.kind){
            case 0:
                AppUtils.logException("", StringDecoder.decode("", ""), error);
                PlayerHost.queueRandomItem((PlayerHost) target);
                return;
            default:
                StringDecoder.decode("", "");
                Objects.toString(error);
                // A null latch means no thread is waiting, so nothing is counted down.
                CountDownLatch latch = ((CipherSession) target).latch;
                if (latch != null) {
                    latch.countDown();
                }
                return;
        }
    }
    /**
     * Like every other callback except onPlayerError and onPlaybackStateChanged, this one only
     * reads kind and returns, so the event is ignored for both kinds.
     */
    @Override
    public void onTracksChanged(Tracks tracks){int kind = this.kind;}
    @Override
    public void onAvailableCommandsChanged(Player.Commands result){int kind = this.kind;}
    @Override
    public void onPositionDiscontinuity(Player.PositionInfo oldPos, Player.PositionInfo newPos, int reason){int kind = this.kind;}
    @Override
    public void onIsLoadingChanged(boolean isLoading){int kind = this.kind;}
    @Override
    public void onRepeatModeChanged(int repeatMode){int kind = this.kind;}
    @Override
    public void onPlaybackSuppressionReasonChanged(int reason){int kind = this.kind;}
    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters){int kind = this.kind;}
    @Override
    public void onMediaMetadataChanged(MediaMetadata mediaMetadata){int kind = this.kind;}
    @Override
    public void onIsPlayingChanged(boolean isPlaying){int kind = this.kind;}
    @Override
    public void onSkipSilenceEnabledChanged(boolean skipSilence){int kind = this.kind;}
    @Override
    public void onPlayerErrorChanged(PlaybackException error){int kind = this.kind;}
    @Override
    public void onCues(List cues){int kind = this.kind;}
    @Override
    public void onPlayWhenReadyChanged(boolean autoRequest, int requestCount){int kind = this.kind;}
    @Override
    public void onDeviceVolumeChanged(int requestCount, boolean autoRequest){int kind = this.kind;}
    @Override
    public void onVolumeChanged(float volume){int kind = this.kind;}
    @Override
    public void onMediaItemTransition(MediaItem item, int index){int kind = this.kind;}
    @Override
    public void onPlaybackStateChanged(int playbackState){
        switch(this.kind){
            case 0:
                if (playbackState == 4) {
                    PlayerHost host = (PlayerHost) this.target;
                    if (PlayerHost.queueRandomItem(host)){
                        ExoPlayer player = (ExoPlayer) host.player;
                        player.setPlayWhenReady(true);
                    }
                }
                return;
            // Other kinds ignore state changes; their only reaction anywhere is releasing the
            // latch on error.
            default:
                return;
        }
    }
    @Override
    public void onDeviceInfoChanged(DeviceInfo deviceInfo){int kind = this.kind;}
    @Override
    public void onVideoSizeChanged(VideoSize videoSize){int kind = this.kind;}
    @Override
    public void onCues(CueGroup settings){int kind = this.kind;}
    @Override
    public void onSurfaceSizeChanged(int width, int height){int kind = this.kind;}
}
