package com.milerio.transport;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.TreeSet;

/**
 * Lists this machine's serial device nodes: the drivers of type "serial" in /proc/tty/drivers
 * name a node prefix, such as /dev/ttyS or /dev/ttyUSB, and every /dev node under it is listed.
 */
public class SerialPortFinder {

	/**
	 * Returns the paths in sorted order, or an empty array when /proc/tty/drivers can't be read.
	 */
	public String[] getAllDevicesPath() {
		ArrayList<String> roots = new ArrayList<String>();
		try (BufferedReader r = new BufferedReader(new FileReader("/proc/tty/drivers"))) {
			String line;
			while ((line = r.readLine()) != null) {
				String[] w = line.trim().split("\\s+");
				if (w.length >= 5 && w[w.length - 1].equals("serial")) {
					roots.add(w[w.length - 4]);
				}
			}
		} catch (IOException e) {
			return new String[0];
		}
		TreeSet<String> paths = new TreeSet<String>();
		for (String root : roots) {
			File[] files = new File(root).getParentFile().listFiles();
			if (files == null)
				continue;
			for (File f : files) {
				if (f.getAbsolutePath().startsWith(root)) {
					paths.add(f.getAbsolutePath());
				}
			}
		}
		return paths.toArray(new String[0]);
	}
}
