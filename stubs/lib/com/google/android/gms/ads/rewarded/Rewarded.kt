/*
 * Stand-in for the rewarded ads of Google Mobile Ads (RewardItem, RewardedAd, RewardedAdCallback,
 * RewardedAdLoadCallback), an ad service that is not rebuilt here: it shows no ad. An ad is loaded
 * as soon as it is asked for; a shown ad reports, on the main thread after show() returns, an
 * earned reward and then its close.
 */
package com.google.android.gms.ads.rewarded

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError

class RewardItem(val type: String, val amount: Int)

abstract class RewardedAdLoadCallback {
    open fun onRewardedAdLoaded() {}
    open fun onRewardedAdFailedToLoad(adError: LoadAdError) {}
}

abstract class RewardedAdCallback {
    abstract fun onUserEarnedReward(reward: RewardItem)
    open fun onRewardedAdClosed() {}
}

class RewardedAd(context: Context, adUnitId: String) {
    var isLoaded = false
        private set

    fun loadAd(request: AdRequest, callback: RewardedAdLoadCallback) {
        isLoaded = true
        callback.onRewardedAdLoaded()
    }

    fun show(activity: Activity, callback: RewardedAdCallback) {
        isLoaded = false
        Handler(Looper.getMainLooper()).post {
            callback.onUserEarnedReward(RewardItem("reward", 1))
            callback.onRewardedAdClosed()
        }
    }
}
