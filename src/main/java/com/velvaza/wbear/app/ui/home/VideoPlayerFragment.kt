/*
 * Plays one media id's HLS stream in an ExoPlayer attached to the layout's PlayerView. When the
 * view is created with no player, it asks the presenter to load the stream, and the presenter
 * answers through showLoading, showContent or an error method. showContent builds the player,
 * restores any saved position and prepares the source. onDestroyView saves the position and
 * releases the player, so the next view reloads the stream. The home activity's bottom bar is
 * hidden while the view exists.
 */
package com.velvaza.wbear.app.ui.home

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter
import androidx.media3.ui.PlayerView
import com.github.salomonbrys.kodein.factory
import com.velvaza.wbear.app.R
import com.velvaza.wbear.app.extensions.gone
import com.velvaza.wbear.app.extensions.visible
import com.velvaza.wbear.app.mvp.MvpFragment
import com.velvaza.wbear.app.widget.EmptyView

class VideoPlayerFragment : MvpFragment<VideoPlayerPresenter>(), VideoPlayerView {

    /**
     * Empty string if the argument is missing; it is first read when the presenter is created.
     */
    private val mediaId by lazy {
        requireArguments().getString("ARG_MEDIA_ID", "")
    }

    private var player: ExoPlayer? = null
    /**
     * Saved in onDestroyView and null before that, so the first playback starts from the
     * beginning.
     */
    private var currentPosition: Long? = null

    override fun layoutResId(): Int = R.layout.fragment_video_player

    override fun onCreatePresenter(): VideoPlayerPresenter =
        kodein.factory<String, VideoPlayerPresenter>()(mediaId).apply {
            onCreate(this@VideoPlayerFragment)
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        appBarTitle = "Video Player"
        (activity as? HomeActivity)?.findViewById<LinearLayout>(R.id.bottomBars)?.gone()
        // The player is null on first creation and again after onDestroyView released it, so the
        // stream is requested anew for each new view.
        if(player == null) {
            presenter.loadStream()
        }
    }

    override fun onPause() {
        player?.playWhenReady = false
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        player?.playWhenReady = true
    }

    override fun onDestroyView() {
        (activity as? HomeActivity)?.findViewById<LinearLayout>(R.id.bottomBars)?.visible()
        // The position is read before release because the player is dropped right after.
        currentPosition = player?.currentPosition
        // The PlayerView is detached before the player is released.
        view!!.findViewById<PlayerView>(R.id.playerView).player = null
        player?.stop()
        player?.release()
        player = null
        super.onDestroyView()
    }

    override fun showLoading() {
        view!!.findViewById<EmptyView>(R.id.emptyView).loading()
    }

    override fun showContent(content: VideoViewModel) {
        val context = context ?: return
        // A new player is built for each content delivery and stored in the field so the lifecycle
        // methods can reach it.
        val player = ExoPlayer.Builder(context)
            .setTrackSelector(DefaultTrackSelector(context))
            .setBandwidthMeter(DefaultBandwidthMeter.getSingletonInstance(context))
            .build().apply {
                playWhenReady = true
                addListener(object : Player.Listener {
                    override fun onPlayerError(error: PlaybackException) {
                        crashReporter.log(error)
                    }
                })
            }
        this.player = player

        view!!.findViewById<PlayerView>(R.id.playerView).player = player

        // The seek happens before the source is set; setMediaSource below passes resetPosition
        // false when a position was saved, so the seek holds.
        currentPosition?.let(player::seekTo)

        val mediaSource = HlsMediaSource.Factory(
            DefaultHttpDataSource.Factory().setUserAgent(content.userAgent)
        ).createMediaSource(MediaItem.fromUri(content.url))

        player.apply {
            setMediaSource(mediaSource, this@VideoPlayerFragment.currentPosition == null)
            prepare()
        }

        view!!.findViewById<EmptyView>(R.id.emptyView).content()
    }

    override fun showTimeoutError() {
        // The retry action repeats the same load request.
        view!!.findViewById<EmptyView>(R.id.emptyView).newEmpty(R.string.global_timeout_alert, actionTextResId = R.string.global_retrybutton_label) {
            presenter.loadStream()
        }
    }

    override fun showSubscriptionRequiredError() {
        view!!.findViewById<EmptyView>(R.id.emptyView)
            .newEmpty(
                R.string.mediapageviewcontroller_videolimitreached_alert,
                actionTextResId = R.string.mediapageviewcontroller_seemorebutton_label
            ) { navigator.goToPremium() }
    }
}
