package com.velvaza.wbear.app.network.socketio

/**
 * Marks a parameter that holds the name of a socket event.
 */
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.SOURCE)
annotation class MessageName
