/*
 * The two HTTP methods a request can use; UPServer's prepare hook receives one of them.
 */
package com.up91.common.android.connect;

/**
 * HTTP 请求方式
 */
public enum Verb {
    GET, POST
}
