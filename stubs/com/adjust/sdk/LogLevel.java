// Stand-in for Adjust's LogLevel (attribution service, not rebuilt): only the level the project sets.
package com.adjust.sdk;

/**
 * Only WARN here; Adjust's LogLevel also has levels such as VERBOSE and ERROR.
 */
public enum LogLevel {
    WARN
}
