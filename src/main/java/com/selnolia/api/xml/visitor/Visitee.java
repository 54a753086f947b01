package com.selnolia.api.xml.visitor;

/**
 * The Visitee interface specifies the accept method for the Visitor design
 * pattern.
 */
public interface Visitee {

	/**
	 * Accept a visitor and perform the "previsit" accept method.
	 *
	 * @param v a Visitor
	 */
	public void acceptPre(Visitor v) throws Exception;

	/**
	 * Accept a visitor and perform the "postvisit" accept method.
	 *
	 * @param v a Visitor
	 */
	public void acceptPost(Visitor v) throws Exception;
}
