/*
 * Records the last-modified time of each existing file and reports which files have changed since
 * the previous poll. Each ModifiedFile keeps its own timestamp and advances it when it sees a
 * newer one, so a change is reported by only one poll. check stops at the first changed file, so
 * the files after it keep their old times; checkReturnsList polls every file.
 */
package com.selnolia.xml.concatDom;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ModifiedChecker {
  List list = new ArrayList();

  public class ModifiedFile {
    long lastModified;
    File file;

    public ModifiedFile(File newFile) {
      this.file = newFile;
      this.lastModified = this.file.lastModified();
    }

    public boolean hasModified() {
      long l = file.lastModified();
      // Only a strictly newer time counts, so a time that moves backward, or a deleted file
      // (lastModified 0), reports no change.
      if (l > this.lastModified) {
	this.lastModified = l;
	return true;
      }
      else
	return false;
    }

    public File getFile() {
      return this.file;
    }
  }

  public ModifiedChecker(List newList) {
    Iterator iter = newList.iterator();
    File file = null;
    while (iter.hasNext()) {
      file = new File((String)iter.next());
      // Paths that are missing at construction are dropped and never watched, even if they are
      // created later.
      if (! file.exists()) continue;
      list.add(new ModifiedFile(file));
    }
  }

  public boolean check() {
    Iterator iter = list.iterator();
    ModifiedFile file = null;
    while (iter.hasNext()) {
      file = (ModifiedFile)iter.next();
      if (file.hasModified()) {
	return true;
      }
    }
    return false;
  }

  public List checkReturnsList() {
    return checkReturnsList(null);
  }

  public List checkReturnsList(List results) {
    Iterator iter = list.iterator();
    ModifiedFile file = null;

    if (results == null) {
      results = new ArrayList(this.list.size());
    }
    else {
      // A list passed in by the caller is cleared and reused, so its earlier contents are lost.
      results.clear();
    }
    while (iter.hasNext()) {
      file = (ModifiedFile)iter.next();
      if (file.hasModified()) {
	results.add(file.getFile());
      }
    }
    return results;
  }

  public static void main(String argv[]) {
    List list = new ArrayList();
    for (int i=0; i<argv.length; i++) {
      list.add(argv[i]);
    }
    ModifiedChecker checker = new ModifiedChecker(list);
    int secs = 5;
    while (true) {
      try {
	Thread.sleep(secs * 1000);
	if (checker.check()) {
	  System.out.println("CHANGES");
	}
	else {
	  System.out.println("OK");
	}
      }
      catch (InterruptedException e) {
	e.printStackTrace();
      }
    }
  }
}
