/*
 * Draws the launched activity's window into a bitmap with Robolectric's native graphics and draws
 * any open dialog centred over it. It then prints every visible non-empty text of both and saves
 * the bitmap as a PNG.
 */
package com.melrovio.app

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.melrovio.Host
import java.io.File
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * The start: `mvn test -Dtest=AppStart` launches the app in Robolectric, prints what the first
 * screen shows and writes its picture to target/first-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    companion object {
        @JvmStatic
        @BeforeClass
        fun startZmServer() {
            Host.zm
        }
    }

    @Test
    fun start() {
        val decor = Host.launch().get().window.decorView
        // Null when no dialog has been shown, for example once the protocol has been accepted.
        val dialog = ShadowDialog.getLatestDialog()?.window?.decorView
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        decor.draw(canvas)
        println("The screen shows:")
        printTexts(decor)
        if (dialog != null) {
            // Centres the dialog; for example, a 1080-wide screen and a 720-wide dialog shift the
            // dialog 180 px to the right.
            canvas.translate((decor.width - dialog.width) / 2f, (decor.height - dialog.height) / 2f)
            dialog.draw(canvas)
            printTexts(dialog)
        }
        val file = File("target/first-screen.png")
        // PNG is lossless, so the quality of 100 has no effect.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Picture: ${file.absolutePath}")
    }

    private fun printTexts(view: View) {
        // A hidden view is skipped together with all of its children.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotEmpty()) println("  ${view.text}")
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
