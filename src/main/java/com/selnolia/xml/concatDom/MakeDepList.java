/*
 * Reads a dependency file of "name: items" lines into the inherited dependency list, skipping
 * blank lines and lines starting with '#'. Run from the command line, it prints the list returned
 * by sort, or a circular-dependency message when sort returns null.
 */
package com.selnolia.xml.concatDom;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

public class MakeDepList extends DepList
{
  public MakeDepList(String fn) throws IOException {
    parse(fn);
  }

  void parse(String fn) throws IOException {
    try (BufferedReader in = new BufferedReader(new FileReader(fn))) {

    String line;

    while ((line = in.readLine()) != null) {
      if (line.length() == 0 || line.charAt(0) == '#') continue;
      
      int i = line.indexOf(":");
      // A line with no colon, or with an empty key (colon in the first column), is skipped.
      if (i <= 0) continue;

      String key = line.substring(0, i);
      if (key != null) key = key.trim();
      String value = line.substring(i+1);
      if (value != null) value = value.trim();

      addDependOnList(key, stringToList(value));
    }
    }
  }

  public static void main(String argv[]) {
    String fn = argv[0];

    try {
      MakeDepList depList = new MakeDepList(fn);
      Vector v = depList.sort();
      if (v != null) {
	System.out.println(v);
      }
      else {
	System.out.println("#ERR Found circular dependency.");
      }
    }
    catch (java.io.IOException e) {
      e.printStackTrace();
    }
  }
}
