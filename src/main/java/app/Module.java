/*
 * Marker type with no methods; ModuleRegistry stores modules of this type under a name.
 */
package app;

public interface Module {
}
