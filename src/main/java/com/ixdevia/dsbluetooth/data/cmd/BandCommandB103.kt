package com.ixdevia.dsbluetooth.data.cmd

/**
 * Command strings for the B103 band. It speaks the same AT+/BT+/NT+ command set as the B521 and
 * writes and notifies on the same characteristics, so every string is taken from BandCommandB521.
 */
class BandCommandB103 : BandCommand by BandCommandB521()
