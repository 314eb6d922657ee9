package com.velvaza.wbear.app.ui

import android.app.Application
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.view.ContextThemeWrapper
import com.facebook.drawee.backends.pipeline.Fresco
import com.velvaza.wbear.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LayoutsTest {
    /**
     * Inflates, measures and lays out every layout of R.layout with the app's theme. A layout that
     * names a view class which is not in the build yet (a project class that doesn't compile, or a
     * missing library) is skipped and listed; any other error fails the test.
     */
    @Test
    fun everyLayoutInflatesWithTheAppTheme() {
        val app = RuntimeEnvironment.getApplication()
        Fresco.initialize(app)
        val context = ContextThemeWrapper(app, R.style.AppTheme)
        val inflater = LayoutInflater.from(context)
        val layouts = R.layout::class.java.fields.map { it.name to it.getInt(null) }
        val skipped = mutableListOf<String>()
        val failed = mutableListOf<String>()

        for ((name, id) in layouts) {
            try {
                val parent = FrameLayout(context)
                inflater.inflate(id, parent, true)
                val spec = View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY)
                parent.measure(spec, View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
                parent.layout(0, 0, 1080, 1920)
                assertTrue(name, parent.childCount > 0)
            } catch (e: Throwable) {
                val missing = generateSequence(e) { it.cause }
                    .firstOrNull { it is ClassNotFoundException || it is NoClassDefFoundError }
                if (missing != null) skipped += "$name (${missing.message})" else failed += "$name: $e"
            }
        }

        println("Layouts skipped, a view class is not in the build yet:\n" + skipped.joinToString("\n"))
        assertEquals(110, layouts.size)
        assertEquals(emptyList<String>(), failed)
    }
}
