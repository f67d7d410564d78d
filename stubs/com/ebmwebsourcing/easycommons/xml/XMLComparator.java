/*
 * Stand-in for the engine's XML comparison helper, handing on to XMLUnit.
 */
package com.ebmwebsourcing.easycommons.xml;

import org.xmlunit.builder.DiffBuilder;

public class XMLComparator {

    /** True where the two documents are similar, whitespace, comments and prefixes aside. */
    public static boolean isEquivalent(String expected, String actual) {
        return !DiffBuilder.compare(expected).withTest(actual)
                .ignoreWhitespace().ignoreComments().checkForSimilar()
                .build().hasDifferences();
    }
}
