/*
 * Builds one DOM Document by merging the XML files that an OrderedList names, in the order it
 * gives. The first file parsed becomes the base document. Each later file adds deep copies of the
 * element children of its root: they are appended under the base root, or in non-simple merge mode
 * placed after the base root's run of same-named elements. reload performs the whole merge and, on
 * success, replaces the stored document and file list and hands that list to the ModifiedMonitor.
 * The constructor starts that monitor on its own thread, and the listener and checkModified calls
 * go straight to it.
 */
package com.selnolia.xml.concatDom;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ConcatDOM {
	/**
	 * This is the only named mode; any other value set through setMergeType makes findRefNode
	 * group elements by name.
	 */
	final int MERGE_TYPE_SIMPLE = 0;
	DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	/**
	 * Created on the first concat and reused for every later parse.
	 */
	DocumentBuilder builder;

	int mergeType = MERGE_TYPE_SIMPLE;
	OrderedList gen;
	/**
	 * Document from the last successful reload; null until one succeeds.
	 */
	Document doc;
	/**
	 * Files of the last successful reload; the monitor is first given this initially empty list.
	 */
	List xmlFiles = new ArrayList();
	int secs;
	ModifiedMonitor monitor;

	/**
	 * Per-reload accumulator, so a failed reload leaves doc and xmlFiles untouched.
	 */
	public class DocumentHelper {
		public Document doc;
		public List xmlFiles = new ArrayList();
	}

	public ConcatDOM(OrderedList gen, int secs) {
		super();
		this.gen = gen;
		this.secs = secs;

		// The monitor thread starts in the constructor, before any reload has filled the file
		// list.
		monitor = new ModifiedMonitor(xmlFiles, secs);
		Thread t = new Thread(monitor);
		t.start();
	}

	Document concat(DocumentHelper helper, String fn) throws SAXException, IOException, ParserConfigurationException {
		if (builder == null) {
			builder = this.factory.newDocumentBuilder();
		}

		Document currentDoc = helper.doc;
		// The name is recorded before parsing, so it is listed even when the parse fails; reload
		// then discards the whole helper.
		helper.xmlFiles.add(fn);
		Document newDoc = builder.parse(new File(fn));
		return concat(currentDoc, newDoc);
	}

	Document concat(Document currentDoc, Document newDoc) {
		// The first file seen becomes the base, and its root element with all its content is kept
		// as parsed.
		if (currentDoc == null) {
			return newDoc;
		}

		Element root = newDoc.getDocumentElement();
		NodeList children = root.getChildNodes();
		int n = children.getLength();
		Node newNode = null;

		for (int i = 0; i < n; i++) {
			newNode = children.item(i);
			// Only element children are copied; text, comments and the later file's root element
			// with its attributes are left out.
			if (newNode.getNodeType() == Node.ELEMENT_NODE) {
				reAttach(currentDoc, newNode);
			}
		}

		return currentDoc;
	}

	Node findRefNode(Element root, Node newNode) {
		Node refNode = null;
		if (mergeType == MERGE_TYPE_SIMPLE) {
			refNode = null;
		} else {
			// if newNode is inserted before the refNode,
			// then newNode should be on the top of the refNode
			NodeList children = root.getChildNodes();
			// Example: if the base root children are <a/><a/><b/> and a new <a/> arrives, the
			// first match is at index 0, skipMatching returns 2, and the new node goes before
			// <b/>. With no same-named element, or nothing different after the run, refNode stays
			// null.
			int i = findFirstMatchingNode(children, newNode);
			if (i != -1) {
				// is there anything after this
				i = skipMatching(children, i, newNode);
				if (i != -1) {
					refNode = children.item(i);
				}
			}
		}
		return refNode;
	}

	void reAttach(Document currentDoc, Node newNode) {
		Element root = currentDoc.getDocumentElement();
		Node refNode = findRefNode(root, newNode);
		// importNode makes a deep copy owned by currentDoc, as DOM rejects inserting a node from
		// another document; insertBefore with a null refNode appends at the end.
		root.insertBefore(currentDoc.importNode(newNode, true), refNode);
	}

	/**
	 * Returns the index of the first element at or after i whose name differs from node's, passing
	 * over non-element nodes; -1 if there is none.
	 */
	int skipMatching(NodeList list, int i, Node node) {
		int n = list.getLength();
		Node currentNode = null;
		for (int j = i; j < n; j++) {
			currentNode = list.item(j);
			if ((currentNode.getNodeType() == Node.ELEMENT_NODE)
				&& (currentNode.getNodeName().equals(node.getNodeName()) == false)) {
				return j;
			}
		}
		return -1;
	}

	int findFirstMatchingNode(NodeList list, Node node) {
		int n = list.getLength();
		Node currentNode = null;
		for (int i = 0; i < n; i++) {
			currentNode = list.item(i);
			if ((currentNode.getNodeType() == Node.ELEMENT_NODE)
				&& (currentNode.getNodeName().equals(node.getNodeName()))) {
				return i;
			}
		}
		return -1;
	}

	public Document getDocument() {
		return doc;
	}

	void setMergeType(int type) {
		this.mergeType = type;
	}

	/**
	 * Files are merged in gen's order. No list from gen, or one failure, makes the whole reload
	 * return null and keeps the previous doc and file list.
	 */
	public Document reload() {
		List files = gen.getList();
		if (files == null) {
			return null;
		}
		Iterator iter = files.iterator();
		boolean hasError = false;
		DocumentHelper helper = new DocumentHelper();

		// A failing file does not stop the loop: the remaining files are still parsed, and each
		// error is only printed.
		while (iter.hasNext()) {
			String fn = (String) iter.next();
			try {
				helper.doc = concat(helper, fn);
			} catch (SAXException e) {
				e.printStackTrace();
				hasError = true;
			} catch (IOException e) {
				e.printStackTrace();
				hasError = true;
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
				hasError = true;
			}
		}

		// An empty file list raises no error, so doc becomes null, the file list becomes empty,
		// and null is returned.
		if (hasError == false) {
			doc = helper.doc;
			xmlFiles = helper.xmlFiles;
			monitor.setList(xmlFiles);
			return doc;
		} else {
			return null;
		}
	}

	public void addListener(String name, ModifiedFileListener listener) {
		monitor.addListener(name, listener);
	}

	public void removeListener(String name) {
		monitor.removeListener(name);
	}

	public List checkModified() {
		return monitor.checkModified();
	}

	public List getXMLFiles() {
		return xmlFiles;
	}
}
