/*
 * Datatype specialised to String values, adding no members of its own.
 */
package ds.framework.v4.datatypes;

public class WString extends Datatype<String> {
}
