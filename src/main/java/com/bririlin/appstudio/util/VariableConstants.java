package com.bririlin.appstudio.util;

/**
 * Holder for variable constants; AppStudioCoreApplication.getVariableConstants returns a new one
 * on each call. It has no members yet.
 */
public class VariableConstants {
}
