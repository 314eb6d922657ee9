/*
 * Implements AppSchedulers by exposing the three schedulers given to the constructor.
 */
package com.velvaza.wbear.app.mvp

import rx.Scheduler

class AndroidAppSchedulers(
    override val io: Scheduler,
    override val main: Scheduler,
    override val chat: Scheduler
) : AppSchedulers
