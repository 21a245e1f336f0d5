/*
 * Two alert severities; LOW has the lower ordinal, below CRITICALLY_LOW.
 */
package app.fendelio;

public enum AlertLevel {
  LOW, CRITICALLY_LOW
}
