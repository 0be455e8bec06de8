/*
 * Declares one no-argument, no-result callback, startServiceFromMain(), for implementers to
 * supply.
 */
package com.jalretor.india.extra

interface StartServiceInterface {
    fun startServiceFromMain()
}
