/*
 * Groups three RxJava Scheduler properties, io, main and chat, behind one interface.
 */
package com.velvaza.wbear.app.mvp

import rx.Scheduler

interface AppSchedulers {

    val io : Scheduler
    val main : Scheduler
    val chat : Scheduler
}
