/*
 * Callback contract for play, pause, buffering start and stop, errors, and next/previous.
 */
package com.jalretor.india.extra

interface RadioInterface {

    fun play()
    fun pause()
    fun buffering()
    fun stopBuffering()
    fun error()
    fun next()
    fun prev()

}
