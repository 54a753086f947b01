package com.selnolia.xml.concatDom;

import java.util.List;

/**
 * Supplies a list in a fixed order, such as dependency order.
 */
public interface OrderedList {
  public List getList();
}
