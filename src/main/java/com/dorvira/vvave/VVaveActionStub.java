/*
 * Receives binder transactions, checks the interface token, reads the arguments in declaration
 * order and calls the abstract IVVaveAction method that a subclass implements, then writes a
 * no-exception marker and the int result to the reply. asInterface gives a client the same
 * interface either directly within the process or through VVaveActionProxy.
 */
package com.dorvira.vvave;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Service side of IVVaveAction. Unpacks the arguments in the order VVaveActionProxy writes them.
 */
public abstract class VVaveActionStub extends Binder implements IVVaveAction {
	private static final String DESCRIPTOR = "com.dorvira.vvave.IVVaveAction";

	public VVaveActionStub() {
		// Registering under DESCRIPTOR is what lets queryLocalInterface in asInterface find this
		// object within the same process.
		attachInterface(this, DESCRIPTOR);
	}

	/**
	 * Returns the local stub when the binder lives in this process, otherwise a proxy.
	 */
	public static IVVaveAction asInterface(IBinder obj) {
		if (obj == null) {
			return null;
		}
		IInterface local = obj.queryLocalInterface(DESCRIPTOR);
		if (local != null && local instanceof IVVaveAction) {
			return (IVVaveAction) local;
		}
		return new VVaveActionProxy(obj);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		int result;
		switch (code) {
		// Answers with the descriptor so a client can check which interface this binder serves.
		case INTERFACE_TRANSACTION:
			reply.writeString(DESCRIPTOR);
			return true;
		case 1:
			data.enforceInterface(DESCRIPTOR);
			result = startStatistics(data.readInt(), data.readString());
			reply.writeNoException();
			reply.writeInt(result);
			return true;
		case 2:
			data.enforceInterface(DESCRIPTOR);
			result = saveData();
			reply.writeNoException();
			reply.writeInt(result);
			return true;
		case 3:
			data.enforceInterface(DESCRIPTOR);
			result = suppressDays(data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.readInt());
			reply.writeNoException();
			reply.writeInt(result);
			return true;
		case 4:
			data.enforceInterface(DESCRIPTOR);
			result = recordStatistic(data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.readString());
			reply.writeNoException();
			reply.writeInt(result);
			return true;
		default:
			// Any other code goes to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}
	}
}
