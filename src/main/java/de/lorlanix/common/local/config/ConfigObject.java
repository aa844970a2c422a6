package de.lorlanix.common.local.config;

/**
 * All Configuration Classes have to implement this interface.
 */
public interface ConfigObject {  
}
