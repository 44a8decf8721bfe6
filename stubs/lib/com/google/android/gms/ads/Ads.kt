/*
 * Stand-in for Google Mobile Ads (AdListener, AdRequest, InterstitialAd, LoadAdError), an ad
 * service that is not rebuilt here: it shows no ad. An ad is loaded as soon as it is asked for,
 * and a shown ad reports its close on the main thread, after show() returns.
 */
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper

open class AdListener {
    open fun onAdClosed() {}
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

class LoadAdError

class InterstitialAd(context: Context?) {
    var adUnitId: String? = null
    var adListener: AdListener? = null
    var isLoaded = false
        private set

    fun loadAd(request: AdRequest) {
        isLoaded = true
    }

    fun show() {
        isLoaded = false
        Handler(Looper.getMainLooper()).post { adListener?.onAdClosed() }
    }
}
