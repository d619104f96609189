package com.zenvilix.Task.JobConfig;

public enum TaskState {
	eReady, eWaiting, eStarting, eTesting, eUploading, eUploaded, ePause, eStoping, eStoped, eComplete
}
