package com.bririlin.appstudio.install;

/**
 * The saved stage of an issue install. A new IssueTask is NEW, which IssueTaskManager.execute()
 * treats as "download".
 */
public enum IssueTaskState
{
	NEW, DOWNLOAD_COMPLETE, UNZIPPING, UNZIP_COMPLETE, PARSING, MODIFIED
}
