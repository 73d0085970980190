package com.privilin.sdk.config;

/**
 * Counters for one OadProcess: the image's block count, the next block to send and its byte
 * offset in the image. All start at zero.
 */
final class ConfigState {

    short blockCount;
    short blockIndex;
    int byteOffset;

    final OadProcess owner;

    ConfigState(OadProcess configOwner) {
        this.owner = configOwner;
        this.byteOffset = 0;
        this.blockIndex = (short) 0;
        this.blockCount = (short) 0;
    }
}
