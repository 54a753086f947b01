/*
 * Runs as a thread that sleeps for the configured number of seconds, then asks a ModifiedChecker
 * for the files modified since its last poll. If any are found, it passes that list to every
 * registered listener. Listeners are kept in a map keyed by name, so adding a listener under an
 * existing name replaces the earlier one. The loop ends after die sets the flag, but only once the
 * current sleep returns.
 */
package com.selnolia.xml.concatDom;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ModifiedMonitor implements Runnable {
  ModifiedChecker checker;
  int secs;
  boolean timeToDie = false;
  Map listeners = new HashMap();

  public ModifiedMonitor(List newList, int secs) {
    checker = new ModifiedChecker(newList);
    this.secs = secs;
  }

  public void setList(List list) {
    // Locks the old checker object, not the field, so a checkModified call already holding that
    // lock finishes on the old checker before the field is swapped.
    synchronized (checker) {
      checker = new ModifiedChecker(list);
    }
  }

  public List checkModified() {
    List list;
    synchronized (checker) {
      list = checker.checkReturnsList();
    }
    return list;
  }

  public void run() {
    while (! timeToDie) {
      try {
	// Converts seconds to milliseconds, e.g. 5 gives a 5000 ms sleep.
	Thread.sleep(secs * 1000);
	List results = checkModified();
	if (results.size() > 0)
	  notifyListeners(results);
      }
      catch (InterruptedException e) {
	e.printStackTrace();
      }
    }
  }

  // called by method run
  void notifyListeners(List results) {
    synchronized (listeners) {
      Iterator iter = listeners.keySet().iterator();
      String key = null;
      ModifiedFileListener listener = null;
      
      while (iter.hasNext()) {
	key = (String)iter.next();
	listener = (ModifiedFileListener)listeners.get(key);
	listener.notifyModified(results);
      }
    }
  }

  public void die() {
    timeToDie = true;
  }

  public void addListener(String name, ModifiedFileListener listener) {
    synchronized (listeners) {
      listeners.put(name, listener);
    }
  }

  public void removeListener(String name) {
    synchronized (listeners) {
      listeners.remove(name);
    }
  }

  public static void main(String argv[]) {
    List list = new ArrayList();
    for (int i=0; i<argv.length; i++) {
      list.add(argv[i]);
    }

    int secs = 5;
    ModifiedMonitor monitor = new ModifiedMonitor(list, secs);
    monitor.addListener("hle.listener.1",
			new ModifiedFileListener() {
			  public void notifyModified(List results) {
			    System.out.println(new Date() + " " + results);
			  }
			});
    Thread t = new Thread(monitor);
    t.start();
  }
}
