package com.privilin.sdk.config;

/**
 * Counters for one OadProcess. Sequence, retryCount and errorCount all start at zero.
 */
final class ConfigState {

    short errorCount;
    short retryCount;
    int sequence;

    final OadProcess owner;

    private ConfigState(OadProcess configOwner) {
        this.owner = configOwner;
        this.sequence = 0;
        this.retryCount = (short) 0;
        this.errorCount = (short) 0;
    }

    ConfigState(OadProcess configOwner, byte tag) {
        this(configOwner);
    }
}
