/*
 * Shape tools: a circle or rectangle, each hollow or filled.
 */
package com.talmeno.common;

public enum ToolsFormType { hollow_circle, solid_circle, hollow_rectangle, solid_rectangle }
