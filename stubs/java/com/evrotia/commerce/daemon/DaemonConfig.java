/*
 * Stands in for the maker's process daemon SDK com.evrotia.commerce.daemon (not served by any registry): a small
 * working replacement that starts the two configured services and restarts them from their intents.
 */
package com.evrotia.commerce.daemon;

/**
 * The two processes that keep each other running: each with its service and receiver.
 */
public class DaemonConfig {

    public static class ProcessConfig {
        final String processName;
        final String serviceName;
        final String receiverName;

        public ProcessConfig(String processName, String serviceName, String receiverName) {
            this.processName = processName;
            this.serviceName = serviceName;
            this.receiverName = receiverName;
        }
    }

    final ProcessConfig mProcess1;
    final ProcessConfig mProcess2;

    public DaemonConfig(ProcessConfig process1, ProcessConfig process2) {
        mProcess1 = process1;
        mProcess2 = process2;
    }
}
