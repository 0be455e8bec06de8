/*
 * Two-value playback state, so playback is either playing or paused.
 */
package com.jalretor.india.extra

enum class PlaybackStatus {
    PLAYING,
    PAUSED
}
