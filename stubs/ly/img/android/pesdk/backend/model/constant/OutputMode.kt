// Stand-in for img.ly's OutputMode (see ly/img/android/pesdk/PhotoEditorSettingsList.kt).
package ly.img.android.pesdk.backend.model.constant

enum class OutputMode {
    EXPORT_ALWAYS,
    EXPORT_IF_NECESSARY,
}
