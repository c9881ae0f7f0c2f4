/*
 * Keeps one ad slot per kind (dialogue, interstitial, reward or splash). A load call records where
 * that kind's ad goes. Show puts a single cached TextView into the slot's frame and makes its
 * container visible, and hide takes the view out again. Show and hide do nothing for a kind that
 * hasn't been loaded, so load must come first. The slot map has no locking and the calls touch
 * views, so they belong on the UI thread.
 */
package com.melrovio.ad

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zm.game.kxnjy.R
import timber.log.Timber

/**
 * The app's side of the ad network, which is not rebuilt here: each ad shown is a plain
 * placeholder (one solid shape with the word "Ad" and its label) that stands in for the ad
 * network's creative.
 */
object AdManager {

    /**
     * The container is what turns visible and gone, and the frame is the parent the ad is added
     * to; only the dialogue slot has two different views here.
     */
    private class Slot(val container: ViewGroup, val frame: ViewGroup, val color: Int) {
        var ad: TextView? = null

        /**
         * Creates the TextView on first need and caches it, so later shows reuse the same view.
         */
        fun ready(): TextView = ad ?: TextView(frame.context).apply {
            setBackgroundColor(ContextCompat.getColor(context, color))
            setTextColor(Color.WHITE)
            textSize = 24f
            gravity = Gravity.CENTER
            ad = this
        }
    }

    /**
     * Keyed by kind. A second load of a kind replaces its slot, and the new slot starts without a
     * cached view.
     */
    private val slots = HashMap<String, Slot>()

    fun loadDialogue(container: ViewGroup, frame: ViewGroup) = load("dialogue", container, frame, R.color.ad_dialogue)

    fun loadInterstitial(layer: ViewGroup) = load("interstitial", layer, layer, R.color.ad_interstitial)

    fun loadReward(layer: ViewGroup) = load("reward", layer, layer, R.color.ad_reward)

    fun loadSplash(container: ViewGroup) = load("splash", container, container, R.color.ad_splash)

    fun preload() {
        Timber.i("preload")
        slots.values.forEach { it.ready() }
    }

    fun showDialogue(label: String) = show("dialogue", label)

    fun showInterstitial(label: String) = show("interstitial", label)

    fun showReward(label: String) = show("reward", label)

    fun showSplash(label: String) = show("splash", label)

    fun hideDialogue() = hide("dialogue")

    fun hideInterstitial() = hide("interstitial")

    fun hideReward() = hide("reward")

    fun hideSplash() = hide("splash")

    private fun load(kind: String, container: ViewGroup, frame: ViewGroup, color: Int) {
        Timber.i("load - %s", kind)
        slots[kind] = Slot(container, frame, color)
    }

    private fun show(kind: String, label: String) {
        Timber.i("show - %s label(%s)", kind, label)
        val slot = slots[kind] ?: return
        val ad = slot.ready()
        ad.text = "Ad\n$label"
        // Skips the add when the view is already attached, because adding a view that already has
        // a parent throws.
        if (ad.parent == null) {
            slot.frame.addView(ad, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
        slot.container.visibility = View.VISIBLE
    }

    private fun hide(kind: String) {
        Timber.i("hide - %s", kind)
        val slot = slots[kind] ?: return
        slot.frame.removeView(slot.ad)
        // The ad layer also holds the splash container, so it stays visible while that is there.
        if (slot.frame.childCount == 0) {
            slot.container.visibility = View.GONE
        }
    }
}
