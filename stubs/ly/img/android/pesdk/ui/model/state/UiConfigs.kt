// Stand-ins for img.ly's editor tool configurations (see ly/img/android/pesdk/PhotoEditorSettingsList.kt): they keep
// the lists given; the plain editor shows no tools.
package ly.img.android.pesdk.ui.model.state

class UiConfigFilter {
    var filterList: List<String> = emptyList()
        private set

    fun setFilterList(list: List<String>) {
        filterList = list
    }
}

class UiConfigText {
    var fontList: List<String> = emptyList()
}

class UiConfigFrame {
    var frameList: List<String> = emptyList()
}

class UiConfigOverlay {
    var overlayList: List<String> = emptyList()
}

class UiConfigSticker {
    var stickerLists: Array<String> = emptyArray()
}
