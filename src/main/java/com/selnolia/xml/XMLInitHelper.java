/*
 * An Initable whose init only logs the three arguments it receives, plus a main that runs it with
 * the command-line arguments as initParams.
 */
package com.selnolia.xml;

import com.selnolia.api.initialization.InitManagerException;
import com.selnolia.api.initialization.Initable;
import com.selnolia.api.resourceLocator.ResourceLocator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class XMLInitHelper implements Initable {
	private static final Logger log = LogManager.getLogger(XMLInitHelper.class);

	public void init(List initParams, List configFragments, ResourceLocator resourceLocator) throws InitManagerException {
		log.info("Initializing XML Service...");
		log.info("  initParams=" + initParams);
		log.info("  configFragments=" + configFragments);
		log.info("  resourceLocator=" + resourceLocator);
	}

	public static void main(String[] args) throws InitManagerException {
		// An empty fragment list and a null ResourceLocator are passed, which init only prints.
		new XMLInitHelper().init(Arrays.asList(args), new ArrayList(), null);
	}
}
