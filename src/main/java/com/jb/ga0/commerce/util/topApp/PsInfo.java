/*
 * Runs the ps command, reads all of its output lines and splits each one on whitespace into
 * columns wrapped as PsInfo rows. getAll and getAllPID share the same parse loop; getAllPID keeps
 * only the PID column. When by_fg is true, both keep only rows that pass isForeApp. Each row
 * computes a cached weight from its priority, nice and CPU columns, and compareTo sorts rows by
 * that weight in ascending order.
 */
package com.jb.ga0.commerce.util.topApp;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

public class PsInfo implements Comparable<PsInfo> {

	public static final int IDX_USER			= 0;
	public static final int IDX_PID				= 1;
	public static final int IDX_PPID			= 2;
	public static final int IDX_VSIZE			= 3;
	public static final int IDX_RSS				= 4;
	public static final int IDX_CPU 			= 5;
	public static final int IDX_PRIO 			= 6;
	public static final int IDX_NICE			= 7;
	public static final int IDX_RTPRI			= 8;
	public static final int IDX_SCHED			= 9;
	public static final int IDX_PCY_OR_WCHAN	= 10;

	private static final String FOREGROUND	= "fg";

	private static final String CMD_PS = "ps -c -p -P";
	private static final String SPLIT_REG = "\\s+";

	@SneakyThrows
	public static List<PsInfo> getAll(boolean by_fg) {
		// Each call starts a new ps process, reads its whole output before parsing and then
		// destroys it, which closes its streams.
		Process ps = Runtime.getRuntime().exec(CMD_PS);
		List<String> result = read(ps.getInputStream());
		ps.destroy();

		List<PsInfo> l = new ArrayList<PsInfo>();
		PsInfo pi;
		// the first line is the ps header
		for (int i = 1, sz = result.size(); i < sz; i++) {
			String line = result.get(i);
			String[] items = line.split(SPLIT_REG);
			// If by_fg is false, every row is kept; if it is true, a row is kept only when
			// isForeApp accepts it.
			pi = by_fg ? isForeApp(items) ? new PsInfo(items) : null : new PsInfo(items);
			if (pi != null) {
				l.add(pi);
			}
		}

		return l;
	}

	@SneakyThrows
	public static List<String> getAllPID(boolean by_fg) {
		Process ps = Runtime.getRuntime().exec(CMD_PS);
		List<String> result = read(ps.getInputStream());
		ps.destroy();

		List<String> l = new ArrayList<String>();
		String s;
		// the first line is the ps header
		for (int i = 1, sz = result.size(); i < sz; i++) {
			String line = result.get(i);
			String[] items = line.split(SPLIT_REG);
			s = by_fg ? isForeApp(items) ? items[IDX_PID] : null : items[IDX_PID];
			if (s != null) {
				l.add(s);
			}
		}

		return l;
	}

	// foreground process whose name looks like an app package
	private static boolean isForeApp(final String[] items) {
		// Each row needs at least eleven columns, or indexing throws. For example,
		// "com.example.app" and "com.example/.Main" pass the name checks, while "/system/bin/sh"
		// fails them because its first dot is missing or its slash is not followed by a dot.
		final String name = items[items.length - 1];
		return FOREGROUND.equals(items[IDX_PCY_OR_WCHAN]) && name.indexOf('.') >= 1
				&& !name.contains("-") && (name.contains("/.") || !name.contains("/"));
	}

	@SneakyThrows
	private static List<String> read(final InputStream in) {
		List<String> result = new ArrayList<String>();

		BufferedReader bReader = null;
		try {
			bReader = new BufferedReader(new InputStreamReader(in));
			String ret;
			while ((ret = bReader.readLine()) != null) {
				result.add(ret);
			}
		} finally {
			// The reader is closed first and the raw stream after it. close swallows IOException,
			// so the lines already read are still returned.
			close(bReader);
			close(in);
		}
		return result;
	}

	private static void close(final Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private final String[] items;
	/**
	 * Splits a single ps line the same way getAll does.
	 */
	public PsInfo(final String line) {
		this(line.split(SPLIT_REG));
	}
	private PsInfo(final String[] items) {
		this.items = items;
	}

	public boolean isForeground() {
		return FOREGROUND.equals(items[IDX_PCY_OR_WCHAN]);
	}

	public String get(int idx) {
		return items[idx];
	}

	public String getName() {
		return items[items.length - 1];
	}

	public String getPID() {
		return items[IDX_PID];
	}

	private Integer weight;
	public Integer getWeight() {
		// The first call computes the weight and later calls reuse it. It falls back to 100 when
		// any of the three columns is not an integer, because the result is only assigned after
		// all three parse.
		if (weight == null) {
			weight = 100;
			try {
				int prio = Integer.parseInt(items[IDX_PRIO]);
				int nice = Integer.parseInt(items[IDX_NICE]);
				int cpu = Integer.parseInt(items[IDX_CPU]);

				// For example, prio 20, nice 0 and cpu 5 give a weight of 15.
				weight = prio + nice - cpu;
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return weight;
	}

	@Override
	public int compareTo(PsInfo another) {
		// A lower weight sorts first, so weights 15 and 30 compare as -15.
		return this.getWeight() - another.getWeight();
	}
}
