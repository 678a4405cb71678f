package de.ixmedor.bilevelimaging.analysis;

/**
 * Settings type of a configuration property; no code reads its members yet.
 */
public class OrientationAnalysisConfig {
}
