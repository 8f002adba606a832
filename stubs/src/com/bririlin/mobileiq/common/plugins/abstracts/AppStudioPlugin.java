package com.bririlin.mobileiq.common.plugins.abstracts;

/**
 * Stand-in for the mobileiq plug-in library (not served by any registry): the base type of the
 * plug-ins that PlugInManager keeps.
 */
public abstract class AppStudioPlugin {
}
