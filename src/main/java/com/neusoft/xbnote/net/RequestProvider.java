/*
 * Lets callers obtain an IRequestMethod without naming the concrete request class.
 */
package com.neusoft.xbnote.net;

/**
 * 工厂类 生产请求类
 */
public interface RequestProvider {
	public IRequestMethod produce();
}
