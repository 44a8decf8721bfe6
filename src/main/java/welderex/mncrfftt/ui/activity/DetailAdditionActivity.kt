/*
 * Shows one addition passed in as JSON: its title, its description, an auto-scrolling image slider
 * and a list of download items. A tap on an item may first show a rewarded ad, then goes through
 * the storage permission check in the dispatcher extensions, and then reaches
 * downloadOrInstallAddition. That method either imports an existing file into the game or starts a
 * download through the presenter. The model reports progress, completion and errors back through
 * the DetailAdditionCallback methods, which update one shared progress dialog on the UI thread.
 */
package welderex.mncrfftt.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdCallback
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.gson.Gson
import com.smarteist.autoimageslider.SliderLayout
import com.smarteist.autoimageslider.SliderView

import welderex.mncrfftt.R
import welderex.mncrfftt.data.api.AdditionItem
import welderex.mncrfftt.data.api.DownloadItem
import welderex.mncrfftt.mvp.callback.DetailAdditionCallback
import welderex.mncrfftt.mvp.presenter.DetailAdditionPresenter
import welderex.mncrfftt.ui.adapter.DownloadAdapter
import welderex.mncrfftt.utils.AdditionUtils
import welderex.mncrfftt.utils.ToastUtils

class DetailAdditionActivity : AppCompatActivity(), DetailAdditionCallback, DownloadAdapter.Callback {

    private lateinit var instructionDialog: AlertDialog
    private lateinit var rewardedAd: RewardedAd
    /**
     * Built on first use and then reused for every download, so its progress views keep their last
     * values unless reset. Cancelling stops the running download and sets the bar back to zero for
     * the next one.
     */
    private val downloadingDialog by lazy {
        MaterialDialog(this)
            .message(R.string.loading)
            .customView(R.layout.dialog_progress)
            .cancelable(false)
            .negativeButton(R.string.cancel) {
                interruptDownloadingAddition()
                setDownloadingProgress(0)
            }
    }

    private val presenter = DetailAdditionPresenter(this)
    private val downloadAdapter = DownloadAdapter(this)
    /**
     * Parsed on first access from the JSON extra written by open; that first access happens during
     * onCreate, through showAddition.
     */
    private val addition by lazy {
        Gson().fromJson(intent.getStringExtra(INTENT_EXTRA_ADDITION), AdditionItem::class.java)
    }

    companion object {

        private const val INTENT_EXTRA_ADDITION = "addition"

        /**
         * Serialises the whole item to JSON so it travels in a single string extra.
         */
        fun open(context: Context, item: AdditionItem) {
            val intent = Intent(context, DetailAdditionActivity::class.java)
            intent.putExtra(INTENT_EXTRA_ADDITION, Gson().toJson(item))
            context.startActivity(intent)
        }

    }

    /**
     * Loading the ad first gives it the most time to finish before the user taps a download;
     * showAddition then fills in the slider, the list and the texts.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail_addition)
        rewardedAdSetup()
        instructionDialogSetup()
        showAddition()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The two-argument call resolves to the dispatcher extension, which matches the request
        // code and runs the pending download only if the permission was granted.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    /**
     * Public so that the permission request object can call it after a grant. It is reached only
     * once the storage permission is held. A file that is already downloaded is imported by its
     * file name; otherwise the dialog opens and the presenter downloads the item under this
     * addition's id.
     */
    fun downloadOrInstallAddition(download: DownloadItem) {
        if (AdditionUtils.downloaded(download)) {
            AdditionUtils.importToGame(this, download.fileName)
        } else {
            showDownloadingDialog(true)
            presenter.downloadAddition(download, addition.id)
        }
    }

    override fun onClickDownloadOrInstallItem(download: DownloadItem) {
        // The ad is shown only for items not yet downloaded, and only if one has finished loading.
        // If no ad is ready the download goes ahead without one, and installs of downloaded files
        // never wait for an ad.
        if (!AdditionUtils.downloaded(download) && rewardedAd.isLoaded) {
            showRewardedAd(download)
        } else {
            downloadOrInstallAdditionWithPermissionCheck(download)
        }
    }

    private fun interruptDownloadingAddition() {
        presenter.interruptDownloadingAddition()
    }

    private fun showDownloadingDialog(show: Boolean) {
        if (show) {
            downloadingDialog.show()
        } else {
            downloadingDialog.dismiss()
        }
    }

    /**
     * Finds the bar and the label by tag inside dialog_progress. For a value of 40, the bar is set
     * to 40 and the label shows R.string.progress formatted with 40.
     */
    private fun setDownloadingProgress(value: Int) {
        downloadingDialog.getCustomView()
            .findViewWithTag<ProgressBar>("progressBar")
            .progress = value
        downloadingDialog.getCustomView()
            .findViewWithTag<TextView>("progressText")
            .text = getString(R.string.progress, value)
    }

    /**
     * These callbacks post every view change to the UI thread with runOnUiThread, so the model can
     * report from any thread.
     */
    override fun onDownloadingAdditionComplete(download: DownloadItem) {
        runOnUiThread {
            showDownloadingDialog(false)
            // Rebinds the list so that rows can reflect the newly downloaded file.
            downloadAdapter.notifyDataSetChanged()
        }
    }

    override fun onDownloadingAdditionProgress(progress: Int) {
        runOnUiThread {
            setDownloadingProgress(progress)
        }
    }

    override fun onDownloadingAdditionError(error: Throwable) {
        runOnUiThread {
            showDownloadingDialog(false)
            ToastUtils.show(R.string.download_addition_error)
        }
    }

    private fun rewardedAdSetup() {
        rewardedAd = RewardedAd(this, getString(R.string.ads_rewarded_id))
        val callback = object : RewardedAdLoadCallback() {
            override fun onRewardedAdLoaded() {

            }

            override fun onRewardedAdFailedToLoad(adError: LoadAdError) {

            }
        }
        rewardedAd.loadAd(AdRequest.Builder().build(), callback)
    }

    private fun showRewardedAd(download: DownloadItem) {
        val callback = object : RewardedAdCallback() {
            // Records whether the reward was earned before the ad closes, because the two events
            // arrive separately.
            private var userEarnedReward = false

            override fun onUserEarnedReward(reward: RewardItem) {
                userEarnedReward = true
            }

            override fun onRewardedAdClosed() {
                // Closing the ad without earning the reward skips the download. In both cases a
                // new ad object is created and loaded for the next tap.
                if (userEarnedReward) downloadOrInstallAdditionWithPermissionCheck(download)
                rewardedAdSetup() //Load next rewarded ad
            }
        }
        rewardedAd.show(this, callback)
    }

    private fun instructionDialogSetup() {
        // The listener reads instructionDialog only when the button is clicked, and by then the
        // assignment at the end of this method has run.
        findViewById<AppCompatImageButton>(R.id.instructionButton).setOnClickListener {
            instructionDialog.show()
        }
        val builder = AlertDialog.Builder(this, R.style.PauseDialog)
        val root = layoutInflater.inflate(R.layout.dialog_instruction, null)
        root.findViewById<View>(R.id.closeDialog).setOnClickListener {
            instructionDialog.dismiss()
        }
        builder.setView(root)
        instructionDialog = builder.create()
    }

    private fun downloadsSetup() {
        findViewById<RecyclerView>(R.id.downloadsList).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = downloadAdapter
            isNestedScrollingEnabled = false
        }
        downloadAdapter.setData(addition.downloads)
    }

    private fun showAddition() {
        imageSliderSetup()
        downloadsSetup()
        findViewById<TextView>(R.id.packTitle).apply {
            text = addition.title
        }
        findViewById<TextView>(R.id.packDescription).apply {
            text = addition.description
        }
    }

    private fun imageSliderSetup() {
        findViewById<SliderLayout>(R.id.imageSlider).apply {
            // Slides advance every two seconds.
            setScrollTimeInSec(2)
            setIndicatorAnimation(SliderLayout.Animations.SCALE)
        }
        // Adds one SliderView per image, each URL built from the image item and the addition id;
        // an empty image list leaves the slider empty.
        for (item in addition.images) {
            val imageView = SliderView(this).apply {
                setImageUrl(item.getUrl(addition.id))
                setImageScaleType(ImageView.ScaleType.CENTER_CROP)
            }
            findViewById<SliderLayout>(R.id.imageSlider).addSliderView(imageView)
        }
    }

}
