/*
 * Starts two sleeping processes renamed with exec -a, one at normal priority and one under nice 5.
 * It checks that PsInfo lists both, but keeps only the normal-priority one when asked for
 * foreground apps. Both processes are destroyed in finally, so they do not outlive a failed
 * assertion.
 */
package com.jb.ga0.commerce.util.topApp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class PsInfoTest {

    @Test
    public void foregroundAppsAreListedAndBackgroundOnesAreNot() throws Exception {
        Process fore = new ProcessBuilder("bash", "-c", "exec -a com.example.fore sleep 30").start();
        Process back = new ProcessBuilder("nice", "-n", "5", "bash", "-c", "exec -a com.example.back sleep 30").start();
        try {
            // Polls the unfiltered list for up to 5 s, because the new names appear only once bash
            // has exec'd sleep.
            for (long end = System.currentTimeMillis() + 5000; !names(false).contains("com.example.back")
                    || !names(false).contains("com.example.fore"); ) {
                assertTrue("both processes listed", System.currentTimeMillis() < end);
                Thread.sleep(100);
            }
            List<String> foreground = names(true);
            assertTrue(foreground.toString(), foreground.contains("com.example.fore"));
            assertFalse(foreground.contains("com.example.back"));
            // getAllPID with the foreground filter returns pids as strings, and the
            // normal-priority process's pid is among them.
            assertTrue(PsInfo.getAllPID(true).contains(String.valueOf(fore.pid())));
        } finally {
            fore.destroy();
            back.destroy();
        }
    }

    private static List<String> names(boolean byForeground) {
        List<String> names = new ArrayList<>();
        for (PsInfo info : PsInfo.getAll(byForeground)) {
            names.add(info.getName());
        }
        return names;
    }
}
