/*
 * Collects, from a directory tree, the files whose paths end in an optional number, an optional
 * dot and MessageTypes.xml, and orders them by that number. The RE patternRE is shared: the
 * comparator and getSiteFilename both call match and then read paren groups from that last match,
 * so each read must directly follow its own match. After the scan, the sorted set is copied once
 * into a list, and any existing "-site" file is inserted right after its entry.
 */
package com.selnolia.xml.concatDom;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;
import java.util.TreeSet;

import org.apache.regexp.RE;
import org.apache.regexp.RESyntaxException;

public class DirList implements OrderedList {
	static final String PATTERN = ".*[/\\\\]+(([:digit:]+)??\\.??MessageTypes.xml$)";
	RE patternRE;

	Comparator comparator = new Comparator() {
		public Integer getInt(String s) {
			// The number comes from the paren groups of the last match.
			int count = patternRE.getParenCount();
			Integer n;
			// When the match reports only two paren groups, the number group is taken as absent,
			// so files without a number sort as 0.
			if (count == 2) {
				n = new Integer(0);
			} else {
				n = new Integer(patternRE.getParen(2));
			}
			return n;
		}

		public int compare(Object o1, Object o2) {
			String s1 = (String) o1;
			String s2 = (String) o2;

			// A path that does not match falls back to plain string order.
			if (!patternRE.match(s1))
				return (s1.compareTo(s2));
			Integer n1 = getInt(s1);

			if (!patternRE.match(s2))
				return (s1.compareTo(s2));
			Integer n2 = getInt(s2);

			int rv = n1.compareTo(n2);

			// Equal numbers fall back to string order, so distinct paths never compare equal and
			// the TreeSet keeps them all.
			if (rv == 0) {
				rv = s1.compareTo(s2);
			}
			return rv;
		}
	};
	Set files = new TreeSet(comparator);
	List filesList;

	public DirList(String topDir) throws IOException {
		try {
			patternRE = new RE(PATTERN);
			addFiles(new File(topDir));
			addSiteFiles();
		} catch (RESyntaxException e) {
			throw new IOException(e.getMessage());
		}
	}

	/**
	 * Adds the paths under dir, at any depth, that match PATTERN.
	 */
	void addFiles(File dir) {
		File[] children = dir.listFiles();
		// listFiles gives null for a non-directory or on an I/O error, and the loop treats that as
		// empty.
		for (int i = 0; children != null && i < children.length; i++) {
			String path = children[i].getPath();
			if (children[i].isDirectory()) {
				addFiles(children[i]);
			} else if (patternRE.match(path)) {
				files.add(path);
			}
		}
	}

	String getSiteFilename(String fn) {
		if (!patternRE.match(fn))
			return null;

		// Paren 1 starts at the file name, so for conf/2.MessageTypes.xml the dir is conf/ and the
		// result is conf/2.MessageTypes-site.xml.
		int n = patternRE.getParenStart(1);
		String dir = fn.substring(0, n);
		String file = fn.substring(n);
		n = file.lastIndexOf(".xml");
		if (n > 0) {
			file = file.substring(0, n);
		}
		return dir + file + "-site.xml";
	}

	/**
	 * Works on the cached list, not on the set. Site files do not end in MessageTypes.xml, so
	 * addFiles never picked them up.
	 */
	void addSiteFiles() {
		List list = getList();
		ListIterator iter = list.listIterator();
		while (iter.hasNext()) {
			String fn = (String) iter.next();
			String siteFn = getSiteFilename(fn);
			if (siteFn == null) {
				continue;
			}

			File file = new File(siteFn);
			if (file.exists()) {
				// The site file is inserted after the current entry and behind the cursor, so it
				// is not checked again.
				iter.add(siteFn);
			}
		}
	}

	public List getList() {
		if (filesList == null) {
			filesList = new ArrayList(files);
		}
		return filesList;
	}

	public static void main(String[] argv) {
		String topDir = argv[0];
		try {
			OrderedList gen = new DirList(topDir);
			List files = gen.getList();
			System.out.println(files);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
