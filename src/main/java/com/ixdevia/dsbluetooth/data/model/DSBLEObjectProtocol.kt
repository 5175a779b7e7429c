/*
 * Base for BLE payloads, where each open member returns null until a subclass overrides it.
 */
package com.ixdevia.dsbluetooth.data.model

open class DSBLEObjectProtocol {
    open var sendV = 1
    open var backV = 1

    /**
     * The subclasses' companion receive functions are separate and do not override this member.
     */
    open fun receive(data: String, version: Int): DSBLEObjectProtocol? = null
    open fun receiveData(data: MutableList<Byte>, version: Int): DSBLEObjectProtocol? = null
    open fun send(): String? = null
    open fun sendData(): List<Byte>? = null
}
