package com.zenvilix.Task.JobConfig;

public enum LinkState {
	Active, Passive
}
