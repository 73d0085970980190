/*
 * Turns one reply string from the device into a new value of owner.stage, then wakes every thread
 * waiting on owner.connectLock. The pending request is read from owner.stage itself, so stage must
 * already hold a value from 101 to 115 when run() starts. A reply is either accepted or rejected.
 * An accepted reply moves stage to the matching 2xx value, or to 31–35 for stage 101, and most
 * accepted replies also store their bytes in owner.response. A rejected reply gives stage 21, and
 * "failed" gives stage 11 whatever was pending. A woken waiter reads the outcome from stage.
 */
package com.privilin.sdk.config;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

final class ResponseParser implements Runnable {

    /**
     * The string "failed" is matched before any decoding. Any other value is converted to bytes
     * one char at a time below.
     */
    private final String response;

    /**
     * Shared with the thread that waits on connectLock. run() writes this object's stage field,
     * and for accepted data replies also its response and responseLength fields.
     */
    private OadProcess owner;

    // Maps the device's reply to the next stage of the pending request and wakes the waiting thread.
    @Override
    public final void run() {
        if (this.response != null && this.response.equals("failed")) {
            this.owner.stage = 11;
        } else {
            byte[] responseSerial = null;
            try {
                // ISO-8859-1 maps each char from U+0000 to U+00FF to the byte of the same value,
                // so the array has exactly one byte per char. For example, a two-char reply U+0086
                // U+0027 becomes {(byte) 0x86, 0x27}. The charset is always present in Java.
                responseSerial = this.response.getBytes("ISO-8859-1");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Stage 22 marks a reply that yielded no bytes. This path returns before the notifyAll
            // at the end, so it wakes no waiter.
            if (responseSerial == null) {
                this.owner.stage = 22;
                return;
            } else {
                // Stage 101 accepts only two-byte replies. A first byte of 0x54 carries the key
                // index in the second byte. 0x86 followed by 0x27 to 0x2a selects stages 32 to 35 in
                // that order.
                if (this.owner.stage == 101) {
                    // Java bytes are signed. 0x54 fits and compares directly, but 0x86 (134) must
                    // be cast to byte, giving -122. Without the cast the int 134 could never equal
                    // any byte value.
                    if (responseSerial.length == 2 && responseSerial[0] == 0x54) {
                        this.owner.stage = 31;
                        // The key index byte is signed, so values above 0x7F arrive negative, for
                        // example 0xC8 as -56.
                        this.owner.updateKeyIndex(responseSerial[1]);
                    } else if (responseSerial.length == 2 && responseSerial[0] == (byte) 0x86 && responseSerial[1] == 0x27) {
                        this.owner.stage = 32;
                    } else if (responseSerial.length == 2 && responseSerial[0] == (byte) 0x86 && responseSerial[1] == 0x28) {
                        this.owner.stage = 33;
                    } else if (responseSerial.length == 2 && responseSerial[0] == (byte) 0x86 && responseSerial[1] == 0x29) {
                        this.owner.stage = 34;
                    } else if (responseSerial.length == 2 && responseSerial[0] == (byte) 0x86 && responseSerial[1] == 0x2a) {
                        this.owner.stage = 35;
                    } else {
                        // While stage 101 is pending, any other two-byte reply and every reply of
                        // another length are rejected with stage 21.
                        this.owner.stage = 21;
                    }
                } else if (this.owner.stage == 102) {
                    // Stages 102 to 107 and 115 each accept exactly 20 bytes. On a match, the
                    // stage rises by 100, so 104 becomes 204 and 115 becomes 215. A reply of 19 or
                    // 21 bytes gives stage 21 instead.
                    if (responseSerial.length == 20) {
                        this.owner.responseLength = responseSerial.length;
                        // Arrays.copyOf with the full length returns a fresh array, so
                        // owner.response does not alias the local one. responseLength is set just
                        // before and equals response.length.
                        this.owner.response = Arrays.copyOf(responseSerial, this.owner.responseLength);
                        this.owner.stage = 202;
                    } else {
                        this.owner.stage = 21;
                    }
                } else if (this.owner.stage == 103) {
                    if (responseSerial.length == 20) {
                        this.owner.responseLength = responseSerial.length;
                        this.owner.response = Arrays.copyOf(responseSerial, this.owner.responseLength);
                        this.owner.stage = 203;
                    } else {
                        this.owner.stage = 21;
                    }
                } else if (this.owner.stage == 104) {
                    if (responseSerial.length == 20) {
                        this.owner.responseLength = responseSerial.length;
                        this.owner.response = Arrays.copyOf(responseSerial, this.owner.responseLength);
                        this.owner.stage = 204;
                    } else {
                        this.owner.stage = 21;
                    }
                } else if (this.owner.stage == 105) {
                    if (responseSerial.length == 20) {
                        this.owner.responseLength = responseSerial.length;
                        this.owner.response = Arrays.copyOf(responseSerial, this.owner.responseLength);
                        this.owner.stage = 205;
                    } else {
                        this.owner.stage = 21;
                    }
                } else if (this.owner.stage == 106) {
                    if (responseSerial.length == 20) {
                        this.owner.responseLength = responseSerial.length;
                        this.owner.response = Arrays.copyOf(responseSerial, this.owner.responseLength);
                        this.owner.stage = 206;
                    } else {
                        this.owner.stage = 21;
                    }
                } else if (this.owner.stage == 107) {
                    if (responseSerial.length == 20) {
                        this.owner.responseLength = responseSerial.length;
                        this.owner.response = Arrays.copyOf(responseSerial, this.owner.responseLength);
                        this.owner.stage = 207;
                    } else {
                        this.owner.stage = 21;
                    }
                } else if (this.owner.stage == 109) {
                    // Stage 109 accepts exactly one byte, stage 110 exactly six and stage 112
                    // exactly two. Each stores the bytes and moves to 209, 210 or 212 in the same
                    // way as the 20-byte stages.
                    if (responseSerial.length == 1) {
                        this.owner.responseLength = responseSerial.length;
                        this.owner.response = Arrays.copyOf(responseSerial, this.owner.responseLength);
                        this.owner.stage = 209;
                    } else {
                        this.owner.stage = 21;
                    }
                } else if (this.owner.stage == 110) {
                    if (responseSerial.length == 6) {
                        this.owner.responseLength = responseSerial.length;
                        this.owner.response = Arrays.copyOf(responseSerial, this.owner.responseLength);
                        this.owner.stage = 210;
                    } else {
                        this.owner.stage = 21;
                    }
                } else if (this.owner.stage == 112) {
                    if (responseSerial.length == 2) {
                        this.owner.responseLength = responseSerial.length;
                        this.owner.response = Arrays.copyOf(responseSerial, this.owner.responseLength);
                        this.owner.stage = 212;
                    } else {
                        this.owner.stage = 21;
                    }
                } else if (this.owner.stage == 115) {
                    if (responseSerial.length == 20) {
                        this.owner.responseLength = responseSerial.length;
                        this.owner.response = Arrays.copyOf(responseSerial, this.owner.responseLength);
                        this.owner.stage = 215;
                    } else {
                        this.owner.stage = 21;
                    }
                } else {
                    // Some pending stages have no branch of their own: 108, 111, 113, 114, and any
                    // stage outside 101 to 115, such as a 2xx result left from an earlier reply.
                    // All of these end at 21.
                    this.owner.stage = 21;
                }
            }
        }
        // notifyAll needs the monitor of connectLock, or it throws IllegalMonitorStateException.
        // The stage is written before the lock is taken, so a waiter that reacquires the lock
        // after this block sees the new stage.
        synchronized (this.owner.connectLock) {
            this.owner.connectLock.notifyAll();
        }
    }

    /**
     * Only stores the reply and its owner. Nothing is parsed until run() is called.
     */
    ResponseParser(OadProcess owner, String response) {
        this.owner = owner;
        this.response = response;
    }
}
