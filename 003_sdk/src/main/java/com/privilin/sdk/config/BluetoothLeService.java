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
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.io.UnsupportedEncodingException;

/**
 * Service for managing connection and data communication with a GATT server
 * hosted on a given Bluetooth LE device.
 */
public class BluetoothLeService extends Service
{
	/**
	 * Logs use the simple class name.
	 */
	static final String TAG = BluetoothLeService.class.getSimpleName();

	private BluetoothManager bluetoothManager;
	private BluetoothAdapter bluetoothAdapter;
	private String deviceAddress;
	/**
	 * Package-private so the GATT callback can reach it. Null before connect and after onUnbind.
	 */
	BluetoothGatt bluetoothGatt;

	/**
	 * True while setNotification waits for its descriptor write; the GATT callback clears it.
	 */
	volatile boolean operationBlocked = false;
	volatile int operationStatus = BluetoothGatt.GATT_SUCCESS;

	private final BluetoothGattCallback gattCallback = new BleGattCallback(this);

	private final IBinder binder = new LocalBinder(this);

	/**
	 * What the service hands to its clients: the running service itself.
	 */
	public static class LocalBinder extends Binder
	{
		private final BluetoothLeService service;

		LocalBinder(BluetoothLeService service)
		{
			this.service = service;
		}

		public BluetoothLeService getService()
		{
			return this.service;
		}
	}

	@Override
	public IBinder onBind(Intent bindIntent)
	{
		return this.binder;
	}

	@Override
	public boolean onUnbind(Intent unbindIntent)
	{
		// Release the GATT client so that its resources are cleaned up.
		if (this.bluetoothGatt != null)
		{
			// close releases the client. A later connect then builds a new one, since the reuse
			// path needs a non-null GATT.
			this.bluetoothGatt.close();
			this.bluetoothGatt = null;
		}
		return super.onUnbind(unbindIntent);
	}

	/**
	 * Initializes a reference to the local Bluetooth adapter.
	 * 
	 * @return Return true if the initialization is successful.
	 */
	public final boolean initialize()
	{
		// Get a reference to BluetoothAdapter through BluetoothManager.
		if (this.bluetoothManager == null)
		{
			// The manager is looked up once and reused on later calls, while the adapter is
			// fetched again each time.
			this.bluetoothManager = (BluetoothManager) this.getSystemService(Context.BLUETOOTH_SERVICE);
			if (this.bluetoothManager == null)
			{
				Log.e(TAG, "Unable to initialize BluetoothManager.");
				return false;
			}
		}

		this.bluetoothAdapter = this.bluetoothManager.getAdapter();
		// Without an adapter, every other method here returns early.
		if (this.bluetoothAdapter == null)
		{
			Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
			return false;
		}

		return true;
	}

	/**
	 * Connects to the GATT server hosted on the Bluetooth LE device.
	 * 
	 * @param deviceMacAddress The device address of the destination device.
	 * 
	 * @return Return true if the connection is initiated successfully. The
	 *         connection result is reported asynchronously through the
	 *         {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)}
	 *         callback.
	 */
	public final boolean connect(final String deviceMacAddress)
	{
		if (this.bluetoothAdapter == null || deviceMacAddress == null)
		{
			Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
			return false;
		}

		// Previously connected device. Try to reconnect.
		if (this.deviceAddress != null && deviceMacAddress.equals(this.deviceAddress) && this.bluetoothGatt != null)
		{
			// Reuse needs the same address and a GATT that was not closed. connect on it only
			// starts a reconnect.
			Log.d(TAG, "Trying to use an existing mBluetoothGatt for connection.");
			if (this.bluetoothGatt.connect())
			{
				return true;
			}
			else
			{
				return false;
			}
		}

		// getRemoteDevice throws IllegalArgumentException for a malformed address rather than
		// returning null.
		BluetoothDevice device = this.bluetoothAdapter.getRemoteDevice(deviceMacAddress);
		if (device == null)
		{
			Log.w(TAG, "Device not found.  Unable to connect.");
			return false;
		}
		// A GATT client kept for another address is released before the new one replaces it.
		if (this.bluetoothGatt != null)
		{
			this.bluetoothGatt.close();
		}
		// We want to directly connect to the device, so we are setting the
		// autoConnect parameter to false.
		this.bluetoothGatt = device.connectGatt(this, false, this.gattCallback);
		Log.i("ble", "Trying to create a new connection.");
		// Stored only after a GATT exists, so the reuse check above matches this device next time.
		// true means the attempt started, not that it connected.
		this.deviceAddress = deviceMacAddress;
		return true;
	}

	/**
	 * Disconnects an existing connection or cancel a pending connection. The
	 * disconnection result is reported asynchronously through the
	 * {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)}
	 * callback.
	 */
	public final void disconnect()
	{
		if (this.bluetoothAdapter == null || this.bluetoothGatt == null)
		{
			Log.w(TAG, "BluetoothAdapter not initialized");
			return;
		}
		// Keeps the GATT, so connect with the same address can reuse it. Only onUnbind, or a
		// connect to another address, closes it.
		this.bluetoothGatt.disconnect();
	}

	/**
	 * Request a read on a given {@code BluetoothGattCharacteristic}. The read
	 * result is reported asynchronously through the
	 * {@code BluetoothGattCallback#onCharacteristicRead(android.bluetooth.BluetoothGatt, android.bluetooth.BluetoothGattCharacteristic, int)}
	 * callback.
	 * 
	 * @param characteristic The characteristic to read from.
	 */
	public final boolean readCharacteristic(BluetoothGattCharacteristic characteristic)
	{
		if (this.bluetoothAdapter == null || this.bluetoothGatt == null)
		{
			Log.w(TAG, "BluetoothAdapter not initialized");
			return false;
		}
		Log.i("Gatt", "read the charateristic --2");
		// false means the read could not be started. The value arrives later through the callback.
		return this.bluetoothGatt.readCharacteristic(characteristic);
	}

	/**
	 * Request a write of the given characteristic.
	 * 
	 * @param characteristic The characteristic to write.
	 * @return true if the write was started
	 */
	public final boolean writeCharacteristic(BluetoothGattCharacteristic characteristic)
	{
		// Check if we have a valid GATT, otherwise return false
		if (this.bluetoothAdapter == null || this.bluetoothGatt == null)
		{
			Log.w(TAG, "BluetoothAdapter not initialized");
			return false;
		}
		// The characteristic must already carry the value to send. false means the write was not
		// started.
		return this.bluetoothGatt.writeCharacteristic(characteristic);
	}

	/**
	 * Enables or disables notifications for the given characteristic.
	 */
	public final void setCharacteristicNotify(BluetoothGattCharacteristic characteristic, boolean enabled)
	{
		// Without an adapter or GATT, the call returns quietly and reports nothing.
		if (this.bluetoothAdapter == null || this.bluetoothGatt == null)
		{
			Log.w(TAG, "BluetoothAdapter not initialized");
			return;
		}
		this.bluetoothGatt.setCharacteristicNotification(characteristic, enabled);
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
	public final int setNotification(BluetoothGattCharacteristic characteristic, boolean enabled)
	{
		boolean OK = true;
		if (this.bluetoothAdapter == null)
		{
			Log.w(TAG, "BluetoothAdapter not initialized");
			OK = false;
		}
		else if (this.bluetoothGatt == null)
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
			return -2;
		}

		int bleResponseStatus = 0;

		if (this.bluetoothGatt.setCharacteristicNotification(characteristic, enabled))
		{
			BluetoothGattDescriptor descriptor = characteristic.getDescriptor(DescriptorUuids.clientConfig);
			if (descriptor != null)
			{
				if (enabled)
				{
					Log.i(TAG, "Enable notification: " + characteristic.getUuid().toString());
					descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
				}
				else
				{
					Log.i(TAG, "Disable notification: " + characteristic.getUuid().toString());
					descriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
				}
				// Blocked before the write, so an answer that comes at once is not lost.
				operationBlocked = true;
				this.bluetoothGatt.writeDescriptor(descriptor);
				Log.i(TAG, "writeDescriptor: " + characteristic.getUuid().toString());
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
	 * Sleeps in 1 ms steps. An interrupt is logged and the loop goes on, so it does not cut the
	 * wait short.
	 */
	private static void sleep(int millis)
	{
		int count = millis;
		while (count-- > 0)
		{
			try
			{
				Thread.sleep(1);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
	}

	// 记录操作结果并解除阻塞
	void releaseOperation(int status)
	{
		operationStatus = status;
		operationBlocked = false;
	}

	public final BluetoothGatt getGatt()
	{
		// Null before connect and after onUnbind.
		if (this.bluetoothGatt == null)
		{
			return null;
		}
		
		return this.bluetoothGatt;
	}

	public static IntentFilter makeIntentFilter()
	{
		IntentFilter theFilter = new IntentFilter();
		// These names must match the actions passed to broadcastUpdate, or a receiver using this
		// filter gets nothing.
		theFilter.addAction("ACTION_GATT_CONNECTED");
		theFilter.addAction("ACTION_GATT_DISCONNECTED");
		theFilter.addAction("ACTION_GATT_SERVICES_DISCOVERED");
		theFilter.addAction("ACTION_DATA_AVAILABLE");
		theFilter.addAction("ACTION_DATA_WRITE_SUCCESS");
		theFilter.addAction("ACTION_DATA_WRITE_FAILED");
		theFilter.addAction("ACTION_DATA_READ_SUCCESS");
		theFilter.addAction("ACTION_DATA_READ_FAILED");
		return theFilter;
	}

	/**
	 * Broadcasts the given action.
	 */
	static void broadcastUpdate(BluetoothLeService service, String action)
	{
		service.sendBroadcast(new Intent(action));
	}

	/**
	 * Broadcasts the given action with the characteristic value as
	 * ISO-8859-1 text in the "EXTRA_DATA" extra, and its UUID in "EXTRA_UUID".
	 */
	static void broadcastUpdate(BluetoothLeService service, String action, BluetoothGattCharacteristic characteristic)
	{
		Intent intent = new Intent(action);
		byte[] value = characteristic.getValue();
		try
		{
			// ISO-8859-1 maps each byte from 0 to 255 to one char, so getBytes with the same
			// charset gives the exact bytes back, e.g. 0xC8 becomes U+00C8.
			intent.putExtra("EXTRA_DATA", new String(value, "ISO-8859-1"));
			intent.putExtra("EXTRA_UUID", characteristic.getUuid().toString());
		}
		catch (UnsupportedEncodingException e)
		{
			// Every Java platform must support ISO-8859-1, so this is not expected to run. The
			// intent is then sent without the extra.
			e.printStackTrace();
		}
		service.sendBroadcast(intent);
	}
}
