/*
 * Shows a live sound-level meter: the play/stop button starts microphone recording through
 * MyMediaRecorder, and a background coroutine reads the recorder's peak amplitude every 200 ms,
 * converts it to decibels in World.dbCount and posts each reading to the main thread. There,
 * messageUpdate builds the line chart on the first reading. On each later reading it refreshes the
 * min, mid, max and current labels from World and appends a chart point. Recording needs both
 * RECORD_AUDIO and WRITE_EXTERNAL_STORAGE, and when both are granted after a request, startRecord
 * runs again. Stopping cancels the sampler, resets the World readings and drops the chart so the
 * next start rebuilds it.
 */
package com.quadelio.soundwave.ui

import android.Manifest
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.quadelio.soundwave.App
import com.quadelio.soundwave.R
import com.quadelio.soundwave.soundmeter.FileUtil
import com.quadelio.soundwave.soundmeter.InfoDialog
import com.quadelio.soundwave.soundmeter.MyMediaRecorder
import com.quadelio.soundwave.soundmeter.UpdateDataListenner
import com.quadelio.soundwave.soundmeter.World
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.FillFormatter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

import java.io.File
import java.text.DecimalFormat
import java.util.Date

import kotlin.math.log10

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class FragmentSoundMeter : Fragment() {

    var btnPlayStop: Button? = null
    var infoButton: ImageButton? = null

    var minVal: TextView? = null
    var maxVal: TextView? = null
    var mmVal: TextView? = null
    var curVal: TextView? = null

    /**
     * Alternates between 0 and 1 on each displayed reading in messageUpdate.
     */
    var refresh = 0
    var refreshed = false
    var isMoney = false
    /**
     * Wall-clock milliseconds taken when initChart builds a new chart.
     */
    var currentTime: Long = 0
    lateinit var mAdView: AdView
    private var denyPermission = false

    private var thread: Job? = null

    /**
     * Only onDestroy sets this to false; the sampling loop checks it before each pass, so it ends
     * after at most one more 200 ms delay.
     */
    private var isThreadRun = true

    /**
     * Created in onViewCreated; startRecord, stopRecord and onDestroy dereference it with !!, so
     * they depend on the view having been created.
     */
    private var mRecorder: MyMediaRecorder? = null
    /**
     * False until initChart has built the chart; messageUpdate uses it to choose between building
     * the chart and showing a reading, and stopRecord clears it so the next start rebuilds.
     */
    var isChart = false
    /**
     * True while recording should be sampled; the play/stop button chooses stopRecord or
     * startRecord from it, and the sampling loop reads the amplitude only while it is set.
     */
    private var bListener = false

    /**
     * Set in onCreateView; loadAds and initChart look up their views in it, so neither may run
     * before inflation.
     */
    lateinit var viewLayout: View

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        viewLayout = inflater.inflate(R.layout.fragment_meter, container, false)
        return viewLayout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        minVal = view.findViewById(R.id.minval)
        mmVal = view.findViewById(R.id.mmval)
        maxVal = view.findViewById(R.id.maxval)
        curVal = view.findViewById(R.id.curval)

        btnPlayStop = view.findViewById(R.id.btn_play_stop)
        btnPlayStop?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (bListener) {
                    stopRecord()
                } else {
                    startRecord()
                }
            }
        })

        infoButton = view.findViewById(R.id.info)
        infoButton!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val builder: InfoDialog.Builder = InfoDialog.Builder(requireContext())
                builder.setMessage(getString(R.string.activity_infobull))
                builder.setTitle(getString(R.string.activity_infotitle))
                builder.setNegativeButton(
                    getString(R.string.activity_infobutton),
                    DialogInterface.OnClickListener { di: DialogInterface, i: Int ->
                        di.dismiss()
                    }
                )
                val dialog: InfoDialog? = builder.create()
                dialog?.show()
            }
        })

        mRecorder = MyMediaRecorder()
        loadAds()
    }

    private fun loadAds() {
        mAdView = AdView(requireContext())
        // The container lookup is null-safe, so a layout without it leaves the ad unattached, but
        // the ad is still configured and loaded.
        viewLayout.findViewById<LinearLayout>(R.id.ad_view_container)?.addView(mAdView)
        mAdView.adUnitId = getString(R.string.admob_banner_1)
        mAdView.setAdSize(App.getAdSize(requireContext()))
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)
    }

    /**
     * Points that back the chart's single data set; updateDataChart reassigns this list to the set
     * before each append.
     */
    var yVals: ArrayList<Entry>? = null
    var mChart: LineChart? = null
    /**
     * X coordinate of the next chart point; it only ever increases and is never reset, so after
     * stop and restart the x values continue from where they were.
     */
    var savedTime: Long = 0

    /**
     * When a chart with data already exists, this only advances savedTime and marks the chart
     * ready. Otherwise it finds the chart view, styles the axes, seeds one point at (0, 0) and
     * attaches a filled cubic line set, swapping it in for the first set if the view already holds
     * data.
     */
    private fun initChart() {
        if (mChart != null) {
            if (mChart!!.data != null && mChart!!.data.dataSetCount > 0) {
                savedTime += 1
                isChart = true
            }
        } else {
            currentTime = Date().time
            mChart = viewLayout.findViewById(R.id.chart1)
            mChart!!.setViewPortOffsets(50f, 20f, 5f, 60f)

            // no description text
            mChart!!.setDescription("")
            mChart!!.setTouchEnabled(true)
            mChart!!.isDragEnabled = false
            mChart!!.setScaleEnabled(true)
            mChart!!.setPinchZoom(false)
            mChart!!.setDrawGridBackground(false)

            val x: XAxis = mChart!!.xAxis
            x.setLabelCount(8, false)
            x.isEnabled = true
            x.textColor = ContextCompat.getColor(requireContext(), R.color.teal_200)
            x.position = XAxis.XAxisPosition.BOTTOM
            x.setDrawGridLines(true)
            x.axisLineColor = ContextCompat.getColor(requireContext(), R.color.teal_200)
            val y: YAxis = mChart!!.axisLeft
            y.setLabelCount(6, false)
            y.textColor = ContextCompat.getColor(requireContext(), R.color.teal_200)
            y.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
            y.setDrawGridLines(false)
            y.axisLineColor = ContextCompat.getColor(requireContext(), R.color.teal_200)
            // 0 to 120 covers every value the sampler produces, since amplitudes below 1,000,000
            // give less than 20 × log10(10^6) = 120 dB.
            y.setAxisMinValue(0f)
            y.setAxisMaxValue(120f)
            val y2: YAxis = mChart!!.axisRight
            y2.setEnabled(true)
            yVals = ArrayList()
            yVals!!.add(Entry(0f, 0f))
            val set1 = LineDataSet(yVals, "DataSet 1")
            set1.mode = LineDataSet.Mode.CUBIC_BEZIER
            set1.cubicIntensity = 0.02f
            set1.setDrawFilled(true)
            set1.setDrawCircles(false)
            set1.setCircleColor(ContextCompat.getColor(requireContext(), R.color.teal_200))
            set1.highLightColor = Color.rgb(244, 117, 117)
            set1.color = ContextCompat.getColor(requireContext(), R.color.teal_200)
            set1.fillColor = ContextCompat.getColor(requireContext(), R.color.teal_200)
            set1.fillAlpha = 80
            set1.setDrawHorizontalHighlightIndicator(false)
            // The fill reaches down to -10, below the axis minimum of 0, so the area is filled to
            // the bottom edge of the chart.
            set1.fillFormatter = FillFormatter { dataSet, dataProvider -> -10f }
            var data: LineData? = null
            if (mChart!!.data != null && mChart!!.data.dataSetCount > 0) {
                data = mChart!!.lineData
                data.clearValues()
                data.removeDataSet(0) // remove the first dataset
                data.addDataSet(set1)
            } else {
                data = LineData(set1)
            }
            data.setValueTextSize(9f)
            data.setDrawValues(false)
            mChart!!.data = data
            val l = mChart!!.legend
            l.isEnabled = false

            mChart!!.animateXY(2000, 2000)

            // dont forget to refresh the drawing
            mChart!!.invalidate()
            isChart = true
        }
    }

    /**
     * Appends value at x = savedTime to the first data set, then has the data and chart recompute
     * and redraw; the time argument is not used, and nothing happens before initChart has run.
     */
    private fun updateDataChart(value: Float, time: Long) {
        if (mChart == null) return
        if (mChart!!.data != null && mChart!!.data.dataSetCount > 0) {
            val set1 = mChart!!.data.getDataSetByIndex(0) as LineDataSet
            set1.values = yVals
            set1.addEntry(Entry(savedTime.toFloat(), value))
            // Keeps a window of 200 points: the 201st append drops the oldest, and from then on
            // the fill is off. At one reading per 200 ms that is about 40 seconds of history.
            if (set1.entryCount > 200) {
                set1.removeFirst()
                set1.setDrawFilled(false)
            }
            mChart!!.data.notifyDataChanged()
            mChart!!.notifyDataSetChanged()
            mChart!!.invalidate()
            savedTime += 1
        }
    }

    // show recording by mic and update the chart
    private fun startListenAudio() {
        if (btnPlayStop != null) {
            btnPlayStop!!.setText(getString(R.string.btn_stop))
        }
        bListener = true
        // The coroutine is not bound to the fragment lifecycle; stopRecord cancels it, and
        // onDestroy ends it through isThreadRun.
        thread = CoroutineScope(Dispatchers.IO).launch {
            // The loop ends when onDestroy sets isThreadRun to false or when stopRecord cancels it.
            while (isThreadRun) {
                try {
                    if (bListener) {
                        volume = mRecorder!!.maxAmplitude.toFloat()
                        // Non-positive amplitudes are skipped, which also keeps log10 away from 0.
                        // For example, amplitude 1000 gives 20 × log10(1000) = 60 dB, and 10000
                        // gives 80 dB.
                        if (volume > 0 && volume < 1000000) {
                            World.dbCount = 20 * log10(volume.toDouble()).toFloat()
                            // Views may only be touched on the main thread, so each reading is
                            // handed over in its own main-dispatcher launch.
                            CoroutineScope(Dispatchers.Main).launch {
                                val msg = Message()
                                msg.what = 1
                                messageUpdate.message(msg)
                            }

                        }
                    }
                    // Limits sampling to at most five readings a second; since delay is
                    // cancellable, this is also where a cancel from stopRecord ends the loop.
                    delay(200)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                    bListener = false
                }
            }
        }
    }

    // handle Message from thread
    val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
        }
    }

    /**
     * Last raw peak amplitude read by the sampler; the first read overwrites the initial value.
     */
    var volume = 10000.0f


    // update value to screen by auto refresh
    val messageUpdate: UpdateDataListenner = object : UpdateDataListenner {
        override fun message(msg: Message) {
            if (msg.what == 1) {
                // Always prints one decimal place, e.g. 63.46 becomes "63.5"; no integer digit is
                // forced, so 0.5 prints as ".5".
                val decimalFormat = DecimalFormat("####.0")
                if (!isChart) {
                    initChart()
                } else {
                    minVal!!.text = decimalFormat.format(World.minDB)
                    // The middle label is the average of min and max, e.g. min 40 and max 80 give
                    // "60.0".
                    mmVal!!.text = decimalFormat.format((World.minDB + World.maxDB) / 2)
                    maxVal!!.text = decimalFormat.format(World.maxDB)

                    Log.e("xxx ", "1: "+World.dbCount)
                    Log.e("xxx ", "2: "+decimalFormat.format(World.dbCount))

                    // Colour bands for the current value: below 70 white, from 70 below 90 amber,
                    // from 90 below 150 red, and 150 or above dark red.
                    if (World.dbCount >= 70 && World.dbCount < 90) {
                        curVal!!.setTextColor(Color.parseColor("#FFFFC107")) //level 2
                    } else if (World.dbCount >= 90 && World.dbCount < 150) {
                        curVal!!.setTextColor(Color.parseColor("#FFE84040")) // level 3
                    } else if (World.dbCount >= 150) {
                        curVal!!.setTextColor(Color.parseColor("#FFA50101")) // level 4
                    } else {
                        curVal!!.setTextColor(Color.parseColor("#FFFFFF")) // level 1
                    }
                    curVal!!.text =
                        decimalFormat.format(World.dbCount)
                    updateDataChart(World.dbCount, 0L)
                    if (refresh == 1) {
                        val elapsedSeconds = (Date().time - currentTime) / 1000
                        refresh = 0
                    } else {
                        ++refresh
                    }
                }
            }
        }
    }

    // request permission to app
    private fun startRecord() {
        // Both permissions must already be granted; otherwise the request below goes out with code
        // 100, and onRequestPermissionsResult calls this method again only if neither permission
        // comes back denied.
        if (ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.RECORD_AUDIO
            ) == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            // If no file can be created, a toast is shown and no recording state changes.
            val mFile: File? = FileUtil.createFile("temp.amr")
            if (mFile == null) {
                Toast.makeText(requireContext(),
                    getString(R.string.activity_recFileErr),
                    Toast.LENGTH_LONG).show()
                return
            }

            // бесконечно записываем и пик апмплитуд — это громкость
            bListener = true
            try {
                // The null check guards only this call; the next line dereferences mRecorder with
                // !! regardless.
                if (mRecorder != null) {
                    mRecorder!!.setMyRecAudioFile(mFile)
                }
                // A false return from startRecorder and a thrown exception lead to different
                // toasts, and both reset bListener so the button still means start.
                if (mRecorder!!.startRecorder()) {
                    startListenAudio()
                } else {
                    bListener = false
                    Toast.makeText(requireContext(),
                        getString(R.string.activity_recStartErr),
                        Toast.LENGTH_LONG).show()
                }
            } catch (e: Exception) {
                bListener = false
                Toast.makeText(requireContext(),
                    getString(R.string.activity_recBusyErr),
                    Toast.LENGTH_LONG).show()
                e.printStackTrace()
            }
        } else {
            requestPermissions(arrayOf(
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE), 100)
        }
    }

    // stop listen sounds
    private fun stopRecord() {
        // Cleared first, so the sampler stops reading amplitudes even before the cancel takes
        // effect at its next delay.
        bListener = false
        mRecorder!!.delete() //stop recording
        thread?.cancel()
        thread = null
        isChart = false
        // Min is reset to 100 and max to 0, while the current and last counts go to 0.
        World.minDB = 100.0f
        World.dbCount = 0f
        World.lastDbCount = 0f
        World.maxDB = 0.0f
        if (mChart != null) {
            mChart!!.clear()
        }
        mChart?.notifyDataSetChanged()
        if (mChart != null) {
            mChart!!.invalidate()
        }
        // Dropping the reference makes the next initChart take its full setup path; clear() has
        // already removed the view's data.
        mChart = null


        if (btnPlayStop != null) {
            btnPlayStop!!.setText(getString(R.string.btn_play))
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        // The job is not cancelled here; the loop stops through isThreadRun, so a pass already in
        // progress can still post one more reading.
        if (thread != null) {
            isThreadRun = false
            thread = null
        }
        mRecorder!!.delete() //stop recording
        super.onDestroy()
    }

    /**
     * Only request code 100 is handled. An empty result shows the start error; otherwise every
     * permission is checked, and if both are denied the toast names the later one in array order.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>, grantResults: IntArray,
    ) {
        var msg = ""
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 100) {
            if (grantResults.size == 0) {
                Toast.makeText(requireContext(),
                    getString(R.string.activity_recStartErr),
                    Toast.LENGTH_SHORT).show()
            } else {
                denyPermission = false
                for (i in 0 until permissions.size) {
                    if (permissions[i] == Manifest.permission.RECORD_AUDIO && grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        denyPermission = true
                        msg = "You have denied RECORD_AUDIO Permission."
                    } else if (permissions[i] == Manifest.permission.WRITE_EXTERNAL_STORAGE && grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        denyPermission = true
                        msg = "You have denied WRITE_EXTERNAL_STORAGE Permission."
                    }
                }
                if (!denyPermission) {
                    startRecord()
                } else {
                    Toast.makeText(requireContext(), msg, Toast.LENGTH_LONG).show()
                }
            }
        }
    }
}
