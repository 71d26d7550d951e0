package app.playback;

import app.dispatch.PlayerHost;

import app.speech.engine.StringDecoder;

import androidx.media3.exoplayer.ExoPlaybackException;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;

import p0.A_2;
import p0.D_2;
import p0.F_2;
import p0.H_2;
import p0.I_2;
import p0.J_2;
import p0.K_2;
import p0.V_2;
import p0.X_2;

import app.export.AppUtils;

import session.CipherSession;

import w0.B_2;

public final class PlayerListener implements J_2 {

	public final int kind;
	public final Object target;

	public PlayerListener(int kind, Object target) {
        this.kind = kind;
		this.target = target;
	}

    private void handleIsPlaying(boolean isPlaying){}
    private void handleMediaItemChange(A_2 item, int oldIndex){}
    private void handleMediaItem(A_2 item, int index){}
    private void handlePlaybackParameters(D_2 playbackParameters){}
    private void handlePlaybackSpeed(D_2 playbackSpeed){}
    private void handleParseResultChange(F_2 result){}
    private void handleParseResult(F_2 result){}
    private void handleVolumeFlag(int flag, boolean enabled){}
    private void handleAudioAttributes(int audioFlag, boolean enabled){}
    private void handleSampleMetadataChange(H_2 sampleMetadata){}
    private void handleSampleMetadata(H_2 sampleMetadata){}
    private void handleRepeatMode(int repeatMode){}
    private void handleSeek(int reason){}
    private void handleShuffle(int shuffleMode){}
    private void handleError(ExoPlaybackException error){}
    private void handleErrorCause(ExoPlaybackException error){}
    private void handlePlayWhenReadyRequest(int requestCount, boolean autoRequest){}
    private void handlePlayWhenReady(int requestCount, boolean autoRequest){}
    private void handlePositionStart(int reason, K_2 oldPos, K_2 newPos){}
    private void handlePositionEnd(int reason, K_2 oldPos, K_2 newPos){}
    private void handleIsLoading(boolean isLoading){}
    private void handleLoading(boolean isLoading){}
    private void handleVideoSize(int width, int height){}
    private void handleSurfaceSize(int width, int height){}
    private void handleMediaMetadata(I_2 mediaMetadata){}
    private void handleSuppressed(int suppressionReason){}
    private void handleCue(int index){}
    private void handleTracks(V_2 tracks){}
    private void handleTrackSelection(V_2 trackSelection){}
    private void handleVideoFrame(X_2 videoFrame){}
    private void handleVideoSizeDetail(X_2 videoSize){}
    private void handleVolume(float volume){}
    private void handleVolumeLevel(float volumeLevel){}
    private void handleMediaMetadataChange(I_2 mediaMetadata){}
    private void handleCues(List cues){}
    private void handleSettings(r0.c_2 settings){}
    private void handleCueList(List cueList){}
    private void handleSettingsUpdate(r0.c_2 settings){}
    private void handleSkipSilence(boolean skipSilence){}
    private void handleSkipSilenceMode(boolean skipSilenceMode){}
    private void handleIsPlayingChange(boolean isPlaying){}

    @Override
    public void A(ExoPlaybackException error){
        Object target = this.target;
        switch(this.kind){
            case 0:
                AppUtils.logException("", StringDecoder.decode("", ""), error);
                PlayerHost.queueRandomItem((PlayerHost) target);
                return;
            default:
                StringDecoder.decode("", "");
                Objects.toString(error);
                CountDownLatch latch = ((CipherSession) target).latch;
                if (latch != null) {
                    latch.countDown();
                }
                return;
        }
    }
    @Override
    public void B(V_2 tracks){int kind = this.kind;}
    @Override
    public void C(F_2 result){int kind = this.kind;}
    @Override
    public void E(int reason, K_2 oldPos, K_2 newPos){int kind = this.kind;}
    @Override
    public void G(boolean isLoading){int kind = this.kind;}
    @Override
    public void a(int repeatMode){int kind = this.kind;}
    @Override
    public void b(int reason){int kind = this.kind;}
    @Override
    public void c(D_2 playbackParameters){int kind = this.kind;}
    @Override
    public void e(I_2 mediaMetadata){int kind = this.kind;}
    @Override
    public void f(boolean isPlaying){int kind = this.kind;}
    @Override
    public void g(boolean skipSilence){int kind = this.kind;}
    @Override
    public void h(ExoPlaybackException error){int kind = this.kind;}
    @Override
    public void i(List cues){int kind = this.kind;}
    @Override
    public void j(int requestCount, boolean autoRequest){int kind = this.kind;}
    @Override
    public void k(int requestCount, boolean autoRequest){int kind = this.kind;}
    @Override
    public void l(float volume){int kind = this.kind;}
    @Override
    public void m(A_2 item, int index){int kind = this.kind;}
    @Override
    public void p(int playbackState){
        switch(this.kind){
            case 0:
                if (playbackState == 4) {
                    PlayerHost host = (PlayerHost) this.target;
                    if (PlayerHost.queueRandomItem(host)){
                        B_2 player = (B_2) host.player;
                        player.B(true);
                    }
                }
                return;
            default:
                return;
        }
    }
    @Override
    public void q(H_2 deviceInfo){int kind = this.kind;}
    @Override
    public void s(X_2 videoSize){int kind = this.kind;}
    @Override
    public void t(r0.c_2 settings){int kind = this.kind;}
    @Override
    public void w(int width, int height){int kind = this.kind;}
}
