/*
 * Replacement for the HttpDNS SDK's HttpDnsService (com.alibaba.sdk.android.httpdns): resolves hosts
 * off the caller's thread with java.net.InetAddress and answers from what it has resolved; a host
 * not resolved yet gives null, and the caller keeps the host name.
 */
package com.alibaba.sdk.android.httpdns;

import java.net.InetAddress;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpDnsService {
    private static final long TTL_MILLIS = 60 * 1000;

    private final Map<String, String> ips = new ConcurrentHashMap<>();
    private final Map<String, Long> resolvedAt = new ConcurrentHashMap<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "httpdns");
        thread.setDaemon(true);
        return thread;
    });
    private volatile boolean expiredIpEnabled;

    HttpDnsService() {
    }

    /** Hosts may be given as bare names or as urls. */
    public void setPreResolveHosts(ArrayList<String> hosts) {
        for (String host : hosts) {
            String name = host.contains("://") ? URI.create(host).getHost() : host;
            executor.execute(() -> resolve(name));
        }
    }

    public void setExpiredIPEnabled(boolean enabled) {
        expiredIpEnabled = enabled;
    }

    public String getIpByHostAsync(String host) {
        Long at = resolvedAt.get(host);
        boolean expired = at == null || System.currentTimeMillis() - at > TTL_MILLIS;
        if (expired) {
            executor.execute(() -> resolve(host));
        }
        return expired && !expiredIpEnabled ? null : ips.get(host);
    }

    private void resolve(String host) {
        try {
            ips.put(host, InetAddress.getByName(host).getHostAddress());
            resolvedAt.put(host, System.currentTimeMillis());
        } catch (UnknownHostException e) {
            ips.remove(host);
        }
    }
}
