/*
 * Console driver that builds an AntDepList from the input file with "messageTypes" and wraps it in
 * a ConcatDOM that polls every secs seconds. It registers a listener that reloads the document and
 * writes it to the output file. If reload returns null, the listener falls back to the holder's
 * current document. The listener is called once at startup, and then a thread reads commands from
 * standard input to list the files, check them, or reload.
 */
package com.selnolia.xml.concatDom;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

public class TestConcatDOM {
  /**
   * A null document writes nothing and leaves any existing output file untouched.
   */
  static void writeToFile(Document doc, String outFn) throws IOException {
    if (doc != null) {
      System.out.println("#out=" + outFn);
      try (PrintStream out = new PrintStream(new FileOutputStream(outFn))) {
        printXML(doc, out);
      }
    }
  }

  static void printXML(Document document, PrintStream out)
  {
    try {
      TransformerFactory tFactory = TransformerFactory.newInstance();
      // With no stylesheet this is an identity transform, which serializes the DOM unchanged to
      // the stream.
      Transformer transformer = tFactory.newTransformer();    
      DOMSource source = new DOMSource(document);
      StreamResult result = new StreamResult(out);
      transformer.transform(source, result);            
    } catch (TransformerConfigurationException e) {
      e.printStackTrace();
    } catch (TransformerException e) {
      e.printStackTrace();
    }
  }

  public static void main(String argv[]) {
    String inFn = null;
    String outFn = null;
    // A third argument replaces this only if it is non-negative, e.g. "-5" keeps 60 and "10" gives
    // 10. A non-numeric value throws NumberFormatException out of main.
    int secs = 60;

    if (argv.length == 2) {
      inFn = argv[0];
      outFn = argv[1];
    }
    else if (argv.length == 3) {
      inFn = argv[0];
      outFn = argv[1];
      int n = Integer.parseInt(argv[2]);
      if (n >= 0) secs = n;
    }
    else {
      System.err.println("Usage: java ConcatDOM inFn outFn");
      System.exit(1);
    }
    
    try {
      OrderedList gen = new AntDepList(inFn, "messageTypes");

      final ConcatDOM holder = new ConcatDOM(gen, secs);

      // Copied to a final local so the anonymous listener can capture it, because outFn is
      // assigned in more than one branch.
      final String outFn2 = outFn;

      final ModifiedFileListener listener;
      
      holder.addListener("listener1", 
			  listener = new ModifiedFileListener() {
			    public void notifyModified(List list) {
			      System.out.println(new Date() + " " + list);

			      Document doc = holder.reload();

			      try {
				if (doc != null) {
				  System.out.println("# Reload: OK");
				}
				else {
				  System.out.println("# Reload: FAILED");
				  doc = holder.getDocument();
				}
				writeToFile(doc, outFn2);
			      }
			      catch (IOException e) {
				e.printStackTrace();
			      }
			    }
			  }
			  );

      // Called directly with a null list to write the first output file before any change is seen.
      // The listener only prints the list.
      listener.notifyModified(null);

      Thread t = new Thread(new Runnable() {
	  public void run() {
	    BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
	    String line;

	    while (true) {
	      try {
		System.out.print("> ");
		System.out.flush();
		line = reader.readLine();
		// End of input exits the JVM just as quit does, which also stops any other running
		// threads.
		if (line == null) {
		  System.exit(1);
		}
		else if (line.equals("quit")) {
		  System.exit(1);
		}
		else if (line.equals("help")) {
		  System.out.println("quit: to quit");
		  System.out.println("help: for help");
		  System.out.println("list: list xml files (in order)");
		  System.out.println("check: to check for modified sub-files");
		  System.out.println("reload: to reload");
		  System.out.println("checkReload: reload only if detect modified sub-file");
		}
		else if (line.equals("check")) {
		  List list = holder.checkModified();
		  if (list.size() > 0)
		    System.out.println(list);
		  else
		    System.out.println("No modified sub-file");
		}
		else if (line.equals("reload")) {
		  // Forces a rebuild without checking for changes.
		  listener.notifyModified(null);
		}
		else if (line.equals("checkReload")) {
		  // Reloads only when the check returns at least one file, and that list is passed on for
		  // the listener to print.
		  List list = holder.checkModified();
		  if (list.size() > 0)
		    listener.notifyModified(list);
		  else
		    System.out.println("No modified sub-file");
		}
		else if (line.equals("list")) {
		  List xmlFiles = holder.getXMLFiles();
		  Iterator iter = xmlFiles.iterator();
		  while (iter.hasNext()) {
		    System.out.println(iter.next());
		  }
		}
	      }
	      catch (IOException e) {
		e.printStackTrace();
	      }
	    }
	  }
	}
	);
      t.start();
    }
    catch (IOException exp) {
      exp.printStackTrace();
    }
  }
}
