/*
 * Stand-in for img.ly's PhotoEditor (see ly/img/android/pesdk/PhotoEditorSettingsList.kt): a plain editor. It shows the
 * image with Cancel and Done. Done hands the image back unchanged (DONE_WITHOUT_EXPORT); Cancel or Back cancel.
 */
package ly.img.android.pesdk.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.activity.result.contract.ActivityResultContract
import ly.img.android.pesdk.PhotoEditorSettingsList
import ly.img.android.pesdk.backend.model.EditorSDKResult
import ly.img.android.pesdk.backend.model.state.LoadSettings

class PhotoEditorActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setResult(RESULT_CANCELED, Intent())
        val source = intent.data
        val buttons = LinearLayout(this).apply {
            addView(Button(this@PhotoEditorActivity).apply {
                id = android.R.id.button2
                setText(android.R.string.cancel)
                setOnClickListener { finish() }
            }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
            addView(Button(this@PhotoEditorActivity).apply {
                id = android.R.id.button1
                setText(android.R.string.ok)
                setOnClickListener {
                    setResult(RESULT_OK, Intent().setData(source))
                    finish()
                }
            }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(ImageView(this@PhotoEditorActivity).apply {
                id = android.R.id.icon
                adjustViewBounds = true
                setImageURI(source)
            }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
            addView(buttons)
        })
    }
}

class PhotoEditorActivityResultContract : ActivityResultContract<PhotoEditorSettingsList, EditorSDKResult>() {

    /**
     * Only the load source goes into the intent, so the save settings and the tool lists are
     * dropped, and the result is never EXPORT_DONE. img.ly's editor uses those settings and can
     * export the edited image.
     */
    override fun createIntent(context: Context, input: PhotoEditorSettingsList): Intent =
        Intent(context, PhotoEditorActivity::class.java)
            .setData(input.getSettingsModel(LoadSettings::class.java).source)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

    /** No intent back means the system ended the editor. */
    override fun parseResult(resultCode: Int, intent: Intent?): EditorSDKResult = when {
        intent == null -> EditorSDKResult(EditorSDKResult.Status.CANCELED_BY_SYSTEM, null)
        resultCode == Activity.RESULT_OK -> EditorSDKResult(EditorSDKResult.Status.DONE_WITHOUT_EXPORT, intent.data)
        else -> EditorSDKResult(EditorSDKResult.Status.CANCELED, null)
    }
}
