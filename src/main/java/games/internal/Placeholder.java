/*
 * Declares an empty package-private class with no fields or methods.
 */
package games.internal;

final class Placeholder {}
