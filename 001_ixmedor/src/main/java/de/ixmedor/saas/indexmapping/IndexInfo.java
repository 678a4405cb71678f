package de.ixmedor.saas.indexmapping;

/**
 * One index of index_configuration.xml: its name in the index files and its name in Solr.
 */
public class IndexInfo {
    private String indexName;
    private String solrIndexName;

    public String getIndexName() {
        return indexName;
    }

    public void setIndexName(String indexName) {
        this.indexName = indexName;
    }

    public String getSolrIndexName() {
        return solrIndexName;
    }

    public void setSolrIndexName(String solrIndexName) {
        this.solrIndexName = solrIndexName;
    }
}
