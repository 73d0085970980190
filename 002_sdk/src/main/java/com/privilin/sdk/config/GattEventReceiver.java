/*
 * Receives the Bluetooth LE service's broadcasts and turns them into updates of the owning
 * OadProcess's shared fields. Connection changes and read/write results are handed to short-lived
 * threads (ConnectionStateNotifier, WriteResultTask and ResponseParser). Service discovery and
 * data notifications are handled inline, and discovery wakes the threads blocked on connectLock.
 * Every broadcast is dropped while the owner is not running.
 */
package com.privilin.sdk.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.UnsupportedEncodingException;

final class GattEventReceiver extends BroadcastReceiver
{
    private OadProcess owner;
    GattEventReceiver(OadProcess owner)
    {
        this.owner = owner;
    }

    public final void onReceive(Context context, Intent intent)
    {
        // release() clears running before it unregisters this receiver, so broadcasts that are
        // already queued are ignored instead of touching a released process.
        if(!owner.running)
        {
            return;
        }
        String action = intent.getAction();
        if("ACTION_GATT_CONNECTED".equals(action))
        {
            owner.connected = true;
            Thread t = new Thread(new ConnectionStateNotifier(owner, true));
            t.start();
            Log.i("PriviLinOADProcess", "ble connected");
        }
        else if("ACTION_GATT_DISCONNECTED".equals(action))
        {
            owner.connected = false;
            Thread t = new Thread(new ConnectionStateNotifier(owner, false));
            t.start();
            Log.i("PriviLinOADProcess", "ble disconnected");
        }
        else if("ACTION_GATT_SERVICES_DISCOVERED".equals(action))
        {
            // bleService is assigned only here, so the owner's read and write helpers have a
            // service to use only once this broadcast has arrived.
            owner.bleService = owner.serviceConnection.getService();
            owner.servicesDiscovered = true;
            // Ends connectDevice's 15-second wait early; connectDevice then reads
            // servicesDiscovered to choose between result 0 and 10002.
            synchronized(owner.connectLock)
            {
                owner.connectLock.notifyAll();
            }
            Log.i("PriviLinOADProcess", "ble displayserice");
        }
        else if("ACTION_GATT_SERVICES_DISCOVERED_FAILED".equals(action))
        {
            owner.servicesDiscovered = false;
            synchronized(owner.connectLock)
            {
                owner.connectLock.notifyAll();
            }
            Log.i("PriviLinOADProcess", "ble displayserice failed");
        }
        else if("ACTION_DATA_AVAILABLE".equals(action))
        {
            String str = intent.getStringExtra("EXTRA_DATA");
            Log.i("PriviLinOADProcess", "ble display data: " + str);

            try
            {

                owner.response = str.getBytes("ISO-8859-1");
                // upgradeFirmware sleeps 500 ms and then compares lastReadUuid with the control or
                // block characteristic UUID to decide whether its request was answered.
                owner.lastReadUuid = intent.getStringExtra("EXTRA_UUID");

                if(owner.statusChar != null)
                {
                    if(owner.statusChar.getUuid().toString().equals(owner.lastReadUuid))
                    {
                        if(owner.callback != null)
                        {
                            // A single zero byte from the status characteristic means success; any
                            // other value reports code 70010 at the current byte offset. length
                            // counts 4-byte words, so a length of 0x2000 is reported as 32768
                            // bytes.
                            if(owner.response.length == 1 && owner.response[0] == (byte)0)
                            {
                                owner.callback.onOADSuccess(owner.imageHeader.length << 2, owner.imageHeader.length << 2);
                            }
                            else
                            {
                                owner.callback.onOADFailed(owner.progress.byteOffset, owner.imageHeader.length << 2, 70010, PriviLinConfigException.getMessage(70010));
                            }
                        }
                    }
                }
            }
            catch (UnsupportedEncodingException ex)
            {
                ex.printStackTrace();
            }
        }
        else if("ACTION_DATA_WRITE_SUCCESS".equals(action))
        {
            Log.i("PriviLinOADProcess", "ble write data success");
            Thread t = new Thread(new WriteResultTask(owner, true));
            t.start();
        }
        else if("ACTION_DATA_WRITE_FAILED".equals(action))
        {
            Log.i("PriviLinOADProcess", "ble write data failed");
            Thread t = new Thread(new WriteResultTask(owner, false));
            t.start();
        }

        else if("ACTION_DATA_READ_SUCCESS".equals(action))
        {
            // The read value is parsed off the receiving thread; a failed read passes the literal
            // "failed" in place of data.
            Thread t = new Thread(new ResponseParser(owner, intent.getStringExtra("EXTRA_DATA")));
            t.start();
            Log.i("PriviLinOADProcess", "ble read data success");
        }
        else if("ACTION_DATA_READ_FAILED".equals(action))
        {
            Thread t = new Thread(new ResponseParser(owner, "failed"));
            t.start();
            Log.i("PriviLinOADProcess", "ble read data failed");
        }
    }
}
