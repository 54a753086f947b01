/*
 * Node of a dependency graph, used for depth-first cycle detection and ordering. depended_on holds
 * the nodes this one depends on, and number_of_neighbours tracks its size. find_circle appends a
 * node to sort only after all its dependencies, so dependencies come first. initial_vertex must
 * reset both flags before each new search.
 */
package com.selnolia.xml.concatDom;

import java.util.Vector;

class Vertex {
  protected String name;
  protected int number_of_neighbours;
  protected boolean visited;
  protected boolean finished;
  protected Vector depended_on;
  
  public Vertex(String s) {
    name = new String(s);
    visited = false;
    finished = false;
    depended_on= new Vector(10,10);
  }
  
  public boolean join_neighbour(Vertex new_neighbour) {
    if (depended_on.contains(new_neighbour)) {
      return false;
    }
    number_of_neighbours++;
    depended_on.addElement(new_neighbour);
    return true;
  }

  public boolean remove_neighbour(Vertex to_be_removed) {
    boolean ans = depended_on.removeElement(to_be_removed);
    if (ans) {
      number_of_neighbours--;
    }
    return ans;
  }
  
  public void initial_vertex() {
    visited = false;
    finished = false;
  }

  public boolean find_circle(Vector sort) {
    // A node that is visited but not finished is still on the current path, e.g. A→B→A.
    if (visited && !finished) {
      // Found a cycle.
      return true;
    }

    if (visited) {
      return false;
    }

    visited = true;
    for (int i = 0; i < number_of_neighbours; ++i) {
      if ( ((Vertex)depended_on.elementAt(i)).find_circle(sort) ) {
	return true;
      }
    }
    
    finished = true;
    sort.addElement(this);
    return false;
  }

  public boolean is_depended(String name) {
    for (int i = 0; i < number_of_neighbours; ++i) {
      if (name.compareTo(((Vertex)depended_on.elementAt(i)).toString()) ==0) {
	return true;
      }
    }
    return false;
  }
  
  public String toString() {
    return name;
  }
}
