package com.privilin.sdk.config;

import java.util.UUID;

/**
 * Standard GATT descriptor UUIDs.
 */
final class DescriptorUuids {

    /** Client characteristic configuration: turns a characteristic's notifications on or off. */
    static final UUID clientConfig = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private DescriptorUuids() {
    }
}
