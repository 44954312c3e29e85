package com.fenbelio.dzh.http;

/**
 * Shared tuning values for the HTTP layer: the polling interval, the default retry count and
 * timeout used by HttpHandler, and the chunk size HttpClient reads bodies with.
 */
public interface HttpConstants {
	
	/**
	 * ************************  定义超时接口参数
	 * *******************************************************
	 */
	public static final long MONITOR_INTERVAL = 100;		//检测的间隔时间(毫秒)
	
	
	/**
	 * 发送失败默认的重试次数
	 */
	public static final int DEFAULT_RETRIES = 1;
	
	/**
	 * 默认的连接超时时间
	 */
	public static final int DEFAULT_OVERTIME = 20;
	
	
	/**
	 * *************************** 其他优化参数 定义
	 * ********************************************************
	 */
	public static final int BUFFER_SIZE = 2 * 1024; 		// 接收数据的缓冲区大小
}
