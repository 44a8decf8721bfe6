/*
 * Shows a list of maps or mods, chosen by the type stored in its arguments and loaded through
 * AdditionPresenter, which answers through the AdditionCallback methods. onViewCreated sets up the
 * list, shows the progress bar and asks for the right kind. Completion or error hides the bar and
 * shows either the list or the no-results view. A tapped row shows a preloaded interstitial ad if
 * one is ready and opens the detail screen once the ad is closed; otherwise it opens the detail
 * screen at once.
 */
package welderex.mncrfftt.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd

import kotlinx.android.synthetic.main.fragment_addition.*

import welderex.mncrfftt.R
import welderex.mncrfftt.data.api.AdditionItem
import welderex.mncrfftt.mvp.callback.AdditionCallback
import welderex.mncrfftt.mvp.presenter.AdditionPresenter
import welderex.mncrfftt.ui.activity.DetailAdditionActivity
import welderex.mncrfftt.ui.adapter.AdditionAdapter

class AdditionFragment : Fragment(), AdditionCallback, AdditionAdapter.Callback {

    /**
     * Both are created with the fragment itself as their callback, before any view exists.
     */
    private val presenter = AdditionPresenter(this)
    private val additionAdapter = AdditionAdapter(this)

    /**
     * Read lazily as a Serializable and matched against the enum in loadAdditions; the companion
     * factories are what put it there.
     */
    private val additionType by lazy { arguments?.getSerializable(ARGUMENT_ADDITION_TYPE) }
    private lateinit var interstitial: InterstitialAd

    private enum class AdditionType {
        MAP,
        MOD
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Loading starts here, well before any tap, so an ad may already be ready when the first
        // row is tapped.
        interstitialAdSetup()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_addition, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        additionsListSetup()
        loadAdditions()
    }

    override fun onLoadAdditionsComplete(additions: List<AdditionItem>) {
        showProgressBar(false)
        // An empty result shows the no-results view instead of an empty list.
        checkAdditionsVisibility(additions.isNotEmpty())
        additionAdapter.setData(additions)
    }

    override fun onLoadAdditionsError(error: Throwable) {
        showProgressBar(false)
        // The error itself is not shown; the user sees the same no-results view as for an empty
        // result.
        checkAdditionsVisibility(false)
    }

    override fun onClickAdditionItem(addition: AdditionItem) {
        showInterstitialAdOrOpenAddition(addition)
    }

    private fun interstitialAdSetup() {
        interstitial = InterstitialAd(context).apply {
            adUnitId = getString(R.string.ads_interstitial_id)
            loadAd(AdRequest.Builder().build())
        }
    }

    private fun additionsListSetup() {
        additionsList.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = additionAdapter
        }
    }

    private fun showProgressBar(show: Boolean) {
        progressBar.visibility = if (show) VISIBLE else GONE
    }

    private fun checkAdditionsVisibility(visibility: Boolean) {
        if (visibility) {
            additionsList.visibility = VISIBLE
            noResults.visibility = GONE
        } else {
            additionsList.visibility = GONE
            noResults.visibility = VISIBLE
        }
    }

    private fun loadAdditions() {
        showProgressBar(true)
        // Without a type argument neither branch runs, and the progress bar stays visible.
        when (additionType) {
            AdditionType.MAP -> presenter.loadMaps()
            AdditionType.MOD -> presenter.loadMods()
        }
    }

    private fun showInterstitialAdOrOpenAddition(addition: AdditionItem) {
        if (interstitial.isLoaded) {
            showInterstitialAd(addition)
        } else {
            openAddition(addition)
        }
    }

    private fun showInterstitialAd(addition: AdditionItem) {
        interstitial.show()
        // Each show replaces the listener, so closing the ad opens the addition from the latest
        // tap; the reload lets a later tap show an ad again.
        interstitial.adListener = object : AdListener() {
            override fun onAdClosed() {
                super.onAdClosed()
                interstitial.loadAd(AdRequest.Builder().build())
                openAddition(addition)
            }
        }
    }

    private fun openAddition(addition: AdditionItem) {
        DetailAdditionActivity.open(requireContext(), addition)
    }

    companion object {
        private const val ARGUMENT_ADDITION_TYPE = "addition_type"

        fun instanceWithAdditionTypeMap() = AdditionFragment().apply {
            arguments = bundleOf(ARGUMENT_ADDITION_TYPE to AdditionType.MAP)
        }

        fun instanceWithAdditionTypeMod() = AdditionFragment().apply {
            arguments = bundleOf(ARGUMENT_ADDITION_TYPE to AdditionType.MOD)
        }
    }

}
