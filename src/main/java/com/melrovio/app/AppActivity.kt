/*
 * Hosts the Cocos2d-x game view and drives startup. onCreate builds the layered layout, loads ads
 * and initialises SDKs, then checkProtocol gates everything on the user agreement. After
 * acceptance, missing runtime permissions are requested. Either afterPermission or a stored
 * acceptance then schedules onGame after a short coroutine delay. Permission results are not acted
 * on at once: onRequestPermissionsResult only raises the permissioned flag, and the next onResume
 * consumes it. The splash layer stays visible until afterGame hides it.
 */
package com.melrovio.app

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import app.lifecycle.AppContext
import com.melrovio.ad.AdManager
import com.melrovio.sdk.Wx
import com.melrovio.zm.ZmManager
import com.melrovio.zm.ZmTrace
import com.zm.game.kxnjy.R
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.cocos2dx.lib.Cocos2dxActivity
import org.cocos2dx.lib.Cocos2dxGLSurfaceView
import org.cocos2dx.lib.Utils
import timber.log.Timber

/**
 * The lint suppression covers the companion's static AppActivity reference.
 */
@SuppressLint("StaticFieldLeak")
class AppActivity : Cocos2dxActivity() {
    /**
     * Checked one by one in requestMissingPermissions; only those not yet granted are requested.
     */
    private val permissions: Array<String> = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_PHONE_STATE,
    )
    /**
     * Rebuilt on every requestMissingPermissions call, so it holds only the permissions missing at
     * the latest check.
     */
    var requirePermissions: MutableList<String> = mutableListOf()
    lateinit var root: FrameLayout
    lateinit var gameLayer: FrameLayout
    lateinit var splashLayer: FrameLayout
    lateinit var adLayer: RelativeLayout
    /**
     * Set by the permission result callback and consumed by onResume, which clears it before
     * calling afterPermission, so each result schedules the game once.
     */
    var permissioned = false

    private fun afterPermission() {
        Timber.i("afterPermission")
        scheduleGame(100L)
        ZmTrace.onTrace("user_permission_result", emptyList())
    }

    private fun afterProtocol() {
        Timber.i("afterProtocol")
        // Acceptance is stored before permissions are requested, so the next launch takes the
        // scheduleGame(300) branch of checkProtocol.
        ProtocolStore.accept()
        requestMissingPermissions()
    }

    /**
     * Needs initViews to have run first: adLayer is lateinit and reading it earlier throws.
     */
    private fun initAds() {
        AdManager.loadDialogue(
            findViewById(R.id.containerAd),
            findViewById(R.id.frameAd),
        )
        AdManager.loadInterstitial(adLayer)
        AdManager.loadReward(adLayer)
        AdManager.loadSplash(adLayer.findViewById(R.id.splashContainer))
    }

    private fun initViews() {
        setContentView(R.layout.app_activity)
        // This id comes from the magicx.ad.R class, unlike the other lookups, which use the app's
        // R.
        root = findViewById(magicx.ad.R.id.root)
        gameLayer = findViewById(R.id.gameLayer)
        mFrameLayout = gameLayer
        splashLayer = findViewById(R.id.splashLayer)
        adLayer = findViewById(R.id.adLayer)
    }

    fun onGame() {
        Timber.i("onGame")
        preInit()
    }

    private fun scheduleGame(delay: Long) {
        Timber.i("onGame - $delay")
        // Starts the game on the main thread once the delay has passed.
        MainScope().launch {
            kotlinx.coroutines.delay(delay)
            onGame()
        }
    }

    private fun requestMissingPermissions() {
        Timber.i("onPermission")
        requirePermissions.clear()
        for (perm in permissions) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    perm,
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                requirePermissions.add(perm)
            }
        }
        // Nothing is missing, or the platform is below Android 6.0, where permissions are granted
        // at install time; both cases go straight to afterPermission.
        if (requirePermissions.isEmpty()) {
            afterPermission()
            return
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            afterPermission()
            return
        }
        // Request code 200 is the value onRequestPermissionsResult matches on.
        requestPermissions(
            requirePermissions.toTypedArray(),
            200,
        )
    }

    private fun checkProtocol() {
        if (ProtocolStore.isAccepted()) {
            Timber.w("onProtocol")
            // With the agreement already accepted, the dialogs and the permission request are
            // skipped and only the game is scheduled, after 300 ms.
            scheduleGame(300)
        } else {
            Timber.i("onProtocol")
            showProtocolConfirmation()
        }
    }

    private fun showProtocolAlert() {
        Timber.i("onProtocolAlert")
        // Declining the confirmation leads here; the callback always reopens the confirmation, and
        // when quit is true it also sends the user to the home screen.
        ProtocolAlertDialogue.show(this) { dialog, quit ->
            dialog.dismiss()
            showProtocolConfirmation()
            if (quit) {
                startActivity(Intent(Intent.ACTION_MAIN).apply {
                    addCategory(Intent.CATEGORY_HOME)
                })
            }
        }
    }

    private fun showProtocolConfirmation() {
        Timber.i("onProtocolConfirmation")
        ProtocolConfirmationDialogue.show(this) { dialog, confirm ->
            dialog.dismiss()
            // The two dialogs loop, with decline opening the alert and the alert reopening the
            // confirmation, until the user confirms.
            if (confirm) afterProtocol() else showProtocolAlert()
        }
    }

    fun afterGame() {
        Timber.i("afterGame")
        splashLayer.visibility = View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When this activity is not the task root, it finishes right after super.onCreate, and
        // none of the setup below runs.
        if (!isTaskRoot) {
            finish()
            return
        }
        Timber.i("onCreate")
        AppContext.setMainActivity(this)
        AppLifecycle.markHotUserLaunch(this)
        initViews()
        initAds()
        Utils.setActivity(this)
        Utils.hideVirtualButton()
        Wx.initialize()
        ZmManager.onActivityCreate()
        ZmManager.onActivityIntent(intent)
        // Clears the flag read by AppApplication.isFirstLaunch, which starts as true in each
        // process.
        AppApplication.setFirstLaunch(false)
        // Runs last, so the views and ad containers are in place before any branch schedules the
        // game.
        checkProtocol()
    }

    override fun onCreateView(): Cocos2dxGLSurfaceView {
        return Cocos2dxGLSurfaceView(this).apply {
            // Arguments are red, green, blue, alpha, depth and stencil bits: an RGB565 colour
            // buffer with no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
            setEGLConfigChooser(
                5,
                6,
                5,
                0,
                16,
                8,
            )
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replaces the stored intent so later getIntent calls see the newest one, not the one from
        // onCreate.
        setIntent(intent)
        ZmManager.onActivityIntent(intent)
    }

    override fun onPause() {
        Timber.i("onPause")
        super.onPause()
        ZmManager.onActivityPause()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        Timber.i("onRequestPermissionsResult - $requestCode")
        when (requestCode) {
            // Grant results are not inspected; any answer to request 200 sets the flag, which
            // defers afterPermission to onResume.
            200 -> {
                permissioned = true
                return
            }
        }
    }

    override fun onResume() {
        super.onResume()
        Timber.i("onResume")
        ZmManager.onActivityResume()
        // Only a pending permission result continues startup; ordinary resumes stop here.
        if (!permissioned) {
            return
        }
        permissioned = false
        afterPermission()
    }

    companion object {
        /**
         * getInstance returns null until setInstance stores an activity.
         */
        private var instance: AppActivity? = null
        fun getInstance() = instance
        fun setInstance(i: AppActivity?) {
            instance = i
        }
    }
}
