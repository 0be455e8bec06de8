/*
 * Declares one callback, clicked(), with no arguments or result, for implementers to supply.
 */
package com.jalretor.india.service

interface LiveItemClickInterface{
    fun clicked()
}
