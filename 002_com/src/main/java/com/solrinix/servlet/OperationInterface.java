package com.solrinix.servlet;

/**
 * 动作标准接口
 */
public interface OperationInterface
{
	/**
	 * A single shared instance, so its stack trace is fixed when the interface is initialized.
	 */
	final RuntimeException OPERATION_NOT_DEFINED = new RuntimeException("无效操作");
	/**
	 * 管理动作指定
	 * @param operation 动作编号
	 * @param operand 调用动作所需参数
	 * @param user 调用动作的用户
	 * @return 动作调用结果
	 */
	public abstract Object manageOperation(int operation, Object operand, Object user) throws Exception;

}
