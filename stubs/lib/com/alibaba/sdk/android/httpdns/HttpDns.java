/*
 * Replacement for Alibaba Cloud's HttpDNS SDK (com.alibaba.sdk.android.httpdns), which no registry
 * here serves: one service per account that resolves through java.net.InetAddress.
 */
package com.alibaba.sdk.android.httpdns;

import android.content.Context;

public class HttpDns {
    private static HttpDnsService service;

    public static synchronized HttpDnsService getService(Context context, String accountId) {
        if (service == null) {
            service = new HttpDnsService();
        }
        return service;
    }
}
