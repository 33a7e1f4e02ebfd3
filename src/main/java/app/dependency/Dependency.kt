/*
 * Holds a required prerequisite id and an optional, nullable dependent id.
 */
package app.dependency

class Dependency(val dependentId: String?, val prerequisiteId: String)
