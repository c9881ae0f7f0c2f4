/*
 * Sets up the application process. Attach and create events are forwarded to ZmManager, and
 * logging and crash reporting are initialised in every process. WebView, Risk and Um setup run
 * only in the main process. The companion's process-name helpers decide which process that is:
 * first the running-process list, then /proc cmdline, then Application.getProcessName on Android 9
 * and later. The companion also keeps the first-launch flag that AppActivity clears.
 */
package com.melrovio.app

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process
import android.webkit.WebView
import app.lifecycle.AppContext
import com.melrovio.sdk.Bugly
import com.melrovio.sdk.Risk
import com.melrovio.sdk.Um
import com.melrovio.zm.ZmManager
import timber.log.Timber
import java.io.BufferedReader
import java.io.File
import java.io.FileReader

class AppApplication : Application() {
    private fun initializeWebView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On Android 9+, processes must not share a WebView data directory; only the main
            // process sets a suffix here, equal to its own process name.
            runOnMainProcess { WebView.setDataDirectorySuffix(getCurrentProcessName()) }
        }
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        ZmManager.onApplicationAttachBaseContext(this, base)
    }

    override fun onCreate() {
        super.onCreate()
        // Must come first, because isMainProcess, reached through initializeWebView and
        // runOnMainProcess below, reads the application from AppContext.
        AppContext.init(this)
        // Planted before the first log call on the next line.
        Timber.plant(Timber.DebugTree())
        Timber.i("onCreate - process(%s) main(%s)", getCurrentProcessName(), isMainProcess())
        initializeWebView()
        ZmManager.onApplicationCreate()
        Bugly.initialize()
        runOnMainProcess {
            Risk.initialize()
            Um.initialize()
        }
    }

    companion object {
        private var instance: AppApplication? = null
        /**
         * Starts true in each new process; AppActivity.onCreate sets it to false.
         */
        private var firstLaunch = true
        fun getInstance() = instance
        fun setInstance(i: AppApplication?) {
            instance = i
        }

        fun isFirstLaunch() = firstLaunch
        fun setFirstLaunch(flag: Boolean) {
            firstLaunch = flag
        }

        fun isMainProcess(): Boolean {
            val myPid = Process.myPid()
            val activityManager =
                AppContext.getApplication().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val runningAppProcesses = activityManager.runningAppProcesses
            // runningAppProcesses can be null, so the size check guards the loop; a match needs
            // both this pid and the package's process name.
            if ((runningAppProcesses?.size ?: 0) > 0) {
                for (appProcess in runningAppProcesses) {
                    if (appProcess.pid == myPid && appProcess.processName == "com.zm.game.kxnjy") {
                        return true
                    }
                }
            }
            // Fallbacks for when the process list has no match: the name read from /proc, then the
            // platform API on Android 9+.
            if (readProcessCmdline() == "com.zm.game.kxnjy") {
                return true
            }
            if (getApplicationProcessName() == "com.zm.game.kxnjy") {
                return true
            }
            return false
        }

        fun getCurrentProcessName(): String {
            // Both sources can give null (a failed read, and the API below Android 9), in which
            // case the result is an empty string.
            return readProcessCmdline() ?: getApplicationProcessName() ?: ""
        }

        fun getApplicationProcessName(): String? {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return Application.getProcessName()
            }
            return null
        }

        // Reads the current process name from /proc/<pid>/cmdline.
        fun readProcessCmdline(): String? {
            try {
                val cmdFile = File("/proc/" + Process.myPid() + "/cmdline")
                val bufferedReader = BufferedReader(FileReader(cmdFile))
                // cmdline holds NUL-separated arguments, and trimming every char at or below a
                // space drops the trailing NUL, so "name\0" yields "name"; a null readLine throws
                // and lands in the catch.
                val processName = bufferedReader.readLine().trim { it <= ' ' }
                bufferedReader.close()
                return processName
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }

        fun runOnMainProcess(r: () -> Unit) {
            // In any other process the block is skipped without error.
            if (!isMainProcess()) {
                return
            }
            r()
        }
    }
}
