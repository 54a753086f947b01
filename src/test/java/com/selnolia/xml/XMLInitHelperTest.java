package com.selnolia.xml;

import static org.junit.Assert.assertTrue;

import java.io.StringWriter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.appender.WriterAppender;
import org.junit.Test;

public class XMLInitHelperTest {

    @Test
    public void mainInitializesTheServiceWithItsArguments() throws Exception {
        StringWriter log = new StringWriter();
        // Captures the class's log4j output in a StringWriter. The appender must be started before
        // it receives events.
        WriterAppender appender = WriterAppender.newBuilder().setName("test").setTarget(log).build();
        appender.start();
        Logger logger = (Logger) LogManager.getLogger(XMLInitHelper.class);
        logger.addAppender(appender);
        try {
            XMLInitHelper.main(new String[] {"a=1", "b=2"});
        } finally {
            // Detached in finally so the capture does not leak into other tests even if main
            // throws.
            logger.removeAppender(appender);
        }
        assertTrue(log.toString(), log.toString().contains("Initializing XML Service..."));
        // The arguments are expected to be logged as a bracketed, comma-separated list.
        assertTrue(log.toString(), log.toString().contains("initParams=[a=1, b=2]"));
    }
}
