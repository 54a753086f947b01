/*
 * Callback that receives the list of files found modified.
 */
package com.selnolia.xml.concatDom;

import java.util.List;

public interface ModifiedFileListener
{
  public void notifyModified(List modifiedList);
}
