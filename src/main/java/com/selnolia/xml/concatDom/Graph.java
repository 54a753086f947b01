package com.selnolia.xml.concatDom;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A map from vertex name to Vertex; edges are kept as neighbours inside each Vertex.
 */
class Graph extends Hashtable {

	/**
	 * Initials the graph before start topological sort
	 */
	private void initial_graph() {
		Enumeration e = elements();
		while (e.hasMoreElements()) {
			((Vertex) e.nextElement()).initial_vertex();
		}
	}

	/**
	 * Insert the item into graph
	 *
	 * @param name vertex name.
	 */
	public boolean insert_item(String name) {
		// An existing name keeps its Vertex and edges, so inserting twice is harmless and returns
		// false.
		Vertex v = new Vertex(name);
		if (containsKey(name)) {
			return false;
		} else {
			put(name, v);
			return true;
		}
	}

	/**
	 * Remove an item from the graph
	 *
	 * @param name name of the item.
	 */
	public boolean remove_item(String name) {
		if (!containsKey(name)) {
			return false;
		}
		// remove all neighbours of the item from the other item of the graph
		Enumeration e = elements();
		Vertex temp;
		while (e.hasMoreElements()) {
			temp = (Vertex) e.nextElement();
			// Edges pointing at the removed vertex are cleared first so no Vertex keeps a
			// reference to it.
			if (temp.is_depended(name)) {
				temp.remove_neighbour((Vertex) get(name));
			}
		}

		// remove this item
		if (remove(name) == null) {
			return false;
		}
		return true;
	}

	/**
	 * Remove one edge from this graph
	 * 
	 * @param name1 first vertex
	 * @param name2 second vertex
	 */
	public boolean remove_edge(String name1, String name2) {
		Vertex remove_from = (Vertex) get(name1);
		Vertex removed = (Vertex) get(name2);
		if (remove_from == null || removed == null) {
			return false;
		} else {
			if (!remove_from.remove_neighbour(removed)) {
				return false;
			} else {
				return true;
			}
		}
	}

	/**
	 * Add a neighbour vertex on item name 1 in graph.
	 *
	 * @param name1 item should be added neighbour
	 * @param name2 neighbour's name
	 */
	public boolean add_neighbour_to_item(String name1, String name2) {
		// combine these two item in the graph
		Vertex add_to = (Vertex) get(name1);
		Vertex to_be_added = (Vertex) get(name2);
		// Both endpoints must already be inserted, otherwise the edge is not added and false is
		// returned.
		if (add_to == null || to_be_added == null) {
			return false;
		} else {
			if (!add_to.join_neighbour(to_be_added)) {
				return false;
			} else {
				return true;
			}
		}
	}

	/** 
	 * Doing topological sort with the graph and output the sorted result to the queue
	 *
	 * @param queue the queue to hold the sorted graph
	 */
	public boolean topological_sort(Vector queue) {
		// Vertex state is reset and the queue cleared first so the graph can be sorted again.
		initial_graph();
		queue.removeAllElements();
		Enumeration e = elements();

		while (e.hasMoreElements()) {
			// Stops at the first cycle found; the queue then holds only part of the order.
			if (((Vertex) e.nextElement()).find_circle(queue)) {
				return false;
			}
		}

		return true;
	}
}
