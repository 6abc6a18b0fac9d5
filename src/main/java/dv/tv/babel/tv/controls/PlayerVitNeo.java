/*
 * Plays a channel stream in a Vitamio VideoView and keeps it going through errors. The constructor
 * finds the view in the activity reached through `controlchanels.gesplayer`, registers this object
 * as the view's listeners, reads the active channel link and saved position from ControlChanels,
 * and starts loading. Once prepared, the player is configured, seeks to the position
 * ControlChanels holds, and starts. Info, error and completion callbacks write the current
 * position back to ControlChanels and call reconection, which reloads the URI and seeks to `pos`.
 * destroy sets `isexit` so later callbacks stop reconnecting.
 */
package dv.tv.babel.tv.controls;

import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import dv.tv.babel.R;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

public class PlayerVitNeo implements
        MediaPlayer.OnInfoListener,
        MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        View.OnTouchListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnHWRenderFailedListener {

    public MediaPlayer mediaplayer;
    /**
     * Static, so every instance shares it; reconection seeks back to this value, and getposition
     * only ever raises it.
     */
    static long pos = 0;
    ControlChanels controlchanels;
    /**
     * Set in onPrepared to whether a saved position exists; cleared when the player reports the
     * stream not seekable with extra -1.
     */
    public boolean modeseek = true;
    private Boolean control = false;
    /**
     * Becomes true on the first buffering start and is never reset; from then on onError and
     * onCompletion reconnect instead of reporting failure.
     */
    private boolean transmitiendo;
    private VideoView mVideoView;
    private String pathmedio;

    public Boolean isexit = false;


    public PlayerVitNeo(ControlChanels controlChanels) {
        this.controlchanels = controlChanels;
        // `control` is false, so a new player starts able to reconnect.
        isexit = control;
        tolog("prepareview");

        mVideoView = this.controlchanels.gesplayer.act.findViewById(R.id.buffer);
        MediaController mediaController = new MediaController(this.controlchanels.gesplayer.act);
        mVideoView.setMediaController(mediaController);
        mVideoView.setOnInfoListener(this);
        mVideoView.setOnBufferingUpdateListener(this);
        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnErrorListener(this);
        mVideoView.setOnTouchListener(this);
        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnSeekCompleteListener(this);
        pathmedio = this.controlchanels.canalactivo.getLink();
        pos = controlChanels.getpositionplayer();
        tolog("init por from controlchanel " + pos);
        playVideo();


    }


    /**
     * With listSize 20, count 5 and index 10: 20/5 = 4, 10/4 = 2, 10-2 = 8, and 8+3 gives 11. When
     * listSize is not above count the result is always 3. The arithmetic is integer division, so
     * Math.ceil receives a value that is already whole.
     */
    public static int calculate(int index, int listSize, int count) {
        int result;
        if (listSize > count) {
            result = (int) Math.ceil(index - index / (listSize / count));
        } else {
            result = 0;
        }

        return result + 3;
    }


    /**
     * Only sets the URI; playback begins later in onPrepared.
     */
    private void playVideo() {
        if (mVideoView != null) {
            Uri uri = Uri.parse(pathmedio);
            mVideoView.setVideoURI(uri);

        }
    }

    public void playcap(String cap) {


        tolog("playcap " + pos);
        if (mVideoView != null) {
            // Replacing pathmedio means later reconnections reload this URI rather than the
            // channel link.
            pathmedio = cap;
            Uri uri = Uri.parse(pathmedio);
            mVideoView.setVideoURI(uri);

        }
    }


    @Override
    public void onPrepared(MediaPlayer mp) {
        mediaplayer = mp;
        mp.setVideoQuality(-16);
        // 25 * 1024 * 1024 = 26,214,400 bytes.
        mp.setBufferSize(25 * 1024 * 1024);
        mp.setPlaybackSpeed(1.0f);
        mp.setAdaptiveStream(false);
        mp.setOnHWRenderFailedListener(this);
        mp.setDeinterlace(false);
        mp.setScreenOnWhilePlaying(true);
        mp.setUseCache(true);
        tolog("onPrepared ok");
        // Playback resumes at the saved position, or 0; modeseek only records whether a saved
        // position exists.
        pos = controlchanels.getpositionplayer();
        tolog("onPrepared player sek to pos " + pos);
        mediaplayer.pause();
        mediaplayer.seekTo(pos);
        modeseek = pos > 0;
        if (modeseek) {
            mediaplayer.start();
        } else {

            mediaplayer.start();


        }
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        tolog("onInfo " + what + "  " + extra);
        switch (what) {
            case -110:
            case 1:
                tolog("onInfo:CACHE_INFO_NO_SPACE" + extra);

                break;
            case 705:
                tolog("onInfo:705 " + extra);
                reconection();
                break;
            case 704:
                tolog("onInfo:MEDIA_INFO_FILE_OPEN_OK" + extra);
                if (mp != null) {
                    int state = mp.audioTrackInit();
                    mp.audioInitedOk(state);
                }

                break;

            // The first buffering start is the point at which the stream counts as working, and
            // both ControlChanels and gesplayer are told.
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                tolog("onInfo:MEDIA_INFO_BUFFERING_START instate isplaying " + mp.isPlaying());
                tolog("onInfo:MEDIA_INFO_BUFFERING_START instate buffer " + mp.isBuffering());
                transmitiendo = true;
                if (controlchanels != null) controlchanels.onMediook();
                if (controlchanels != null) controlchanels.gesplayer.onmediook();
                break;

            case 901:
                // Each time this code arrives the position is saved. If extra is below 10 while
                // buffering (for example 5), handling stops here; otherwise it falls into the
                // buffering-end logging.
                controlchanels.setpositionplayer(getposition());
                tolog("onInfo:download rate:" + extra);
                tolog("onInfo:MEDIA_INFO_BUFFERING_chan instate isplaying " + mp.isPlaying());
                tolog("onInfo:MEDIA_INFO_BUFFERING_chan instate buffer " + mp.isBuffering());
                if (extra < 10 && mp.isBuffering()) {
                    break;
                }
                // falls through
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                tolog("onInfo:MEDIA_INFO_BUFFERING_END instate isplaying " + mp.isPlaying());
                tolog("onInfo:MEDIA_INFO_BUFFERING_END instate buffer " + mp.isBuffering());
                break;

            case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                tolog("onInfo MEDIA_INFO_NOT_SEEKABLE" + what + "  " + extra);

                // extra -1 disables modeseek. In every case it then falls into the 700 branch and
                // may reconnect.
                if (extra == -1) {

                    modeseek = false;


                }
                // falls through
            case 700:
                tolog("onInfo:MEDIA_INFO_VIDEO_TRACK_LAGGING" + extra);
                tolog("onInfo:MEDIA_INFO_VIDEO_TRACK_LAGGING isplaying " + mp.isPlaying());
                tolog("onInfo:MEDIA_INFO_VIDEO_TRACK_LAGGING buffer " + mp.isBuffering());


                // Reconnects unless the player is both playing and buffering.
                if (!mp.isPlaying() || !mp.isBuffering()) reconection();

                break;

            default:
                break;
        }
        return true;
    }

    /**
     * Returns the view's current position, or 0 after destroy has cleared the view, and advances
     * the static pos only when playback is ahead of it.
     */
    public long getposition() {


        if (mVideoView != null) {
            if (pos < mVideoView.getCurrentPosition()) {
                pos = mVideoView.getCurrentPosition();
            }
            return mVideoView.getCurrentPosition();
        } else {
            return 0;
        }

    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {

        tolog("onError " + what + "   " + extra);
        // The position is saved before branching, so a reconnect or a fresh start can resume from
        // it.
        controlchanels.setpositionplayer(getposition());

        if (transmitiendo) {

            controlchanels.setpositionplayer(getposition());

            reconection();


        } else {
            // Errors before any buffering start are handed to ControlChanels rather than retried.
            controlchanels.onError();
        }


        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        tolog("onCompletion player");
        tolog("onCompletion player pos " + getposition());
        controlchanels.setpositionplayer(getposition());

        // A stream that never started buffering is left finished with no reconnect.
        if (transmitiendo) {

            reconection();


        }

    }

    /**
     * After destroy this only logs. Otherwise it reloads and seeks when the view is still valid,
     * or falls back to ControlChanels.InitMedio to rebuild the player.
     */
    public void reconection() {

        if (!isexit) {


            if (mediaplayer != null) {
                tolog("reconection F player");
            }
            if (mVideoView != null && mVideoView.isValid()) {
                tolog("reconection A player");
                mVideoView.resume();
                playVideo();
                // Seeks to the shared pos, which getposition keeps at the furthest position seen.
                mVideoView.seekTo(pos);

            } else {
                tolog("reconection B player");
                controlchanels.InitMedio();
            }

        } else {
            tolog("reconection C player");

        }
    }

    private void tolog(String s) {
        controlchanels.gesplayer.act.tolog(s);
    }


    public void releaseMediaPlayer() {
    }


    /**
     * Clears the references so getposition returns 0 and ff/rew do nothing; isexit stops any late
     * callback from reconnecting.
     */
    public void destroy() {
        tolog("vitplayer destroy");
        isexit = true;
        releaseMediaPlayer();
        if (mediaplayer != null) {
            mediaplayer = null;
        }
        if (mVideoView != null) {
            mVideoView = null;
        }


    }


    @Override
    public boolean onTouch(View mVideoContainer, MotionEvent event) {
        controlchanels.gesplayer.ontouch();
        // Returning false leaves the touch unconsumed, so the view and its MediaController still
        // receive it.
        return false;
    }


    /**
     * 60000/12 = 5000 ms, so this jumps five seconds forward; pos records the position before the
     * jump.
     */
    public void ff() {
        if (mVideoView != null) {
            pos = mVideoView.getCurrentPosition();
            mVideoView.seekTo(pos + (60000 / 12));
        }
    }

    public void rew() {
        if (mVideoView != null) {
            pos = mVideoView.getCurrentPosition();
            mVideoView.seekTo(pos - (60000 / 12));
        }
    }

    /**
     * A hardware render failure, registered in onPrepared, is handled like a dropped stream.
     */
    @Override
    public void onFailed() {

        reconection();
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {


    }
}
