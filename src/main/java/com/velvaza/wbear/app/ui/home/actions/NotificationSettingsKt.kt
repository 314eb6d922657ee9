package com.velvaza.wbear.app.ui.home.actions
