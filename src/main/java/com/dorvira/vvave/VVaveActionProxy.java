/*
 * Client-side Binder proxy for IVVaveAction. Each method writes the interface token and its
 * arguments into a pooled Parcel, then calls transact with a fixed code: 1 startStatistics, 2
 * saveData, 3 suppressDays, 4 recordStatistic. It then rethrows any exception the remote side
 * reported and returns the int reply. The codes and argument order must match what the receiving
 * stub reads.
 */
package com.dorvira.vvave;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class VVaveActionProxy implements IVVaveAction {
	private IBinder remote;

	VVaveActionProxy(IBinder remoteobject) {
		remote = remoteobject;
	}

	@Override
	public final IBinder asBinder() {
		return remote;
	}

	@Override
	public final int saveData() throws RemoteException {
		Parcel send = Parcel.obtain();
		Parcel recv = Parcel.obtain();
		try {
			// The receiving side checks this token, so the string must equal the stub's interface
			// descriptor.
			send.writeInterfaceToken("com.dorvira.vvave.IVVaveAction");
			// Flag 0 makes this a synchronous call that blocks until the service replies.
			remote.transact(2, send, recv, 0);
			// The reply starts with an exception header, so readException must run before readInt;
			// a remote exception is rethrown here.
			recv.readException();
			return recv.readInt();
		} finally {
			// Both parcels go back to the pool in finally, even when transact or readException
			// throws.
			recv.recycle();
			send.recycle();
		}
	}

	@Override
	public final int suppressDays(int presetId, int localId, int viewGroup, int showType, int nSuppress) throws RemoteException {
		Parcel send = Parcel.obtain();
		Parcel recv = Parcel.obtain();
		try {
			send.writeInterfaceToken("com.dorvira.vvave.IVVaveAction");
			// The stub reads the arguments in this order; reordering them here silently swaps
			// parameters on the service side.
			send.writeInt(presetId);
			send.writeInt(localId);
			send.writeInt(viewGroup);
			send.writeInt(showType);
			send.writeInt(nSuppress);
			remote.transact(3, send, recv, 0);
			recv.readException();
			return recv.readInt();
		} finally {
			recv.recycle();
			send.recycle();
		}
	}

	@Override
	public final int recordStatistic(int presetId, int localId, int actionId, int duration, int nRepeat, String location) throws RemoteException {
		Parcel send = Parcel.obtain();
		Parcel recv = Parcel.obtain();
		try {
			send.writeInterfaceToken("com.dorvira.vvave.IVVaveAction");
			send.writeInt(presetId);
			send.writeInt(localId);
			send.writeInt(actionId);
			send.writeInt(duration);
			send.writeInt(nRepeat);
			send.writeString(location);
			remote.transact(4, send, recv, 0);
			recv.readException();
			return recv.readInt();
		} finally {
			recv.recycle();
			send.recycle();
		}
	}

	@Override
	public final int startStatistics(int presetId, String locald) throws RemoteException {
		Parcel send = Parcel.obtain();
		Parcel recv = Parcel.obtain();
		try {
			send.writeInterfaceToken("com.dorvira.vvave.IVVaveAction");
			send.writeInt(presetId);
			send.writeString(locald);
			remote.transact(1, send, recv, 0);
			recv.readException();
			return recv.readInt();
		} finally {
			recv.recycle();
			send.recycle();
		}
	}
}
