/*
 * Reads an Ant-style XML file of module elements with SAX and turns their depends lists into a
 * dependency order of filenames. Each named module becomes a node in the inherited DepList, and
 * its comma-separated depends values become edges to the modules it needs. A module with no
 * depends attribute is tied to a synthetic root node, so it still appears in the order. When a
 * module carries the attribute named by the resource key, that value replaces the module name in
 * the output. The constructor parses, sorts and caches the list at once, and any existing "-site"
 * file is placed right after its base file.
 */
package com.selnolia.xml.concatDom;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AntDepList extends DepList {
	/**
	 * Synthetic node that modules with no depends attribute point to; buildList drops it from the
	 * output.
	 */
	static final String DEFAULT_ROOT = "_ROOT_";
	static final String NODE_NAME = "module";
	static final String ATTR_NAME = "name";
	static final String ATTR_DEPENDS = "depends";
	/**
	 * Name of the module attribute whose value maps a module to its filename; while it is null,
	 * parse skips every module.
	 */
	String resourceKey;

	/**
	 * Module name to resource value, filled while parsing; a repeated module name overwrites the
	 * earlier value.
	 */
	Map resources = new HashMap();
	/**
	 * Cached result of buildList; once it is set, getList returns it whatever target is passed.
	 */
	List list;

	public AntDepList(String fn, String rk) throws IOException {
		super();
		try {
			// The key must be set before parse, because the handler reads it for each element.
			resourceKey = rk;
			parse(fn);
		} catch (ParserConfigurationException e) {
			throw new IOException(e.getMessage());
		} catch (SAXException e) {
			throw new IOException(e.getMessage());
		}
	}

	void parse(String fn) throws ParserConfigurationException, SAXException, IOException {
		// setup sax parser
		SAXParserFactory factory = SAXParserFactory.newInstance();
		SAXParser saxParser = factory.newSAXParser();

		// parse the file
		saxParser.parse(new File(fn), new DefaultHandler() {
			public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
				// Elements are matched by local name, or by qualified name when the parser leaves
				// the local name empty.
				String eName = localName;
				if ("".equals(eName)) {
					eName = qName;
				}

				if (!eName.equals(NODE_NAME)) {
					return;
				}
				if (getResourceKey() == null) {
					return;
				}

				// target is set only when the name attribute is reached, so resource-key or
				// depends attributes listed before name on the same element are skipped.
				String target = null;
				// n counts the depends attributes applied to this module.
				int n = 0;
				if (atts != null) {
					for (int i = 0; i < atts.getLength(); i++) {
						String aName = atts.getLocalName(i);

						if ("".equals(aName)) {
							aName = atts.getQName(i);
						}

						if (aName.equals(ATTR_NAME)) {
							target = atts.getValue(i);
							continue;
						}

						if (aName.equals(getResourceKey())) {
							if ((target != null) && (target.length() > 0)) {
								resources.put(target, atts.getValue(i));
							}
						} else if (aName.equals(ATTR_DEPENDS)) {
							if ((target != null) && (target.length() > 0)) {
								n++;
								// For example, depends="a, b" adds edges from this module to a and
								// to b.
								addDependOnList(target, stringToList(atts.getValue(i), ","));
							}
						}
					}
					// A named module without depends gets an edge to DEFAULT_ROOT, so it still
					// takes part in the sort.
					if ((n <= 0) && (target != null) && (target.length() > 0)) {
						n++;
						addDependOn(target, DEFAULT_ROOT);
					}
				}
			}
		});

		// sortAll records whether there is a cycle; getList then fills the cache from the whole
		// graph, or leaves it null after a cycle.
		sortAll();
		getList();
	}

	public List getList() {
		return getList(null);
	}

	List getList(String target) {
		if (list == null) {
			list = buildList(target);
		}
		return list;
	}

	/**
	 * Maps each sorted node to its resource value, or to the node name when no value was recorded,
	 * and skips DEFAULT_ROOT. It returns null when the base list is null, as after a cycle.
	 */
	List buildList(String target) {
		List list = super.getList(target);
		if (list == null) {
			return null;
		}
		List newList = new ArrayList();
		Iterator iter = list.iterator();
		while (iter.hasNext()) {
			target = iter.next().toString();
			if (target.equals(DEFAULT_ROOT)) {
				continue;
			}
			String resource = (String) resources.get(target);
			if (resource == null) {
				resource = target;
			}
			newList.add(resource);
		}

		// Site files are looked up after the mapping, so they are derived from resource names, not
		// from module names.
		addSiteFiles(newList);

		return newList;
	}

	public void setResourceKey(String resourceKey) {
		this.resourceKey = resourceKey;
	}

	public String getResourceKey() {
		return resourceKey;
	}

	Map getResourceMap() {
		return resources;
	}

	/**
	 * ListIterator.add inserts siteFn right after the current entry and behind the cursor, so an
	 * added name is not examined again. Only site files that exist on disk are added.
	 */
	void addSiteFiles(List list) {
		ListIterator iter = list.listIterator();
		while (iter.hasNext()) {
			String fn = (String) iter.next();
			String siteFn = getSiteFilename(fn);
			if (siteFn == null) {
				continue;
			}

			File file = new File(siteFn);
			if (file.exists()) {
				iter.add(siteFn);
			}
		}
	}

	/**
	 * Cuts the name at its last ".xml" and appends "-site.xml", so conf/base.xml becomes
	 * conf/base-site.xml; a name without ".xml" gives null.
	 */
	String getSiteFilename(String fn) {
		String suffix = ".xml";
		int i = fn.lastIndexOf(suffix);
		if (i < 0) {
			return null;
		}

		String prefix = fn.substring(0, i);
		return prefix + "-site" + suffix;
	}

	/**
	 * Takes the build file path as the first argument and prints the list for the messageTypes
	 * key; a null list is reported as a cycle.
	 */
	public static void main(String[] argv) {
		String fn = argv[0];
		try {
			String rk = "messageTypes";
			AntDepList depList = new AntDepList(fn, rk);
			List list = depList.getList();
			if (list != null) {
				Iterator iter = list.iterator();
				while (iter.hasNext()) {
					System.out.println(iter.next());
				}
			} else {
				System.out.println("#ERR Found circular dependency.");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
