// Stand-in for the Vitamio media engine's player, a native engine that is not rebuilt here: it
// keeps plain state (playing, position, buffering) and gives blank frames.
package io.vov.vitamio;

import android.graphics.Bitmap;
import android.view.View;

public class MediaPlayer {
    public static final int MEDIA_INFO_BUFFERING_START = 701;
    public static final int MEDIA_INFO_BUFFERING_END = 702;
    public static final int MEDIA_INFO_NOT_SEEKABLE = 801;

    private final View view;
    private boolean playing;
    public boolean buffering;
    public long position;

    public MediaPlayer(View view) {
        this.view = view;
    }

    public interface OnInfoListener {
        boolean onInfo(MediaPlayer mp, int what, int extra);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(MediaPlayer mp, int percent);
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    public interface OnErrorListener {
        boolean onError(MediaPlayer mp, int what, int extra);
    }

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(MediaPlayer mp);
    }

    public interface OnHWRenderFailedListener {
        void onFailed();
    }

    public void start() {
        playing = true;
    }

    public void pause() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isBuffering() {
        return buffering;
    }

    public void seekTo(long msec) {
        position = msec;
    }

    public Bitmap getCurrentFrame() {
        return Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
    }

    public int audioTrackInit() {
        return 0;
    }

    public void audioInitedOk(int state) {
    }

    public void setVideoQuality(int quality) {
    }

    public void setBufferSize(long size) {
    }

    public void setPlaybackSpeed(float speed) {
    }

    public void setAdaptiveStream(boolean adaptive) {
    }

    public void setOnHWRenderFailedListener(OnHWRenderFailedListener listener) {
    }

    public void setDeinterlace(boolean deinterlace) {
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    public void setUseCache(boolean useCache) {
    }
}
