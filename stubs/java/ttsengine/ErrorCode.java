// Stand-in for a class of the Baidu speech SDK (not available here): the SDK's error kinds.
package ttsengine;

public enum ErrorCode {
    INVALID_RESOURCE,
    RESOURCE_CHECK_FAILED,
    ENGINE_INIT_EMPTY,
    ENGINE_INIT_FAILED,
    NOT_INITIALIZED,
    ENGINE_FAILED
}
