package de.ixmedor.saas.config;

/**
 * Settings type of a configuration property; no code reads its members yet.
 */
public class SOLRConfig
{
}
