/*
 * Final class with no members, so it is usable only as a type.
 */
package request;

public final class RequestInfo {
}
