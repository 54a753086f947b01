/*
 * Turns the lines of a text file, in order and unchanged, into an OrderedList of names.
 */
package com.selnolia.xml.concatDom;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FileList implements OrderedList {
   List list = new ArrayList();

   public FileList(String fn) throws IOException {
      String line;
      BufferedReader reader = new BufferedReader(new FileReader(fn)); 
      try {
         // Each line is kept as read, blank lines included, with no trimming.
         while ((line = reader.readLine()) != null) {
            list.add(line);
         }
      } finally {
         // The reader is closed even when a read fails.
         reader.close();
      }
   }

   public List getList() {
      return list;
   }

   /**
    * Prints the list read from the file named by the first argument.
    */
   public static void main(String[] argv) {
      String fileName = argv[0];
      try {
         OrderedList gen = new FileList(fileName);
         List files = gen.getList();
         System.out.println(files);
      } catch (IOException e) {
         e.printStackTrace();
      }
   }
}
