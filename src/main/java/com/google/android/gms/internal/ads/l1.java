package com.google.android.gms.internal.ads;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * IInterface for calls that can cross processes: every method may throw RemoteException, so
 * callers must handle it. Z takes a muted flag, and v4 takes an o1_2.
 */
public interface l1 extends IInterface {
    void Z(boolean muted) throws RemoteException;

    void b() throws RemoteException;

    void d() throws RemoteException;

    boolean e() throws RemoteException;

    float g() throws RemoteException;

    float i() throws RemoteException;

    int j() throws RemoteException;

    void l() throws RemoteException;

    float m() throws RemoteException;

    boolean n() throws RemoteException;

    boolean p() throws RemoteException;

    o1_2 q() throws RemoteException;

    void v4(o1_2 videoCallback) throws RemoteException;
}
