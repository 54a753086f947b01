package com.selnolia.api.xml;

import java.util.Objects;

import org.w3c.dom.Node;

/**
 * Name matching of DOM nodes.
 */
public class Match {

    /**
     * matchType 0 matches the node's qualified name; 2 matches its namespace URI and local name.
     */
    public static boolean matchName(Node node, int matchType, String uri, String name) {
        switch (matchType) {
            case 0:
                return name.equals(node.getNodeName());
            case 2:
                // Objects.equals lets a null uri match a node that has no namespace.
                return name.equals(node.getLocalName()) && Objects.equals(uri, node.getNamespaceURI());
            default:
                // Any other matchType, 1 included, never matches.
                return false;
        }
    }
}
