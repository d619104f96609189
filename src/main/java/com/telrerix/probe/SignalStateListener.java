/*
 * Fills owner.cellRecord from telephony callbacks. Cell info and cell location updates each reset
 * the record and then add the matching entries. Each signal strength change tags the record with
 * the last location and commits a sample, and while the state is eTesting it also writes that
 * sample to the recorder.
 */
package com.telrerix.probe;

import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.zenvilix.Task.JobConfig.TaskState;

import java.util.List;

/**
 * Expects owner.cellRecord to exist before the first callback. start() creates it before calling
 * listen.
 */
final class SignalStateListener
		extends PhoneStateListener
{
	SignalStateListener(CellSignalProbe owner)
	{
		this.owner = owner;
	}

	private CellSignalProbe owner;
	/**
	 * Exact class name equality is used, so subclasses and any other CellInfo types add nothing. A
	 * null list throws inside the try, and the exception is only printed.
	 */
	public final void onCellInfoChanged(List<CellInfo> sonCellInfoList)
	{
		super.onCellInfoChanged(sonCellInfoList);
		try
		{
			// Reset first, so the record holds only the cells of this callback.
			owner.cellRecord.reset();
			for (CellInfo cellInfo : sonCellInfoList)
			{
				String className = cellInfo.getClass().getName();
				if (className.equals(CellInfoLte.class.getName()))
				{
					owner.cellRecord.addLte(cellInfo);
				}
				else if (className.equals(CellInfoCdma.class.getName()))
				{
					owner.cellRecord.addCdma(cellInfo);
				}
				else if (className.equals(CellInfoGsm.class.getName()))
				{
					owner.cellRecord.addGsm(cellInfo);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	public final void onCellLocationChanged(CellLocation cellLocation)
	{
	    super.onCellLocationChanged(cellLocation);
	    try
	    {
	      // Only CDMA and GSM locations are added; any other type leaves the record reset.
	      owner.cellRecord.reset();
	      String className = cellLocation.getClass().getName();
	      if (className.equals(CdmaCellLocation.class.getName()))
	      {
	        owner.cellRecord.addCdmaLocation(cellLocation);
	      }
	      else if (className.equals(GsmCellLocation.class.getName()))
	      {
	        owner.cellRecord.addGsmLocation(cellLocation);
	      }
	    }
	    catch (Exception e)
	    {
	      e.printStackTrace();
	    }
	}
	public final void onSignalStrengthsChanged(SignalStrength signalStrength)
	{
	    super.onSignalStrengthsChanged(signalStrength);
	    // Not inside a try, so an exception here reaches the caller of the callback.
	    owner.cellRecord.updateSignal(signalStrength, 
	    		owner.lastLocation.latitude, 
	    		owner.lastLocation.longitude);
	    owner.cellRecord.commitSample();
	    // Signal changes outside eTesting still update and commit cellRecord, but only during a
	    // test is a sample written to the recorder.
	    if (owner.state == TaskState.eTesting) {
	    	owner.recorder.record(owner.context, 
	    			owner.cellRecord, 
	    			owner.lastLocation, 
	    			0.0D, 0.0D, 0L);
	    }
	}
}
