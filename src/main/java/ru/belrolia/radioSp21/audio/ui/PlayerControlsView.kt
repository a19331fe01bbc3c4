/*
 * A compound player-controls view that inflates its own layout and forwards click and seek
 * listeners, leaving playback logic to callers. Callers set playing, totalTime and currentTime,
 * then call updateViews to redraw; progress writes straight to the seek bar. radioMode hides the
 * seek, time, speed, skip and share controls and shows the radio group. While attached to a
 * window, the view collects the shared speed flow from MediaWrapperStorageDefault to swap the
 * speed icon.
 */
package ru.belrolia.radioSp21.audio.ui

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.InformerPlayerControlsBinding
import com.getDrawableCompat
import com.getPlayButtonDrawable
import com.getPlayingButtonDrawable
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import ru.belrolia.radioSp21.audio.MediaWrapperStorageDefault
import ru.belrolia.reader.R
import ru.belrolia.reader5.listener.ShareButtonMediaInformerOnClickListener

class PlayerControlsView : RelativeLayout {

    private lateinit var totalTimePlayerControlGroup: TextView
    private lateinit var currentTimePlayerControlGroup: TextView
    private lateinit var playerStartStopButton: ImageView
    var playerShareButton: ImageView? = null
    private lateinit var playerSpeedButton: ImageView
    private lateinit var playerForwardButton: ImageView
    private lateinit var playerBackButton: ImageView
    private lateinit var seekBar: SeekBar
    private lateinit var binding: InformerPlayerControlsBinding
    /**
     * Created with the view and attached to the share button in initViews. It is public so callers
     * can reach that same listener instance.
     */
    val shareListener = ShareButtonMediaInformerOnClickListener()
    private var speedJob: Job? = null

    /**
     * Changing playing, totalTime or currentTime redraws nothing until updateViews is called.
     */
    var playing = false
    var title: String = ""
    var totalTime: String = "00:00:00"
    val totalTimeValue: String
        get() = totalTime
    var currentTime: String = "00:00:00"
    /**
     * Reads and writes the seek bar directly, on a 0–100 scale, because initViews sets max to 100.
     */
    var progress: Int
        get() = seekBar.progress
        set(value) {
            // API 24 (N) and newer animate the thumb to the new value; older versions jump.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                seekBar.setProgress(value, true)
            } else {
                seekBar.progress = value
            }
        }

    /**
     * The setter touches lateinit views, so it must not run before initViews. It does not call
     * updateViews, yet the playing icon depends on radioMode, so call updateViews afterwards to
     * refresh it.
     */
    var radioMode: Boolean = false
        set(value) {
            binding.informerPlayerControlsGroupRadio.visibility = if (value) View.VISIBLE else View.GONE
            playerShareButton?.visibility = if (value) View.GONE else View.VISIBLE
            playerSpeedButton.visibility = if (value) View.GONE else View.VISIBLE
            playerForwardButton.visibility = if (value) View.GONE else View.VISIBLE
            playerBackButton.visibility = if (value) View.GONE else View.VISIBLE
            seekBar.visibility = if (value) View.GONE else View.VISIBLE
            currentTimePlayerControlGroup.visibility = if (value) View.GONE else View.VISIBLE
            totalTimePlayerControlGroup.visibility = if (value) View.GONE else View.VISIBLE
            field = value
        }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        initViews()
    }

    private fun initViews() {
        val inflater = LayoutInflater.from(context)
        // Passing true attaches the inflated layout as a child of this RelativeLayout.
        binding = InformerPlayerControlsBinding.inflate(inflater, this, true)

        totalTimePlayerControlGroup = binding.informerPlayerControlsGroupTotalTime
        currentTimePlayerControlGroup = binding.informerPlayerControlsGroupCurrentTime
        playerStartStopButton = binding.informerPlayerButtonPlayPause
        playerShareButton = binding.informerPlayerButtonShare
        playerShareButton?.setOnClickListener(shareListener)
        playerSpeedButton = binding.informerPlayerButtonSpeed

        playerForwardButton = binding.informerPlayerButtonForward
        playerBackButton = binding.informerPlayerButtonBack
        seekBar = binding.informerPlayerControlsSeekBar
        seekBar.max = 100
        // With playing false and the default times, this draws the play icon and 00:00:00 in both
        // time fields.
        updateViews()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Cancelling before relaunching means a repeated attach never leaves two collectors
        // updating the icon.
        speedJob?.cancel()
        speedJob = collectSpeed()
    }

    override fun onDetachedFromWindow() {
        // The job runs in the activity's lifecycle scope, so without this it would outlive the
        // detached view.
        speedJob?.cancel()
        speedJob = null
        super.onDetachedFromWindow()
    }

    /**
     * Requires the view's context to be an AppCompatActivity; the cast throws otherwise. Speeds
     * are matched by exact float equality: for example, 1.5f picks ic_player_speed_3, and any
     * unlisted value such as 1.0f falls back to ic_player_speed_1.
     */
    private fun collectSpeed(): Job =
        MediaWrapperStorageDefault.getInstance().speedFlow.map {
            val imgSrc = when (it) {
                1.25f -> R.drawable.ic_player_speed_2
                1.5f  -> R.drawable.ic_player_speed_3
                1.75f -> R.drawable.ic_player_speed_4
                2.0f  -> R.drawable.ic_player_speed_5
                else  -> R.drawable.ic_player_speed_1
            }

            // The icon is set as a side effect inside map; the returned id is not used by
            // launchIn.
            playerSpeedButton.setImageDrawable(context.getDrawableCompat(imgSrc))

            imgSrc
        }.launchIn((context as AppCompatActivity).lifecycleScope)

    fun updateViews() {
        val playButtonDrawable =
            when {
                // The playing icon varies with radioMode; the paused icon does not.
                playing -> context.getPlayingButtonDrawable(radioMode)
                else -> context.getPlayButtonDrawable()
            }

        playerStartStopButton.setImageDrawable(playButtonDrawable)
        totalTimePlayerControlGroup.text = totalTime
        currentTimePlayerControlGroup.text = currentTime
    }

    /**
     * Each setter forwards to one inner view and replaces any listener set there earlier.
     */
    fun setBackButtonOnClickListener(listener: OnClickListener) {
        playerBackButton.setOnClickListener(listener)
    }

    fun setForwardButtonOnClickListener(listener: OnClickListener) {
        playerForwardButton.setOnClickListener(listener)
    }

    fun setPlayPauseButtonOnClickListener(listener: OnClickListener) {
        playerStartStopButton.setOnClickListener(listener)
    }

    fun setSeekBarListener(listener: SeekBar.OnSeekBarChangeListener) {
        seekBar.setOnSeekBarChangeListener(listener)
    }

    fun setSpeedButtonOnClickListener(listener: OnClickListener) {
        playerSpeedButton.setOnClickListener(listener)
    }
}
