/*
 * Produces a new RequestPost on each call to produce, for code that picks its request method
 * through RequestProvider.
 */
package com.neusoft.xbnote.net;

import com.neusoft.xbnote.net.impl.RequestPost;

/**
 * POST请求方式
 */
public class RequestPostFactory implements RequestProvider {
    @Override
    public IRequestMethod produce() {
        return new RequestPost();
    }
}
