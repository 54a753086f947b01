/*
 * Keeps string dependencies as directed graphs and gives back their topological order. Each edge
 * goes into one graph for all names and into a separate graph for its source name, which holds
 * only that source's direct edges. sortAll must run before getList. It sorts every graph into its
 * helper's queue and records whether the all-names graph has a cycle. getList then hands out those
 * queues, or null after a cycle.
 */
package com.selnolia.xml.concatDom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

public class DepList implements OrderedList {
	/**
	 * Pairs a graph with the Vector that its sort fills; topological_sort clears and refills the
	 * same Vector each time.
	 */
	public class GraphHelper {
		public Graph graph = new Graph();
		public Vector queue = new Vector();
	}

	GraphHelper allTarget = new GraphHelper();
	/**
	 * Maps a source name to its own GraphHelper; only names passed as from appear as keys.
	 */
	Map targets = new HashMap();
	boolean circular = false;

	/**
	 * Both arguments are turned into strings with toString, so neither may be null.
	 */
	public void addDependOn(Object from, Object to) {
		String fromName = from.toString();
		String toName = to.toString();
		Graph g = allTarget.graph;
		// insert_item adds nothing for a name already present, so repeated names keep a single
		// vertex.
		g.insert_item(fromName);
		g.insert_item(toName);
		g.add_neighbour_to_item(fromName, toName);

		GraphHelper helper = (GraphHelper) targets.get(fromName);
		if (helper == null) {
			helper = new GraphHelper();
			targets.put(fromName, helper);
		}
		g = helper.graph;
		g.insert_item(fromName);
		g.insert_item(toName);
		g.add_neighbour_to_item(fromName, toName);
	}

	public void addDependOnList(Object from, List items) {
		Iterator iter = items.iterator();
		while (iter.hasNext()) {
			addDependOn(from, iter.next());
		}
	}

	public void addDependOnListString(Object from, String names) {
		addDependOnList(from, stringToList(names, ","));
	}

	public static List stringToList(String text) {
		return stringToList(text, null);
	}

	/**
	 * Tokens are trimmed, and StringTokenizer skips empty runs between separators: "a, b,,c" with
	 * "," gives [a, b, c]. A null sep splits on whitespace.
	 */
	public static List stringToList(String text, String sep) {
		StringTokenizer st;
		if (sep != null) {
			st = new StringTokenizer(text, sep);
		} else {
			st = new StringTokenizer(text);
		}
		List list = new ArrayList();
		while (st.hasMoreTokens()) {
			list.add(st.nextToken().trim());
		}
		return list;
	}

	public List getTargets() {
		// A new list holding only the source names.
		return new ArrayList(targets.keySet());
	}

	/**
	 * Returns the helper's own queue, not a copy, or null for an unknown target or when the sort
	 * finds a cycle.
	 */
	public Vector sort(String target) {
		Graph g;
		Vector queue;

		if (target == null) {
			g = allTarget.graph;
			queue = allTarget.queue;
		} else {
			GraphHelper helper = (GraphHelper) targets.get(target);
			if (helper == null) {
				return null;
			}
			g = helper.graph;
			queue = helper.queue;
		}

		if (g.topological_sort(queue) == false) {
			return null;
		}

		return queue;
	}

	public Vector sort() {
		return sort(null);
	}

	public void sortAll() {
		// Every target graph is part of the all-target one, so its result tells of any cycle.
		circular = (sort() == null);
		Iterator iter = targets.keySet().iterator();
		while (iter.hasNext()) {
			sort((String) iter.next());
		}
	}

	public List getList() {
		return getList(null);
	}

	List getList(String target) {
		// After sortAll found a cycle the queues hold only a partial order, so none is returned.
		if (circular) {
			return null;
		}
		if (target == null) {
			// The queue is returned as is, so a later sort changes what callers already hold.
			return allTarget.queue;
		} else {
			GraphHelper helper = (GraphHelper) targets.get(target);
			if (helper == null) {
				return null;
			}
			return helper.queue;
		}
	}

	/**
	 * Demo that adds three edges, sorts the all-names graph, and prints the order or a cycle
	 * message.
	 */
	public static void main(String[] argv) {
		DepList list = new DepList();
		// example
		list.addDependOn("A", "B");
		list.addDependOn("A", "C");
		list.addDependOn("B", "C");

		Vector v = list.sort();
		if (v != null) {
			System.out.println(v);
		} else {
			System.out.println("#ERR Found circular dependency.");
		}
	}
}
