/*
 * Listens for telephony changes on behalf of one task and feeds them into that task's signal
 * collector. Each cell-info or cell-location callback resets the collector and then adds the
 * entries it recognises. Signal-strength callbacks store the reading on the task and pass it on
 * with the task's level thresholds.
 */
package com.zenvilix.Task;

import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import java.util.List;

public final class CellStateListener
  extends PhoneStateListener
{
	private AbsTask task;
	  
	  protected CellStateListener(AbsTask task)
	  {
	    this.task = task;
	  }
	  
	  @Override
	  public final void onCellInfoChanged(List<CellInfo> cellInfos)
	  {
	    super.onCellInfoChanged(cellInfos);
	    // Exceptions from the collector are printed and swallowed, so a failure inside it does not
	    // escape this callback.
	    try
	    {
	      task.signalCollector.reset();
	      if (cellInfos != null)
	      {
	        for (CellInfo cellInfo : cellInfos)
	        {
	          // Matching is by exact class name, so an entry of any other CellInfo type, or of a
	          // subclass of these three, is skipped.
	          String className = cellInfo.getClass().getName();
	          if (className.equals(CellInfoLte.class.getName())) {
	            task.signalCollector.addLte(cellInfo);
	          } else if (className.equals(CellInfoCdma.class.getName())) {
	            task.signalCollector.addCdma(cellInfo);
	          } else if (className.equals(CellInfoGsm.class.getName())) {
	            task.signalCollector.addGsm(cellInfo);
	          }
	        }
	      }
	    }
	    catch (Exception e)
	    {
	      e.printStackTrace();
	    }
	  }
	  
	  @Override
	  public final void onCellLocationChanged(CellLocation location)
	  {
	    super.onCellLocationChanged(location);
	    try
	    {
	      task.signalCollector.reset();
	      if (location != null)
	      {
	        // Only the CDMA and GSM location classes are recognised; any other location leaves the
	        // collector just reset.
	        String className = location.getClass().getName();
	        if (className.equals(CdmaCellLocation.class.getName())) {
	          task.signalCollector.addCdmaLocation(location);
	        } else if (className.equals(GsmCellLocation.class.getName())) {
	          task.signalCollector.addGsmLocation(location);
	        }
	      }
	    }
	    catch (Exception e)
	    {
	      e.printStackTrace();
	    }
	  }
	  
	  @Override
	  public final void onSignalStrengthsChanged(SignalStrength signalStrength)
	  {
	    super.onSignalStrengthsChanged(signalStrength);
	    // The reading is stored before refreshSettings runs, and refreshSettings runs before
	    // task.settings is read. Unlike the two callbacks above, nothing in this one is caught.
	    task.signalStrength = signalStrength;
	    task.refreshSettings();
	    task.signalCollector.onSignal(signalStrength, task.settings.levelLow, task.settings.levelHigh);
	  }

}
