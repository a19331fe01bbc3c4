/*
 * Shows the player controls for the current audio or radio item and keeps them in step with the
 * shared media storage. Three storage flows are combined: player state, current media wrapper and
 * position. Each emission redraws the controls and rebinds every button and seek bar listener with
 * the latest values. Seek bar drags and the forward and back buttons seek through the storage,
 * while pause and resume during a drag go straight to the service's player. The seeking field is
 * shared between the seek bar listener and refreshProgress so that incoming positions do not
 * overwrite a drag.
 */
package ru.belrolia.radioSp21.audio.ui

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import com.BaseFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import com.FragmentRadioSp21PlayerBinding
import com.SelectSpeedViewBtnListener
import androidx.core.content.ContextCompat
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.combine
import com.formatTime
import com.google.android.exoplayer2.C
import com.isRadioStation
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.launchIn
import androidx.lifecycle.lifecycleScope
import com.togglePlayback
import ru.belrolia.radioSp21.audio.MediaWrapperStorageDefault
import ru.belrolia.radioSp21.audio.RadioSp21PlayerService
import ru.belrolia.reader.R

class FragmentRadioSp21Player : BaseFragment() {

    /**
     * Added to or taken from the current position by the forward and back buttons.
     */
    private val seekStepMillis = 30000

    /**
     * True while the user drags the seek bar; refreshProgress skips every update then, so the
     * thumb stays where the finger put it.
     */
    var seeking = false

    /**
     * The original share icon, kept so it can be restored after the disabled icon has replaced it.
     */
    private var shareButtonDrawable: Drawable? = null

    private lateinit var binding: FragmentRadioSp21PlayerBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentRadioSp21PlayerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStop() {
        super.onStop()

        CoroutineScope(Dispatchers.Main).cancel()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val mediaWrapperStorage = MediaWrapperStorageDefault.getInstance()
        shareButtonDrawable = binding.playerControls.playerShareButton?.drawable

        // combine waits until each flow has emitted once, then runs the block on every later
        // emission from any of them; the collection runs in the view lifecycle scope, so it stops
        // with the view.
        combine(
            mediaWrapperStorage.playerStateFlow,
            mediaWrapperStorage.mediaWrapperFlow,
            mediaWrapperStorage.positionFlow
        ) { playerState, storageMediaWrapper, progress ->
            if (storageMediaWrapper != null) {
                // Prefers the live player's duration, then the media's stored duration, then 0,
                // which refreshProgress treats as unknown.
                val totalTime = RadioSp21PlayerService.player?.contentDuration
                    ?: storageMediaWrapper.media?.duration ?: 0L

                binding.playerControls.radioMode = isRadioStation(storageMediaWrapper.media)

                // Only the storage state code 20 counts as playing; any other state shows the
                // paused controls and skips the progress update.
                val isPlaying = playerState == 20

                binding.playerControls.playing = isPlaying
                binding.playerControls.updateViews()

                if (isPlaying && progress != null) {
                    refreshProgress(progress, totalTime)
                }

                val articleUrl = storageMediaWrapper.articleUrl
                if (articleUrl != null) {
                    binding.playerControls.playerShareButton?.isEnabled = true
                    binding.playerControls.playerShareButton?.setImageDrawable(shareButtonDrawable)

                    binding.playerControls.shareListener.onBind(articleUrl, storageMediaWrapper.title)
                } else {
                    binding.playerControls.playerShareButton?.isEnabled = false
                    binding.playerControls.playerShareButton?.setImageDrawable(
                        ContextCompat.getDrawable(
                            binding.playerControls.playerShareButton!!.context,
                            R.drawable.ic_player_share_disabled
                        )
                    )
                }

                // Listeners are replaced on every emission, so each closure sees this emission's
                // totalTime and isPlaying.
                binding.playerControls.setSeekBarListener(
                    object : SeekBar.OnSeekBarChangeListener {
                        override fun onProgressChanged(
                            seekBar: SeekBar?,
                            progress: Int,
                            fromUser: Boolean
                        ) {
                            // no action
                        }

                        override fun onStartTrackingTouch(seekBar: SeekBar?) {
                            // Pauses the player so playback does not advance during the drag.
                            seeking = true
                            RadioSp21PlayerService.player?.pause()
                        }

                        override fun onStopTrackingTouch(seekBar: SeekBar?) {
                            seeking = false
                            if (totalTime != C.TIME_UNSET) {
                                // Turns the bar's percent back into a position: with totalTime
                                // 600000 and bar progress 25, this seeks to 6000 * 25 = 150000.
                                mediaWrapperStorage.seekTo(
                                    (totalTime / 100) * binding.playerControls.progress
                                )
                            }
                            // isPlaying was captured when this listener was bound, so playback
                            // resumes only if it was playing at that emission.
                            if (isPlaying) {
                                RadioSp21PlayerService.player?.play()
                            }
                        }
                    }
                )

                binding.playerControls.setSpeedButtonOnClickListener {
                    (it.context as SelectSpeedViewBtnListener).onSelectSpeedClick()
                }

                binding.playerControls.setPlayPauseButtonOnClickListener {
                    togglePlayback(isRadioStation(storageMediaWrapper.media), storageMediaWrapper.media)
                }
            }

            // Bound even when no media wrapper is present, but it seeks only when a position is
            // known and the media has a source URL.
            binding.playerControls.setForwardButtonOnClickListener {
                if (progress != null) {
                    val onClickTime = progress + seekStepMillis

                    if (storageMediaWrapper?.media?.sourceUrl != null) {
                        mediaWrapperStorage.seekTo(onClickTime)
                    }
                }
            }

            binding.playerControls.setBackButtonOnClickListener {
                // With position 100000 this gives 70000; no seek happens when the position is
                // unknown.
                val onClickTime = if (progress != null) progress - seekStepMillis else null

                if (onClickTime != null &&
                    storageMediaWrapper?.media?.sourceUrl != null
                ) {
                    mediaWrapperStorage.seekTo(onClickTime)
                }
            }
        }.launchIn(viewLifecycleOwner.lifecycleScope)

        handleIntent(requireActivity().intent)
    }

    fun handleIntent(intent: Intent) {
        CoroutineScope(Dispatchers.Main).launch {
            intent.extras
        }
    }

    private fun refreshProgress(progress: Long, totalTime: Long) {
        if (!seeking) {
            var currentTime = "00:00:00"

            // Zero or unset values on either side leave the bar untouched and show 00:00:00.
            // Example: progress 150000 of totalTime 600000 gives 150000 / 6000 = 25 percent.
            if (progress != C.TIME_UNSET && progress != 0L && totalTime != 0L && totalTime != C.TIME_UNSET) {
                // progress in percent of the total duration
                val current = (progress / (totalTime / 100)).toInt()
                currentTime = formatTime(progress)
                binding.playerControls.progress = current
            }

            // The total time is shown whenever it is known, even when the current position is not.
            if (totalTime != C.TIME_UNSET) {
                binding.playerControls.totalTime = formatTime(totalTime)
            }

            binding.playerControls.currentTime = currentTime
            binding.playerControls.updateViews()
        }
    }
}
