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
	  
	  protected CellStateListener(AbsTask paramAbsTask)
	  {
	    task = paramAbsTask;
	  }
	  
	  @Override
	  public final void onCellInfoChanged(List<CellInfo> paramList)
	  {
	    super.onCellInfoChanged(paramList);
	    try
	    {
	      task.signalCollector.reset();
	      if (paramList != null)
	      {
	        for (CellInfo localCellInfo : paramList)
	        {
	          String str = localCellInfo.getClass().getName();
	          if (str.equals(CellInfoLte.class.getName())) {
	            task.signalCollector.addLte(localCellInfo);
	          } else if (str.equals(CellInfoCdma.class.getName())) {
	            task.signalCollector.addCdma(localCellInfo);
	          } else if (str.equals(CellInfoGsm.class.getName())) {
	            task.signalCollector.addGsm(localCellInfo);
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
	  public final void onCellLocationChanged(CellLocation paramCellLocation)
	  {
	    super.onCellLocationChanged(paramCellLocation);
	    try
	    {
	      task.signalCollector.reset();
	      if (paramCellLocation != null)
	      {
	        String str = paramCellLocation.getClass().getName();
	        if (str.equals(CdmaCellLocation.class.getName())) {
	          task.signalCollector.addCdmaLocation(paramCellLocation);
	        } else if (str.equals(GsmCellLocation.class.getName())) {
	          task.signalCollector.addGsmLocation(paramCellLocation);
	        }
	      }
	    }
	    catch (Exception e)
	    {
	      e.printStackTrace();
	    }
	  }
	  
	  @Override
	  public final void onSignalStrengthsChanged(SignalStrength paramSignalStrength)
	  {
	    super.onSignalStrengthsChanged(paramSignalStrength);
	    task.signalStrength = paramSignalStrength;
	    task.refreshSettings();
	    task.signalCollector.onSignal(paramSignalStrength, task.settings.levelLow, task.settings.levelHigh);
	  }

}
