/*
 * Binder contract for four statistics calls, each returning an int. VVaveActionStub reads the
 * arguments in exactly this declared order.
 */
package com.dorvira.vvave;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Statistics calls of the VVave service. Transaction codes: 1 startStatistics, 2 saveData, 3
 * suppressDays, 4 recordStatistic.
 */
public interface IVVaveAction extends IInterface {
	public int startStatistics(int presetId, String locald) throws RemoteException;

	public int saveData() throws RemoteException;

	public int suppressDays(int presetId, int localId, int viewGroup, int showType, int nSuppress) throws RemoteException;

	public int recordStatistic(int presetId, int localId, int actionId, int duration, int nRepeat, String location) throws RemoteException;
}
