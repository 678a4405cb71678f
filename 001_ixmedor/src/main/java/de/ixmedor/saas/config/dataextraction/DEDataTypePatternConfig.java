package de.ixmedor.saas.config.dataextraction;

/**
 * Settings type of a configuration property; no code reads its members yet.
 */
public class DEDataTypePatternConfig {
}
