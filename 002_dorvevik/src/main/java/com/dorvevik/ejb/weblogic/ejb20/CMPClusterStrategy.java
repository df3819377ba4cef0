/*
 * Mutable holder for the four string settings of one cluster strategy: priority bits, a GC
 * container, a database name and a container name. OFJCMPCodeGenerator gets a filled instance from
 * its XML parser and reads each value back through the getters. No value is checked or converted.
 */
package com.dorvevik.ejb.weblogic.ejb20;

/**
 * Container class to hold information associated with a particular CMP bean strategy.
 *
 */
class CMPClusterStrategy {
    
    CMPClusterStrategy() {
    }
    
    String getPriorityBits() {
        return this.priority_bits;
    }
    
    String getGcContainer() {
        return this.gc_container;
    }
    
    String getDatabaseName() {
        return this.database_name;
    }

    String getContainerName() {
        return this.container_name;
    }

    void setPriorityBits(String _priority_bits) {
        this.priority_bits = _priority_bits;
    }
    
    void setGcContainer(String _gc_container) {
        this.gc_container = _gc_container;
    }
    
    void setDatabaseName(String _database_name) {
        this.database_name = _database_name;
    }
 
    void setContainerName(String _container_name) {
        this.container_name = _container_name;
    }

    /**
     * Each field stays null until its setter runs, and its getter then returns exactly the last
     * value passed in.
     */
    private String priority_bits;
    private String gc_container;
    private String database_name;
    private String container_name; 

  
}
