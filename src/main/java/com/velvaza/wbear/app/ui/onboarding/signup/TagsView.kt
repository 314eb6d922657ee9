/*
 * View for tag lists, with loading, content and error states.
 */
package com.velvaza.wbear.app.ui.onboarding.signup

import com.velvaza.wbear.app.data.TagViewModel
import com.velvaza.wbear.app.mvp.LceView

interface TagsView : LceView<List<TagViewModel>>, SignUpView
