package com.welroza.pulmonary.function.mehowapplication.activity.service;

public interface DownloadProgressListener {  
	/**
	 * @function 监听下载进度
	 * @param size
	 */
	public void onDownloadSize(int size);
}
