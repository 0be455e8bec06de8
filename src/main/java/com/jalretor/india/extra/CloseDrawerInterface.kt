/*
 * Declares one callback, close(), with no arguments or result, for implementers to supply.
 */
package com.jalretor.india.extra

interface CloseDrawerInterface {
   fun close()
}
