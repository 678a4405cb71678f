/*
 * Enumerates the five supported index types, each pairing a type name with a short suffix, and
 * resolves either string back to its constant by a case-insensitive scan.
 */
package de.ixmedor.saas.indexmapping;

import java.security.InvalidParameterException;

public enum IndexType {
    IntegerIndex("integer", "int"),
    FloatIndex("float", "float"),
    StringIndex("string", "str"),
    DateIndex("date", "date"),
    FullTextIndex("fullText", "ftxt");

    private String indexTypeName;
    private String indexTypeSolrSuffix;

    private IndexType(String name, String solrSuffix) {
        this.indexTypeName = name;
        this.indexTypeSolrSuffix = solrSuffix;
    }

    /**
     * Linear search over values(): "FULLTEXT" matches fullText and returns FullTextIndex, while
     * null or an unknown name throws InvalidParameterException.
     */
    public static IndexType getIndexTypeForIndexName(String name) {
        for (IndexType indexType : IndexType.values()) {
            if (indexType.getIndexTypeName().equalsIgnoreCase(name)) {
                return indexType;
            }
        }
        throw new InvalidParameterException("IndexType with name:" + name + " is unknown.");
    }

    /**
     * Same scan by suffix: "ftxt" gives FullTextIndex; FloatIndex uses "float" as both name and
     * suffix.
     */
    public static IndexType getIndexTypeForSolrSuffix(String suffix) {
        for (IndexType indexType : IndexType.values()) {
            if (indexType.getIndexTypeSolrSuffix().equalsIgnoreCase(suffix)) {
                return indexType;
            }
        }
        throw new InvalidParameterException("IndexType with suffix:" + suffix + " is unknown.");
    }

    public String getIndexTypeName() {
        return indexTypeName;
    }

    public String getIndexTypeSolrSuffix() {
        return indexTypeSolrSuffix;
    }
}
