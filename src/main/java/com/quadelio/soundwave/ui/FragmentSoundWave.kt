/*
 * Shows a tone screen where vertical drags on a panel move a frequency up or down by 1 Hz, taps on
 * the frequency view add 10 Hz, and the reload button sets it to 0. The frequency is read from the
 * app's private SharedPreferences under "freq" (default 300) when the view is created, and written
 * back with commit on each touch release and each tap change. Every change is passed to a
 * PerfectTune instance, whose tone the play and stop buttons start and stop. The two buttons swap
 * visibility so only one shows at a time. The tune is stopped when the view is destroyed.
 */
package com.quadelio.soundwave.ui

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.quadelio.soundwave.App
import com.quadelio.soundwave.R
import com.quadelio.soundwave.sound.PerfectTune
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import kotlin.math.abs

class FragmentSoundWave : Fragment(), View.OnTouchListener, View.OnClickListener {

    lateinit var viewLayout: View
    private var panelView: LinearLayout? = null
    private lateinit var freqView: View
    private lateinit var freqText: TextView
    private lateinit var playBtn: ImageView
    private lateinit var stopBtn: ImageView
    private lateinit var reloadBtn: ImageView
    lateinit var mAdView: AdView

    /**
     * Set on touch-down and cleared on release; move events are ignored while false.
     */
    private var moveable = false
    private var sharePref: SharedPreferences? = null
    private var perfectTune: PerfectTune? = null
    private var isPlaying = false
    private var freq = 0.0

    /**
     * The X and Y values at touch-down; only oldY is read, as the anchor for the drag threshold.
     */
    private var oldX = 0f
    private var oldY = 0f
    private var lastX = 0f
    private var lastY = 0f
    /**
     * Counts qualifying move events since the last frequency change; it is not reset on
     * touch-down, so the count carries over between drags.
     */
    private var step = 0f
    /**
     * Stays null until the first qualifying move; only UP and DOWN are assigned here.
     */
    private var direct: Direct? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewLayout = inflater.inflate(R.layout.fragment_soundwave, container, false)
        return viewLayout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Needs viewLayout, which onCreateView has already set.
        loadAds()

        sharePref = requireContext().getSharedPreferences(requireContext().packageName, Context.MODE_PRIVATE)
        // The value is stored as a Float and widened to Double, so the default 300f becomes 300.0.
        freq = sharePref?.getFloat("freq", 300f)!!.toDouble()
        panelView = viewLayout.findViewById(R.id.panel)
        panelView?.setOnTouchListener(this)
        perfectTune = PerfectTune()
        freqView = viewLayout.findViewById(R.id.freq_view)
        freqText = viewLayout.findViewById(R.id.freq_text)
        playBtn = viewLayout.findViewById(R.id.play_btn)
        stopBtn = viewLayout.findViewById(R.id.stop_btn)
        reloadBtn = viewLayout.findViewById(R.id.reload_btn)
        freqText.text = freq.toString()

        // Starts hidden so that play is the only visible control.
        stopBtn.visibility = View.GONE

        freqView.setOnClickListener(this)
        playBtn.setOnClickListener(this)
        stopBtn.setOnClickListener(this)
        reloadBtn.setOnClickListener(this)
    }

    override fun onDestroyView() {
        // Stops the tone before the view goes away, so it does not keep sounding.
        perfectTune?.stopTune()
        super.onDestroyView()
    }

    private fun loadAds() {
        mAdView = AdView(requireContext())
        viewLayout.findViewById<LinearLayout?>(R.id.ad_view_container)?.addView(mAdView)
        mAdView.adUnitId = getString(R.string.admob_banner_1)
        mAdView.setAdSize(App.getAdSize(requireContext()))
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                moveable = true
                event?.let {
                    oldX = it.rawX
                    oldY = it.rawY
                    lastX = it.rawX
                    lastY = it.rawY
                }
            }
            MotionEvent.ACTION_MOVE -> {
                if (!moveable) return true

                // The distance is measured from the touch-down point, so once the finger is 10 px
                // away, every later move counts, however small.
                if (abs(event!!.rawY - oldY) < 10) return true

                // Equal Y values leave the previous direction in place.
                if (lastY < event.rawY) {
                    direct = Direct.DOWN
                } else if (lastY > event.rawY) {
                    direct = Direct.UP
                }

                lastX = event.rawX
                lastY = event.rawY
                // Only every few move events change the frequency by 1 Hz
                if (step > 3) {
                    // The count starts at 0, and four events raise it to 4. The fifth event sees 4
                    // > 3, applies the change and resets, giving one 1 Hz step per five qualifying
                    // events.
                    step = 0f
                    when(direct){
                        Direct.UP -> {
                            // Caps at 20000, so 19999.5 becomes 20000.0.
                            freq = (freq + 1).coerceAtMost(20000.0)
                            perfectTune?.setTuneFreq(freq)
                            freqText.text = freq.toString()
                        }
                        Direct.DOWN -> {
                            // Floors at 0, so 0.5 becomes 0.0.
                            freq = (freq - 1).coerceAtLeast(0.0)
                            perfectTune?.setTuneFreq(freq)
                            freqText.text = freq.toString()
                        }
                        else -> {}
                    }
                } else {
                    step += 1f
                }
            }
            MotionEvent.ACTION_UP -> {
                moveable = false

                // Saves on every release, even when the frequency did not change; commit writes
                // synchronously.
                val editor: SharedPreferences.Editor? = sharePref?.edit()
                editor?.putFloat("freq", freq.toFloat())
                editor?.commit()
            }
        }
        return true
    }

    override fun onClick(v: View?) {
        when (v?.id){
            R.id.play_btn -> {
                perfectTune?.playTune()
                // Applies the current frequency right after the tone starts.
                perfectTune?.setTuneFreq(freq)
                playBtn.visibility = View.GONE
                stopBtn.visibility = View.VISIBLE
                isPlaying = true
            }
            R.id.stop_btn -> {
                perfectTune?.stopTune()
                perfectTune?.setTuneFreq(freq)
                playBtn.visibility = View.VISIBLE
                stopBtn.visibility = View.GONE
                isPlaying = false
            }
            R.id.freq_view -> {
                // Each tap adds 10 Hz up to the cap, so 19995 becomes 20000.
                freq = (freq + 10).coerceAtMost(20000.0)
                perfectTune?.setTuneFreq(freq)
                freqText.text = freq.toString()

                val editor: SharedPreferences.Editor? = sharePref?.edit()
                editor?.putFloat("freq", freq.toFloat())
                editor?.commit()
            }
            R.id.reload_btn -> {
                // Resets to 0 and saves it, so the next launch also starts at 0.
                freq = 0.0
                perfectTune?.setTuneFreq(freq)
                freqText.text = freq.toString()

                val editor: SharedPreferences.Editor? = sharePref?.edit()
                editor?.putFloat("freq", freq.toFloat())
                editor?.commit()
            }
        }
    }

    enum class Direct {
        UP, DOWN, LEFT, RIGHT
    }
}
