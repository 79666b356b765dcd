package com.zaldeza.frame.server;

/**
 * 服务日志者接口.
 * 
 */
public interface ServiceLog {

	/**
	 * 记录服务的操作日志。<br>
	 * @param serviceName 服务名称。
	 * @param opType 操作类型。
	 * @param userName 用户名字或用户代码。
	 * @param keyValueStr String类型的主键值。
	 * @param operated 待提交给数据库的操作内容。<pre>
	 *   operated[0]为String时，作为待执行的SQL与其他操作一同提交。
	 *   operated[1]为与operated[0]配对的参数值。
	 * </pre>
	 */
	public void logServiceWillCommited(String serviceName, int opType, 
			Object userName, String keyValueStr, Object[] operated);
	
}
