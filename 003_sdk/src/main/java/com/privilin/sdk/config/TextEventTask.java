/*
 * Interprets one read response for a BeaconConfigSession and wakes the threads waiting on
 * responseLock. Before the read, lastResultCode holds the pending request code (101 to 107, 109,
 * 110 or 112). This task overwrites it with a result code, and when the length matches it copies
 * the bytes into responseBuffer with their count in responseOffset. A length mismatch or any other
 * pending value gives 21, the "failed" marker gives 11 and a failed conversion gives 22.
 */
package com.privilin.sdk.config;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

final class TextEventTask implements Runnable {
	
	private BeaconConfigSession process;
	
    private final String response;
    
    TextEventTask(BeaconConfigSession pr, String response) {
    	process = pr;
        this.response = response;
    }
    
	@Override
	public final void run() {
    	
        // Checked before any conversion, so the marker never reaches the request-specific
        // branches.
        if (response != null && response.equals("failed")) {
        	process.lastResultCode = 11;
        	synchronized (process.responseLock) {
        		process.responseLock.notifyAll();
        	}
        	return;
        }
        
        byte bytes[] = null;
		try {
			// ISO-8859-1 turns each char up to 255 into exactly one byte, so for such strings
			// bytes.length equals response.length(), which the length checks below rely on.
			bytes = response.getBytes("ISO-8859-1");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        
        // Reached only when getBytes threw, which leaves bytes null.
        if (bytes == null) {
        	process.lastResultCode = 22;
        	synchronized (process.responseLock) {
        		process.responseLock.notifyAll();
        	}
        	return;
        }
        
		// lastResultCode holds the pending request code; it is replaced by the result code
		if (process.lastResultCode == 101) {
			
			// Only two-byte replies count for 101. A first byte of 0x54 gives 31 and stores the
			// second byte in keyIndex. A first byte of 0x86 with a second byte of 0x27 to 0x2A
			// gives 32 to 35 in that order, so {0x86, 0x29} gives 34. Anything else gives 21.
			if (bytes.length == 2 && bytes[0] == 0x54) {
				process.lastResultCode = 31;
				process.keyIndex = bytes[1];
			} else if (bytes.length == 2 && bytes[0] == (byte)0x86 && bytes[1] == 0x27) {
				process.lastResultCode = 32;
			} else if (bytes.length == 2 && bytes[0] == (byte)0x86 && bytes[1] == 0x28) {
				process.lastResultCode = 33;
			} else if (bytes.length == 2 && bytes[0] == (byte)0x86 && bytes[1] == 0x29) {
				process.lastResultCode = 34;
			} else if (bytes.length == 2 && bytes[0] == (byte)0x86 && bytes[1] == 0x2A) {
				process.lastResultCode = 35;
			} else {
				process.lastResultCode = 21;
			}
		} else if (process.lastResultCode == 102) {
			
			// Requests 102 to 107 each need exactly 20 bytes and map to 100 more than the request,
			// for example 104 to 204; a 19-byte reply gives 21 and leaves responseBuffer
			// unchanged.
			if (bytes.length == 20) { 
				// responseOffset is the full length, so the buffer holds a whole copy of the
				// reply.
				process.responseOffset = bytes.length;
				process.responseBuffer = Arrays.copyOf(bytes, process.responseOffset);
				process.lastResultCode = 202;
			} else {
				process.lastResultCode = 21;
			}
			
		} else if (process.lastResultCode == 103) {
			
			
			if (bytes.length == 20) { 
				process.responseOffset = bytes.length;
				process.responseBuffer = Arrays.copyOf(bytes, process.responseOffset);
				process.lastResultCode = 203;
			} else {
				process.lastResultCode = 21;
			}
			
		} else if (process.lastResultCode == 104) {
			
			
			if (bytes.length == 20) { 
				process.responseOffset = bytes.length;
				process.responseBuffer = Arrays.copyOf(bytes, process.responseOffset);
				process.lastResultCode = 204;
			} else {
				process.lastResultCode = 21;
			}
		} else if (process.lastResultCode == 105) {
			
			if (bytes.length == 20) { 
				process.responseOffset = bytes.length;
				process.responseBuffer = Arrays.copyOf(bytes, process.responseOffset);
				process.lastResultCode = 205;
			} else {
				process.lastResultCode = 21;
			}
		} else if (process.lastResultCode == 106) {
			
			if (bytes.length == 20) { 
				process.responseOffset = bytes.length;
				process.responseBuffer = Arrays.copyOf(bytes, process.responseOffset);
				process.lastResultCode = 206;
			} else {
				process.lastResultCode = 21;
			}
		} else if(process.lastResultCode == 107){
			if(bytes.length == 20){
				process.responseOffset = bytes.length;
				process.responseBuffer = Arrays.copyOf(bytes,process.responseOffset);
				process.lastResultCode = 207;
			}else{
				process.lastResultCode = 21;
			}
		} else if (process.lastResultCode == 109) {
			   
			   
			// Request 109 accepts a single byte only, giving 209.
			if (bytes.length == 1) { 
				process.responseOffset = bytes.length;
				process.responseBuffer = Arrays.copyOf(bytes, process.responseOffset);
				process.lastResultCode = 209;
			} else {
				process.lastResultCode = 21;
			}
		} else if(process.lastResultCode == 110){
			  
			  // Request 110 accepts exactly six bytes, giving 210.
			  if (bytes.length == 6) { 
				  process.responseOffset = bytes.length;
				  process.responseBuffer = Arrays.copyOf(bytes, process.responseOffset);
				  process.lastResultCode = 210;
			  } else {
				  process.lastResultCode = 21;
			  }
		  
		} else if (process.lastResultCode == 112) {
			
			
			// Request 112 accepts exactly two bytes, giving 212.
			if (bytes.length == 2) { 
				process.responseOffset = bytes.length;
				process.responseBuffer = Arrays.copyOf(bytes, process.responseOffset);
				process.lastResultCode = 212;
			} else {
				process.lastResultCode = 21;
			}
		
		}  else {
			// Covers 108, 111 and any result code left by an earlier response, so a second reply
			// without a new request code turns the previous result into 21.
			process.lastResultCode = 21;
		}
        
		// The early returns with 11 and 22 wake the waiter as well.
		synchronized (process.responseLock) {
			process.responseLock.notifyAll();
		}
    }
}
