/*
 * Binds directly to the Play services identifier service and reads two values over raw Binder
 * transactions: a string with code 1 and an int with code 2 that becomes a boolean. fetch binds,
 * then waits up to ten seconds for the connection callback to pass the binder through a one-slot
 * queue. It then performs both reads and unbinds in every case. Any failure surfaces as an
 * exception to the caller.
 */
package com.brabelor.lib;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

// 구글 플레이 서비스의 광고 아이디 서비스에 붙어 광고 아이디를 조회한다 (메인 쓰레드에서는 호출할 수 없다).
class AdvertisingIdFetcher {
    private static final String SERVICE_PACKAGE = "com.google.android.gms";
    private static final String SERVICE_ACTION = "com.google.android.gms.ads.identifier.service.START";
    private static final String SERVICE_INTERFACE = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    static AdvertisingIdInfo fetch(Context context) throws Exception {
        // Checked first because the poll below blocks for up to ten seconds while
        // ServiceConnection callbacks arrive on the main thread, so waiting there could never
        // receive the binder.
        if (Looper.myLooper() == Looper.getMainLooper())
            throw new IllegalStateException("Cannot be called from the main thread");
        // Throws PackageManager.NameNotFoundException when Play services is not installed, so
        // fetch fails before trying to bind.
        context.getPackageManager().getPackageInfo(SERVICE_PACKAGE, 0);

        // Capacity 1 combined with offer means an extra connection callback is dropped instead of
        // blocking the main thread.
        final LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<IBinder>(1);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binders.offer(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent intent = new Intent(SERVICE_ACTION).setPackage(SERVICE_PACKAGE);
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE))
            throw new IllegalStateException("Advertising id service not available");
        try {
            // poll returns null on timeout instead of throwing; the next line turns that into an
            // exception.
            IBinder binder = binders.poll(10, TimeUnit.SECONDS);
            if (binder == null)
                throw new IllegalStateException("Advertising id service timed out");
            return new AdvertisingIdInfo(readString(binder, 1), readInt(binder, 2) != 0);
        } finally {
            // Unbinding in finally releases the connection whether the reads succeed, time out or
            // throw.
            context.unbindService(connection);
        }
    }

    /**
     * Writes the interface token the service checks, optionally an int argument of 1, then makes a
     * synchronous transaction; readException rethrows any exception the service wrote into the
     * reply, and the caller owns and must recycle the returned reply.
     */
    private static Parcel call(IBinder binder, int code, boolean withArg) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(SERVICE_INTERFACE);
        if (withArg)
            data.writeInt(1);
        binder.transact(code, data, reply, 0);
        reply.readException();
        data.recycle();
        return reply;
    }

    private static String readString(IBinder binder, int code) throws Exception {
        Parcel reply = call(binder, code, false);
        String value = reply.readString();
        reply.recycle();
        return value;
    }

    private static int readInt(IBinder binder, int code) throws Exception {
        // Only this read passes the extra int argument.
        Parcel reply = call(binder, code, true);
        int value = reply.readInt();
        reply.recycle();
        return value;
    }
}
