/*
 * Shows a play/stop button and a seek bar for the first media of an article body item, and
 * controls its playback through intents to SoundExoPlayerService. setBodyItem resets the controls
 * and posts a status request. ServiceStatusAnswer events arrive only while the
 * VisibilityCheckerView reports the view visible, because that is when the holder registers with
 * EventBusManager. A playing answer starts a timer that re-posts the status request every 1500 ms,
 * so each answer refreshes the button and progress; a stopped answer or going invisible cancels
 * the timer. Releasing the seek bar sends RequestSeekTo with a position derived from the stored
 * duration.
 */
package com

import androidx.core.content.ContextCompat
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.graphics.drawable.LayerDrawable
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import com.onesignal.OneSignal
import java.util.Timer
import java.util.TimerTask
import ru.belrolia.reader.R
import ru.belrolia.reader4.AudioPositionStorage
import ru.belrolia.reader4.data.article.Media
import ru.belrolia.reader4.data.article.body.BodyItem
import ru.belrolia.reader4.event.sound_player.RequestSeekTo
import ru.belrolia.reader4.event.sound_player.RequestServiceStatus
import ru.belrolia.reader4.event.sound_player.ServiceStatusAnswer
import ru.belrolia.reader4.holder.article.BaseArticleHolder
import ru.belrolia.reader4.service.SoundExoPlayerService
import ru.belrolia.reader4.ui.view.VisibilityCheckerView
import ru.belrolia.riadata.core.permissionHelper.PermissionUtilsKt.hasNotificationPermission

class AudioBodyViewHolder(itemView: View) : BaseArticleHolder(itemView) {
    private var bodyItem: BodyItem? = null
    /**
     * Holds the unset-time marker until an answer in state 20 carries a real duration, and seeking
     * is refused while the marker is here.
     */
    private var duration: Long = 0
    /**
     * Reset to 0 whenever the button switches. updateProgress uses it to hide the loading spinner
     * only on the second valid position after that switch.
     */
    private var position: Long = 0
    /**
     * Null while not polling; startTimer checks it so at most one timer runs.
     */
    private var timer: Timer? = null
    private var playing = false
    private var visible: Boolean
    private val seekBar: SeekBar
    private val playDrawable: Drawable
    private val progressBar: ProgressBar
    private val stopDrawable: Drawable
    private val statusRequest: RequestServiceStatus
    /**
     * Remembers the drawable last shown, so updateButtonState can skip work when the play state
     * has not changed.
     */
    private var currentDrawable: Drawable? = null
    private var backgroundLayout: LinearLayout
    private val buttonImage: ImageView
    private val visibilityChecker: VisibilityCheckerView

    // launches the audio track
    private fun launch(v: View) {

        // Without notification permission nothing is played; the user is only prompted.
        if (!hasNotificationPermission(v.context)) {
            OneSignal.promptForPushNotifications(true)
            return
        }
        //stop the audio if it is already underway
        if (playing) {
            val i = Intent(v.context, SoundExoPlayerService::class.java)
            i.action = "music.action.stop"
            v.context.startService(i)
            return
        }

        if (bodyItem != null) {
            val medias = bodyItem!!.medias
            if (medias != null && medias.isNotEmpty() && medias[0] != null) {
                val media = medias[0]
                val intent = Intent(v.context, SoundExoPlayerService::class.java)
                intent.action = "music.action.start"
                intent.data = Uri.parse(media.sourceUrl)
                if (!TextUtils.isEmpty(media.title)) {
                    intent.putExtra(SoundExoPlayerService.nameOfTrack, media.title)
                }
                // From Android O on, startForegroundService is used, and the service is then
                // expected to call startForeground within the platform's time limit.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    v.context.startForegroundService(intent)
                } else {
                    v.context.startService(intent)
                }

                // A saved position above 0 is restored by a seek request posted 1000 ms later,
                // after the start intent has already gone out.
                val position = AudioPositionStorage.instance.getPosition(media.sourceUrl)
                if (position > 0) {
                    RequestSeekTo(media.sourceUrl, position).postDelayed(1000L)
                }
            }
        }
    }

    fun onEventMainThread(event: ServiceStatusAnswer) {
        // setBodyItem keeps bodyItem only when medias[0] exists, so medias[0] is present here
        // whenever bodyItem is non-null.
        val medias: ArrayList<Media> = bodyItem?.medias ?: return
        val currentSourceUrl = medias[0].sourceUrl

        // Answers with a null path are accepted, while answers naming another URL, compared
        // ignoring case, are dropped.
        if (event.path != null && !currentSourceUrl.equals(event.path, true)) {
            return
        }

        // -9223372036854775807 marks a time that is not set
        if (event.state == 20 && event.duration != -9223372036854775807L) {
            duration = event.duration
        }

        // State 30, or state 20 before any timer exists, counts as playing and starts polling.
        // States 10 and 0 count as stopped.
        if (event.state == 30 || (event.state == 20 && timer == null)) {
            playing = true
            startTimer()
        }

        if (event.state == 10 || event.state == 0) {
            playing = false
            cancelTimer()
        }

        updateButtonState()
        // Progress uses the duration from this answer, not the stored field.
        updateProgress(event.position, event.duration)
    }

    override fun setupScheme() {
        itemView.setBackgroundColor(
            ThemeColors.getBackgroundColor(
                itemView.context,
                mTheme
            )
        )
        backgroundLayout.setBackgroundColor(
            ThemeColors.getSecondaryBackgroundColor(
                itemView.context,
                mTheme
            )
        )
    }

    /**
     * An item without a first media clears bodyItem and returns before touching the controls, so
     * later answers and taps for it are ignored.
     */
    fun setBodyItem(pData: BodyItem) {
        val medias = pData.medias


        if (medias == null || medias.isEmpty() || medias[0] == null) {
            bodyItem = null
            return
        }

        bodyItem = pData
        setupScheme()
        duration = -9223372036854775807L
        playing = false
        seekBar.setProgress(0)
        // Asks the service for its current state at once, so the button reflects a track that is
        // already playing.
        statusRequest.post()
        updateButtonState()

        AudioPositionStorage.instance.getPosition(bodyItem!!.medias!![0].sourceUrl)
    }

    private fun startTimer() {
        if (timer == null) {
            timer = Timer()
            // The task runs on the Timer's own background thread, starting immediately and
            // repeating every 1500 ms, and only posts a status request.
            timer!!.schedule(object : TimerTask() {
                override fun run() {
                    statusRequest.post()
                }
            }, 0, 1500)
        }
    }

    private fun cancelTimer() {
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }
    }

    private fun updateButtonState() {
        if (playing && stopDrawable == currentDrawable) {
            return
        }

        if (!playing && playDrawable == currentDrawable) {
            return
        }

        currentDrawable = if (playing) stopDrawable else playDrawable

        // Both branches zero position, and playing also shows the spinner until updateProgress
        // hides it.
        if (playing) {
            position = 0
            progressBar.visibility = View.VISIBLE
        } else {
            position = 0
            progressBar.visibility = View.INVISIBLE
        }
        buttonImage.setImageDrawable(currentDrawable)
    }

    private fun updateProgress(pPosition: Long, pDuration: Long) {
        // An unset or zero position or duration shows an empty bar and leaves position and the
        // spinner unchanged.
        if (pPosition == -9223372036854775807L || pPosition == 0L || pDuration == 0L || pDuration == -9223372036854775807L) {
            seekBar.progress = 0
            return
        }

        if (position <= 0) {
            position = pPosition
        } else {
            position = pPosition
            progressBar.visibility = View.INVISIBLE
        }

        // The bar max is 100, so this is a percentage: position 30000 with duration 120000 gives
        // 30000 / 1200 = 25.
        val progress = (pPosition / (pDuration / 100)).toInt()


        // The animated setProgress overload exists only from Android N.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            seekBar.setProgress(progress, true)
        } else {
            seekBar.progress = progress
        }
    }

    private companion object {
        val DEFAULT_ITEM_COUNT = 8
        val TAG: String = AudioBodyViewHolder::class.java.simpleName
    }

    init {

        progressBar = itemView.findViewById(R.id.audio_view_progress_bar)
        backgroundLayout = itemView.findViewById(R.id.audio_view_background_layout)
        statusRequest = RequestServiceStatus(null)
        seekBar = itemView.findViewById(R.id.audio_view_seek_bar)
        visible = false
        visibilityChecker = itemView.findViewById(R.id.audio_view_visibility_checker)
        // Event bus registration follows the view's visibility. The isRegistered checks keep
        // repeated visibility callbacks from registering or unregistering twice, and becoming
        // visible also posts a status request to refresh the controls.
        visibilityChecker.setOnViewVisibilityListener(object : VisibilityListener {
            override fun onInvisible() {
                if (EventBusManager.getInstance().isRegistered(this@AudioBodyViewHolder)) {
                    EventBusManager.getInstance().unregister(this@AudioBodyViewHolder)
                }
                cancelTimer()
                visible = false
            }

            override fun onVisible() {
                if (!EventBusManager.getInstance().isRegistered(this@AudioBodyViewHolder)) {
                    EventBusManager.getInstance().register(this@AudioBodyViewHolder)
                }
                visible = true
                statusRequest.post()
            }
        })

        // The track is a white bar inset 20 px top and bottom. Over it sits a theme-colored
        // ClipDrawable that clips horizontally from the left by its drawable level, so the colored
        // part shows the progress.
        val adornerColorValue = ContextCompat.getColor(ctx, R.color.value_text_settings_w_theme)
        val secondaryProgressDrawable = GradientDrawable(
            GradientDrawable.Orientation.BOTTOM_TOP,
            intArrayOf(adornerColorValue, adornerColorValue)
        )
        secondaryProgressDrawable.cornerRadius = 50f
        val clipSecondaryProgressDrawable =
            ClipDrawable(secondaryProgressDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL)

        val progressDrawable = GradientDrawable(
            GradientDrawable.Orientation.BOTTOM_TOP,
            intArrayOf(Color.WHITE, Color.WHITE)
        )

        progressDrawable.cornerRadius = 50f
        val inset = InsetDrawable(progressDrawable, 0, 20, 0, 20)

        val progressLayers: Array<Drawable> = arrayOf(inset, clipSecondaryProgressDrawable)
        val layerDrawableProgressDrawable = LayerDrawable(progressLayers)

        seekBar.progressDrawable = layerDrawableProgressDrawable
        seekBar.max = 100
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // When nothing is playing, the bar snaps back to 0, and the seek below then
                // targets 0.
                if (!playing) {
                    seekBar.progress = 0
                }

                if (bodyItem != null) {
                    val medias: ArrayList<Media>? = bodyItem!!.medias
                    if (medias != null && medias.isNotEmpty() && medias[0] != null) {
                        val url = bodyItem!!.medias!![0].sourceUrl
                        if (TextUtils.isEmpty(url)) {
                            return
                        }
                        if (duration == -9223372036854775807L) {
                            return
                        }

                        // Progress is a percentage of the stored duration: duration 120000 and
                        // progress 25 give 1200 * 25 = 30000, in the same unit as duration.
                        val seconds = duration / 100 * seekBar.progress
                        RequestSeekTo(url, seconds).post()
                    }
                }
            }
        })

        playDrawable = ContextCompat.getDrawable(ctx, R.drawable.ic_audio_play_button)!!
        stopDrawable = ContextCompat.getDrawable(ctx, R.drawable.ic_audio_stop_button)!!
        buttonImage = itemView.findViewById(R.id.audio_view_button_image)
        buttonImage.setOnClickListener { v -> launch(v) }
    }

}
