package com.zenvilix.Task.JobConfig;

public enum NetType {
	eInet, eLTE, eEVDO, eCDMA, eUnknow
}
