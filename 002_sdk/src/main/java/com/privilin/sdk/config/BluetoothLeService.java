package com.privilin.sdk.config;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import java.io.UnsupportedEncodingException;

/**
 * 蓝牙服务Service
 * <p>
 * 该类提供了低功耗蓝牙与设备的GATT通信，结果通过广播返回
 */
public class BluetoothLeService extends Service {

	private static final String TAG = BluetoothLeService.class.getSimpleName();

	// 蓝牙管理类
	private BluetoothManager bluetoothManager;
	// 蓝牙接口
	private BluetoothAdapter bluetoothAdapter;

	private String deviceAddress;
	// 蓝牙连接管理类
	BluetoothGatt bluetoothGatt;

	// 标记阻塞
	volatile boolean operationBlocked = false;
	// 标记状态
	volatile int operationStatus = BluetoothGatt.GATT_SUCCESS;

	private final IBinder binder = new LocalBinder(this);

	// GATT连接回调函数
	private final BluetoothGattCallback gattCallback = new GattCallback(this);

	/**
	 * 解绑时关闭GATT连接
	 */
	@Override
	public boolean onUnbind(Intent intent) {
		// The handle is closed and set to null so that a later connect builds a new GATT
		// connection. The reuse branch in connect needs a non-null handle.
		if (bluetoothGatt != null) {
			bluetoothGatt.close();
			bluetoothGatt = null;
		}

		return super.onUnbind(intent);
	}

	/**
	 * 返回绑定用的Binder
	 * 
	 * @param intent
	 * @return an IBinder
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * 初始化BluetoothAdapter
	 * 
	 * @return true if the initialization is successful.
	 */
	public final boolean initialize() {

		// 获得该手机的BluetoothAdapter
		if (bluetoothManager == null) {
			// The manager is looked up once and kept. The adapter is read again on every call.
			bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			if (bluetoothManager == null) {
				Log.e(TAG, "Unable to initialize BluetoothManager.");
				return false;
			}
		}

		bluetoothAdapter = bluetoothManager.getAdapter();
		if (bluetoothAdapter == null) {
			Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
			return false;
		}

		return true;
	}

	/**
	 * 连接蓝牙设备
	 * 
	 * @param address
	 *            The device address of the destination device.
	 * @return Return true if the connection is initiated successfully. The
	 *         connection result is reported asynchronously through the
	 *         {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)}
	 *         callback.
	 */
	public final boolean connect(final String address) {
		if (bluetoothAdapter == null || address == null || address.equals("")) {
			Log.w(TAG,
					"BluetoothAdapter not initialized or unspecified address.");
			return false;
		}

		// 复用已有的连接
		if (deviceAddress != null && address.equals(deviceAddress)
				&& bluetoothGatt != null) {
			// An existing handle is reused only for the same address. Any other address falls
			// through and creates a new connection.
			Log.d(TAG, "Trying to use an existing mBluetoothGatt for connection.");
			if (bluetoothGatt.connect()) {
				return true;
			} else {
				return false;
			}
		}

		final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
		if (device == null) {
			Log.w(TAG, "Device not found.  Unable to connect.");
			return false;
		}

		// A handle kept for another address is released before the new one replaces it.
		if (bluetoothGatt != null) {
			bluetoothGatt.close();
		}
		// With autoConnect false this is a direct attempt. The outcome arrives later through
		// gattCallback, so a true result only means the attempt began.
		bluetoothGatt = device.connectGatt(this, false, gattCallback);

		Log.i("ble", "Trying to create a new connection.");
		// The address is recorded only after connectGatt returns, so a failed lookup above leaves
		// the previous address in place.
		deviceAddress = address;
		return true;
	}

	/**
	 * Disconnects an existing connection or cancel a pending connection.
	 * 
	 * disconnect result is reported asynchronously through the
	 * {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)}
	 * callback.
	 */
	public final void disconnect() {
		if (bluetoothAdapter == null || bluetoothGatt == null) {
			Log.w(TAG, "BluetoothAdapter not initialized");
			return;
		}

		bluetoothGatt.disconnect();
	}

	/**
	 * Reads the requested characteristic from the associated remote
	 * characteristic.
	 * <p>
	 * result of a characteristic read operation is reported by the
	 * {@code BluetoothGattCallback#onCharacteristicRead(android.bluetooth.BluetoothGatt, android.bluetooth.BluetoothGattCharacteristic, int)}
	 * callback.
	 * @param characteristic
	 *            The characteristic to read from.
	 */
	public final boolean readCharacteristic(
			BluetoothGattCharacteristic characteristic) {
		if (bluetoothAdapter == null || bluetoothGatt == null) {
			Log.w(TAG, "BluetoothAdapter not initialized");
			return false;
		}
		Log.i("Gatt", "read the charateristic --2");
		return bluetoothGatt.readCharacteristic(characteristic);
	}

	/**
	 * Request a write to a given {@code BluetoothGattCharacteristic}. The write
	 * result is reported asynchronously through the
	 * {@code BluetoothGattCallback#onCharacteristicWrite(android.bluetooth.BluetoothGatt, android.bluetooth.BluetoothGattCharacteristic, int)}
	 * callback.
	 * 
	 * @param characteristic
	 *            The characteristic to write to.
	 */
	public final boolean writeCharacteristic(
			BluetoothGattCharacteristic characteristic) {
		if (bluetoothAdapter == null || bluetoothGatt == null) {
			Log.w(TAG, "BluetoothAdapter not initialized");
			return false;
		}

		return bluetoothGatt.writeCharacteristic(characteristic);
	}

	/**
	 * Enables or disables notification on a give characteristic.
	 * 
	 * @param characteristic
	 *            The characteristic for which to enable notification.
	 * @param enabled
	 *            true  enable notification; false to disable it.
	 * @return 0 成功；-1 超时；-2 无法执行操作；-3 未找到描述符；-4 无法设置通知
	 */
	 public final int setNotification(BluetoothGattCharacteristic characteristic,
	        boolean enabled)
	    {
	      boolean OK = true;
	        if (bluetoothAdapter == null)
	        {
	            Log.w(TAG, "BluetoothAdapter not initialized");
	            OK = false;
	        }
	        else if (bluetoothGatt == null)
	        {
	            Log.w(TAG, "BluetoothGatt not initialized");
	            OK = false;
	        }
	        else if (operationBlocked)
	        {
	            Log.d(TAG, "Cannot start operation : Blocked");
	            OK = false;
	        }

	        if (!OK)
	        {
	            // This returns before bluetoothGatt is touched, so a null handle never reaches the
	            // calls below.
	            return -2;
	        }

	        int bleResponseStatus = 0;

	        if (bluetoothGatt.setCharacteristicNotification(characteristic,
	                enabled))
	        {
	            BluetoothGattDescriptor descriptor = characteristic
	                    .getDescriptor(DescriptorUuids.clientConfig);
	            if (descriptor != null)
	            {
	                if (enabled)
	                {
	                    Log.i(TAG, "Enable notification: "
	                            + characteristic.getUuid().toString());
	                    descriptor
	                            .setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
	                }
	                else
	                {
	                    Log.i(TAG, "Disable notification: "
	                            + characteristic.getUuid().toString());
	                    descriptor
	                            .setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
	                }
	                // The wait loop runs only when a descriptor write was issued. The -3 and -4
	                // paths leave the flag false and return at once. The flag is set before the
	                // write, so an answer that comes at once is not lost.
	                operationBlocked = true;
	                bluetoothGatt.writeDescriptor(descriptor);
	                Log.i(TAG, "writeDescriptor: "
	                        + characteristic.getUuid().toString());
	            }
	            else
	            {
	                bleResponseStatus = -3;
	            }
	        }
	        else
	        {
	            bleResponseStatus = -4;
	        }

	        int count = 0;
	        // Each pass sleeps about 1 ms and the loop stops once count passes 150. The wait is
	        // therefore capped near 151 ms, and the -1 result marks the timeout.
	        int operationTimeoutSecs = 150;
	        // 超时阻塞
	        while (operationBlocked)
	        {
	            count++;
	            sleep(1);
	            if (count > operationTimeoutSecs)
	            {
	                operationBlocked = false;
	                bleResponseStatus = -1;
	                break;
	            }
	        }
	        // A descriptor write that the device refused could not set the notification.
	        if (bleResponseStatus == 0 && operationStatus != BluetoothGatt.GATT_SUCCESS)
	        {
	            bleResponseStatus = -4;
	        }

	        return bleResponseStatus;
	    }

	/**
	 * Returns null before the first connect and after onUnbind.
	 */
	public final BluetoothGatt getGatt() {
		if (bluetoothGatt == null) {
			return null;
		}
		return bluetoothGatt;
	}

	/**
	 * These action strings must match the ones passed to broadcastUpdate. A receiver using this
	 * filter gets nothing for any other name.
	 */
	public static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("ACTION_GATT_CONNECTED");
		intentFilter.addAction("ACTION_GATT_DISCONNECTED");
		intentFilter.addAction("ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("ACTION_DATA_AVAILABLE");
		intentFilter.addAction("ACTION_DATA_WRITE_SUCCESS");
		intentFilter.addAction("ACTION_DATA_WRITE_FAILED");
		intentFilter.addAction("ACTION_DATA_READ_SUCCESS");
		intentFilter.addAction("ACTION_DATA_READ_FAILED");
		return intentFilter;
	}

	/**
	 * Sleeps in 1 ms steps. An interrupt is logged and the loop goes on, so it does not cut the
	 * wait short.
	 */
	private static void sleep(int millis) {
		int count = millis;
		while (count-- > 0) {
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	// 发送只带action的广播
	void broadcastUpdate(String action) {
		sendBroadcast(new Intent(action));
	}

	// 发送带特征值数据和UUID的广播
	void broadcastUpdate(String action, BluetoothGattCharacteristic characteristic) {
		Intent intent = new Intent(action);
		byte[] value = characteristic.getValue();
		// The characteristic value must be non-null. An empty value gives an empty EXTRA_DATA
		// string.
		for (int i = 0; i < value.length; i++) {
			Log.d("bledata", "End!!!: " + String.format("%02x", value[i]));
		}
		try {
			intent.putExtra("EXTRA_DATA", new String(value, "ISO-8859-1"));
			intent.putExtra("EXTRA_UUID", characteristic.getUuid().toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		sendBroadcast(intent);
	}

	// 记录操作结果并解除阻塞
	void releaseOperation(int status) {
		// The status is written before the flag is cleared. A thread that sees operationBlocked
		// turn false in the wait loop of setNotification therefore also sees this status, because
		// both fields are volatile.
		operationStatus = status;
		operationBlocked = false;
	}
}
