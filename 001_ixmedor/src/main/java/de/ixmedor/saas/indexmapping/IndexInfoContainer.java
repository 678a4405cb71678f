/*
 * Indexes IndexInfo entries twice, by index name and by Solr index name, so each name can be
 * translated to the other.
 */
package de.ixmedor.saas.indexmapping;

import java.util.HashMap;
import java.util.List;

public class IndexInfoContainer {
    // index info by index name
    private HashMap<String, IndexInfo> mappings = new HashMap<String, IndexInfo>();
    // index info by Solr index name
    private HashMap<String, IndexInfo> indexMappings = new HashMap<String, IndexInfo>();

    /**
     * Adds to the existing maps without clearing them; a later entry with an already used name
     * replaces the earlier one in that map.
     */
    public void setIndexes(List<IndexInfo> indexes) {
        for (IndexInfo indexInfo : indexes) {
            mappings.put(indexInfo.getIndexName(), indexInfo);
            indexMappings.put(indexInfo.getSolrIndexName(), indexInfo);
        }
    }

    public IndexInfo getIndexInfo(String name) {
        return mappings.get(name);
    }

    public boolean containsIndex(String name) {
        return mappings.containsKey(name);
    }

    /**
     * Like getIndexName below, it expects a known key: an unknown name makes get return null and
     * the call throws NullPointerException, so check containsIndex first.
     */
    public String getSolrName(String name) {
        return mappings.get(name).getSolrIndexName();
    }

    public boolean containsSolrIndex(String name) {
        return indexMappings.containsKey(name);
    }

    public String getIndexName(String solrIndexName) {
        return indexMappings.get(solrIndexName).getIndexName();
    }
}
