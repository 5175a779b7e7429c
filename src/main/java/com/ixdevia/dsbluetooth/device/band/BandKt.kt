package com.ixdevia.dsbluetooth.device.band
