/*
 * Screen contract whose content type is WNotificationSettings, through LceView.
 */
package com.velvaza.wbear.app.ui.home.actions

import com.velvaza.wbear.app.mvp.LceView

interface NotificationSettingsView : LceView<WNotificationSettings>
