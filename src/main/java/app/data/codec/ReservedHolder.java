/*
 * Declares an empty final class with no fields or methods.
 */
package app.data.codec;

public final class ReservedHolder {}
