/*
 * Marks the report screen's view; its show methods come from LseView.
 */
package com.velvaza.wbear.app.ui.home

import com.velvaza.wbear.app.mvp.LseView

interface ReportView : LseView
