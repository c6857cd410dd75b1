/*
 * Holds one router backup's name and time as they appear in the backup list.
 */
package com.evletra;

/**
 * 配置备份：一个备份的名称和时间
 */
final class BackupFile {

	private final RouterBackupActivity activity;
	public String fileName;
	public String fileTime;

	BackupFile(RouterBackupActivity activity) {
		this.activity = activity;
	}
}
