package com.zenvilix.signal;

import android.content.Context;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellLocation;
import android.telephony.CellSignalStrength;
import android.telephony.CellSignalStrengthLte;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.zenvilix.Task.Datalink.TimedSample;

import java.util.ArrayList;
import java.util.List;

/**
 * The serving cell and its signal as the telephony callbacks report them.
 */
public final class SignalCollector {
	public String operator = "";
	public String cellId = "";
	public int rsrp = 0;
	public int rsrq = 0;
	public int sinr = 0;
	public int pci = 0;
	public int tac = 0;
	public int frequency = 0;
	public int bandwidth = 0;
	public int rxLevel = 0;
	public double latitude = 0.0D;
	public double longitude = 0.0D;
	public int sdkVersion = 0;
	/** One entry each time the cell changes or a signal sample is committed. */
	public List timedValues = new ArrayList();

	private Context context;
	private SignalConfig config = new SignalConfig(null);
	private int low = -105;
	private int high = -85;

	public SignalCollector(Context context) {
		this.context = context;
	}

	public void setConfig(SignalConfig config) {
		if (config != null) {
			this.config = config;
		}
	}

	public void refresh() {
		if (context == null) {
			return;
		}
		try {
			String op = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperator();
			operator = op == null ? "" : op;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void reset() {
		cellId = "";
		pci = tac = frequency = bandwidth = 0;
		timedValues.add(new TimedSample());
	}

	public void addLte(CellInfo info) {
		CellInfoLte lte = (CellInfoLte) info;
		cellId = lte.getCellIdentity().getCi() + "";
		pci = lte.getCellIdentity().getPci();
		tac = lte.getCellIdentity().getTac();
		frequency = lte.getCellIdentity().getEarfcn();
		bandwidth = lte.getCellIdentity().getBandwidth();
		readLte(lte.getCellSignalStrength());
	}

	public void addCdma(CellInfo info) {
		CellInfoCdma cdma = (CellInfoCdma) info;
		cellId = cdma.getCellIdentity().getBasestationId() + "";
		rxLevel = cdma.getCellSignalStrength().getCdmaDbm();
	}

	public void addGsm(CellInfo info) {
		CellInfoGsm gsm = (CellInfoGsm) info;
		cellId = gsm.getCellIdentity().getCid() + "";
		tac = gsm.getCellIdentity().getLac();
		rxLevel = gsm.getCellSignalStrength().getDbm();
	}

	public void addCdmaLocation(CellLocation location) {
		cellId = ((CdmaCellLocation) location).getBaseStationId() + "";
	}

	public void addGsmLocation(CellLocation location) {
		cellId = ((GsmCellLocation) location).getCid() + "";
		tac = ((GsmCellLocation) location).getLac();
	}

	/** Takes the new signal and the level bounds (dBm) of the task's settings. */
	public void onSignal(SignalStrength strength, int low, int high) {
		this.low = low;
		this.high = high;
		if (strength == null) {
			return;
		}
		rxLevel = strength.isGsm() ? -113 + 2 * strength.getGsmSignalStrength() : strength.getCdmaDbm();
		for (CellSignalStrength s : strength.getCellSignalStrengths()) {
			if (s instanceof CellSignalStrengthLte) {
				readLte((CellSignalStrengthLte) s);
			}
		}
	}

	/** Takes a signal update together with the position it was seen at. */
	public void updateSignal(SignalStrength strength, double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
		onSignal(strength, low, high);
	}

	public void commitSample() {
		timedValues.add(new TimedSample());
	}

	private void readLte(CellSignalStrengthLte s) {
		rsrp = s.getRsrp();
		rsrq = s.getRsrq();
		sinr = s.getRssnr();
		rxLevel = rsrp;
	}

	/** 0 below the low bound, 1 between the bounds, 2 at or above the high bound. */
	public int getRsrpLevel() {
		return rsrp < low ? 0 : (rsrp < high ? 1 : 2);
	}

}
