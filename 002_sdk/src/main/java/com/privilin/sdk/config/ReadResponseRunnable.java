/*
 * Interprets one read result against the request code left in communicator.responseCode, replaces
 * that code with an outcome code, and wakes every thread waiting on responseLock. For requests 102
 * to 107, 109, 110 and 112, a reply of the expected length is copied into responseBuffer and the
 * code becomes the request plus 100. A wrong length, or any other request, gives 21.
 */
package com.privilin.sdk.config;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

final class ReadResponseRunnable implements Runnable {
	private BeaconConfigurator communicator; // 配置命令发送类
	private final String data;

	ReadResponseRunnable(BeaconConfigurator sa, String data) {
		communicator = sa;
		this.data = data;
	}

	@Override
	public final void run() {
		byte[] value = null;

		// 数据说明读取失败
		if (data != null && data.equals("failed")) {
			communicator.responseCode = 11;
			synchronized (communicator.responseLock) {
				communicator.responseLock.notifyAll();
			}
			return;
		}

		// ISO-8859-1 maps chars 0 to 255 one to one onto bytes, so binary reply bytes survive the
		// String round trip unchanged.
		try {
			value = data.getBytes("ISO-8859-1");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// 数据没有获取到
		if (value == null) {
			// Code 22 also wakes the waiters before it returns.
			communicator.responseCode = 22;
			synchronized (communicator.responseLock) {
				communicator.responseLock.notifyAll();
			}
			return;
		}
		// 如果发送过来的命令是校验密码
		if (communicator.responseCode == 101) {

			// For request 101, a two-byte reply whose first byte is 'T' gives code 31, and its
			// second byte is kept as sessionSeed. The listed two-byte replies that start with 0x86
			// map to 32 to 35, and any other reply gives 21.
			if (value.length == 2 && value[0] == 'T') {
				communicator.responseCode = 31;
				communicator.sessionSeed = value[1];
			} else if (value.length == 2 && value[0] == (byte) 0x86
					&& value[1] == 0x27) {
				communicator.responseCode = 32;
			} else if (value.length == 2 && value[0] == (byte) 0x86
					&& value[1] == 0x28) {
				// 密码无效
				communicator.responseCode = 33;
			} else if (value.length == 2 && value[0] == (byte) 0x86
					&& value[1] == 0x29) {
				// 设置密码失败
				communicator.responseCode = 34;
			} else if (value.length == 2 && value[0] == (byte) 0x86
					&& value[1] == 0x2A) {
				// 密码已更改
				communicator.responseCode = 35;
			} else {
				communicator.responseCode = 21;
			}
		}
		// 第一段的数据
		else if (communicator.responseCode == 102) {
			// 如果数据长度为20 那么正常
			if (value.length == 20) {
				// A segment reply must be exactly 20 bytes. For example, a 20-byte reply to
				// request 102 is copied whole, responseOffset becomes 20 and the code becomes 202.
				communicator.responseOffset = value.length;
				communicator.responseBuffer = Arrays.copyOf(value,
						communicator.responseOffset);
				communicator.responseCode = 202;
			} else {
				communicator.responseCode = 21;
			}
		}
		// 第二段数据
		else if (communicator.responseCode == 103) {
			// 如果数据长度为20 那么正常
			if (value.length == 20) {
				communicator.responseOffset = value.length;
				communicator.responseBuffer = Arrays.copyOf(value,
						communicator.responseOffset);
				communicator.responseCode = 203;
			} else {
				communicator.responseCode = 21;
			}
		}
		// 第三段数据
		else if (communicator.responseCode == 104) {
			// 如果数据长度为20 那么正常
			if (value.length == 20) {
				communicator.responseOffset = value.length;
				communicator.responseBuffer = Arrays.copyOf(value,
						communicator.responseOffset);
				communicator.responseCode = 204;
			} else {
				communicator.responseCode = 21;
			}
		}
		// 第四段数据
		else if (communicator.responseCode == 105) {
			// 如果数据长度为20 那么正常
			if (value.length == 20) {
				communicator.responseOffset = value.length;
				communicator.responseBuffer = Arrays.copyOf(value,
						communicator.responseOffset);
				communicator.responseCode = 205;
			} else {
				communicator.responseCode = 21;
			}
		}
		// 第五段数据
		else if (communicator.responseCode == 106) {
			// 如果数据长度为20 那么正常
			if (value.length == 20) {
				communicator.responseOffset = value.length;
				communicator.responseBuffer = Arrays.copyOf(value,
						communicator.responseOffset);
				communicator.responseCode = 206;
			} else {
				communicator.responseCode = 21;
			}
		}
		// 第六段数据
		else if (communicator.responseCode == 107) {
			// 如果数据长度为20 那么正常
			if (value.length == 20) {
				communicator.responseOffset = value.length;
				communicator.responseBuffer = Arrays.copyOf(value,
						communicator.responseOffset);
				communicator.responseCode = 207;
			} else {
				communicator.responseCode = 21;
			}
		}
		// log状态
		else if (communicator.responseCode == 109) {
			// 如果数据长度为1 那么正常
			if (value.length == 1) {
				// Here the expected reply is one byte, so success leaves responseOffset at 1 and
				// the code at 209.
				communicator.responseOffset = value.length;
				communicator.responseBuffer = Arrays.copyOf(value,
						communicator.responseOffset);
				communicator.responseCode = 209;
			} else {
				communicator.responseCode = 21;
			}
		}
		// ibeacon ID数据
		else if (communicator.responseCode == 110) {
			// 如果数据长度为6 那么正常
			if (value.length == 6) {
				// A 6-byte reply gives responseOffset 6 and code 210; 5 or 7 bytes give 21.
				communicator.responseOffset = value.length;
				communicator.responseBuffer = Arrays.copyOf(value,
						communicator.responseOffset);
				communicator.responseCode = 210;
			} else {
				communicator.responseCode = 21;
			}
		}
		// eddystone数据
		else if (communicator.responseCode == 112) {
			// 如果数据长度为2 那么正常
			if (value.length == 2) {
				// A 2-byte reply gives responseOffset 2 and code 212.
				communicator.responseOffset = value.length;
				communicator.responseBuffer = Arrays.copyOf(value,
						communicator.responseOffset);
				communicator.responseCode = 212;
			} else {
				communicator.responseCode = 21;
			}
		} else {
			// An unrecognized code, including one already turned into an outcome such as 202, ends
			// as 21.
			communicator.responseCode = 21;
		}

		// Runs once responseCode is final; the early returns above wake the waiters themselves.
		synchronized (communicator.responseLock) {
			communicator.responseLock.notifyAll();
		}
	}
}
