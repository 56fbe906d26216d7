/*
 * The two contact kinds; the gallery chooses its release-tag text from these.
 */
package elnovik.freddy.fivenightcall.model;

/**
 * Spirit Type
 *
 */
public enum SpiritType {
	vampire,spirit
}
