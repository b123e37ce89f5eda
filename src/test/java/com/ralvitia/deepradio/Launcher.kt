package com.ralvitia.deepradio

import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app under Robolectric the way Android launches it (`mvn test -Dtest=Launcher`, see
 * README): prints what the main screen shows and writes it to target/screens/main.png. Not a test.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class Launcher {
    @Test
    fun launch() {
        val activity = AppHost.launchMain().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerViewStations)
        for (i in 0 until list.childCount) {
            println("Станция: " + list.getChildAt(i).findViewById<TextView>(R.id.stationName).text)
        }
        println("Панель управления: " + activity.findViewById<TextView>(R.id.currentStationName).text)
        val root = activity.window.decorView
        // Under the qualifiers, 360x640 dp at xhdpi (2x) gives a 720x1280 px bitmap. NATIVE
        // graphics mode makes draw produce real pixels.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory, and mkdirs creates target/screens when it
        // is missing.
        val file = File("target/screens/main.png").apply { parentFile.mkdirs() }
        // PNG is lossless, so the quality value does not change the output.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Снимок экрана: " + file.path)
    }
}
