// Stand-in for FullStory's FSDraw (not served on Maven Central): an empty marker interface, since no session is drawn for capture here.
package com.fullstory.instrumentation;

/**
 * The real SDK uses this marker to find custom drawables whose drawing it should record. The
 * app's drawables implement it without overriding anything, so it needs no members.
 */
public interface FSDraw {
}
