package com.jieli.jlAI.util;

/**
 * Marks a page that shows the speech records.
 */
public interface IStatus {
}
