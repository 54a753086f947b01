/*
 * Compiles every stylesheet in one directory with a TransformerFactory set to generate translets,
 * writing them into a "compiled" subdirectory, and records a failure message per file. Callers set
 * the directory, then call validate and printErrors in that order; main does this when given
 * exactly one argument. A failed compile is recorded and the loop goes on to the next file.
 */
package com.selnolia.api.xml;

import java.io.BufferedReader;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamSource;

/**
 * It is a utility class to validate xsl files in the specified directory
 */
public class StyleSheetValidator {
	private String filesPath = null;
	private String outPath = null;
	private Map errorMap = new HashMap();
	
	public StyleSheetValidator()
	{
		super();
	}
	
	/**
	 * Sets the directory where the xsl files are residing
	 * @param filesPath
	 */
	public void setFilesPath( String filesPath )
	{
		this.filesPath = filesPath;
	}
	
	
	/**
	 * Runs first in validate because compile passes outPath as the destination directory; mkdirs
	 * leaves an existing directory as it is.
	 */
	private void setOutPath()
	{
		try{
			outPath =  new File( filesPath, "compiled").toString();
			new File( outPath ).mkdirs();
		}catch(Exception e )
		{
			e.printStackTrace();
			// Any failure here ends the whole JVM with exit status 0.
			System.exit(0);
		}
	}
	
	public void validate()
	{
		setOutPath();

		File filesDir = new File( filesPath);
		
		// list returns null if filesPath is not a readable directory, which then holds no
		// stylesheets. The filter matches any name ending in "xsl", not only ".xsl".
		String [] filesToValidate = filesDir.list(
			new FilenameFilter(){
				public boolean accept(File dir, String name)
				{
					if( name.endsWith("xsl") )
						return true;
					else
						return false;
				};
			}
		);
		if( filesToValidate == null )
			filesToValidate = new String[0];
		
		System.out.println(" Number of Stylesheets found = "+filesToValidate.length);
		
		for( int i = 0; i < filesToValidate.length; i++)
		{
			String nextFile = new File(filesDir , filesToValidate[i]).toString();
			compile( nextFile );
		}
	}
	
	private void compile( String xsl )
	{
		try{
			// Set before each newInstance so the named factory class is the one created; this
			// system property affects the whole JVM.
			System.setProperty("javax.xml.transform.TransformerFactory", "org.apache.xalan.xsltc.trax.TransformerFactoryImpl" );
			
			StreamSource stylesheet = new StreamSource( xsl );								
			TransformerFactory factory = TransformerFactory.newInstance();
			// These attributes make the factory write the compiled classes into outPath.
			// newTemplates then does the compile, and its result is discarded.
			factory.setAttribute("generate-translet", Boolean.TRUE);
			factory.setAttribute("destination-directory", outPath);
			
			factory.newTemplates(stylesheet);			

		}catch(TransformerConfigurationException e )
		{
			Throwable t = e.getException();
			if( null != t )			
			   System.out.println(" ----------------- "+t.getClass().getName()+" reasong= "+t.getMessage());
			   
			// Keyed by file path, so each failing file has one entry. The wrapped cause, when
			// present, has already been printed as well.
			errorMap.put(xsl, e.getMessage());
		}catch( Exception ee )
		{
			errorMap.put(xsl, ee.getMessage());
		}
	}
	
	public void printErrors()
	{
		// HashMap order is not defined, so errors may print in any order; nothing prints when
		// every file compiled.
		Iterator keys = errorMap.keySet().iterator();
		
		while( keys.hasNext())
		{
			String nextKey = (String)keys.next();
			String nextValue = (String)errorMap.get(nextKey);
			System.out.println(" \n Error in Stylesheet ["+nextKey+"]:: "+nextValue);
		}
	}
	
	public static void main(String [] args  )throws Exception
	{
		if( args.length == 1 ){

			StyleSheetValidator validator = new StyleSheetValidator();
			validator.setFilesPath(args[0]);
			validator.validate();
			validator.printErrors();
		}
		else
		   System.out.println(" USAGE: com.selnolia.api.xml.StyleSheetValidator {dir -stylesheets directory} ");
	}
	
	class CompilerOutputWriter implements Runnable
	{	
		BufferedReader _processReader;
		Writer _processWriter;
		
		public CompilerOutputWriter()
		{
			
		}
		
		public CompilerOutputWriter(BufferedReader processReader, Writer processWriter)
		{
			_processReader = processReader;
			_processWriter = processWriter;			
		}
		
		public void setReader( BufferedReader processReader )
		{
			_processReader = processReader;
		}
		
		public void setOutWriter( Writer processWriter )
		{
			_processWriter = processWriter;
		}
			
		/**
		 * Copies lines until end of input. readLine drops the line terminators and none are
		 * written back, so the lines run together. The writer is closed in every case, and an
		 * IOException is written into it as text.
		 */
		public void run() {
	        String nextLine;
	        try {
	            while ((nextLine = _processReader.readLine()) != null) {
	            	_processWriter.write(nextLine);
	            }
	        }
	        catch (IOException e) {
	            try {
	            	_processWriter.write(e.toString());
	            }
	            catch (Exception ee) {ee.printStackTrace();} // generally unlikely, print stack to console, and move on
	        }
	        finally {
	            try {_processWriter.close(); }catch(Exception e) {e.printStackTrace();}
	        }
	    }
	}
}
