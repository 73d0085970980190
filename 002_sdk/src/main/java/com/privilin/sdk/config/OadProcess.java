/*
 * Runs blocking Bluetooth LE operations against one device given by MAC address: setting a
 * password while the device is free, verifying one while it is locked, and a firmware upgrade.
 * Each operation resets the shared flags, binds BluetoothLeService and registers
 * GattEventReceiver, reads a status characteristic and checks the reply, then writes data. The
 * calling thread waits on connectLock and writeLock or sleeps, while the receiver and its helper
 * threads fill the package-private fields. Broadcasts reach the receiver on the main thread, so
 * these calls belong on a worker thread. The password methods always end with release(); a
 * successful upgrade keeps running in PollingTask until release() is called.
 */
package com.privilin.sdk.config;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.privilin.sdk.OADProcessCallback;
import com.privilin.sdk.entity.VersionAdaption;
import com.privilin.sdk.locate.PriviLin;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.UUID;

/**
 * SKYBeacon升级功能实现类
 *
 * 用于升级指定MAC的SKYBeacon固件版本
 *
 */
public final class OadProcess
{
    /**
     * Used to register the receiver, to bind and unbind the service, and to build the service's
     * ComponentName.
     */
    private Context context;
    //升级失败或成功后的普通JAVA回调接口
    OADProcessCallback callback = null;

    /**
     * Set this before upgradeFirmware. Failures and progress are reported only when a callback is
     * present, and they can arrive on receiver or worker threads.
     */
    public final void setOnOADProcessCallback(OADProcessCallback callback)
    {
        this.callback = callback;
    }

    public OadProcess(Context context)
    {
        this.context = context;
    }

    /**
     * Gate for GattEventReceiver. Each operation sets it to true, and release() sets it to false
     * and returns at once when it is already false.
     */
    boolean running = false;
    /**
     * Created anew by each connectDevice call; release() invokes its onServiceDisconnected
     * directly.
     */
    LeServiceConnection serviceConnection = null;
    /**
     * Stays null until the services-discovered broadcast copies it from serviceConnection.
     */
    BluetoothLeService bleService = null;
    private boolean serviceBound = false;
    private boolean receiverRegistered = false;

    /**
     * writeCharacteristicValue waits on writeLock for up to 15 s; release() notifies it so that
     * waiter returns early.
     */
    Object writeLock = new Object();
    /**
     * Waited on by connectDevice and after each status read. Notified by the receiver on service
     * discovery or discovery failure, by ConnectionStateNotifier on disconnect, and by release().
     */
    Object connectLock = new Object();
    boolean connected = false;
    boolean servicesDiscovered = false;
    /**
     * This class writes only -1 and 0x73. An operation continues only if the value is 0xd7 after
     * the read wait, so that value must come from the read-response handling in this package.
     */
    int stage = -1;

    /**
     * Cleared before each write. If it is still false after the wait, the write is reported as
     * 20008.
     */
    boolean writeDone = false;
    /**
     * Replaced by the receiver with the bytes of each notification. The status reply is read at
     * indexes 0 to 4, and the control replies at indexes 0 to 3.
     */
    byte[] response = new byte[20];
    int responseLength = 0;

    /**
     * The firmware file is read into this buffer from index 0, so a file longer than 256 KiB is
     * cut off. Bytes 4 to 11 hold the header, and blocks are copied starting from
     * progress.byteOffset.
     */
    final byte[] firmwareImage = new byte[256 * 1024];
    /**
     * Two bytes of block index (low byte first) followed by 16 image bytes.
     */
    byte[] txBlock = new byte[16 + 2];

    /**
     * Describes the loaded file. Its length counts 4-byte words, which is why byte totals are
     * computed as length << 2.
     */
    BeaconPacketCodec imageHeader = new BeaconPacketCodec(this);
    /**
     * Filled from the control characteristic's reply, and only its image type is compared with the
     * file's.
     */
    private BeaconPacketCodec deviceHeader = new BeaconPacketCodec(this);
    /**
     * Transfer position shared with programBlock, PollingTask and the receiver's success and
     * failure reports.
     */
    ConfigState progress = new ConfigState(this);

    private BluetoothGattCharacteristic controlChar = null;
    /**
     * Assigned from index 1 of the OAD service's characteristic list; programBlock and
     * requestNotify assume it is set.
     */
    BluetoothGattCharacteristic blockChar = null;
    /**
     * Assigned from index 3; a notification from this UUID is what ends the upgrade in
     * GattEventReceiver.
     */
    BluetoothGattCharacteristic statusChar = null;

    /**
     * Reset to "" before each control write, so the check after the 500 ms sleep only accepts a
     * notification that arrived after that write.
     */
    String lastReadUuid = "";
    /**
     * programBlock sends nothing unless this is true; it is cleared after the last block and on
     * any send failure.
     */
    boolean transferring = false;
    byte keyIndex = 0;
    /**
     * Six bytes, the same size toPasswordBytes produces. It is sent in place of the caller's
     * password unless the device reports type 1.
     */
    private final static byte[] defaultKey = {(byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00};//default key

    /**
     * Built once and registered anew on each connectDevice call.
     */
    private final BroadcastReceiver gattReceiver = new GattEventReceiver(this);

    /**
     * 释放资源
     */
    public final void release()
    {
        try
        {
            if(!running)
                return;
            // running is cleared before the locks are notified, so woken threads and later
            // broadcasts already see the stopped state.
            running = false;
            // Wakes blocked writers and connectors so they return at once instead of waiting out
            // their 15 s timeouts.
            synchronized(writeLock) { writeLock.notifyAll(); }
            synchronized(connectLock) { connectLock.notifyAll(); }
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // hence the flag.
            if(receiverRegistered)
            {
                context.unregisterReceiver(gattReceiver);
                receiverRegistered = false;
            }
            if(bleService != null)
            {
                bleService.disconnect();
            }
            // unbindService does not call onServiceDisconnected, so the connection is told
            // directly.
            serviceConnection.onServiceDisconnected(new ComponentName(context, BluetoothLeService.class));


            // Only unbind if bindService reported success.
            if(!serviceBound)
            {
                return;
            }
            context.unbindService(serviceConnection);
        }
        catch (Exception ex)
        {

        }
    }

    /**
     * 设置密码，前提条件是设备当前没上锁而且当前密码为默认的密码
     * @param target
     * @param newPassword
     * @return
     */
    public final int setPasswordIfFree(PriviLin target, String newPassword)
    {
        PriviLin beacon = (PriviLin) target.clone();

        int result = 0;
        // Every flag that the receiver and the checks read is reset, so results from an earlier
        // operation cannot satisfy this one.
        running = true;
        connected = false;
        servicesDiscovered = false;
        stage = -1;
        writeDone = false;

        try
        {
            result = connectDevice(beacon.getDeviceAddress());
            if(result == 0)
            {
                Thread.sleep(200);
                //read characteristic firstly
                stage = 0x73;
                result = readCharacteristicValue(
                        UUID.fromString("F000FFD0-0451-4000-B000-000000000000"),
                        UUID.fromString("F000FFD1-0451-4000-B000-000000000000"));
                // The wait ends on any notifyAll of connectLock or after 15 s; what happened is
                // judged from stage and response, not from how the wait ended.
                synchronized(connectLock)
                {
                    try
                    {
                        connectLock.wait(15 * 1000);
                    }
                    catch (InterruptedException ex)
                    {
                        ex.printStackTrace();
                    }
                    catch(Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }

                // The read's send result is checked only after the wait, so a failed send still
                // costs up to 15 s.
                if(result != 0)
                {
                    release();
                    return result;
                }
                if(stage != 0xd7)
                {
                    result = 70005;
                    release();
                    return result;
                }
                // The first three reply bytes must pass VersionAdaption.isS4LRRTC, otherwise the
                // result is 70004.
                if(!VersionAdaption.isS4LRRTC(response[0], response[1], response[2]))
                {
                    result = 70004;
                    release();
                    return result;
                }
                // Converts the signed byte to 0 to 255, so (byte)0xFF becomes 255. This method
                // requires 0, while setPasswordIfLocked requires 1.
                int state = response[3];
                if(state < 0)
                {
                    state += 0x0100;
                }
                if(state != 0)
                {
                    result = 70011;
                    release();
                    return result;
                }
                int type = response[4];
                if(type < 0)
                {
                    type += 0x0100;
                }
                String destKey = "";
                try {
                    destKey = new String(defaultKey,"ISO-8859-1");
                }catch(UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // Only type 1 sends the caller's password; any other type, or a null password,
                // sends defaultKey.
                if(type == 1 && newPassword != null)
                {
                    destKey = newPassword;
                }
                // write characteristic
                Thread.sleep(1000);
                // Blocks until a write result or the 15 s timeout; the returned code becomes this
                // method's result.
                result = writeCharacteristicValue(
                        UUID.fromString("F000FFD0-0451-4000-B000-000000000000"),
                        UUID.fromString("F000FFD1-0451-4000-B000-000000000000"),
                        toPasswordBytes(destKey));
                Thread.sleep(1000);
            }
        }
        catch (Exception ex)
        {
            release();
            if(result == 0)
            {
                result = 70008;
            }
        }
        // On the early-return paths release() has already run; here it runs once, and a second
        // call finds running false and returns.
        release();

        return result;
    }

    /**
     * 验证密码
     * @param target
     * @param password
     * @return
     */
    public final int setPasswordIfLocked(PriviLin target, String password)
    {

        PriviLin beacon = (PriviLin) target.clone();

        int result = 0;
        running = true;
        connected = false;
        servicesDiscovered = false;
        stage = -1;
        writeDone = false;
        try
        {
            result = connectDevice(beacon.getDeviceAddress());
            // Unlike setPasswordIfFree, the 200 ms pause runs even when the connect failed.
            Thread.sleep(200);
            if(result == 0)
            {
                stage = 0x73;
                result = readCharacteristicValue(
                        UUID.fromString("F000FFD0-0451-4000-B000-000000000000"),
                        UUID.fromString("F000FFD1-0451-4000-B000-000000000000"));
                synchronized(connectLock)
                {
                    try
                    {
                        connectLock.wait(15 * 1000);
                    }
                    catch (InterruptedException ex)
                    {
                        ex.printStackTrace();
                    }
                    catch(Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
                if(result != 0)
                {
                    release();
                    return result;
                }
                if(stage != 0xd7)
                {
                    result = 70005;
                    release();
                    return result;
                }
                if(!VersionAdaption.isS4LRRTC(response[0], response[1], response[2]))
                {
                    result = 70004;
                    release();
                    return result;
                }
                int state = response[3];
                if(state < 0)
                {
                    state += 0x0100;
                }
                // The same checks as setPasswordIfFree except that byte 3 must be 1; anything else
                // gives 70011.
                if(state != 1)
                {
                    result = 70011;
                    release();
                    return result;
                }
                int type = response[4];
                if(type < 0)
                {
                    type += 0x0100;
                }
                String destKey = "";
                try {
                    destKey = new String(defaultKey,"ISO-8859-1");
                }catch(UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if(type == 1 && password != null)
                {
                    destKey = password;
                }
                //write characteristic
                Thread.sleep(1000);
                result = writeCharacteristicValue(
                        UUID.fromString("F000FFD0-0451-4000-B000-000000000000"),
                        UUID.fromString("F000FFD1-0451-4000-B000-000000000000"),
                        toPasswordBytes(destKey));
                Thread.sleep(1000);
            }
        }
        catch (Exception ex)
        {
            release();
            if(result == 0)
            {
                result = 70008;
            }
        }
        release();

        return result;
    }

    //传递密码
    private static byte[] toPasswordBytes(String password)
    {
        // Always 6 bytes: shorter passwords are padded with zero bytes and longer ones truncated,
        // so "abc" gives a, b, c, 0, 0, 0. ISO-8859-1 keeps one byte per char, so length() equals
        // the byte count.
        byte[] passwordBytes = new byte[6];
        if(password.length() < 6)
        {
            try {
                System.arraycopy(password.getBytes("ISO-8859-1"), 0, passwordBytes, 0, password.length());
            }catch(UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        else{
            try {
                System.arraycopy(password.getBytes("ISO-8859-1"),0,passwordBytes,0,6);
            }catch(UnsupportedEncodingException e){
                e.printStackTrace();
            }
        }
        return passwordBytes;
    }

    /**
     * 升级固件版本
     * @param target 需要升级的SKYBeacon实体
     * @param filePath 固件文件路径
     */
    public final int upgradeFirmware(PriviLin target, String filePath)
    {

        PriviLin beacon = (PriviLin) target.clone();

        int result = 0;
        // Every failure below is reported twice, as the return value and through onOADFailed when
        // a callback is set.
        running = true;
        connected = false;
        servicesDiscovered = false;
        stage = -1;
        writeDone = false;
        try
        {
            result = connectDevice(beacon.getDeviceAddress());
            if(result == 0)
            {
                stage = 0x73;
                result = readCharacteristicValue(
                        UUID.fromString("F000FFD0-0451-4000-B000-000000000000"),
                        UUID.fromString("F000FFD1-0451-4000-B000-000000000000"));
                synchronized(connectLock)
                {
                    try
                    {
                        connectLock.wait(15 * 1000);
                    }
                    catch (InterruptedException ex)
                    {
                        ex.printStackTrace();
                    }
                    catch(Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
                if(result != 0)
                {
                    release();
                    if(this.callback != null)
                    {
                        this.callback.onOADFailed(0L, 0L, result, PriviLinConfigException.getMessage(result));
                    }
                    return result;
                }
                if(stage != 0xd7)
                {
                    result = 70005;
                    release();
                    if(this.callback != null)
                    {
                        this.callback.onOADFailed(0L, 0L, result, PriviLinConfigException.getMessage(result));
                    }
                    return result;
                }
                //检查设备版本以及密码验证情况
                if(!VersionAdaption.isS4LRRTC(response[0], response[1], response[2]))
                {
                    result = 70004;
                    release();
                    if(this.callback != null)
                    {
                        this.callback.onOADFailed(0L, 0L, result, PriviLinConfigException.getMessage(result));
                    }
                    return result;
                }
                // Here byte 3 is read as the type, and the value 1 refuses the upgrade with 70006.
                int type = response[3];
                if(type < 0)
                {
                    type += 0x0100;
                }
                if(type == 1)
                {
                    result = 70006;
                    release();
                    if(this.callback != null)
                    {
                        this.callback.onOADFailed(0L, 0L, result, PriviLinConfigException.getMessage(result));
                    }
                    return result;
                }

                //find the OAD characteristics
                if(bleService != null)
                {
                    // Looks for the OAD service by its upper-cased UUID string.
                    List<BluetoothGattService> svcL = bleService.getGatt().getServices();
                    for(int i = 0; i < svcL.size(); i++)
                    {
                        //如果是该服务
                        if(svcL.get(i).getUuid().toString().toUpperCase().equals("F000FFC0-0451-4000-B000-000000000000"))
                        {
                            List<BluetoothGattCharacteristic> charL = svcL.get(i).getCharacteristics();
                            // At least four characteristics are needed; indexes 0, 1 and 3 are
                            // used, and fewer characteristics give 70008.
                            if(charL.size() >= 0x04)
                            {
                                controlChar = charL.get(0);
                                blockChar = charL.get(1);
                                statusChar = charL.get(3);
                            }
                            else
                            {
                                result = 70008;
                            }
                        }
                    }
                }
                if(result != 0)
                {
                    release();
                    if(this.callback != null)
                    {
                        this.callback.onOADFailed(0L, 0L, result, PriviLinConfigException.getMessage(result));
                    }
                    return result;
                }
                // Also parses the file header into imageHeader, which the type comparison and the
                // block count below depend on.
                if(!loadFirmwareFile(filePath, false))
                {
                    result = 70007;
                    release();
                    if(this.callback != null)
                    {
                        this.callback.onOADFailed(0L, 0L, result, PriviLinConfigException.getMessage(result));
                    }
                    return result;
                }

                //request the image header of the device
                lastReadUuid = "";
                // Notifications must be on before the write, because the device's answer arrives
                // as a notification handled by GattEventReceiver.
                result = bleService.setNotification(controlChar, true);
                if(result != 0)
                {
                    release();
                    return result;
                }
                // An empty write to the control characteristic asks the device for its own header.
                controlChar.setValue(new byte[0]);
                boolean success = bleService.writeCharacteristic(controlChar);
                Thread.sleep(500);
                // The answer counts only if it came from the control characteristic and has at
                // least 4 bytes.
                if(!success
                        || !lastReadUuid.equals(controlChar.getUuid().toString())
                        || response == null
                        || response.length < 4)
                {
                    result = 70010;
                    release();
                    if(this.callback != null)
                    {
                        this.callback.onOADFailed(0L, 0L, result, PriviLinConfigException.getMessage(result));
                    }
                    return result;
                }
                // Bytes 0-1 give the version and bytes 2-3 the length, with the higher index
                // passed first, the same order used for the file header.
                deviceHeader.version = BeaconPacketCodec.combineBytesToShort(response[1], response[0]);
                // The low bit of the version picks the type: 0x0003 is 'B' and 0x0002 is 'A'.
                deviceHeader.imageType = ((deviceHeader.version & 0x0001) == 0x0001) ? 'B' : 'A';
                deviceHeader.length = BeaconPacketCodec.combineBytesToShort(response[3], response[2]);

                progress.byteOffset = 0;
                progress.blockIndex = 0;
                // length counts 4-byte words and a block holds 16 bytes, so there are length/4
                // blocks. A length of 0x2000 is 32768 bytes, sent as 2048 blocks.
                progress.blockCount = (short)(imageHeader.length / 4);
                // An image of the same type as the one the device reports is refused with 70009.
                if(imageHeader.imageType == deviceHeader.imageType)
                {
                    result = 70009;
                    release();
                    if(this.callback != null)
                    {
                        this.callback.onOADFailed(0L, 0L, result, PriviLinConfigException.getMessage(result));
                    }
                    return result;
                }

                //send the image header of the file
                byte[] imgHdrS = new byte[8];
                // Sends file bytes 4 to 11: version, length and the four bytes after them.
                for(int i = 0; i < imgHdrS.length; i++)
                {
                    imgHdrS[i] = firmwareImage[4 + i];
                }
                lastReadUuid = "";
                result = bleService.setNotification(blockChar, true);
                if(result != 0)
                {
                    release();
                    return result;
                }
                // Status notifications must be on for GattEventReceiver to report the final
                // success or failure.
                result = bleService.setNotification(statusChar, true);
                if(result != 0)
                {
                    release();
                    return result;
                }
                controlChar.setValue(imgHdrS);
                success = bleService.writeCharacteristic(controlChar);
                Thread.sleep(500);
                // The device answers the header on the block characteristic with at least 2 bytes;
                // its first two bytes are only logged.
                if(!success
                        || !lastReadUuid.equals(blockChar.getUuid().toString())
                        || response == null
                        || response.length < 0x02)
                {
                    result = 70010;
                    release();
                    if(this.callback != null)
                    {
                        this.callback.onOADFailed(progress.byteOffset, imageHeader.length << 2, result, PriviLinConfigException.getMessage(result));
                    }
                    return result;
                }
                transferring = true;
                Log.d("FwUpdateActivity", String.format("NB: %02x%02x", response[1], response[0]));
                // Block writes from now on do not wait for a write response from the device.
                blockChar.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                bleService.setNotification(blockChar, false);
                // PollingTask carries the transfer on in the background. This path returns 0
                // without calling release(), so the connection stays open until release() is
                // called.
                new Thread(new PollingTask(this)).start();
            }
            else
            {
                // A connect failure is reported through the callback as well as returned.
                if(this.callback != null)
                {
                    this.callback.onOADFailed(0L, 0L, result, PriviLinConfigException.getMessage(result));
                }
            }
        }
        catch(Exception ex)
        {
            release();
            if(result == 0)
            {
                result = 70008;
            }
            if(this.callback != null)
            {
                this.callback.onOADFailed(0L, 0L, result, PriviLinConfigException.getMessage(result));
            }
        }

        return result;
    }

    /**
     * 通过读取GATT特征值
     * @param serviceUUID 服务UUID
     * @param characterUUID 特征UUID
     * @return 返回操作状态代码 返回0代表正常 非0代表异常
     */
    private int readCharacteristicValue(UUID serviceUUID, UUID characterUUID)
    {
        // The read only starts: 0 means the request was queued, 30008 means it was not, 40001
        // means the service is missing and 40002 the characteristic. If bleService is null nothing
        // is sent and 0 is returned, leaving the later stage check to decide.
        int result = 0;
        if(bleService != null)
        {
            BluetoothGattService bgs = bleService.getGatt().getService(serviceUUID);
            if(bgs != null)
            {
                BluetoothGattCharacteristic bgc = bgs.getCharacteristic(characterUUID);
                if(bgc != null)
                {
                    boolean sent = bleService.readCharacteristic(bgc);
                    if(!sent)
                    {
                        result = 30008;
                    }
                }
                else
                {
                    result = 40002;
                }
            }
            else
            {
                result = 40001;
            }
        }
        return result;
    }

    private int connectDevice(String macAddress)
    {
        // A malformed address returns 30001 before anything is registered or bound.
        if(!BeaconPacketCodec.isMacAddress(macAddress))
        {
            return 30001;
        }
        int result = 0;
        connected = false;
        // Receives the current bleService, which is null until a services-discovered broadcast has
        // set it.
        serviceConnection = new LeServiceConnection(bleService, macAddress);
        // The receiver is registered before binding, so the connection and discovery broadcasts
        // are not missed.
        this.context.registerReceiver(gattReceiver, BluetoothLeService.makeIntentFilter());
        receiverRegistered = true;

        Intent gattServiceIntent = new Intent(this.context, BluetoothLeService.class);
        // bindService and wait run while holding connectLock. The receiver's notifyAll needs the
        // same monitor, so it cannot run between the bind and the wait.
        synchronized (connectLock)
        {
            try
            {
                serviceBound = this.context.bindService(gattServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
                connectLock.wait(15 * 1000);
            }
            catch (InterruptedException ex)
            {
                ex.printStackTrace();
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
        // 10000 means no connected broadcast arrived, 10002 means connected but service discovery
        // did not succeed within 15 s, and 0 means both succeeded.
        if(!connected)
        {
            result = 10000;
        }
        else if(connected && !servicesDiscovered)
        {
            result = 10002;
        }
        return result;
    }

    /**
     * 通过写入GATT特征值
     * @param serviceUUID 服务UUID
     * @param characterUUID 特征UUID
     * @param data 数据
     * @return 返回操作状态代码 返回0代表正常 非0代表异常
     */
    private int writeCharacteristicValue(UUID serviceUUID, UUID characterUUID, byte[] data)
    {
        writeDone = false;
        int result = 0;
        if(bleService != null)
        {
            BluetoothGattService bgs = bleService.getGatt().getService(serviceUUID);
            if(bgs != null)
            {
                BluetoothGattCharacteristic bgc = bgs.getCharacteristic(characterUUID);
                if(bgc != null)
                {
                    // Notifications are enabled before the write so that the device's reply on
                    // this characteristic reaches the receiver.
                    bleService.setNotification(bgc, true);
                    bgc.setValue(data);
                    boolean sent = bleService.writeCharacteristic(bgc);
                    if(!sent)
                    {
                        result = 20008;
                    }
                }
                else
                {
                    result = 40002;
                }
            }
            else
            {
                result = 40001;
            }
        }
        // The wait happens even when nothing was sent, so an error code here still takes up to 15
        // s unless release() wakes it.
        synchronized(writeLock)
        {
            try
            {
                writeLock.wait(15 * 1000);
            }
            catch (InterruptedException ex)
            {
                ex.printStackTrace();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
        // An earlier error code is kept; otherwise a write whose success was never signalled
        // becomes 20008.
        if(result == 0 && !writeDone)
        {
            result = 20008;
        }


        return result;
    }

    /**
     * 读取固件文件
     * @param filePath 固件文件路径
     * @param isExternal 未使用
     * @return 读取成功返回true
     */
    private boolean loadFirmwareFile(String filePath, boolean isExternal)
    {
        InputStream bis = null;
        try
        {
            File fis = new File(filePath);
            bis = new FileInputStream(fis);
            // A single read of at most 256 KiB. Bytes past the end of the file keep whatever the
            // buffer held before.
            bis.read(firmwareImage, 0, firmwareImage.length);
            bis.close();

        }
        catch(IOException ex)
        {
            Log.e("PriviLinOADProcess", "File open failed: " + filePath + "\n");
            return false;
        }
        // Bytes 4-5 hold the version and 6-7 the length in 4-byte words, each with the higher
        // index passed first.
        imageHeader.version = BeaconPacketCodec.combineBytesToShort(firmwareImage[5], firmwareImage[4]);
        imageHeader.length = BeaconPacketCodec.combineBytesToShort(firmwareImage[7], firmwareImage[6]);
        imageHeader.imageType = ((imageHeader.version & 0x0001) == 0x0001) ? 'B' : 'A';
        // Copies file bytes 8 to 11 into imageHeader.scratchBuffer.
        System.arraycopy(firmwareImage, 8, imageHeader.scratchBuffer, 0, 4);

        return true;
    }

    /**
     * 发送下一个固件数据块
     */
    void programBlock()
    {
        // Each call sends one 16-byte block, advancing blockIndex by one and byteOffset by 16, so
        // byteOffset stays equal to blockIndex * 16.
        if(transferring)
        {
            if(progress.blockIndex < progress.blockCount)
            {
                txBlock = new byte[16 + 2];
                //块序号，低字节在前
                txBlock[0] = (byte)(progress.blockIndex);
                // With blockIndex 0x0102, txBlock[0] is 0x02, txBlock[1] is 0x01, and the data
                // comes from offset 4128.
                txBlock[1] = (byte)(progress.blockIndex >> 8);
                System.arraycopy(firmwareImage, progress.byteOffset, txBlock, 2, 16);
                blockChar.setValue(txBlock);
                Log.d("FwUpdateActivity", String.format("TX Block %02x%02x", txBlock[1], txBlock[0]));
                boolean success = bleService.writeCharacteristic(blockChar);
                // A failed send stops the transfer and reports 70010 at the offset of the block
                // that failed.
                if(!success)
                {
                    transferring = false;
                    Log.d("FwUpdateActivity", "GATT writeCharacteristic failed: "
                            + String.format("TX Block %02x%02x", txBlock[1], txBlock[0]));
                    if(this.callback != null)
                    {
                        this.callback.onOADFailed(progress.byteOffset, imageHeader.length << 2, 70010, PriviLinConfigException.getMessage(70010));
                    }
                    return;
                }
                if(this.callback != null)
                {
                    // The percentage is taken before byteOffset advances. For example, offset 8192
                    // of a 32768-byte image reports 25.
                    this.callback.onProcessCallback(progress.byteOffset, imageHeader.length << 2, progress.byteOffset * 100 / (imageHeader.length << 2));
                }
                progress.blockIndex++;
                progress.byteOffset += 16;
                // After the last block transferring is cleared, and the 2 s pause comes before
                // returning; the final outcome arrives later as a status notification.
                if(progress.blockIndex == progress.blockCount)
                {
                    transferring = false;
                    try
                    {
                        Thread.sleep(2000);
                        return;
                    }
                    catch (InterruptedException ex)
                    {
                        ex.printStackTrace();
                        return;
                    }
                }
            }
            else
            {
                // Reached only while transferring is set but no block is left, for example when
                // blockCount is 0 because the image length is below 4.
                transferring = false;
                if(this.callback != null)
                {
                    this.callback.onOADFailed(progress.byteOffset, imageHeader.length << 2, 70010, PriviLinConfigException.getMessage(70010));
                }
            }
        }
    }

    /**
     * 记录认证应答中的密钥序号
     */
    void updateKeyIndex(byte keyIndex)
    {
        // Stores the key index received from the device; nothing in this class reads it.
        this.keyIndex = keyIndex;
    }

    /**
     * 打开或关闭数据块特征的通知
     */
    void requestNotify(boolean enabled)
    {
        // blockChar must have been set by upgradeFirmware first.
        bleService.setNotification(blockChar, enabled);
    }

    //未设置进度Handler
    Handler getProgressHandler()
    {
        // Returns null, so ConnectionStateNotifier posts no message; callers must check for null.
        return null;
    }
}
