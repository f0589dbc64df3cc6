/*
 * Produces a new RequestGet on each call to produce, for code that picks its request method
 * through RequestProvider.
 */
package com.neusoft.xbnote.net;

import com.neusoft.xbnote.net.impl.RequestGet;

/**
 * GET请求方式
 */
public class RequestGetFactory implements RequestProvider {
    @Override
    public IRequestMethod produce() {
        return new RequestGet();
    }
}
