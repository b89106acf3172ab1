package com.lorrirex.common.core;

/**
 * 回调动作的容器，如 {@code new Action().new One<Integer>() { ... }}。
 */
public class Action
{
	/**
	 * 带一个参数的回调。
	 * @param <T> 参数类型
	 */
	public abstract class One<T>
	{
		public abstract void invoke(T t);
	}
}
